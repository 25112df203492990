/*
 * Maps rows of the artigos table to Artigo objects and rebuilds that table from a server JSON
 * response. Readers run raw queries on the SQLiteDatabase handed in by the caller, resolve column
 * positions by name and copy each field into a new Artigo. The string overload of replaceArtigos
 * parses the text and passes the resulting object to the JSONObject overload, which empties the
 * table and inserts one row per key.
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

import pt.elvador.gravidez.model.Artigo;

public class DatasourceArtigos {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceArtigos(Context context, SQLiteDatabase openDatabase) {
		this.context = context.getApplicationContext();
		db = openDatabase;
	}

	/**
	 * Reads only the first row whose dia equals the argument, so if several articles share a day
	 * the others are ignored.
	 */
	public Artigo getArtigo(int dia) {
		Artigo artigo;
		Cursor cursor = db.rawQuery("SELECT * FROM artigos WHERE dia =" + dia, null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTitulo = cursor.getColumnIndex("titulo");
		int colTexto = cursor.getColumnIndex("texto");
		int colImagem = cursor.getColumnIndex("imagem");
		int colDia = cursor.getColumnIndex("dia");

		artigo = new Artigo();
		artigo.setDbId(cursor.getInt(colId));
		artigo.setTitulo(cursor.getString(colTitulo));
		artigo.setTexto(cursor.getString(colTexto));
		artigo.setImagem(cursor.getString(colImagem));
		artigo.setDia(cursor.getInt(colDia));
		
		cursor.close();
		return artigo;
	}
	
	/**
	 * Column positions are looked up once, before the loop, since they are the same for every row.
	 * Rows come back in the order the query yields them, and an empty table gives an empty list
	 * because the cursor is already after the last row once moveToFirst finds nothing.
	 */
	public ArrayList<Artigo> getArtigos() {
		ArrayList<Artigo> artigos = new ArrayList<Artigo>();
		Cursor cursor = db.rawQuery("SELECT * FROM artigos", null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTitulo = cursor.getColumnIndex("titulo");
		int colTexto = cursor.getColumnIndex("texto");
		int colImagem = cursor.getColumnIndex("imagem");
		int colDia = cursor.getColumnIndex("dia");
		
		while (!cursor.isAfterLast()) {
			Artigo artigo = new Artigo();
			artigo.setDbId(cursor.getInt(colId));
			artigo.setTitulo(cursor.getString(colTitulo));
			artigo.setTexto(cursor.getString(colTexto));
			artigo.setImagem(cursor.getString(colImagem));
			artigo.setDia(cursor.getInt(colDia));
			
			artigos.add(artigo);
			cursor.moveToNext();
		}
		cursor.close();
		return artigos;
	}
	
	/**
	 * The table is emptied only inside the JSONObject overload, so text that fails to parse is
	 * logged and leaves the existing articles untouched.
	 */
	public void replaceArtigos(String responseString) {
    	JSONObject jsonArtigos;
    	try {
    		jsonArtigos = new JSONObject(responseString);
    		replaceArtigos(jsonArtigos);
    	} catch (JSONException e) {
    		Log.e("erro", "jsonArtigosString não é um JSONObject válido");
    		e.printStackTrace();
    	} 
	}

    /**
     * Expects an object keyed by article id, each value an object with titulo, texto, imagem and
     * dia; the key becomes the row's _id. Deleting first means the table ends up holding only the
     * entries read here.
     */
    public void replaceArtigos(JSONObject jsonArtigos) {
		db.delete("artigos", null, null);
        Iterator iter = jsonArtigos.keys();
        while(iter.hasNext()){
            String key = (String)iter.next();
            try{
                JSONObject value = (JSONObject) jsonArtigos.get(key);
                
    	        ContentValues values = new ContentValues();
    	        values.put("_id", key);
    	        values.put("titulo", value.getString("titulo"));
    	        values.put("texto", value.getString("texto"));
    	        values.put("imagem", value.getString("imagem"));
    	        // getString turns a numeric dia such as 12 into the text "12" before it is stored.
    	        values.put("dia", value.getString("dia"));

    	        db.insert("artigos", null, values);
            }
            catch(JSONException e){
                // invalid entries are skipped
            }
        }
    }
    
}
