/*
 * Keeps a local copy of product and category data. replaceProdutos takes a JSON payload, as text
 * or already parsed, and rewrites the categorias and produtos tables from its "categorias" and
 * "elementos" arrays inside one transaction. The read methods then query those tables (one product
 * by _id, the products of one category by categoriaid, or every category) and copy columns found
 * by name into Produto and Categoria objects. Ids are taken from the payload, so a product's
 * categoriaid holds the same value as the _id of its category.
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

import pt.elvador.gravidez.model.Categoria;
import pt.elvador.gravidez.model.Produto;

public class DatasourceProdutos {

	private SQLiteDatabase db;
	private Context context;

	public DatasourceProdutos(Context context, SQLiteDatabase db) {
		this.context = context.getApplicationContext();
		this.db = db;
	}

	/**
	 * Get one product by its id
	 *
	 * @param id
	 * @return pt.elvador.gravidez.model.Produto
	 */
	public Produto getProduto(int id) {
		Produto mProduto;
		// The caller must pass an id that exists: the row is read right after moveToFirst with no
		// count check, so a miss leaves the cursor on no row and the reads that follow throw.
		Cursor cursor = db.rawQuery("SELECT * FROM " + MySQLiteOpenHelper.TABLE_PRODUTOS + " WHERE " + MySQLiteOpenHelper.TABLE_PRODUTOS_ID + " =" + id, null);

		cursor.moveToFirst();

		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_ID);
		int colCategoriaId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_CATEGORIAS_ID);
		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_TITULO);
		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_TEXTO);
		int colResumo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_RESUMO);
		int colImagem = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_IMAGEM);
		mProduto = new Produto();
		mProduto.setDbId(cursor.getInt(colId));
		mProduto.setIdCategoria(cursor.getInt(colCategoriaId));
		mProduto.setTitulo(cursor.getString(colTitulo));
		mProduto.setTexto(cursor.getString(colTexto));
		mProduto.setResumo(cursor.getString(colResumo));
		mProduto.setImagem(cursor.getString(colImagem));

		cursor.close();

		return mProduto;
	}

	/**
	 * Get an Array of Products by one reference category
	 *
	 * @param catId
	 * @return ArrayList<pt.elvador.gravidez.model.Produto>
	 */
	public ArrayList<Produto> getProdutos(int catId) {
		ArrayList<Produto> mProdutos = new ArrayList<Produto>();

		Cursor cursor = db.rawQuery("SELECT * FROM " + MySQLiteOpenHelper.TABLE_PRODUTOS + " WHERE " + MySQLiteOpenHelper.TABLE_PRODUTOS_CATEGORIAS_ID + " =" + catId, null);
		// For a category with no products moveToFirst fails, but isAfterLast is already true on an
		// empty cursor, so the loop never runs and an empty list is returned.
		cursor.moveToFirst();

		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_ID);
		int colCategoriaId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_CATEGORIAS_ID);
		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_TITULO);
		int colTexto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_TEXTO);
		int colResumo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_RESUMO);
		int colImagem = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_PRODUTOS_IMAGEM);
		// No ORDER BY is given, so the list follows whatever order SQLite returns the rows in.
		while (!cursor.isAfterLast()) {
			Produto produto = new Produto();
			produto.setDbId(cursor.getInt(colId));
			produto.setIdCategoria(cursor.getInt(colCategoriaId));
			produto.setTitulo(cursor.getString(colTitulo));
			produto.setTexto(cursor.getString(colTexto));
			produto.setResumo(cursor.getString(colResumo));
			produto.setImagem(cursor.getString(colImagem));
			mProdutos.add(produto);
			cursor.moveToNext();
		}

		cursor.close();

		return mProdutos;
	}

	/**
	 * Get an Array of Categories
	 *
	 * @return ArrayList<Categoria>
	 */
	public ArrayList<Categoria> getCategorias() {
		ArrayList<Categoria> mCategorias = new ArrayList<Categoria>();

		// Reads every category; an empty table yields an empty list, by the same isAfterLast check
		// as getProdutos.
		Cursor cursor = db.rawQuery("SELECT * FROM " + MySQLiteOpenHelper.TABLE_CATEGORIAS, null);
		cursor.moveToFirst();

		int colId = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_CATEGORIAS_ID);
		int colTitulo = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_CATEGORIAS_TITULO);
		int colTituloCurto = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_CATEGORIAS_TITULOCURTO);
		int colCor = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_CATEGORIAS_COR);
		int colImagem = cursor.getColumnIndex(MySQLiteOpenHelper.TABLE_CATEGORIAS_IMAGEM);
		while (!cursor.isAfterLast()) {
			Categoria categoria = new Categoria();
			categoria.setDbId(cursor.getInt(colId));
			categoria.setTitulo(cursor.getString(colTitulo));
			categoria.setTituloCurto(cursor.getString(colTituloCurto));
			categoria.setCor(cursor.getString(colCor));
			categoria.setImagem(cursor.getString(colImagem));

			mCategorias.add(categoria);
			cursor.moveToNext();
		}

		cursor.close();

		return mCategorias;
	}

	/**
	 * Replace all entries of database based on responseString
	 *
	 * @param responseString
	 */
	public void replaceProdutos(String responseString) {
		try {
			// If the text is not a JSON object the error is logged and the other overload never
			// runs, so neither table is touched.
			JSONObject jsonProdutos = new JSONObject(responseString);
			replaceProdutos(jsonProdutos);
		} catch (JSONException e) {
			Log.e("erro", "responseString não é um JSONObject válido");
			e.printStackTrace();
		}
	}

	/**
	 * Replace data
	 *
	 * @param jsonProdutos
	 */
	public void replaceProdutos(JSONObject jsonProdutos) {
		// Everything below is one transaction: a payload missing "categorias" or "elementos", or a
		// bad item part way through, rolls back and leaves both tables as they were.
		db.beginTransaction();
		// limpa as tabelas
		db.delete(MySQLiteOpenHelper.TABLE_PRODUTOS, null, null);
		// Both tables are emptied before any payload field is read, so the new data fully replaces
		// the old rather than merging with it.
		db.delete(MySQLiteOpenHelper.TABLE_CATEGORIAS, null, null);

		// preenche a tabela Categorias
		try {
			JSONObject categ;
			// getJSONArray throws JSONException when the key is absent or not an array, and
			// getJSONObject, getInt and getString do the same for a bad item; the catch below
			// takes any of them.
			JSONArray categorias = jsonProdutos.getJSONArray("categorias");
			for (int i = 0; i < categorias.length(); i++) {
				categ = categorias.getJSONObject(i);

				ContentValues values = new ContentValues();
				// The payload's id_cat becomes the category _id, e.g. {"id_cat": 3, ...} stores a
				// row with _id 3 that products carrying id_cat 3 point to through categoriaid.
				values.put(MySQLiteOpenHelper.TABLE_CATEGORIAS_ID, categ.getInt("id_cat"));
				values.put(MySQLiteOpenHelper.TABLE_CATEGORIAS_TITULO, categ.getString("titulo"));
				values.put(MySQLiteOpenHelper.TABLE_CATEGORIAS_TITULOCURTO, categ.getString("titulo_curto"));
				values.put(MySQLiteOpenHelper.TABLE_CATEGORIAS_COR, categ.getString("cor"));
				values.put(MySQLiteOpenHelper.TABLE_CATEGORIAS_IMAGEM, categ.getString("imagem"));

				// insert reports a constraint failure by returning -1 instead of throwing, so a
				// rejected row is simply missing and does not undo the transaction.
				db.insert(MySQLiteOpenHelper.TABLE_CATEGORIAS, null, values);
			}

			// preenche a tabela Produtos
			JSONObject elem;
			JSONArray elementos = jsonProdutos.getJSONArray("elementos");
			for (int i = 0; i < elementos.length(); i++) {
				elem = elementos.getJSONObject(i);

				ContentValues values2 = new ContentValues();
				// The payload's id becomes the product _id, the value getProduto later looks up.
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_ID, elem.getInt("id"));
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_CATEGORIAS_ID, elem.getInt("id_cat"));
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_TITULO, elem.getString("titulo"));
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_TEXTO, elem.getString("texto"));
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_RESUMO, elem.getString("resumo"));
				values2.put(MySQLiteOpenHelper.TABLE_PRODUTOS_IMAGEM, elem.getString("imagem"));

				db.insert(MySQLiteOpenHelper.TABLE_PRODUTOS, null, values2);
			}
			// Reached only after both arrays were written without an exception; without this mark
			// endTransaction discards every change.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("ERRO ", "AI VIDA!!!!!");
			e.printStackTrace();
		} finally {
			// Placed in finally so the transaction is closed on every path, including after the
			// catch; it commits only if setTransactionSuccessful ran.
			db.endTransaction();
		}
	}

}
