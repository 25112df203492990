/*
 * Presents a panel for sharing one photo together with optional text from artigo_texto. The photo
 * is named by the fx extra and read from a fixed folder on external storage. onCreate resolves the
 * image Uri and the text once into final locals that the share listeners capture. Each share
 * button builds its own intent. Tapping outside the buttons closes the panel at once, while cancel
 * first plays the upward slide.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.util.List;

public class SocialShareActivity extends Activity {
	
	Typeface misobold;
	Typeface gotham;
	Typeface gothamBold;
	
	Bundle extras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_share);
		
		final View animateThis = findViewById(R.id.animateThis);
    	final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
    	final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    	animateThis.startAnimation(slide_down);
    	
    	misobold = Typeface.createFromAsset(this.getAssets(), "fonts/miso-bold.otf");
		gotham = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.otf");
    	gothamBold = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");
    	
    	extras = this.getIntent().getExtras();
    	String fx = extras.getString("fx");
    	// Defaults to an empty string, so the PlusShare and e-mail shares send no text rather than
    	// null when the extra is absent.
    	final String artigo_texto = extras.getString("artigo_texto","");
    	// Example: fx "a.png" resolves to a file Uri for the external storage directory plus
    	// /galeria_a_minha_barriga/fotos/a.png. The file is only referenced by the Uri and is not
    	// opened here.
    	final Uri share_img = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/galeria_a_minha_barriga/fotos/" + fx));
    	
    	View invisiButton = findViewById(R.id.invisiButton);
    	// Closes immediately without the slide_up animation, unlike the cancel button.
    	invisiButton.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View v) {
    			finish();
    		}
    		
    	});
    	
    	Button btnCancelar = (Button) findViewById(R.id.btn_cancelar_partilha_nas_notas);            
    	btnCancelar.setTypeface(gothamBold);
    	btnCancelar.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View v) {
    			
    			animateThis.startAnimation(slide_up);
    	    	Handler mHandler = new Handler();
    	    	// Waits 400 ms so slide_up can play before the window is hidden and the activity
    	    	// finished.
    	    	mHandler.postDelayed(new Runnable() {
    	    			public void run() {
    	    				setVisible(false);
    	    				finish();
    	    			}
    	    		}, 400);
    		}
    	});
    	
    	Button btnFacebook = (Button) findViewById(R.id.btn_share_facebook);            
    	btnFacebook.setTypeface(gotham);
    	btnFacebook.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View view) {
    			
    			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    			shareIntent.setType("image/png");
    			shareIntent.putExtra(Intent.EXTRA_STREAM, share_img);
    			
    		    // envia directamente para a primeira actividade do Facebook que aceite a imagem
    		    List<ResolveInfo> activityList = view.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
    		    // Takes the first resolved activity whose class name contains "facebook". If none
    		    // matches, the loop ends and nothing is started.
    		    for (final ResolveInfo app : activityList) {
    		        if ((app.activityInfo.name).contains("facebook")) {
    		            final ActivityInfo activity = app.activityInfo;
    		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
    		            // The explicit component set below sends the intent to that one activity
    		            // without a chooser, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
    		            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    		            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    		            shareIntent.setComponent(name);
    		            view.getContext().startActivity(shareIntent);
    		            break;
    		        }
    		    }
    		}
    	});
    	
    	Button btnGoogle = (Button) findViewById(R.id.btn_share_google);            
    	btnGoogle.setTypeface(gotham);
    	btnGoogle.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View view) {
    			
    			Intent shareIntent = new PlusShare.Builder(SocialShareActivity.this)
			      	.setType("image/png")
			      	.setText(artigo_texto)
			      	.setStream(share_img)
			      	.getIntent();

    			// Uses request code 0. This class does not override onActivityResult, so the
    			// returned result has no effect here.
    			startActivityForResult(shareIntent, 0);

    		}
    	});
    	
    	Button btnEmail = (Button) findViewById(R.id.btn_share_email);            
    	btnEmail.setTypeface(gotham);
    	btnEmail.setOnClickListener(new View.OnClickListener() {           
    		public void onClick(View view) {
    			
    			Intent intent = new Intent(Intent.ACTION_SEND);
    			intent.setType("message/rfc822");
    			intent.putExtra(Intent.EXTRA_STREAM, share_img);
    			intent.putExtra(Intent.EXTRA_TEXT, artigo_texto);
    			// The chooser lists the apps able to handle the rfc822 type under the title "Send
    			// Email". The image goes as a stream attachment alongside the text.
    			startActivity(Intent.createChooser(intent, "Send Email"));
    			
    		}
    	});
    	
	}

}
