/*
 * Bottom sheet that slides in and shares an article through Facebook, Google+ or an email chooser.
 * The shared content is the HTML text from the "artigo_texto" extra and a PNG at
 * TempImgFiles/img_share.png on external storage. Each share button builds its own intent from
 * those two values and leaves the sheet open. The cancel button plays the slide-up animation
 * before closing.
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
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.util.List;

public class HomeFragmentShareActivity extends Activity {

	Typeface misobold;
	Typeface gotham;

	/**
	 * Filled in onCreate, which expects the launching intent to carry extras with an
	 * "artigo_texto" string.
	 */
	Bundle extras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homefragment_share);

		final View animateThis = findViewById(R.id.animateThis);

		// Load the animation like this
		Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);




		// Start the animation
		animateThis.startAnimation(slide_down);


		misobold = Typeface.createFromAsset(getAssets(),"fonts/miso-bold.otf") ;
		gotham = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.otf") ;
		Typeface gothamBold = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Bold.otf") ;


		extras = getIntent().getExtras();

		// Only a path is built here; the PNG itself has to exist at that location before any share
		// button is used.
		final Uri share_img = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/TempImgFiles/img_share.png"));





		final Spanned artigo_texto = Html.fromHtml(extras.getString("artigo_texto"));

		// Closes the screen at once, skipping the slide-up animation that the cancel button plays.
		View invisiButton = findViewById(R.id.invisiButton);
		invisiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeFragmentShareActivity.this.finish();

			}
		});

		Button btnCancelar = (Button)findViewById(R.id.btn_cancelar_partilha_nas_notas);
		btnCancelar.setTypeface(gothamBold);
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				animateThis.startAnimation(slide_up);

				Handler mHandler = new Handler();

				// The 400 ms delay gives slide_up time to play before the activity closes;
				// finishing immediately would cut the animation off.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						HomeFragmentShareActivity.this.setVisible(false);
						HomeFragmentShareActivity.this.finish();
					}
				}, 400L);




			}
		});

		Button btnFacebook = (Button)findViewById(R.id.btn_share_facebook);
		btnFacebook.setTypeface(gotham);
		btnFacebook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//SHARES ON FACEBOOK IF IS INSTALLED
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/png");

				shareIntent.putExtra(Intent.EXTRA_STREAM, share_img);

				// Lists every activity accepting an image/png ACTION_SEND and launches the first
				// whose activity class name contains "facebook"; when none matches, the tap does
				// nothing.
				List<ResolveInfo> activityList = v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("facebook")) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						// Setting the component sends the intent straight to that activity, so no
						// chooser is shown.
						shareIntent .addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent .setComponent(name);
						v.getContext().startActivity(shareIntent);
						break;
					}
				}

			}
		});


		Button btnGoogle = (Button) findViewById(R.id.btn_share_google);
		btnGoogle.setTypeface(gotham);
		btnGoogle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// PlusShare.Builder packs the article text and the image URI into one intent for
				// the Google+ share dialog.
				Intent shareIntent = new PlusShare.Builder(HomeFragmentShareActivity.this)
				.setType("image/png")
				.setText(artigo_texto)
				.setStream(share_img)
				.getIntent();

				startActivityForResult(shareIntent, 0); 
			}
		});

		Button btnEmail = (Button)findViewById(R.id.btn_share_email);
		btnEmail.setTypeface(gotham);
		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//share text with email intent					
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				// message/rfc822 narrows the chooser to email apps; the article text goes as the
				// body and the image as an attachment.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_TEXT,artigo_texto);

				intent.putExtra(Intent.EXTRA_STREAM, share_img);


				HomeFragmentShareActivity.this.startActivity(Intent.createChooser(intent, "Send Email"));

			}
		});

	}




}
