package pt.elvador.gravidez.model;

/**
 * A fixed text page (title and HTML text), found by its tipo.
 */
public class Conteudo {
	/** tipo of the "Quem somos" row. */
	public static final String TIPO_SOMOS = "somos";
	/** tipo of the "Ajuda" row. */
	public static final String TIPO_AJUDA = "ajuda";

	private int dbId;
	private String tipo;
	private String titulo;
	private String texto;

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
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
}
