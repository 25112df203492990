/*
 * Opens the app's SQLite database through SQLiteAssetHelper, which on first open copies a prebuilt
 * database bundled in the app's assets; this class defines no table creation of its own. It also
 * holds the table and column names that the Datasource classes use to build SQL and ContentValues.
 * Because the schema comes from that bundled file, each string here must match a table or column
 * in it. getColumnIndex gives -1 for an unknown name, and the cursor reads that follow then fail.
 */
package pt.elvador.gravidez.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MySQLiteOpenHelper extends SQLiteAssetHelper {
	/**
	 * Used both as the file name looked up under assets/databases and as the name of the installed
	 * database, so renaming it means renaming the bundled file too.
	 */
	public static final String DB_NAME = "db_gravidez";
	/**
	 * SQLiteAssetHelper compares this with the version of the installed copy; raising it makes the
	 * library look in the assets for upgrade scripts to bring older copies forward.
	 */
	public static final int DB_VERSION = 1;


	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 *
	 * @param context the context of the application
	 */
	public MySQLiteOpenHelper(Context context) {
		// The null argument selects the default CursorFactory, so queries return the platform's
		// standard cursors.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}


	/*
	Tabelas do Banco de Dados
	 */

	// Tabela "artigos"
	public static final String TABLE_ARTIGOS = "artigos";
	/**
	 * Every table keys its rows on a column named _id, the name Android's CursorAdapter requires
	 * of any cursor it binds.
	 */
	public static final String TABLE_ARTIGOS_ID = "_id";
	public static final String TABLE_ARTIGOS_DIA = "dia";
	public static final String TABLE_ARTIGOS_TITULO = "titulo";
	public static final String TABLE_ARTIGOS_TEXTO = "texto";
	public static final String TABLE_ARTIGOS_IMAGEM = "imagem";

	// Tabela "cidades"
	public static final String TABLE_CIDADES = "cidades";
	public static final String TABLE_CIDADES_ID = "_id";
	public static final String TABLE_CIDADES_DISTRITOS_ID = "district";
	public static final String TABLE_CIDADES_CIDADEID = "municipalitycode";
	public static final String TABLE_CIDADES_CIDADE = "municipality";

	// Tabela "distritos"
	public static final String TABLE_DISTRITOS = "distritos";
	public static final String TABLE_DISTRITOS_ID = "_id";
	public static final String TABLE_DISTRITOS_DISTRITOS_ID = "districtcode";
	public static final String TABLE_DISTRITOS_DISTRITO = "district";

	// Tabela "conteudo"
	public static final String TABLE_CONTEUDOS = "conteudo";
	public static final String TABLE_CONTEUDOS_ID = "_id";
	public static final String TABLE_CONTEUDOS_TIPO = "tipo";
	public static final String TABLE_CONTEUDOS_TEXTO = "texto";
	public static final String TABLE_CONTEUDOS_TITULO = "titulo";

	// Tabela "consultas"
	public static final String TABLE_CONSULTAS = "consultas";
	public static final String TABLE_CONSULTAS_ID = "_id";
	public static final String TABLE_CONSULTAS_TIMESTAMP = "timestamp";
	public static final String TABLE_CONSULTAS_LOCAL = "local";
	public static final String TABLE_CONSULTAS_TIPO = "tipo";
	public static final String TABLE_CONSULTAS_AVISO = "aviso";
	public static final String TABLE_CONSULTAS_DUVIDAS = "duvidas";

	// Tabela "dicas"
	public static final String TABLE_DICAS = "dicas";
	public static final String TABLE_DICAS_ID = "_id";
	public static final String TABLE_DICAS_DIA = "dia";
	public static final String TABLE_DICAS_TITULO = "titulo";
	public static final String TABLE_DICAS_TEXTO = "texto";
	public static final String TABLE_DICAS_DATA = "data";

	// Tabela "fotos"
	public static final String TABLE_FOTOS = "fotos";
	public static final String TABLE_FOTOS_ID = "_id";
	/**
	 * The string semana is both a table name and a column name, in fotos and in the semana table
	 * itself, so SQL naming both must qualify the column with its table.
	 */
	public static final String TABLE_FOTOS_SEMANA = "semana";
	public static final String TABLE_FOTOS_FOTO = "foto";

	// Tabela "mala"
	public static final String TABLE_MALA = "mala";
	public static final String TABLE_MALA_ID = "_id";
	public static final String TABLE_MALA_CATEG_ID = "categ_id";
	public static final String TABLE_MALA_TEXTO = "texto";
	/**
	 * visto holds the int that DatasourceMala copies to and from Mala.checked.
	 */
	public static final String TABLE_MALA_VISTO = "visto";

	// Tabela "notas"
	public static final String TABLE_NOTAS = "notas";
	public static final String TABLE_NOTAS_ID = "_id";
	public static final String TABLE_NOTAS_TITULO = "titulo";
	public static final String TABLE_NOTAS_TEXTO = "texto";
	public static final String TABLE_NOTAS_FOTO = "foto";
	/**
	 * data is read and written as a long by DatasourceNotas.
	 */
	public static final String TABLE_NOTAS_DATA = "data";

	// Tabela "produtos"
	public static final String TABLE_PRODUTOS = "produtos";
	public static final String TABLE_PRODUTOS_ID = "_id";
	/**
	 * categoriaid stores the category _id, taken from each product's id_cat in the payload that
	 * replaceProdutos writes.
	 */
	public static final String TABLE_PRODUTOS_CATEGORIAS_ID = "categoriaid";
	public static final String TABLE_PRODUTOS_TITULO = "titulo";
	public static final String TABLE_PRODUTOS_TEXTO = "texto";
	public static final String TABLE_PRODUTOS_RESUMO = "resumo";
	public static final String TABLE_PRODUTOS_IMAGEM = "imagem";

	// Tabela "categorias"
	public static final String TABLE_CATEGORIAS = "categorias";
	public static final String TABLE_CATEGORIAS_ID = "_id";
	public static final String TABLE_CATEGORIAS_TITULO = "titulo";
	public static final String TABLE_CATEGORIAS_TITULOCURTO = "titulo_curto";
	public static final String TABLE_CATEGORIAS_COR = "cor";
	public static final String TABLE_CATEGORIAS_IMAGEM = "imagem";

	// Tabela "semana"
	public static final String TABLE_SEMANA = "semana";
	public static final String TABLE_SEMANA_ID = "_id";
	public static final String TABLE_SEMANA_TITULO = "titulo";
	public static final String TABLE_SEMANA_TEXTO = "texto";
	public static final String TABLE_SEMANA_SEMANA = "semana";
	public static final String TABLE_SEMANA_IMAGEM = "imagem";
}
