/*
 * Stores the user's consultations in the consultas table and reads them back as Consulta objects.
 * Each consultation holds a type, a timestamp, a place, an aviso value and a duvidas text. Reads
 * copy these columns by name, and writes build a ContentValues from the Consulta getters. Rows are
 * identified by _id, which insertConsulta leaves out and updateConsulta and deleteConsulta use as
 * the match key.
 */
package pt.elvador.gravidez.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pt.elvador.gravidez.model.Consulta;

public class DatasourceConsultas {
	
	private Context context;
	private SQLiteDatabase db;
	
	public DatasourceConsultas(Context context, SQLiteDatabase openDatabase) {
		this.context = context.getApplicationContext();
		db = openDatabase;
	}

	/**
	 * Looks a row up by _id and reads only the first result.
	 */
	public Consulta getConsulta(long dbid) {
		Consulta consulta;
		Cursor cursor = db.rawQuery("SELECT * FROM consultas WHERE _id = " + dbid, null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTipo = cursor.getColumnIndex("tipo");
		int colTimestamp = cursor.getColumnIndex("timestamp");
		int colLocal = cursor.getColumnIndex("local");
		int colAviso = cursor.getColumnIndex("aviso");
		int colDuvidas = cursor.getColumnIndex("duvidas");

		consulta = new Consulta();
		consulta.setDbId(cursor.getInt(colId));
		consulta.setTipo(cursor.getInt(colTipo));
		consulta.setTimestamp(cursor.getLong(colTimestamp));
		consulta.setLocal(cursor.getString(colLocal));
		consulta.setAviso(cursor.getInt(colAviso));
		consulta.setDuvidas(cursor.getString(colDuvidas));
		
		cursor.close();
		return consulta;
	}
	
	/**
	 * Same mapping as getConsultas, restricted to rows whose tipo equals the argument. A type with
	 * no rows gives an empty list, since isAfterLast is already true after moveToFirst finds
	 * nothing.
	 */
	public ArrayList<Consulta> getConsultasByTipo(int tipo) {
		ArrayList<Consulta> consultas = new ArrayList<Consulta>();
		Cursor cursor = db.rawQuery("SELECT * FROM consultas WHERE tipo = " + tipo, null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTipo = cursor.getColumnIndex("tipo");
		int colTimestamp = cursor.getColumnIndex("timestamp");
		int colLocal = cursor.getColumnIndex("local");
		int colAviso = cursor.getColumnIndex("aviso");
		int colDuvidas = cursor.getColumnIndex("duvidas");
		
		while (!cursor.isAfterLast()) {
			Consulta consulta = new Consulta();

			consulta.setDbId(cursor.getInt(colId));
			consulta.setTipo(cursor.getInt(colTipo));
			consulta.setTimestamp(cursor.getLong(colTimestamp));
			consulta.setLocal(cursor.getString(colLocal));
			consulta.setAviso(cursor.getInt(colAviso));
			consulta.setDuvidas(cursor.getString(colDuvidas));
			
			consultas.add(consulta);
			cursor.moveToNext();
		}
		cursor.close();
		return consultas;
	}
	
	/**
	 * Returns every consultation in query order. timestamp is read with getLong, so values beyond
	 * the int range are kept.
	 */
	public ArrayList<Consulta> getConsultas() {
		ArrayList<Consulta> consultas = new ArrayList<Consulta>();
		Cursor cursor = db.rawQuery("SELECT * FROM consultas", null);
		cursor.moveToFirst();
		
		int colId = cursor.getColumnIndex("_id");
		int colTipo = cursor.getColumnIndex("tipo");
		int colTimestamp = cursor.getColumnIndex("timestamp");
		int colLocal = cursor.getColumnIndex("local");
		int colAviso = cursor.getColumnIndex("aviso");
		int colDuvidas = cursor.getColumnIndex("duvidas");
		
		while (!cursor.isAfterLast()) {
			Consulta consulta = new Consulta();

			consulta.setDbId(cursor.getInt(colId));
			consulta.setTipo(cursor.getInt(colTipo));
			consulta.setTimestamp(cursor.getLong(colTimestamp));
			consulta.setLocal(cursor.getString(colLocal));
			consulta.setAviso(cursor.getInt(colAviso));
			consulta.setDuvidas(cursor.getString(colDuvidas));
			
			consultas.add(consulta);
			cursor.moveToNext();
		}
		cursor.close();
		return consultas;
	}

	/**
	 * _id is not put, so the table supplies it, and the Consulta's own dbId is not used here.
	 */
	public void insertConsulta(Consulta consulta) {
        ContentValues values = new ContentValues();
        values.put("tipo", consulta.getTipo());
        values.put("timestamp", consulta.getTimestamp());
        values.put("local", consulta.getLocal());
        values.put("aviso", consulta.getAviso());
        values.put("duvidas", consulta.getDuvidas());

        db.insert("consultas", null, values);
	}

	/**
	 * Overwrites all five data columns of the row whose _id equals consulta.getDbId(). A Consulta
	 * whose dbId matches no row changes nothing.
	 */
	public void updateConsulta(Consulta consulta) {
		ContentValues values = new ContentValues();
		values.put("tipo", consulta.getTipo());
        values.put("timestamp", consulta.getTimestamp());
        values.put("local", consulta.getLocal());
        values.put("aviso", consulta.getAviso());
        values.put("duvidas", consulta.getDuvidas());
        db.update("consultas", values, "_id = ?", new String[]{consulta.getDbId() + ""});
	}

	/**
	 * The id is turned into a string for the bound argument, and deleting an id that does not
	 * exist removes no rows.
	 */
	public void deleteConsulta(int dbId) {
        db.delete("consultas", "_id = ?", new String[]{dbId + ""});
	}
	
}
