package pt.elvador.gravidez.model;

/**
 * The content of one pregnancy week (semana): title, HTML text and the address of its image.
 */
public class Semana {
	private int dbId;
	private String titulo;
	private String texto;
	private int semana;
	private String imagem;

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
	public void setSemana(int semana) {
		this.semana = semana;
	}
	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
}
