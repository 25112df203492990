/*
 * Maps the dicas table to Dica objects and rebuilds it from a JSON object received as text; each
 * row is a daily tip with a title, a text, a day number and a data value. The string overload of
 * replaceDicas parses the response and hands the object to the JSONObject overload, which clears
 * the table and inserts one row per key. getDica and getDicas read rows back with the column
 * positions resolved by name.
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

import pt.elvador.gravidez.model.Dica;

public class DatasourceDicas {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceDicas(Context context, SQLiteDatabase openDatabase) {
		this.context = context.getApplicationContext();
		db = openDatabase;
	}

	/**
	 * Reads only the first row whose dia matches the argument; data is read as a long.
	 */
	public Dica getDica(int dia) {
		Dica dica;
		Cursor cursor = db.rawQuery("SELECT * FROM dicas WHERE dia =" + dia, null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTitulo = cursor.getColumnIndex("titulo");
		int colTexto = cursor.getColumnIndex("texto");
		int colDia = cursor.getColumnIndex("dia");
		int colData = cursor.getColumnIndex("data");

		dica = new Dica();
		dica.setDbId(cursor.getInt(colId));
		dica.setTitulo(cursor.getString(colTitulo));
		dica.setTexto(cursor.getString(colTexto));
		dica.setDia(cursor.getInt(colDia));
		dica.setData(cursor.getLong(colData));
		
		cursor.close();
		return dica;
	}
	
	/**
	 * An empty table gives an empty list, since the cursor is already after the last row once
	 * moveToFirst finds nothing.
	 */
	public ArrayList<Dica> getDicas() {
		ArrayList<Dica> dicas = new ArrayList<Dica>();
		Cursor cursor = db.rawQuery("SELECT * FROM dicas", null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTitulo = cursor.getColumnIndex("titulo");
		int colTexto = cursor.getColumnIndex("texto");
		int colDia = cursor.getColumnIndex("dia");
		int colData = cursor.getColumnIndex("data");
		
		while (!cursor.isAfterLast()) {
			Dica dica = new Dica();
			dica.setDbId(cursor.getInt(colId));
			dica.setTitulo(cursor.getString(colTitulo));
			dica.setTexto(cursor.getString(colTexto));
			dica.setDia(cursor.getInt(colDia));
			dica.setData(cursor.getLong(colData));
			
			dicas.add(dica);
			cursor.moveToNext();
		}
		cursor.close();
		return dicas;
	}
	
	/**
	 * Parse failures are logged and leave the table as it was, because the delete happens only in
	 * the JSONObject overload.
	 */
	public void replaceDicas(String responseString) {
    	JSONObject jsonDicas;
    	try {
    		jsonDicas = new JSONObject(responseString);
    		replaceDicas(jsonDicas);
    	} catch (JSONException e) {
    		Log.e("erro", "responseString não é um JSONObject válido");
    		e.printStackTrace();
    	} 
	}

    /**
     * Each key becomes the row's _id, and its value must be an object with titulo, texto, dia and
     * data. Values are stored as the strings getString returns, so a numeric data of 1500 is
     * stored as "1500".
     */
    public void replaceDicas(JSONObject jsonDicas) {
		db.delete("dicas", null, null);
        Iterator iter = jsonDicas.keys();
        while(iter.hasNext()){
            String key = (String)iter.next();
            try{
                JSONObject value = (JSONObject) jsonDicas.get(key);
                
    	        ContentValues values = new ContentValues();
    	        values.put("_id", key);
    	        values.put("titulo", value.getString("titulo"));
    	        values.put("texto", value.getString("texto"));
    	        values.put("dia", value.getString("dia"));
    	        values.put("data", value.getString("data"));

    	        db.insert("dicas", null, values);
            }
            catch(JSONException e){
                // invalid entries are skipped
            }
        }
    }
    
    
}
