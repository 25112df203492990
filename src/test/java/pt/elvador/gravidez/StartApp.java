package pt.elvador.gravidez;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start: launches SplashActivity on the Robolectric phone, with the web-service stand-in
 * running, follows it to the screen it opens and writes that screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Telefone.app();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity ecra = Telefone.abrir(Telefone.proximo(splash));

		View raiz = ecra.getWindow().getDecorView();
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("START: " + ecra.getClass().getSimpleName() + " -> target/start.png");
	}
}
