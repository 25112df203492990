/*
 * Keeps the list of districts in the distritos table, each with a numeric code and a name.
 * getDistritos returns every row as a Distrito. A JSON array response, parsed by the string
 * overload of replaceDistritos, replaces the whole table through the JSONArray overload, and a
 * response that fails to parse is logged and leaves the table as it was.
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

import pt.elvador.gravidez.model.Distrito;

public class DatasourceDistritos {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceDistritos(Context context, SQLiteDatabase openDatabase) {
		this.context = context.getApplicationContext();
		db = openDatabase;
	}

	/**
	 * The code column is read as a string, so a district stored as 3 comes back as "3", without
	 * padding.
	 */
	public ArrayList<Distrito> getDistritos() {
		ArrayList<Distrito> distritos = new ArrayList<Distrito>();
		Cursor cursor = db.rawQuery("SELECT * FROM distritos", null);
		cursor.moveToFirst();

		int colId = cursor.getColumnIndex("_id");
		int colDistritoId = cursor.getColumnIndex("districtcode");
		int colDistrito = cursor.getColumnIndex("district");

		while (!cursor.isAfterLast()) {
			Distrito distrito = new Distrito();
			distrito.setDbId(cursor.getInt(colId));
			distrito.setDistritoId(cursor.getString(colDistritoId));
			distrito.setDistrito(cursor.getString(colDistrito));
			
			distritos.add(distrito);
			cursor.moveToNext();
		}
		cursor.close();
		return distritos;
	}
	
    public void replaceDistritos(String resultString) {
    	JSONArray jsArray;
    	try {
    		jsArray = new JSONArray(resultString);
    		replaceDistritos(jsArray);
    	} catch (JSONException e) {
    		Log.e("erro", "responseString não é um JSONArray válido");
    	}
    }
    
    /**
     * districtcode is read with getInt, so an element whose code is not a number is logged by its
     * position and skipped. The table is cleared first, so only the elements that pass end up
     * stored.
     */
    public void replaceDistritos(JSONArray jsonDistritos) {
		db.delete("distritos", null, null);
    	
        for (int i = 0; i < jsonDistritos.length(); i++) {
			try {
				JSONObject distrito = jsonDistritos.getJSONObject(i);
		        
		        ContentValues values = new ContentValues();
		        values.put("districtcode", distrito.getInt("districtcode"));
		        values.put("district", distrito.getString("district"));

		        db.insert("distritos", null, values);
			} catch (JSONException js) {
				Log.e("erro", "Posição " + i + " de JSONArray não é JSONObject válido");
				js.printStackTrace();
			}
        }
    }

}
