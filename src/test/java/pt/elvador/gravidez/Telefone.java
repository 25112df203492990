package pt.elvador.gravidez;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part in a run: the permissions its user grants in the settings, the main looper
 * turning while the web service answers, and the next screen that an activity asks for.
 */
public class Telefone {

	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		return app;
	}

	/** Lets the posted work run (fragment transactions, clicks). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a view of the screen; only what is on the screen can be tapped. */
	public static void tocar(Activity a, int id) {
		Assert.assertTrue(a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		idle();
	}

	public static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Turns the main looper until the condition holds (at most 20 s). */
	public static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean())
				return;
			if (System.currentTimeMillis() > fim)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen that activity starts next, and returns that intent. */
	public static Intent proximo(Activity activity) {
		final Intent[] intent = new Intent[1];
		esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Opens the screen an intent names, as the phone would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
		Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** The content update as a user confirms it: the seven feeds from the stand-in, into the database. */
	public static void conteudos() {
		LembreteUpdateDBActivity lembrete = Robolectric.buildActivity(LembreteUpdateDBActivity.class).setup().get();
		lembrete.findViewById(R.id.btnConfirma).performClick();
		esperar(lembrete::isFinishing);
	}

	/**
	 * Home on day dia of the pregnancy: content downloaded, the due date saved so that today is
	 * that day, then the app started from SplashActivity. Returns MainActivity.
	 */
	public static MainActivity casa(int dia) throws ClassNotFoundException {
		Application app = app();
		conteudos();
		Calendar parto = Calendar.getInstance();
		parto.add(Calendar.DAY_OF_YEAR, 277 - dia);
		parto.add(Calendar.HOUR_OF_DAY, 1);
		Preferences.setDataNascimento(app, parto.getTimeInMillis());
		Preferences.setLastUpdateCheckNow(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return abrir(proximo(splash));
	}
}
