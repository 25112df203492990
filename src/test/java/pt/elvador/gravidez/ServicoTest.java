package pt.elvador.gravidez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.fragments.FarmaciasFragment;

/** The jobs that talk to the web service (its stand-in in stubs/webservice). */
@RunWith(RobolectricTestRunner.class)
public class ServicoTest {

	/**
	 * One day in seconds, the unit that agora, lastUpdateCheck and the service's ts parameter all
	 * use.
	 */
	private static final long DIA = 24 * 60 * 60;

	private static long agora() {
		return System.currentTimeMillis() / 1000;
	}

	/** The service's content last changed that many seconds ago: the time its data files carry. */
	private static void conteudoMudou(long haSegundos) throws IOException {
		// Converted back to milliseconds for setLastModified; for example, 30 * DIA gives a time
		// 2,592,000 s before now.
		long quando = (agora() - haSegundos) * 1000;
		// Every path under the folder named by the webservice.data system property, directories
		// included; the try closes the walk's stream.
		try (Stream<Path> ficheiros = Files.walk(Paths.get(System.getProperty("webservice.data")))) {
			ficheiros.forEach(f -> f.toFile().setLastModified(quando));
		}
	}

	private static void verificadaEm(Application app, long hora) {
		// Written under the same key that Preferences.getLastUpdateCheck reads, as the
		// assertEquals with seisDias shows. commit writes synchronously, so the value is in place
		// before the next activity is built.
		app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putLong("lastUpdateCheck", hora).commit();
	}

	private static void dataDoParto(Application app) {
		Calendar parto = Calendar.getInstance();
		parto.add(Calendar.DAY_OF_YEAR, 100);
		Preferences.setDataNascimento(app, parto.getTimeInMillis());
	}

	private static long linhas(Context context, String tabela) {
		// The app's own helper on the same database; both it and the connection are closed after
		// the count.
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		// queryNumEntries runs a COUNT(*) over the whole table.
		long n = DatabaseUtils.queryNumEntries(db, tabela);
		db.close();
		myHelper.close();
		return n;
	}

	@Test
	public void semActualizacoesGuardaAHoraESegueParaOInicio() throws Exception {
		Application app = Telefone.app();
		dataDoParto(app);
		// The content is older than the last check, so the service has nothing newer than that
		// check.
		conteudoMudou(30 * DIA);
		// Eight days is over a week, so this start does ask the service.
		long antes = agora() - 8 * DIA;
		verificadaEm(app, antes);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Telefone.proximo(splash).getComponent().getClassName());
		// antes + 7 * DIA is one day ago, so this holds only if the check just stored a new time.
		assertTrue(Preferences.getLastUpdateCheck(app) > antes + 7 * DIA);
		// Telefone.casa puts the due date 277 - dia days plus an hour ahead to get day dia. Here
		// it is exactly 100 days ahead, with no extra hour, and the app reports day 178, week 26.
		assertEquals(178, Stuff.current_day);
		assertEquals(26, Stuff.current_week);

