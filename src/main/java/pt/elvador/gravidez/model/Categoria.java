package pt.elvador.gravidez.model;

/**
 * A product category. tituloCurto is shown in the top bar; cor is a colour such as "#RRGGBB" or
 * empty, and imagem an image address or empty.
 */
public class Categoria {
	private int dbId;
	private String titulo;
	private String tituloCurto;
	private String cor;
	private String imagem;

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
	public String getTituloCurto() {
		return tituloCurto;
	}
	public void setTituloCurto(String tituloCurto) {
		this.tituloCurto = tituloCurto;
	}
	public String getCor() {
		return cor;
	}
	public void setCor(String cor) {
		this.cor = cor;
	}
	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
}
