/*
 * Plain data holder tying a database id and a week number to a photo string, with accessors only.
 */
package pt.elvador.gravidez.model;

public class Foto {
	private int dbId;
    private int semana;
    private String foto;
    
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public int getSemana() {
		return semana;
	}
	public void setSemana(int semana) {
		this.semana = semana;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
}
