package pt.elvador.gravidez.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.MyConnection;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Farmacia;

public class FarmaciasFragment extends Fragment {
	
	private static View view;
	private MainActivity parentActivity;
	private ArrayList<Farmacia> farmacias;
	private HashMap<Marker, Farmacia> farmaciaMarkerMap;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private GoogleMap googleMap;
	private boolean servico = false;
	public static final int CIDADE = 0;
	public static final int COORDS = 1;
	private static int tipo = COORDS;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Check if view already exists
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.fragment_farmacias, container, false);
		} catch (InflateException e) {
			// View already exists
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();
		changeTopBar();
		// Configurem o mapa do google maps aqui:
		// try/catch é a forma como tratamos os erros que acontecem 'a volta de
		// um bloco de código.
		try {
			// inicializamos o Google Maps
			initilizeMap();
			// tipo do mapa de base (normal)
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// mostrar localização no mapa.
			googleMap.setMyLocationEnabled(true);
			// configurar o mapa
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
		
			// listener do mapa
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					return false;
				}
			});
			
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Button btnFarmaciaCidades = (Button) parentActivity.findViewById(R.id.btn_farmacia_cidades);
		btnFarmaciaCidades.setTypeface(parentActivity.gotham);
		btnFarmaciaCidades.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.FARMACIAS_DISTRITOS, null);	
			}
		});
		
		Button btnFarmaciasTodas = (Button)parentActivity.findViewById(R.id.btn_todas);
		btnFarmaciasTodas.setTypeface(parentActivity.gotham);
		btnFarmaciasTodas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				servico = false;
				if(farmacias != null){
					buildMarkers();
				}
				
			}
		});
		
		Button btnFarmaciasServico = (Button)parentActivity.findViewById(R.id.btn_servico);
		btnFarmaciasServico.setTypeface(parentActivity.gotham);
		btnFarmaciasServico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				servico = true;
				if(farmacias != null){
					buildMarkers();
				}
				
			}
		});
		
		Bundle extras = getArguments();
		if(extras == null){
			// vamos procurar farmacias pela localização do telemovel
			Log.e("teste", "Bundle is Null!!");
			tipo = COORDS;
			location();
		} else {
			// extras != null - vamos mostrar as farmácias dessa cidade
			String codCidade = extras.getString("codCidade");
			String nomeCidade = extras.getString("nomeCidade");
			// atualizamos o nome da cidade na topbar.
			TextView tvTopBarTitulo = (TextView)parentActivity.findViewById(R.id.titulo_do_ecra);
			tvTopBarTitulo.setText(nomeCidade);
			Log.e("teste","http://webservice.example/farmacias2014/webservice/?action=getFarmaciasServico&m=" + codCidade);
			tipo = CIDADE;	
			// criamos um listener para a ligação
			MyConnection.OnMyConnectionEnd connEnd = new MyConnection.OnMyConnectionEnd() {
				
				@Override
				public void onMyConnectionPassed(String responseString) {
					buildFarmaciaArray(responseString, CIDADE);				
				}
				
				@Override
				public void onMyConnectionFailed(MyConnection.MyConnectionError errorType) {
					Log.e("erro", "erro a ligar ao servidor");					
				}
			};
			
			String url = "http://webservice.example/farmacias2014/webservice/?action=getFarmacias&m=" + codCidade;
			// efectuamos ligação ao webservice
			MyConnection.post(parentActivity, url, connEnd);
			
			
		}
		
		
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initilizeMap();
		//actualizamos a visualização do Segmented Control caso seja necessário
		RadioGroup rgFarmacias = (RadioGroup) parentActivity.findViewById(R.id.rg_farmacias);
		if(servico){
			rgFarmacias.check(R.id.btn_servico);
		} else {
			rgFarmacias.check(R.id.btn_todas);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// deixar de pedir a localização; onActivityCreated volta a pedi-la
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
	}
	
	// funcao para inicializar o Google Maps.
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMap == null) {
			}
		}
	}
	
	private void location() {
		
		// cuidar do movimento do telemovel
		locationListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {				
			}
			
			@Override
			public void onProviderEnabled(String provider) {	
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			@Override
			public void onLocationChanged(Location location) {
				if(tipo != CIDADE){
					Log.e("teste",	"Latitude: " + location.getLatitude() +	"Longitude: " + location.getLongitude());
					// podemos remover o locationListener porque já temos uma localização
					locationManager.removeUpdates(locationListener);
					// cuidar da ligação quando esta volta com sucesso ou não
					MyConnection.OnMyConnectionEnd connEnd = new MyConnection.OnMyConnectionEnd() {
						
						@Override
						public void onMyConnectionPassed(String responseString) {
							buildFarmaciaArray(responseString, COORDS);				
						}
			
						@Override
						public void onMyConnectionFailed(MyConnection.MyConnectionError errorType) {
							Log.e("erro","erro a ligar ao servidor");
			
						}
					};
					
					// animar a camara 
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(location.getLatitude(),	location.getLongitude())).zoom(10).build();
					if (googleMap != null)
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					// actualizar as coordenadas no parâmetro "lat" e "lon" do Webservice
					String url = "http://webservice.example/farmacias2014/webservice/?action=getFarmaciasGeo&lat="	+ location.getLatitude() + "&lon=" + location.getLongitude()	+ "&dist=20"; // vamos procurar num raio de 20.
					// efectuamos a ligação ao webservice
					MyConnection.post(parentActivity, url, connEnd);
				}
				
			}
		};
		// fim do locationListener
		// iniciar rastreio através da rede (de 5 em 5 segundos ou 10 metros)
		locationManager = (LocationManager) parentActivity.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
		
	}
	
	private void buildFarmaciaArray(String responseString, int tipoWebService){
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(responseString);
		} catch (JSONException e1) {
			Log.e("teste","erro a criar jsonArray");
			e1.printStackTrace();
		}
		
		if(jsonArray != null){
			// percorrer o jsonArray para criar o ArrayList farmacias
			ArrayList<Farmacia> farmacias = new ArrayList<Farmacia>();
			for(int i = 0; i < jsonArray.length(); i++){
				try {
					// obter o objecto na posição i do array
					JSONObject jsonFarmacia = jsonArray.getJSONObject(i);
					// criar objecto farmácia
					Farmacia farmacia = new Farmacia();
					// percorrer valores do jsonObject e popular objecto farmacia
					farmacia.setNome(jsonFarmacia.getString("name"));	
					farmacia.setMorada(jsonFarmacia.getString("address_street"));	
					farmacia.setTelefone(jsonFarmacia.getString("telephone"));	
					farmacia.setLatitude(jsonFarmacia.getString("latitude"));	
					farmacia.setLongitude(jsonFarmacia.getString("longitude"));
					if(tipoWebService == COORDS) {
						farmacia.setServico(jsonFarmacia.getBoolean("em_servico"));
					} else {
						farmacia.setServico(jsonFarmacia.optBoolean("em_servico"));
					}
					farmacias.add(farmacia);					
				} catch (JSONException js) {
					Log.e("erro","Posição " + i + " de JSONArray não é JSONObject válido");
					js.printStackTrace();
				}
				
			} // for para preencher o nosso array farmacia
			// passar dados recebidos do webservice para o array global farmacias
			this.farmacias = farmacias;
			Log.e("teste", farmacias.toString());
			// construir os markers no mapa com base nos dados do array farmacia
			buildMarkers();
		} else {
			Log.e("teste", "jsonArray Null");
		}
		
	}
	
	private void buildMarkers() {		
		// sem mapa não há onde pôr os markers
		if (googleMap == null)
			return;
		// construir os markers com base no array farmacia
		farmaciaMarkerMap = new HashMap<Marker, Farmacia>();
		googleMap.clear();
		boolean centrado = false;
		// percorre o array farmacia e constroi os markers 
		Log.e("teste", "tamanho array: " + farmacias.size());
		for(int i = 0; i < farmacias.size() ; i++){
			// obtêm o objecto de farmácia na posição i
			Farmacia farmacia = farmacias.get(i);
			if(servico && farmacia.isServico() || !servico){
				if(farmacia.getLatitude().length() > 0 && farmacia.getLongitude().length() > 0){
					double latitude = Double.parseDouble(farmacia.getLatitude());
					double longitude = Double.parseDouble(farmacia.getLongitude());
					String nome = farmacia.getNome();
					String morada = farmacia.getMorada();
					Marker marker = googleMap.addMarker(new MarkerOptions()
										.position(new LatLng(latitude, longitude))
										.title(nome)
										.snippet(morada));
										
					if(tipo == CIDADE && !centrado){
						centrado = true;
						// Centro do Mapa
						CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));				
					}
					// adicionar marker ao dictionary
					farmaciaMarkerMap.put(marker, farmacia);
				}
			} else {
				Log.e("teste", "Serviço: " + servico);
				Log.e("teste","Farmacia " + i + ": " + farmacia.isServico());
			}
			
							
		}
		
		// serve para criar a nossa própria InfoWindow (janelinha que aparece ao clicar no marker)
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			// peça de desenho dentro da InfoWindow
			private final View window = parentActivity.getLayoutInflater().inflate(R.layout.farmacia_info_window, null);

			@Override
			public View getInfoWindow(Marker marker) {
				// vamos actualizar a informação dentro do nosso window que mostramos ao utilizador
				// vamos ir buscar a informação correcta da farmacia ao objecto Farmacia em função do marker
				Farmacia farmacia = farmaciaMarkerMap.get(marker);
				
				TextView tvFarmaciaTitulo = (TextView) window.findViewById(R.id.tvFarmaciaTitulo);
				tvFarmaciaTitulo.setText(farmacia.getNome());
				
				TextView tvFarmaciaMorada = (TextView) window.findViewById(R.id.tvFarmaciaMorada);
				tvFarmaciaMorada.setText(farmacia.getMorada());
				
				TextView tvFarmaciaTelefone = (TextView) window.findViewById(R.id.tvFarmaciaTelefone);
				tvFarmaciaTelefone.setText(farmacia.getTelefone());
				
				return window;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				// a janela inteira é definida em getInfoWindow
				return null;
			}
		});
		
	}
	
	private void changeTopBar() {
		ImageButton ibAnterior = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		ibAnterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				parentActivity.popFragment();
			}
		});

		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setText(this.getResources().getString(R.string.top_bar_titulo_farmacias));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		ImageButton ibTools = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		ibTools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});
	}
	
}
