package pt.elvador.gravidez;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and keeps it as a PNG in <external storage>/TempImgFiles, where the share
 * screens (HomeFragmentShareActivity) read it from.
 */
public class GravaImagem {

	private static final String TEMP_IMG_DIR = "TempImgFiles";

	/**
	 * Downloads and decodes the image at src. Returns null when src is empty, the download fails
	 * or the data is not an image. The download runs on its own thread and this waits for it, so
	 * callers call it off the UI thread, which must not wait on the network.
	 */
	public static Bitmap getBitmapFromURL(final String src) {
		if (src == null || src.length() == 0)
			return null;

		final Bitmap[] resultado = new Bitmap[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(src);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.connect();
					InputStream input = connection.getInputStream();
					resultado[0] = BitmapFactory.decodeStream(input);
					input.close();
				} catch (Exception e) {
					Log.e("erro", "erro a obter imagem de " + src);
					e.printStackTrace();
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return resultado[0];
	}

	/**
	 * The file an image called name is kept in: <external storage>/TempImgFiles/<name>.png
	 */
	private static File getImageFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), TEMP_IMG_DIR);
		return new File(dir, name + ".png");
	}

	/**
	 * Writes bitmap as <external storage>/TempImgFiles/<name>.png, making the folder if needed. A
	 * null bitmap (a failed download) writes nothing.
	 */
	public static void storeImage(Bitmap bitmap, String name) {
		if (bitmap == null) {
			Log.e("erro", "sem imagem para gravar: " + name);
			return;
		}
		File file = getImageFile(name);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("erro", "erro a gravar imagem " + file.getAbsolutePath());
			e.printStackTrace();
		}
	}

	/**
	 * Deletes <external storage>/TempImgFiles/<name>.png if it exists.
	 */
	public static void deleteImage(String name) {
		File file = getImageFile(name);
		if (file.exists())
			file.delete();
	}
}
