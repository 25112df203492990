package pt.elvador.gravidez.model;

/**
 * A district: distritoId is its code kept as a string (e.g. "7"), distrito its name.
 */
public class Distrito {
	private int dbId;
	private String distritoId;
	private String distrito;

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public String getDistritoId() {
		return distritoId;
	}
	public void setDistritoId(String distritoId) {
		this.distritoId = distritoId;
	}
	public String getDistrito() {
		return distrito;
	}
	public void setDistrito(String distrito) {
		this.distrito = distrito;
	}
}
