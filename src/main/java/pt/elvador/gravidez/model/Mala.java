/*
 * Represents one packing-list item: which list it belongs to (MAE, PAI or BEBE), its text and a
 * checked flag kept as 0 or 1. Every constructor that sets the flag passes it through setChecked,
 * so an out-of-range value ends up NOT_CHECKED, and getBooleanChecked turns the int into a
 * boolean.
 */
package pt.elvador.gravidez.model;

public class Mala {
	public static final int MAE = 0, PAI = 1, BEBE = 2; // mãe, pai, bebé
	public static final int CHECKED = 1, NOT_CHECKED = 0;

	/**
	 * The fields are public, so writing checked directly skips the range rule in setChecked.
	 */
	public int dbId, tipoMala, checked;
	public String texto;

	/**
	 * Leaves dbId 0, tipoMala MAE, checked NOT_CHECKED and texto null.
	 */
	public Mala() {
	}

	public Mala(int tipoMala, String texto) {
		this.tipoMala = tipoMala;
		this.texto = texto;
		this.setChecked(NOT_CHECKED);
	}

	public Mala(int tipoMala, String texto, int checked) {
		this.tipoMala = tipoMala;
		this.texto = texto;
		this.setChecked(checked);
	}

	public Mala(int dbId, int tipoMala, String texto, int checked) {
		this.dbId = dbId;
		this.tipoMala = tipoMala;
		this.texto = texto;
		this.setChecked(checked);
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getTipoMala() {
		return tipoMala;
	}

	public void setTipoMala(int tipoMala) {
		this.tipoMala = tipoMala;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getChecked() {
		return checked;
	}

	/**
	 * Boolean type de checked, com base no int type
	 * 
	 * @return boolean
	 */
	public boolean getBooleanChecked() {
		return checked == CHECKED ? true : false;
	}

	/**
	 * Only 0 and 1 are kept; setChecked(2) or setChecked(-1) both store 0.
	 */
	public void setChecked(int checked) {
		if (checked < NOT_CHECKED || checked > CHECKED) {
			this.checked = NOT_CHECKED; // na dúvida fica "tudo não feito"
		} else {
			this.checked = checked;
		}
	}

	@Override
	public String toString() {
		// The list kind prints as its number, for example "2: " followed by the text for a BEBE
		// item.
		return tipoMala + ": " + texto;
	}
}
