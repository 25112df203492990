package pt.elvador.gravidez.model;

/**
 * The tip of one day (dia): title and HTML text, with the data column kept as a long.
 */
public class Dica {
	private int dbId;
	private String titulo;
	private String texto;
	private int dia;
	private long data;

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public void setData(long data) {
		this.data = data;
	}
}
