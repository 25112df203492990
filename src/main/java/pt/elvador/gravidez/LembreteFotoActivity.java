/*
 * Reminder screen offering to take a photo. The photo button finishes with result code
 * LEMBRETE_FOTO_SIM. The cancel and invisible buttons finish without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class LembreteFotoActivity extends Activity {

	Typeface gotham;
	Typeface gothamBold;



	/**
	 * A custom code instead of RESULT_OK, so the caller must compare the result code with this
	 * constant; the intent sent with it is empty.
	 */
	public static final int LEMBRETE_FOTO_SIM = 12345;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lembrete_foto);


		gotham = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.otf") ;
		gothamBold = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Bold.otf") ;

		TextView textoFotos = (TextView) findViewById(R.id.texto_do_lembrete_fotos);
		textoFotos.setTypeface(gotham);

		ImageButton tirarfoto = (ImageButton) findViewById(R.id.btn_tirar_foto);
		tirarfoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(LEMBRETE_FOTO_SIM, intent);
				finish();
			}
		});

		Button cancelar = (Button) findViewById(R.id.btn_cancelar_tirar_foto_da_semana);
		cancelar.setTypeface(gothamBold);
		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LembreteFotoActivity.this.finish();
			}
		});

		// Closes without a result, the same as the cancel button.
		Button invisiButton = (Button) findViewById(R.id.invisiButton);
		invisiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LembreteFotoActivity.this.finish();

			}
		});


	}
}
