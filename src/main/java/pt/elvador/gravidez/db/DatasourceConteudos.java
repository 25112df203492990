/*
 * Reads and rebuilds the conteudo table, where each row holds a titled text identified by its
 * tipo. getConteudo fetches the row for one tipo. replaceConteudos with a JSONArray clears the
 * table and inserts one row per array element.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.elvador.gravidez.model.Conteudo;

public class DatasourceConteudos {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceConteudos(Context context, SQLiteDatabase db) {
		this.context = context.getApplicationContext();
		this.db = db;
	}

	/**
	 * tipo is a bound argument, and only the first matching row becomes the returned Conteudo.
	 */
	public Conteudo getConteudo(String tipo) {
		Conteudo conteudo;
		Cursor cursor = db.rawQuery("SELECT * FROM conteudo WHERE tipo = ?", new String[]{tipo});
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTipo = cursor.getColumnIndex("tipo");
		int colTitulo = cursor.getColumnIndex("titulo");
		int colTexto = cursor.getColumnIndex("texto");

		conteudo = new Conteudo();
		conteudo.setDbId(cursor.getInt(colId));
		conteudo.setTipo(cursor.getString(colTipo));
		conteudo.setTitulo(cursor.getString(colTitulo));
		conteudo.setTexto(cursor.getString(colTexto));
		
		cursor.close();
		return conteudo;
	}
	
    public void replaceConteudos(String resultString) {
    	Log.e("teste", resultString);
	}

	/**
	 * Each element needs tipo, titulo and texto. An element that lacks one, or is not an object,
	 * is logged by its position and skipped while the rest are still inserted. Because the table
	 * is cleared before the loop, only the accepted elements remain afterwards.
	 */
	public void replaceConteudos(JSONArray jsonConteudos) {
		db.delete("conteudo", null, null);
    	
        for (int i = 0; i < jsonConteudos.length(); i++) {
			try {
				JSONObject conteudo = jsonConteudos.getJSONObject(i);
		        
		        ContentValues values = new ContentValues();
		        values.put("tipo", conteudo.getString("tipo"));
		        values.put("titulo", conteudo.getString("titulo"));
		        values.put("texto", conteudo.getString("texto"));
		        
		        db.insert("conteudo", null, values);
			} catch (JSONException js) {
				Log.e("erro", "Posição " + i + " de JSONArray não é JSONObject válido");
				js.printStackTrace();
			}
        }
    }
    
}
