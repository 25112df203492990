/*
 * Holds one scheduled appointment: its kind, a millisecond timestamp, a place, a reminder choice
 * and free-text questions. The int kind and reminder constants equal positions in the TIPOS and
 * AVISOS label arrays, so a stored number maps straight to its label. getData and getHora each
 * build a fresh Calendar from the same timestamp and format it with Android's DateFormat, so the
 * timestamp is the only stored date value and both strings follow the device's default time zone.
 */
package pt.elvador.gravidez.model;

import android.text.format.DateFormat;

import java.util.Calendar;

public class Consulta {
	/**
	 * Index i holds the label for kind constant i, so TIPO_ANALISES gives "ANÁLISES" and
	 * TIPO_ECOGRAFIA gives "ECOGRAFIA".
	 */
	public static final String[] TIPOS = { "ANÁLISES", "CONSULTA", "ECOGRAFIA" };
	/**
	 * Index i holds the label for reminder constant i, for example AVISO_UMA_HORA_ANTES (5) gives
	 * "1 hora antes".
	 */
	public static final String[] AVISOS = { "Nenhum", "Na altura do evento", "5 minutos antes", "15 minutos antes",
			"30 minutos antes", "1 hora antes", "2 horas antes", "2 dias antes" };
	public static final int TIPO_TODOS = -1, TIPO_ANALISES = 0, TIPO_CONSULTAS = 1, TIPO_ECOGRAFIA = 2; // tipos (começam no 0)
	public static final int AVISO_NENHUM = 0, AVISO_NA_ALTURA = 1, AVISO_CINCO_MIN_ANTES = 2, AVISO_QUINZE_MIN_ANTES = 3, AVISO_TRINTA_MIN_ANTES = 4, AVISO_UMA_HORA_ANTES = 5, AVISO_DUAS_HORAS_ANTES = 6, AVISO_DOIS_DIAS_ANTES = 7;

	private int dbId, tipo, aviso;
	private long timestamp;
	private String local, duvidas;

	/**
	 * The default starts with dbId -1, as the five-argument constructor does, kind TIPO_ANALISES
	 * and reminder AVISO_NENHUM, leaving timestamp 0 and both strings null.
	 */
	public Consulta() {
		dbId = -1;
		tipo = TIPO_ANALISES;
		aviso = AVISO_NENHUM;
	}

	public Consulta(int tipo, long timestamp, String local, int aviso, String duvidas) {
		dbId = -1;
		this.setTipo(tipo);
		this.timestamp = timestamp;
		this.local = local;
		this.aviso = aviso;
		this.duvidas = duvidas;
	}

	public Consulta(int dbId, int tipo, long timestamp, String local, int aviso, String duvidas) {
		this.dbId = dbId;
		this.setTipo(tipo);
		this.timestamp = timestamp;
		this.local = local;
		this.aviso = aviso;
		this.duvidas = duvidas;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	/**
	 * Indexes TIPOS directly with the stored kind, so any value outside 0 to 2, including
	 * TIPO_TODOS (-1), throws ArrayIndexOutOfBoundsException.
	 */
	public String getTipoString() {
		return TIPOS[tipo];
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getData() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		// The pattern gives day.month.year with two-digit day and month, for example 05.03.2024.
		return DateFormat.format("dd.MM.yyyy", cal).toString();
	}

	public String getHora() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		// A single k prints the hour without padding, so 9:05 rather than 09:05.
		return DateFormat.format("k:mm", cal).toString();
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public int getAviso() {
		return aviso;
	}

	public void setAviso(int aviso) {
		this.aviso = aviso;
	}

	public String getDuvidas() {
		return duvidas;
	}

	public void setDuvidas(String duvidas) {
		this.duvidas = duvidas;
	}

	@Override
	public String toString() {
		// Only dbId, timestamp and local appear; kind, reminder and questions are left out of this
		// text.
		return "Consulta [dbId=" + dbId + ", timestamp=" + timestamp
				+ ", local=" + local + "]";
	}
}
