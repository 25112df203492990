package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimatedTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animated_test);

		  View animateThis = findViewById(R.id.animateThis);

		  // Load the animation like this
		Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);

		  // Start the animation
		  animateThis.startAnimation(slide_down);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.animated_test, menu);
		return true;
	}

	/**
	 * Every exit, including the back key, returns result code 0 with the extra TESTE set to 10, so
	 * the caller sees the same result however the screen closes.
	 */
	@Override
	public void finish() {
		Intent i = new Intent();
		i.putExtra("TESTE", 10);
		setResult(0,i);
		super.finish();
	}
}
