/*
 * Background task that refills local tables from a list of response strings, where the position in
 * the list picks the datasource. Entries 0 to 3 go as JSON objects to dicas, artigos, semanas and
 * produtos, and entries 4 to 6 go as JSON arrays to distritos, cidades and conteudos. All writes
 * share one writable database that is opened in doInBackground and closed after the loop.
 * onPostExecute then calls the optional OnReplaceDone callback on the UI thread.
 */
package pt.elvador.gravidez;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.elvador.gravidez.db.DatasourceArtigos;
import pt.elvador.gravidez.db.DatasourceCidades;
import pt.elvador.gravidez.db.DatasourceConteudos;
import pt.elvador.gravidez.db.DatasourceDicas;
import pt.elvador.gravidez.db.DatasourceDistritos;
import pt.elvador.gravidez.db.DatasourceProdutos;
import pt.elvador.gravidez.db.DatasourceSemanas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;

public class ReplaceDb extends AsyncTask<Void, Void, Void> {
	ArrayList<String> responseStrings;
	Context context;
	 OnReplaceDone callback;

	public interface OnReplaceDone{
        void replaceDone();
	}

	public ReplaceDb(Context context, ArrayList<String> responseStrings, OnReplaceDone callback) {
        // Keeps the application context, since it is used on the background thread after the
        // caller may be gone.
        this.context =  context.getApplicationContext();
		this.responseStrings = responseStrings;
        this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = myHelper.getWritableDatabase();


		// The order of responseStrings is the contract. Entries past index 6 are parsed but match
		// no case, and a shorter list leaves the later tables unchanged.
		for (int i = 0; i < responseStrings.size(); i++) {
			JSONObject json = null;
			// Each string is parsed both as an object and as an array. The parse that fails prints
			// its stack trace and leaves its variable null, and that null is what the case passes
			// along; an array string, for example, leaves json null.
			try {
				json = new JSONObject(responseStrings.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(responseStrings.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			switch (i) {
			case 0:
				DatasourceDicas dsDicas = new DatasourceDicas(context,
						db);
				dsDicas.replaceDicas(json);
				break;
			case 1:

				DatasourceArtigos dsArtigos = new DatasourceArtigos(context,
						db);
				dsArtigos.replaceArtigos(json);
				break;
			case 2:
				DatasourceSemanas dsSemanas = new DatasourceSemanas(context,
						db);
				dsSemanas.replaceSemanas(json);
				break;
			case 3:

				DatasourceProdutos dsProdutos = new DatasourceProdutos(context,
						db);
				dsProdutos.replaceProdutos(json);
				break;
			case 4:

				DatasourceDistritos dsDistritos = new DatasourceDistritos(context, 
						db);
				dsDistritos.replaceDistritos(jsonArray);
				break;
			case 5:

				DatasourceCidades dsCidades = new DatasourceCidades(context,
						db);
				dsCidades.replaceCidades(jsonArray);
				break;
				
			case 6:
				DatasourceConteudos dsConteudos = new DatasourceConteudos(
						context,
						db);
				dsConteudos.replaceConteudos(jsonArray);
				break;
			}
		}
		// Closed only after every entry has been handled.
		db.close();
		myHelper.close();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The callback is optional; when null, completion is not reported.
		if(callback != null)
			callback.replaceDone();
		
	}
	
}
