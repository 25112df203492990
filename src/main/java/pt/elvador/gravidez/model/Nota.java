package pt.elvador.gravidez.model;

/**
 * A note: title, text, the file name of its photo (empty when it has none) and its date in
 * milliseconds since the epoch.
 */
public class Nota {
	private int dbId;
	private String titulo;
	private long data;
	private String foto;
	private String texto;

	public Nota() {
	}

	/**
	 * A new note, not yet in the database; the database gives it its dbId.
	 */
	public Nota(String titulo, long data, String foto, String texto) {
		this.titulo = titulo;
		this.data = data;
		this.foto = foto;
		this.texto = texto;
	}

	/**
	 * A stored note, updated by its dbId.
	 */
	public Nota(int dbId, String titulo, long data, String foto, String texto) {
		this.dbId = dbId;
		this.titulo = titulo;
		this.data = data;
		this.foto = foto;
		this.texto = texto;
	}

	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public long getData() {
		return data;
	}
	public void setData(long data) {
		this.data = data;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
}
