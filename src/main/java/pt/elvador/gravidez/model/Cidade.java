/*
 * Plain data holder for a city row: an int database key, string ids for the city and its district,
 * and the city's name, each with a getter and setter.
 */
package pt.elvador.gravidez.model;

public class Cidade {
	private int dbId;
    private String cidadeId;
    private String distritoId;
    private String cidade;
    
	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getCidadeId() {
		return cidadeId;
	}
	public void setCidadeId(String cidadeId) {
		this.cidadeId = cidadeId;
	}
	public String getDistritoId() {
		return distritoId;
	}
	public void setDistritoId(String distritoId) {
		this.distritoId = distritoId;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	
	@Override
	public String toString() {
		// Builds a bracketed name=value debug text with all four fields, printing null strings as
		// "null".
		return "Cidade [dbId=" + dbId + ", cidadeId=" + cidadeId
				+ ", distritoId=" + distritoId + ", cidade=" + cidade + "]";
	}
}
