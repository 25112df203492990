/*
 * Loads and stores municipalities in the cidades table, each with its own code, its district code
 * and its name. Lookups fetch one row by municipality code, all rows, or the rows of one district,
 * and each copies the columns into Cidade objects. Refreshing goes from raw response text, parsed
 * as a JSON array, into the JSONArray overload of replaceCidades, which clears the table and
 * inserts one row per valid element.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.elvador.gravidez.model.Cidade;

public class DatasourceCidades {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceCidades(Context context, SQLiteDatabase openDatabase) {
		this.context = context;
		db = openDatabase;
	}

	/**
	 * The code is passed as a bound argument, and only the first matching row is read.
	 */
	public Cidade getCidade(String cidade_id) {
		Cidade cidade;
		Cursor cursor = db.rawQuery("SELECT * FROM cidades WHERE municipalitycode = ?", new String[]{cidade_id});
		cursor.moveToFirst();
		int colDbId = cursor.getColumnIndex("_id");
		int colCidadeId = cursor.getColumnIndex("municipalitycode");
		int colDistrito = cursor.getColumnIndex("district");
		int colCidade = cursor.getColumnIndex("municipality");
		
		cidade = new Cidade();
		cidade.setDbId(cursor.getInt(colDbId));
		cidade.setCidadeId(cursor.getString(colCidadeId));
		cidade.setDistritoId(cursor.getString(colDistrito));
		cidade.setCidade(cursor.getString(colCidade));
		
		cursor.close();
		
		return cidade;
	}
	
	public ArrayList<Cidade> getCidades() {
		ArrayList<Cidade> cidades = new ArrayList<Cidade>();
		Cursor cursor = db.rawQuery("SELECT * FROM cidades", null);
		cursor.moveToFirst();

		// Column positions are fetched again for every row; they do not change between rows, so
		// the result is the same as looking them up once before the loop.
		while (!cursor.isAfterLast()) {
			Cidade cidade = new Cidade();
			int colDbId = cursor.getColumnIndex("_id");
			int colCidadeId = cursor.getColumnIndex("municipalitycode");
			int colDistrito = cursor.getColumnIndex("district");
			int colCidade = cursor.getColumnIndex("municipality");
			
			cidade.setDbId(cursor.getInt(colDbId));
			cidade.setCidadeId(cursor.getString(colCidadeId));
			cidade.setDistritoId(cursor.getString(colDistrito));
			cidade.setCidade(cursor.getString(colCidade));
			
			cidades.add(cidade);
			cursor.moveToNext();		
		}
		cursor.close();

		return cidades;
	}

	public ArrayList<Cidade> getCidades(String distrito_id) {
		ArrayList<Cidade> cidades = new ArrayList<Cidade>();
		
		
		String posStr = distrito_id; 
		// Codes below 10 are padded to two characters: "3" becomes "03", while "12" stays "12".
		// The argument must parse as an integer, or Integer.valueOf throws NumberFormatException
		// before any query runs.
		if(Integer.valueOf(distrito_id) < 10){
			posStr = '0' + distrito_id;
		}
		

		// The district column is compared as text, so "3" and "03" do not match each other; that
		// is why the padding has to happen first.
		Cursor cursor = db.rawQuery("SELECT * FROM cidades WHERE district = '" + posStr + "'", null);
		Log.d("teste", "cursor criado");
		cursor.moveToFirst();
		Log.d("teste", "moved to first");
		while (!cursor.isAfterLast()) {
			int colDbId = cursor.getColumnIndex("_id");
			int colCidadeId = cursor.getColumnIndex("municipalitycode");
			int colDistrito = cursor.getColumnIndex("district");
			int colCidade = cursor.getColumnIndex("municipality");
			
			Cidade cidade = new Cidade();
			cidade.setDbId(cursor.getInt(colDbId));
			cidade.setCidadeId(cursor.getString(colCidadeId));
			cidade.setDistritoId(cursor.getString(colDistrito));
			cidade.setCidade(cursor.getString(colCidade));
			
			cidades.add(cidade);
			Log.d("teste", cidade.toString());
			cursor.moveToNext();
			Log.d("teste", "cursor moved to next");
		}
		Log.d("teste", "tamanho: " + cidades.size());
		cursor.close();
		return cidades;
	}
	
    /**
     * On a parse failure the error is logged and the JSONArray overload is never reached, so the
     * table keeps its old rows.
     */
    public void replaceCidades(String resultString) {
    	JSONArray jsArray;
    	try {
    		jsArray = new JSONArray(resultString);
    		replaceCidades(jsArray);
    	} catch (JSONException e) {
    		Log.e("erro", "responseString não é um JSONArray válido");
    	}
    }
    
    /**
     * Each element must carry municipalitycode, district and municipality. An element missing one
     * of them is logged by its position and skipped while the loop goes on. _id is not supplied,
     * so its value is left to the table.
     */
    public void replaceCidades(JSONArray jsonCidades) {
		db.delete("cidades", null, null);
    	
        for (int i = 0; i < jsonCidades.length(); i++) {
			try {
				JSONObject cidade = jsonCidades.getJSONObject(i);
		        
		        ContentValues values = new ContentValues();
		        values.put("municipalitycode", cidade.getString("municipalitycode"));
		        values.put("district", cidade.getString("district"));
		        values.put("municipality", cidade.getString("municipality"));
		        
		        db.insert("cidades", null, values);
				
			} catch (JSONException js) {
				Log.e("erro", "Posição " + i + " de JSONArray não é JSONObject válido");
				js.printStackTrace();
			}
        }
    }

	
	
}
