/*
 * Starts the app by initialising crash reporting and the local database, then deciding whether to
 * ask the web service for content updates. When the last recorded check is at least a week old, it
 * posts the check. An update flag opens LembreteUpdateDBActivity, and whatever it returns leads
 * back to continueApplication. continueApplication derives the pregnancy day and week from the
 * saved date, then opens MainActivity, or FirstTimePickerActivity when no date is stored.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import pt.elvador.gravidez.db.MySQLiteOpenHelper;

public class SplashActivity extends Activity {

	private static final long UMA_SEMANA = 604800l;

	long timestamp;
	Intent selectedIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Fabric.with(this, new Crashlytics());
		
		setContentView(R.layout.activity_splash);

		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(this);
		// Opening a writable database makes SQLiteOpenHelper create or upgrade the schema now. The
		// handle is closed straight away.
		myHelper.getWritableDatabase();
		myHelper.close();

		timestamp = (Calendar.getInstance().getTimeInMillis()) / 1000;
		long lastCheck = Preferences.getLastUpdateCheck(getApplicationContext());
		long lapsedTime = timestamp - UMA_SEMANA;

		// Times are in seconds. Example: if the last check was 8 days ago, lastCheck equals
		// timestamp − 691200, which is ≤ timestamp − 604800, so the server is queried. A check 6
		// days ago skips straight to continueApplication.
		if (lastCheck <= lapsedTime) {

			checkForUpdates(lastCheck);

		} else {

			continueApplication();

		}

	}

	public void checkForUpdates(long lastCheck) {

		String url = "http://extranet.agency.example/app2013/webservice/index.php?action=getUpdates&ts=" + lastCheck;
		Log.d("debug", url);

		MyConnection.post(this, url, new MyConnection.OnMyConnectionEnd() {

			@Override
			public void onMyConnectionPassed(String responseString) {

				// Starts as true, so a response that is not a JSON array with a boolean at index 0
				// still leads to the update prompt.
				boolean updates = true;

				try {
					JSONArray json = new JSONArray(responseString);
					updates = json.getBoolean(0);
				} catch (JSONException e) {
					Log.e("teste", "erro a criar jsonArray");
					e.printStackTrace();
				}

				if (updates) {

					Log.d("debug", "SplashActivity - checkForUpdates - há updates");
					lembreteUpdateDB();

				} else {

					Log.d("debug", "SplashActivity - checkForUpdates - não há updates");
					// Only a successful no-updates answer records the check time. A connection
					// failure leaves lastCheck unchanged, so the next launch checks again.
					Preferences.setLastUpdateCheckNow(getApplicationContext());
					continueApplication();

				}

			}

			@Override
			public void onMyConnectionFailed(MyConnection.MyConnectionError errorType) {

				// LOG error
				Log.d("debug", "erro a ligar a base de dados");
				continueApplication();

			}

		});

	}

	public void lembreteUpdateDB() {
		Intent intent = new Intent(getApplicationContext(), LembreteUpdateDBActivity.class);
		startActivityForResult(intent, 0);
	}

	public void resetDb() {
		final ProgressDialog loading = ProgressDialog.show(this, null, "A carregar...");

		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://extranet.agency.example/app2013/webservice/index.php?action=getDicas");
		urls.add("http://extranet.agency.example/app2013/webservice/index.php?action=getArtigos&device=1");
		urls.add("http://extranet.agency.example/app2013/webservice/index.php?action=getSemanas&device=1");
		urls.add("http://extranet.agency.example/app2013/webservice/index.php?action=getProdutos&device=1");
		urls.add("http://extranet.agency.example/farmacias2014/webservice/?action=getDistritos");
		urls.add("http://extranet.agency.example/farmacias2014/webservice/?action=getCidades");
		urls.add("http://extranet.agency.example/app2013/webservice/index.php?action=getContent");

		// ReplaceDb receives the whole list of responses at once. The loading dialog stays up
		// until the replacement reports done or the connection fails, and in both cases this
		// activity finishes.
		MyConnection.postMulti(this, urls, new MyConnection.OnMyConnectionsEnd() {

			@Override
			public void onMyConnectionPassed(ArrayList<String> responseStrings) {

				ReplaceDb replaceDb = new ReplaceDb(SplashActivity.this, responseStrings, new ReplaceDb.OnReplaceDone() {

					@Override
					public void replaceDone() {
						loading.dismiss();
						finish();
					}

				});

				replaceDb.execute();

			}

			@Override
			public void onMyConnectionFailed(MyConnection.MyConnectionError errorType) {

				Toast.makeText(getApplicationContext(), "ERRO AO LIGAR AO SERVIDOR", Toast.LENGTH_SHORT).show();
				loading.dismiss();
				finish();

			}

		});

	}

	public void continueApplication() {

		// ir buscar a data guardada nas preferências
		int dateSet = Preferences.isDateSet(getApplicationContext());
		Date expectedDate;
		
		// verificamos ainda se há uma data guardada
		if (dateSet != Preferences.NO_DATE_SET) {
			finish();
	
			Calendar calendar = Calendar.getInstance();
			// A DATE_PARTO date is already the due date. Otherwise the stored date is a last
			// period, and calcDeliveryByPeriod adds 280 days to it.
			if (dateSet == Preferences.DATE_PARTO) {
				calendar.setTimeInMillis(Preferences.getDataNascimento(getApplicationContext()));
				expectedDate = calendar.getTime();
			} else {
				calendar.setTimeInMillis(Preferences.getDataMenstruacao(getApplicationContext()));
				expectedDate = Stuff.calcDeliveryByPeriod(calendar.getTime());
			}
	
			// Example: a due date 140 days away gives day 277 − 140 = 137 and week ceil(137 / 7) =
			// 20, both kept in static fields of Stuff.
			Stuff.current_day = Stuff.calcCurrentDay(expectedDate);
			Stuff.current_week = Stuff.getWeekForDay(Stuff.current_day);
			selectedIntent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(selectedIntent);
			finish();
		} else {
			selectedIntent = new Intent(getApplicationContext(), FirstTimePickerActivity.class);
			startActivity(selectedIntent);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored, so startup continues whatever the update
		// screen reports.
		continueApplication();
	}

}
