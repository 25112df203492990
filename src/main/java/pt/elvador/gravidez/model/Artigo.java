package pt.elvador.gravidez.model;

/**
 * The article of one day (dia): title, HTML text and the address of its image.
 */
public class Artigo {
	private int dbId;
	private String titulo;
	private String texto;
	private String imagem;
	private int dia;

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
	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
}
