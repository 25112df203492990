/*
 * Keeps week records in the semana table. replaceSemanas clears the table and refills it from a
 * JSON object whose keys are row ids and whose values hold titulo, texto, semana and imagem. The
 * read methods map rows back into Semana objects: getSemana looks a row up by its semana column,
 * and getSemanas returns every row. Unlike DatasourceProdutos, the refill runs without a
 * transaction and goes on past entries that are missing a field.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import pt.elvador.gravidez.model.Semana;

public class DatasourceSemanas {
	
	private SQLiteDatabase db;
	private Context context;
	
	public DatasourceSemanas(Context context, SQLiteDatabase db) {
		this.context = context.getApplicationContext();
		this.db = db;
	}

	public Semana getSemana(int semana) {
		Semana mSemana;
		// Filters on the semana column, not _id; a week with no row leaves the cursor unpositioned
		// after moveToFirst and the reads that follow throw, so callers must pass a stored week.
		Cursor cursor = db.rawQuery("SELECT * FROM semana WHERE semana =" + semana, null);
	    	
		cursor.moveToFirst();
		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_ID);
		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_TITULO);
		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_TEXTO);
		int colSemana = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_SEMANA);
		int colImagem = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_IMAGEM);
		mSemana = new Semana();
		mSemana.setDbId(cursor.getInt(colId));
		mSemana.setTitulo(cursor.getString(colTitulo));
		mSemana.setTexto(cursor.getString(colTexto));
		mSemana.setSemana(cursor.getInt(colSemana));
		mSemana.setImagem(cursor.getString(colImagem));
		cursor.close();

		return mSemana;
	}
	
	public ArrayList<Semana> getSemanas() {
		ArrayList<Semana> semanas = new ArrayList<Semana>();
	    Cursor cursor = db.rawQuery("SELECT * FROM semana", null);
	    
        // On an empty table isAfterLast is true from the start, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        
        int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_ID);
        int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_TITULO);
        int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_TEXTO);
        int colSemana = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_SEMANA);
        int colImagem = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_SEMANA_IMAGEM);
        while (!cursor.isAfterLast()) {
        	Semana semana = new Semana();
            semana.setDbId(cursor.getInt(colId));
    		semana.setTitulo(cursor.getString(colTitulo));
    		semana.setTexto(cursor.getString(colTexto));
    		semana.setSemana(cursor.getInt(colSemana));
    		semana.setImagem(cursor.getString(colImagem));
    		
            semanas.add(semana);
            
            cursor.moveToNext();
        }
        cursor.close();
    	
    	return semanas;
	}
	
	
	public void replaceSemanas(String responseString) {
		try {
			JSONObject jsonSemanas = new JSONObject(responseString);
			replaceSemanas(jsonSemanas);
		} catch (JSONException e) {
			Log.e("erro","responseString não é um JSONObject válido");
			e.printStackTrace();
		}
	}

	public void replaceSemanas(JSONObject jsonSemanas) {
		// The table is cleared before any entry is read and no transaction is opened, so the
		// delete stands even if every entry then fails.
		db.delete("semana", null, null);
		
		String key;
		Iterator<String> iter = jsonSemanas.keys();
		JSONObject value;
		
		while (iter.hasNext()) {
			key = iter.next();
			// A JSONException for one entry, such as a missing field, is swallowed and only that
			// entry is skipped; later keys are still inserted.
			try {
				value = (JSONObject) jsonSemanas.get(key);

                ContentValues values = new ContentValues();
                // The object's key is the row id: {"12": {...}} stores a row with _id given as the
                // string "12"; key iteration order does not matter because each row carries its
                // own id.
                values.put(MySQLiteOpenHelper.TABLE_SEMANA_ID, key);
                values.put(MySQLiteOpenHelper.TABLE_SEMANA_TITULO, value.getString("titulo"));
                values.put(MySQLiteOpenHelper.TABLE_SEMANA_TEXTO, value.getString("texto"));
                // getString also turns a numeric value into text, so "semana": 12 is put as "12"
                // and the column's type decides how it is stored.
                values.put(MySQLiteOpenHelper.TABLE_SEMANA_SEMANA, value.getString("semana"));
                values.put(MySQLiteOpenHelper.TABLE_SEMANA_IMAGEM, value.getString("imagem"));
                
                db.insert(MySQLiteOpenHelper.TABLE_SEMANA, null, values);
			} catch (JSONException e) {
			}
        }
	}
	
}
