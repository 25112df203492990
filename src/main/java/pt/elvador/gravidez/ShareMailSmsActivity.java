/*
 * Shows a sliding panel that sends appointment details from the launching intent's extras by SMS
 * or e-mail, or closes it. onCreate reads the extras once into a field that both share listeners
 * read when clicked, and loads the typefaces for the buttons. Sharing hands the text to another
 * app and leaves the panel open, while cancelling plays the upward slide and then finishes.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class ShareMailSmsActivity extends Activity {
	
	Typeface gotham;
	Typeface gothamBold;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_mail_sms);
		
		final View animateThis = findViewById(R.id.animateThis);
    	final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
    	final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    	// Kept in a field so the click listeners, which run later, can build the message from
    	// consulta_data, consulta_hora, consulta_local and consulta_duvidas.
    	extras = getIntent().getExtras();
    	
    	animateThis.startAnimation(slide_down);
    	
    	gotham = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.otf");
    	gothamBold = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");
		
    	Button share_btn = (Button) findViewById(R.id.btn_sms_share);            
    	share_btn.setTypeface(gotham);
    	share_btn.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View v) { 
    			
    			Intent sendIntent = new Intent(Intent.ACTION_VIEW);        
    			sendIntent.putExtra("sms_body", "CONSULTA\n\n" +
						"DATA: " + extras.getString("consulta_data") + "\n" +
						"HORA: " + extras.getString("consulta_hora") + "\n" +
						"LOCAL: " + extras.getString("consulta_local") + "\n\n" +
						"DÚVIDAS: " + extras.getString("consulta_duvidas"));
    			
    			// With ACTION_VIEW this type opens the messaging app, which takes its prefilled
    			// text from the sms_body extra set above.
    			sendIntent.setType("vnd.android-dir/mms-sms"); 
    			startActivity(sendIntent);
    		}
    	});
    	
    	Button email_btn = (Button) findViewById(R.id.btn_email_share);            
    	email_btn.setTypeface(gotham);
    	email_btn.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View v) { 
    			
    			Intent sendIntent = new Intent(Intent.ACTION_SEND);        
    			sendIntent.putExtra(Intent.EXTRA_TEXT, "CONSULTA\n\n" +
						"DATA: " + extras.getString("consulta_data") + "\n" +
						"HORA: " + extras.getString("consulta_hora") + "\n" +
						"LOCAL: " + extras.getString("consulta_local") + "\n\n" +
						"DÚVIDAS: " + extras.getString("consulta_duvidas"));
    			
    			// The message/rfc822 type limits the handlers to mail apps, and no chooser is
    			// wrapped around the intent here.
    			sendIntent.setType("message/rfc822"); 
    			startActivity(sendIntent);
    		}
    	});
    	
    	Button cancelar_btn = (Button) findViewById(R.id.btn_cancelar_share);            
    	cancelar_btn.setTypeface(gothamBold);
    	cancelar_btn.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View v) { 
    			
    			animateThis.startAnimation(slide_up);
    	    	// Waits 400 ms so slide_up can play before the window is hidden and the activity
    	    	// finished, because finishing at once would cut the animation off.
    	    	Handler mHandler = new Handler();
    	    	mHandler.postDelayed(new Runnable() {
    	    			public void run() {
    	    				setVisible(false);
    	    				finish();
    	    			}
    	    		}, 400);
    		   
    		}
    	});
	}

	/**
	 * Returning true makes the inflated share_mail_sms menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_mail_sms, menu);
		return true;
	}

}
