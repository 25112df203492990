/*
 * Stores and loads notes in the notas table through a SQLiteDatabase supplied by the caller,
 * mapping each row to a Nota through its setters. Single and list reads look columns up by name
 * and copy _id, titulo, texto, foto and data, with data read as a long. Insert and update write
 * the four non-key columns from the Nota's getters. insertNota returns nothing, and getMaxId reads
 * the largest _id currently stored.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pt.elvador.gravidez.model.Nota;

public class DatasourceNotas {
	
	private SQLiteDatabase db;
	private Context context;
	
	public DatasourceNotas(Context context, SQLiteDatabase db) {
		this.context = context.getApplicationContext();
		this.db = db;
	}
	
	public long getMaxId() {
		long maxId = -1;
		
		// The alias names the aggregate column _id so that getColumnIndex("_id") below finds it;
		// an aggregate with no GROUP BY yields a single row.
		Cursor cursor = db.rawQuery("SELECT MAX(_id) AS _id FROM " + MySQLiteOpenHelper.TABLE_NOTAS, null);
		
		if (cursor.getCount() == 0) {
    		maxId = -1;
    	} else {
    		cursor.moveToFirst();
    		
    		int colId = cursor.getColumnIndex("_id");
            maxId = cursor.getLong(colId);
    	}
		cursor.close();
		
		return maxId;
	}
	
	public Nota getNotaById(long id) {
		Nota nota = null;
		
    	// The id is appended straight to the SQL text; a miss leaves nota null and null is
    	// returned.
    	Cursor cursor = db.rawQuery("SELECT * FROM " + MySQLiteOpenHelper.TABLE_NOTAS 
								+ " WHERE " + MySQLiteOpenHelper.TABLE_NOTAS_ID + " = " + id, null);
    	
    	if (cursor.getCount() == 0) {
    		nota = null;
    	} else {
    		cursor.moveToFirst();
    		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_ID);
    		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_TITULO);
    		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_TEXTO);
    		int colFoto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_FOTO);
    		int colData = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_DATA);
            
            nota = new Nota();
            nota.setDbId(cursor.getInt(colId));
            nota.setTitulo(cursor.getString(colTitulo));
            nota.setTexto(cursor.getString(colTexto));
            nota.setFoto(cursor.getString(colFoto));
            nota.setData(cursor.getLong(colData));
    	}
    	cursor.close();
    	
    	return nota;
	}
	
	public ArrayList<Nota> getNotas() {
		ArrayList<Nota> notas = new ArrayList<Nota>();
		
    	Cursor cursor = db.rawQuery("SELECT * FROM " + MySQLiteOpenHelper.TABLE_NOTAS, null);
    	
    	// With no notes the list comes back empty, never null, so callers can iterate it directly.
    	if (cursor.getCount() != 0) {
    		cursor.moveToFirst();
    		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_ID);
    		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_TITULO);
    		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_TEXTO);
    		int colFoto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_FOTO);
    		int colData = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_NOTAS_DATA);
    		
            while (!cursor.isAfterLast()) {
                Nota nota = new Nota();
                nota.setDbId(cursor.getInt(colId));
                nota.setTitulo(cursor.getString(colTitulo));
                nota.setTexto(cursor.getString(colTexto));
                nota.setFoto(cursor.getString(colFoto));
                nota.setData(cursor.getLong(colData));

                notas.add(nota);
                cursor.moveToNext();
            }
    	}
    	cursor.close();
    	
    	return notas;
	}
	
	
    /**
     * Insere uma nova nota.
     */
	public void insertNota(Nota nota) {
        ContentValues values = new ContentValues();
        
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_TITULO, nota.getTitulo());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_TEXTO, nota.getTexto());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_FOTO, nota.getFoto());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_DATA, nota.getData());
        
        // _id is left out, so the key comes from the table and nota.getDbId() is not read; the new
        // id is not returned to the caller.
        db.insert(MySQLiteOpenHelper.TABLE_NOTAS, null, values);
	}

    /**
     * Atualiza uma nota
     */
	public void updateNota(Nota nota) {
        ContentValues values = new ContentValues();
        
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_TITULO, nota.getTitulo());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_TEXTO, nota.getTexto());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_FOTO, nota.getFoto());
        values.put(MySQLiteOpenHelper.TABLE_NOTAS_DATA, nota.getData());
        
		// All four columns are overwritten from the Nota, so a text field left null is written as
		// NULL; the row is matched by _id bound as an argument, and a missing id changes nothing.
		db.update(MySQLiteOpenHelper.TABLE_NOTAS, values, MySQLiteOpenHelper.TABLE_NOTAS_ID+" = ?", new String[] { "" + nota.getDbId() });
	}

    /**
     * Remove uma nota
     */
	public void removeNota(long dbid) {
		// Unlike updateNota, the id is joined straight into the where clause, e.g. dbid 7 gives
		// "_id=7"; no match deletes nothing.
		db.delete(MySQLiteOpenHelper.TABLE_NOTAS, MySQLiteOpenHelper.TABLE_NOTAS_ID + "=" + dbid, null);
	}
}
