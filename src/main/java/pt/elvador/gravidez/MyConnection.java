/*
 * Background task that fetches one URL or a list of URLs by HTTP POST and reports the result on
 * the UI thread through one of two callback interfaces. Before any request, doInBackground checks
 * for an active network, resolves the host of the (first) URL and opens a test socket to port 80.
 * Any failed step records a MyConnectionError and leaves the result null. In multi mode the URLs
 * are fetched in order, and a single failed fetch discards the whole batch. onPostExecute uses the
 * multi flag to pick both the result cast and the callback.
 */
package pt.elvador.gravidez;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class MyConnection extends AsyncTask<Void, Void, Object>
{

	public interface OnMyConnectionEnd
	{
		public void onMyConnectionPassed(String responseString);

		public void onMyConnectionFailed(MyConnectionError errorType);
	}

	public interface OnMyConnectionsEnd
	{
		public void onMyConnectionPassed(ArrayList<String> responseStrings);

		public void onMyConnectionFailed(MyConnectionError errorType);
	}

	public enum MyConnectionError
	{
		NO_ERROR,
		ERROR_CONNECTIVITY,
		ERROR_MALFORMED_URL,
		ERROR_UNKNOWN_HOST,
		ERROR_RESOLVING_PORT,
		ERROR_JSON
	}

	private String								url;
	private ArrayList<String>					urls;
	/**
	 * Set by postMulti after construction but before execute; it decides whether url or urls is
	 * read and which callback fires.
	 */
	boolean										multi		= false;
	private Context								context;
	private OnMyConnectionEnd					callback;
	private OnMyConnectionsEnd					callbackMulti;
	/**
	 * Records the step that failed. It is written on the background thread and read in
	 * onPostExecute. Every path that yields a null result sets it, so a failure callback never
	 * receives NO_ERROR.
	 */
	private MyConnectionError					errorType	= MyConnectionError.NO_ERROR;

	/**
	 * Instances exist only through post and postMulti because the constructors are private; each
	 * call builds a new task, since an AsyncTask runs once.
	 */
	public static void post(Context context, String url, OnMyConnectionEnd callback)
	{
		MyConnection my = new MyConnection(context, url, callback);
		my.execute();
	}

	public static void postMulti(Context context, ArrayList<String> urls, OnMyConnectionsEnd callback)
	{
		MyConnection my = new MyConnection(context, urls, callback);
		my.multi = true;
		my.execute();
	}

	private MyConnection(Context context, String url, OnMyConnectionEnd callback)
	{
		// Only the application context is kept; it is used to reach the connectivity service.
		this.context = context.getApplicationContext();
		this.url = url;
		this.callback = callback;
	}

	private MyConnection(Context context, ArrayList<String> urls, OnMyConnectionsEnd callbackMulti)
	{
		this.context = context.getApplicationContext();
		this.urls = urls;
		this.callbackMulti = callbackMulti;
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		Object retorno = null;

		InetAddress address;
		boolean canConnect = false;

		if (multi)
		{
			// urls must hold at least one entry. Only the first URL's host is probed; the others
			// are fetched without their own check.
			url = urls.get(0);
		}

		if (isConnected(context))
		{
			address = isResolvable(url);

			// The probe always targets port 80, whatever port or scheme the URL names.
			if ((address != null) && canConnect(address, 80))
			{
				canConnect = true;
			}
		}

		if (canConnect)
		{
			if (multi)
			{
				// Responses are collected in URL order. On the first null response the whole
				// result becomes null and the remaining URLs are not requested.
				retorno = new ArrayList<String>();
				for (int i = 0; i < urls.size(); i++)
				{
					String resposta = getResponse(urls.get(i));
					if (resposta == null)
					{
						retorno = null;
						break;
					}
					((ArrayList<String>) retorno).add(resposta);
				}
			}
			else
			{
				retorno = getResponse(url);
			}
		}

		return retorno;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		// result is a list in multi mode and a String otherwise, matching what doInBackground
		// produced.
		if (multi)
		{
			if (callbackMulti != null)
			{
				if (result != null)
				{
					Log.i("conntest", "final result is not null");
					callbackMulti.onMyConnectionPassed((ArrayList<String>) result);
				}
				else
				{
					Log.i("conntest", "final result is null");
					callbackMulti.onMyConnectionFailed(errorType);
				}
			}
		}
		else
		{
			if (callback != null)
			{
				if (result != null)
				{
					Log.i("conntest", "final result is not null");
					callback.onMyConnectionPassed((String) result);
				}
				else
				{
					Log.i("conntest", "final result is null");
					callback.onMyConnectionFailed(errorType);
				}
			}
		}
	}

	private boolean isConnected(Context context)
	{
		boolean retorno = false;

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means there is no active network at all.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			retorno = true;
		}
		else
		{
			errorType = MyConnectionError.ERROR_CONNECTIVITY;
			retorno = false;
		}

		return retorno;
	}

	/**
	 * Takes a full URL, extracts its host and resolves it. It returns null after setting errorType
	 * if either the URL parse or the lookup fails.
	 */
	private InetAddress isResolvable(String hostname)
	{
		URL url;
		String host;
		InetAddress remoteInetAddr = null;

		try
		{
			url = new URL(hostname);
		}
		catch (MalformedURLException e)
		{
			errorType = MyConnectionError.ERROR_MALFORMED_URL;
			return remoteInetAddr;
		}

		try
		{
			host = url.getHost();
			remoteInetAddr = InetAddress.getByName(host);
		}
		catch (UnknownHostException e)
		{
			errorType = MyConnectionError.ERROR_UNKNOWN_HOST;
		}

		return remoteInetAddr;
	}

	private boolean canConnect(InetAddress address, int port)
	{

		Socket socket = new Socket();
		SocketAddress socketAddress = new InetSocketAddress(address, port);

		try
		{
			// Waits at most 2000 ms; a timeout or refusal counts as ERROR_RESOLVING_PORT.
			socket.connect(socketAddress, 2000);
		}
		catch (IOException e)
		{
			errorType = MyConnectionError.ERROR_RESOLVING_PORT;
			return false;
		}
		finally
		{
			// The socket is closed only if it connected; a failed connect leaves nothing open.
			if (socket.isConnected())
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	private String getResponse(String url)
	{

		// A new client is created per request and its connection manager is shut down in finally.
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		HttpPost httppost = new HttpPost(url);
		InputStream inputStream = null;
		String retorno = null;

		try
		{
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			inputStream = entity.getContent();

			// Lines are rejoined with "\n" plus a trailing newline, so a body "a\r\nb" becomes
			// "a\nb\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			retorno = sb.toString();
		}
		catch (Exception e)
		{
			// No parsing happens here; any exception, network errors included, is reported as
			// ERROR_JSON, and retorno stays null.
			errorType = MyConnectionError.ERROR_JSON;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (Exception squish)
			{}
			httpclient.getConnectionManager().shutdown();
		}

		return retorno;
	}
}
