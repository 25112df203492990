/*
 * Asks the user to confirm deleting a consultation, using the text fixed in the layout. It reports
 * the answer through the result code: 668 for the confirm button and 43210 for the cancel button.
 * These are the same codes ConfirmaActivity returns, so a caller can handle both screens with one
 * check.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmaActivityEliminarConsulta extends Activity {

	/**
	 * Kept as a field but used only in onCreate, to style both buttons.
	 */
	Typeface gotham;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirma_eliminar_consulta);

		gotham = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.otf") ;

		TextView view = (TextView) findViewById(R.id.eliminar_nota_texto);

		Button yes = (Button)findViewById(R.id.btn_confirmar_eliminar_nota);
		yes.setTypeface(gotham);
		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent resultIntent = new Intent();
				setResult(668, resultIntent);
				ConfirmaActivityEliminarConsulta.this.finish();
			}
		});
		
		Button no = (Button)findViewById(R.id.btn_cancelar_eliminar_nota);
		no.setTypeface(gotham);
		no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent resultIntent = new Intent();
				setResult(43210, resultIntent);
				ConfirmaActivityEliminarConsulta.this.finish();
			}
		});

	}

}