		// Checked less than a week ago, the start asks nothing, though the service has news
		conteudoMudou(0);
		long seisDias = agora() - 6 * DIA;
		verificadaEm(app, seisDias);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Telefone.proximo(splash).getComponent().getClassName());
		// The stored time is untouched because no check was made.
		assertEquals(seisDias, Preferences.getLastUpdateCheck(app));
	}

	@Test
	public void semLigacaoSegueSemGuardarAHora() throws Exception {
		Application app = Telefone.app();
		dataDoParto(app);
		// With no active network the app sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Telefone.proximo(splash).getComponent().getClassName());
		// -1 is what is read while no check time was ever stored.
		assertEquals(-1, Preferences.getLastUpdateCheck(app));
	}

	@Test
	public void actualizacaoConfirmadaDescarregaOsConteudos() throws Exception {
		Application app = Telefone.app();
		// A fresh app with no check time stored: the splash first opens the update prompt.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent lembrete = Telefone.proximo(splash);
		LembreteUpdateDBActivity ecra = Telefone.abrir(lembrete);
		ecra.findViewById(R.id.btnConfirma).performClick();
		// The download runs asynchronously; esperar turns the looper until the prompt finishes, or
		// fails after 20 s.
		Telefone.esperar(ecra::isFinishing);

		assertEquals(267, linhas(app, "dicas"));
		assertEquals(267, linhas(app, "artigos"));
		assertEquals(40, linhas(app, "semana"));
		assertEquals(2, linhas(app, "categorias"));
		assertEquals(6, linhas(app, "produtos"));
		assertEquals(4, linhas(app, "distritos"));
		assertEquals(11, linhas(app, "cidades"));
		assertEquals(2, linhas(app, "conteudo"));
		long hora = Preferences.getLastUpdateCheck(app);
		// Stored in seconds, within the last minute.
		assertTrue(hora >= agora() - 60);

		// Asked again with that time, the service has nothing new
		try (InputStream in = new URL("http://api.example/app2013/webservice/index.php?action=getUpdates&ts=" + hora).openStream()) {
			assertEquals("[false]", new Scanner(in).nextLine());
		}
		// and the start goes on to the date screen
		shadowOf(splash).receiveResult(lembrete, 0, null);
		assertEquals(FirstTimePickerActivity.class.getName(), Telefone.proximo(splash).getComponent().getClassName());
	}

	@Test
	public void actualizacaoCanceladaNaoDescarrega() throws Exception {
		Application app = Telefone.app();
		LembreteUpdateDBActivity ecra = Robolectric.buildActivity(LembreteUpdateDBActivity.class).setup().get();
		ecra.findViewById(R.id.btnCancela).performClick();
		assertTrue(ecra.isFinishing());
		// The cancel itself finishes at once; idling runs any posted work before the database is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, linhas(app, "artigos"));
		assertEquals(-1, Preferences.getLastUpdateCheck(app));
	}

	private static GoogleMap mapa(MainActivity main) {
		// The pharmacies screen sits in frag_container, and its map fragment is a child fragment.
		FarmaciasFragment farmacias = (FarmaciasFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
		// The stub fragment keeps one map for its whole life, so markers added later show up in
		// this same object.
		return ((SupportMapFragment) farmacias.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static List<String> titulos(GoogleMap mapa) {
		List<String> titulos = new ArrayList<String>();
		// Titles in the order the markers were added.
		for (Marker marker : mapa.getMarkers())
			titulos.add(marker.getTitle());
		return titulos;
	}

	@Test
	public void farmaciasPertoDeMim() throws Exception {
		MainActivity main = Telefone.casa(100);
		main.findViewById(R.id.rBtnFarmacias).performClick();
		// Runs the fragment transaction the radio button posted.
		shadowOf(Looper.getMainLooper()).idle();

		// The phone finds itself at the Rossio, in Lisbon
		Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
		aqui.setLatitude(38.7139);
		aqui.setLongitude(-9.1394);
		// Delivers the location to the app's location listeners, as the network provider would.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
		GoogleMap mapa = mapa(main);
		Telefone.esperar(() -> mapa.getMarkers().size() > 0);
		// Within 20 km: not Sintra nor Cascais
		assertEquals(List.of("Farmácia do Rossio", "Farmácia Central", "Farmácia Avenida", "Farmácia do Jardim"), titulos(mapa));

		main.findViewById(R.id.btn_servico).performClick();
		// No idle is needed: the click replaces the markers at once.
		assertEquals(List.of("Farmácia Central"), titulos(mapa));
		// The app's own adapter builds the info window for a marker.
		View janela = mapa.getInfoWindowAdapter().getInfoWindow(mapa.getMarkers().get(0));
		assertEquals("Farmácia Central", ((TextView) janela.findViewById(R.id.tvFarmaciaTitulo)).getText().toString());
		assertEquals("Rua Augusta 120, 1100-053 Lisboa", ((TextView) janela.findViewById(R.id.tvFarmaciaMorada)).getText().toString());
		assertEquals("213 000 101", ((TextView) janela.findViewById(R.id.tvFarmaciaTelefone)).getText().toString());

		main.findViewById(R.id.btn_todas).performClick();
		assertEquals(4, mapa.getMarkers().size());
	}

	private static void tocar(MainActivity main, int lista, String texto) {
		ListView lv = (ListView) main.findViewById(lista);
		// Each row is built fresh with getView and matched on tvConcelho, which both the district
		// list and the council list use.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View linha = lv.getAdapter().getView(i, null, lv);
			if (((TextView) linha.findViewById(R.id.tvConcelho)).getText().toString().equals(texto)) {
				lv.performItemClick(linha, i, lv.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails when no row has that text.
		throw new AssertionError(texto + " não está na lista");
	}

	@Test
	public void farmaciasPorConcelho() throws Exception {
		MainActivity main = Telefone.casa(100);
		main.findViewById(R.id.rBtnFarmacias).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_farmacia_cidades).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, ((ListView) main.findViewById(R.id.lvListaDistritos)).getAdapter().getCount());
		tocar(main, R.id.lvListaDistritos, "Évora");
		assertEquals(2, ((ListView) main.findViewById(R.id.lvListaConcelhos)).getAdapter().getCount());
		tocar(main, R.id.lvListaConcelhos, "Évora");

		GoogleMap mapa = mapa(main);
		Telefone.esperar(() -> mapa.getMarkers().size() > 0);
		assertEquals(List.of("Farmácia do Giraldo", "Farmácia Diana"), titulos(mapa));
		// The camera is moved onto the chosen council; the stub stores the target without
		// animation.
		assertEquals(38.5713, mapa.getCameraPosition().target.latitude, 1e-6);
		assertEquals("Évora", ((TextView) main.findViewById(R.id.titulo_do_ecra)).getText().toString());

		main.findViewById(R.id.btn_servico).performClick();
		assertEquals(List.of("Farmácia do Giraldo"), titulos(mapa));
	}

	@Test
	public void partilharOArtigoDescarregaASuaImagem() throws Exception {
		// Day 100 falls in week 15, hence the "Semana 15" checked below.
		MainActivity main = Telefone.casa(100);
		ImageView imagem = (ImageView) main.findViewById(R.id.ivImagemArtigo);
		// Picasso brings the article's picture from the service
		Telefone.esperar(() -> imagem.getDrawable() != null);

		main.findViewById(R.id.shareBtn).performClick();
		Intent partilha = Telefone.proximo(main);
		// Sharing may start other activities first; proximo is called again until the share screen
		// comes. If it never does, esperar times out.
		while (!partilha.getComponent().getClassName().equals(HomeFragmentShareActivity.class.getName()))
			partilha = Telefone.proximo(main);
		File ficheiro = new File(Environment.getExternalStorageDirectory(), "TempImgFiles/img_share.png");
		// The shared picture was written to external storage and decodes as a bitmap.
		assertNotNull(BitmapFactory.decodeFile(ficheiro.getPath()));
		assertTrue(partilha.getStringExtra("artigo_texto").contains("Semana 15"));

		HomeFragmentShareActivity ecra = Telefone.abrir(partilha);
		ecra.findViewById(R.id.btn_share_email).performClick();
		// The started intent carries the email intent in EXTRA_INTENT.
		Intent email = shadowOf(ecra).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Semana 15"));
		// The attached stream is a URI whose path is the shared file.
		assertEquals(ficheiro.getPath(), ((android.net.Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}
}
