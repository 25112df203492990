package pt.elvador.gravidez.model;

/**
 * A pharmacy as the web service gives it. latitude and longitude are kept as strings and may be
 * empty; servico tells whether it is on duty (only known from the search by coordinates).
 */
public class Farmacia {
	private String nome;
	private String morada;
	private String telefone;
	private String latitude;
	private String longitude;
	private boolean servico;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getMorada() {
		return morada;
	}
	public void setMorada(String morada) {
		this.morada = morada;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public boolean isServico() {
		return servico;
	}
	public void setServico(boolean servico) {
		this.servico = servico;
	}

	@Override
	public String toString() {
		return "Farmacia [nome=" + nome + ", morada=" + morada + ", telefone=" + telefone
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", servico=" + servico + "]";
	}
}
