/*
 * Reads and writes rows of the mala table on a SQLiteDatabase opened elsewhere and passed in,
 * turning each row into a Mala. Reads run SELECT * with the id or category appended to the SQL
 * text. They copy the _id, categ_id, texto and visto columns, found by name, into dbId, tipoMala,
 * texto and checked. Writes build ContentValues from the same three non-key columns. Every method
 * closes its own cursor, while opening and closing the database stays with the caller.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pt.elvador.gravidez.model.Mala;

public class DatasourceMala {
	
	private SQLiteDatabase db;
	private Context context;
	
	/**
	 * Keeps the application context rather than the one passed, so holding this object does not
	 * keep a shorter-lived context alive; the database handle is used as given and never closed
	 * here.
	 */
	public DatasourceMala(Context context, SQLiteDatabase db) {
		this.context = context.getApplicationContext();
		this.db = db;
	}
	
	public Mala getMalaById(long id) {
		Mala mala = null;
		
    	// SELECT * leaves column positions unfixed, so the indices below are looked up by name
    	// before any value is read.
    	Cursor cursor = db.rawQuery("SELECT * FROM mala WHERE _id = " + id, null);
    	
    	// No matching row gives null, so callers must check the result before using it.
    	if (cursor.getCount() == 0) {
    		mala = null;
    	} else {
    		cursor.moveToFirst();
    		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_ID);
    		int colCategId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_CATEG_ID);
    		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_TEXTO);
    		int colVisto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_VISTO);
            
            mala = new Mala();
            mala.dbId = cursor.getInt(colId);
            mala.tipoMala = cursor.getInt(colCategId);
            mala.texto = cursor.getString(colTexto);
            mala.checked = cursor.getInt(colVisto);
    	}
    	cursor.close();
    	
    	return mala;
	}
	
	public ArrayList<Mala> getMalas(int categID) {
		ArrayList<Mala> malas = new ArrayList<Mala>();
		
    	Cursor cursor = db.rawQuery("SELECT * FROM mala WHERE categ_id = " + categID, null);
    	
    	if (cursor.getCount() == 0) {
    		// A category with no rows gives null rather than an empty list, so callers must
    		// null-check before iterating.
    		malas = null;
    	} else {
    		cursor.moveToFirst();
    		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_ID);
    		int colCategId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_CATEG_ID);
    		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_TEXTO);
    		int colVisto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_MALA_VISTO);
    		
            // moveToFirst put the cursor on the first row; each pass copies one row and advances,
            // ending once the cursor moves past the last row.
            while (!cursor.isAfterLast()) {
                Mala mala = new Mala();
                mala.dbId = cursor.getInt(colId);
                mala.tipoMala = cursor.getInt(colCategId);
                mala.texto = cursor.getString(colTexto);
                mala.checked = cursor.getInt(colVisto);
                
                malas.add(mala);
                
                cursor.moveToNext();
            }
    	}
    	cursor.close();
    	
    	return malas;
	}
	
	public void insertMala(Mala mala) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TABLE_MALA_CATEG_ID, mala.getTipoMala());
        values.put(MySQLiteOpenHelper.TABLE_MALA_TEXTO, mala.getTexto());
        values.put(MySQLiteOpenHelper.TABLE_MALA_VISTO, mala.getChecked());
        
		// _id is not among the values, so the stored row's key comes from the table and mala.dbId
		// is ignored; the insert result is discarded.
		db.insert(MySQLiteOpenHelper.TABLE_MALA, null, values);
	}
	
	public void updateMala(Mala mala) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.TABLE_MALA_CATEG_ID, mala.getTipoMala());
        values.put(MySQLiteOpenHelper.TABLE_MALA_TEXTO, mala.getTexto());
        values.put(MySQLiteOpenHelper.TABLE_MALA_VISTO, mala.getChecked());
        
		// Matches on _id with the id bound as a text argument, e.g. dbId 5 becomes "5"; if no row
		// has that id nothing changes and no error is raised.
		db.update(MySQLiteOpenHelper.TABLE_MALA, values, MySQLiteOpenHelper.TABLE_MALA_ID+" = ?", new String[] { "" + mala.getDbId() });
	}
	
	public void deleteMala(int id) {
		// Same _id match as updateMala; an absent id deletes nothing.
		db.delete(MySQLiteOpenHelper.TABLE_MALA, MySQLiteOpenHelper.TABLE_MALA_ID+" = ?", new String[] { "" + id });
	}
}
