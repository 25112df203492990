/*
 * Screen that asks whether to refresh the app's downloaded content. Confirming fetches seven
 * web-service responses in one batch through MyConnection.postMulti, hands them to ReplaceDb, then
 * records the update time and closes. Cancelling, or any download failure, closes the screen
 * without calling ReplaceDb. The progress dialog shown at the start is dismissed on both the
 * success and the failure path before the activity finishes.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LembreteUpdateDBActivity extends Activity {

	public static final int	LEMBRETE_UPDATE_DB_SIM	= 6789;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lembrete_update_db);
		// Medium weight is applied to the two texts and bold to the two buttons.
		Typeface gotham = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.otf");
		Typeface gothamBold = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");

		TextView textoActualizacoes1 = (TextView) findViewById(R.id.texto_actualizacoes1);
		textoActualizacoes1.setTypeface(gotham);

		TextView textoActualizacoes2 = (TextView) findViewById(R.id.texto_actualizacoes2);
		textoActualizacoes2.setTypeface(gotham);

		Button btnConfirma = (Button) findViewById(R.id.btnConfirma);
		btnConfirma.setTypeface(gothamBold);
		btnConfirma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity stays open while downloading; only the callbacks in resetDb close
				// it.
				resetDb();

			}
		});

		Button btnCancela = (Button) findViewById(R.id.btnCancela);
		btnCancela.setTypeface(gothamBold);
		btnCancela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without touching the stored data or the last-update time.
				LembreteUpdateDBActivity.this.finish();
			}
		});
	}

	public void resetDb() {

		// The dialog belongs to this activity, so each callback dismisses it before calling
		// finish.
		final ProgressDialog loading = ProgressDialog.show(this, null, "A descarregar conteúdos");
		// MyConnection fetches these in list order and returns the responses in that same order,
		// so the list position decides which response ReplaceDb sees at each index.
		ArrayList<String> urls = new ArrayList<String>();

		urls.add("http://api.example/app2013/webservice/index.php?action=getDicas");
		urls.add("http://api.example/app2013/webservice/index.php?action=getArtigos&device=1");
		urls.add("http://api.example/app2013/webservice/index.php?action=getSemanas&device=1");
		urls.add("http://api.example/app2013/webservice/index.php?action=getProdutos&device=1");
		urls.add("http://api.example/farmacias2014/webservice/?action=getDistritos");
		urls.add("http://api.example/farmacias2014/webservice/?action=getCidades");
		urls.add("http://api.example/app2013/webservice/index.php?action=getContent");

		MyConnection.postMulti(this, urls, new MyConnection.OnMyConnectionsEnd() {

			@Override
			public void onMyConnectionPassed(ArrayList<String> responseStrings) {

				ReplaceDb replaceDb = new ReplaceDb(LembreteUpdateDBActivity.this, responseStrings, new ReplaceDb.OnReplaceDone() {

					@Override
					public void replaceDone() {
						// The update time is saved only after the replacement reports completion,
						// not when the download ends.
						Preferences.setLastUpdateCheckNow(getApplicationContext());
						loading.dismiss();
						LembreteUpdateDBActivity.this.finish();
					}
				});
				replaceDb.execute();
			}

			@Override
			public void onMyConnectionFailed(MyConnection.MyConnectionError errorType) {
				// Every error type gets the same message; errorType is not inspected.
				Toast.makeText(getApplicationContext(), "ERRO AO LIGAR AO SERVIDOR", Toast.LENGTH_SHORT).show();
				loading.dismiss();
				LembreteUpdateDBActivity.this.finish();
			}
		});
	}
}
