/*
 * Shows a delete-confirmation screen whose message is chosen by the caller's "target_menu" int
 * extra. It finishes with result code 668 when confirmed or 43210 when cancelled. The caller
 * learns which button was pressed from the result code alone, since both result intents carry no
 * extras.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmaActivity extends Activity {

	/**
	 * Extra key the caller must set; its value indexes CONFIRMACOES, so CONFIRMA_NOTA,
	 * CONFIRMA_FOTO and CONFIRMA_CONSULTA must stay equal to the positions of their messages.
	 */
	public static final String TARGET_MENU = "target_menu";
	public static final int CONFIRMA_NOTA = 0;
	public static final int CONFIRMA_FOTO = 1;
	public static final int CONFIRMA_CONSULTA = 2;

	private static final String[] CONFIRMACOES = {
		"TEM A CERTEZA QUE QUER ELIMINAR ESTA NOTA?",
		"TEM A CERTEZA QUE QUER ELIMINAR ESTA FOTO?",
		"TEM A CERTEZA QUE QUER ELIMINAR ESTA CONSULTA?"
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirma_eliminar_nota);

		Typeface gotham = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.otf") ;
		Typeface gothamBold = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Bold.otf") ;

		/*
		 * -1 is the default value to be returned if the extra is not previously added to the intent
		 */

		int targetMenu = getIntent().getIntExtra(TARGET_MENU, -1);

		// finish() only schedules the close, so onCreate keeps running; the check further down
		// stops the -1 default from being used as an array index.
		if (targetMenu == -1){
			Log.e("teste","error getting extra targetMenu value");
			finish();
		}

		//SETS THE CONFIRM MESSAGE
		TextView del_note_text = (TextView)findViewById(R.id.eliminar_nota_texto);
		if (targetMenu != -1)
			del_note_text.setText(CONFIRMACOES[targetMenu]);

		
		
		Button yes = (Button)findViewById(R.id.btn_confirmar_eliminar_nota);
		yes.setTypeface(gothamBold);
		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent resultIntent = new Intent();
				setResult(668, resultIntent);
				finish();
			}
		});

		Button no = (Button)findViewById(R.id.btn_cancelar_eliminar_nota);
		no.setTypeface(gothamBold);
		no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent resultIntent = new Intent();
				setResult(43210, resultIntent);
				finish();
			}
		});


	}
	



}
