/*
 * Keeps one photo per pregnancy week: the image file lives in a directory on external storage, and
 * the fotos table links a week number to the file name. Reads go from the week to the row in
 * getFoto, then to the full path, a File and finally a decoded Bitmap, each step returning null
 * when the step before it did. addFotoToDiskAndDb writes a PNG first, records the row only after
 * the write succeeds, then asks the media scanner to index the file.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import pt.elvador.gravidez.PopFotoActivity;
import pt.elvador.gravidez.model.Foto;

public class DatasourceFotos {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceFotos(Context context, SQLiteDatabase openDatabase) {
		this.context = context.getApplicationContext();
		db = openDatabase;
	}

	/**
	 * Built from the external storage root and the directory named in
	 * PopFotoActivity.EXTERNAL_FOTO_DIR at index FOTOS. It always ends with a slash, so a file
	 * name can be appended directly.
	 */
	public String getPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.FOTOS] + "/";
		return path;
	}

	/**
	 * Returns null when no row has that week; otherwise only the first row is read.
	 */
	public Foto getFoto(int semana) {
		Cursor cursor = db.rawQuery("SELECT * FROM fotos WHERE semana = " + semana, null);

		Foto foto = null;
		if (cursor.getCount() == 0) {
			cursor.close();
			// retorna null
		} else {
			cursor.moveToFirst();

			int colId = cursor.getColumnIndex("_id");
			int colSemana = cursor.getColumnIndex("semana");
			int colFoto = cursor.getColumnIndex("foto");

			foto = new Foto();
			foto.setDbId(cursor.getInt(colId));
			foto.setSemana(cursor.getInt(colSemana));
			foto.setFoto(cursor.getString(colFoto));
			cursor.close();
		}
		return foto;
	}
	
	public String getFotoPath(int semana) {
		Foto tempFoto = getFoto(semana);
		String tempFileName = null;

		if (tempFoto == null) {
			// retorna null
		} else {
			tempFileName = getPath() + tempFoto.getFoto();
		}
		return tempFileName;
	}
	
	public File getFotoFile(int semana) {
		File tempFile = null;
		String photoPath = getFotoPath(semana);
		if (photoPath == null) {
			// retorna null
		} else {
			tempFile = new File(photoPath);
		}
		return tempFile;
	}
	
	/**
	 * Any exception is caught and turned into null. That includes the NullPointerException from a
	 * null File when no photo exists for the week, and FileNotFoundException when the file is
	 * gone. decodeStream itself returns null for data it cannot decode.
	 */
	public Bitmap getFotoBitmap(int semana) {
		File tempFile = getFotoFile(semana);
		Bitmap bitmap = null;

		try {
			FileInputStream inStream = new FileInputStream(tempFile);

			bitmap = BitmapFactory.decodeStream(inStream); // converte o ficheiro para Bitmap
			inStream.close(); // close the stream

		} catch (Exception ex) {
			// error return null
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Inserts a new row without removing rows already stored for that week.
	 */
	public void addFoto(int semana, String nome_ficheiro) {
		ContentValues values = new ContentValues();
		values.put("semana", semana);
		values.put("foto", nome_ficheiro);
		db.insert("fotos", null, values);
	}

	/**
	 * Saves as imagem_semana_<semana>.png (week 12 gives imagem_semana_12.png), replacing an
	 * earlier file of that name. If writing fails, no row is inserted.
	 */
	public void addFotoToDiskAndDb(int semana, Bitmap fotoBitmap) {

		File saveDir = new File(getPath());
		// Creates the directory and any missing parents; if they already exist, nothing changes.
		saveDir.mkdirs();

		String fName = "imagem_semana_" + semana + ".png";
		Log.e("teste", "DatasourceFotos - addFotoToDiskAndDb: " + getPath() + fName);

		File file = new File(saveDir, fName);
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			fotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Log.e("teste", "Guardou em: " + fName + " na semana " + semana);

		addFoto(semana, fName);

		// The broadcast asks the media scanner to index the new file so other apps can see it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + getPath() + fName)));
	}

	/**
	 * Deletes the week's rows only; the image file on disk is left in place.
	 */
	public void removeFoto(int semana) {
		db.delete("fotos", "semana=" + semana, null);
	}
	
	
	
}
