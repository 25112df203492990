/*
 * Robolectric tests of MainActivity's screens, started at day 100. guardado reads db_gravidez
 * directly, so each assert compares a screen with the content stored in the database rather than
 * with fixed text. botaoDia, mostraDia, escolherData, daqui and data find day buttons, check a
 * day's article and tip, drive Definições' date pickers, build midnight dates and format them as
 * the screens do. The day and week numbers follow the same rule as the start screen: day = days
 * since the period − 2, week = day / 7 rounded up.
 */
package pt.elvador.gravidez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.elvador.gravidez.Telefone.idle;
import static pt.elvador.gravidez.Telefone.texto;
import static pt.elvador.gravidez.Telefone.tocar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home and its weeks list, the photo reminder, the bottom and top bars with their analytics, the
 * Barral catalogue and Definições, each run from MainActivity as the app opens it after a saved
 * date, on the content the app itself stored; and AnimatedTestActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CasaTest {

	/** What the app stored: the rows of one column that a query returns. */
	static List<String> guardado(String sql, Object... args) {
		// rawQuery takes its arguments only as strings, so numbers such as a day are converted
		// first.
		String[] valores = new String[args.length];
		for (int i = 0; i < args.length; i++)
			valores[i] = String.valueOf(args[i]);
		File ficheiro = Telefone.app().getDatabasePath("db_gravidez");
		// Opened read-only, so checking the content can never change what the app stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ficheiro.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> linhas = new ArrayList<>();
		// try-with-resources closes the cursor even when a read fails; the database is closed
		// after.
		try (Cursor c = db.rawQuery(sql, valores)) {
			// Keeps the first column of every row, in the order the query returns them.
			while (c.moveToNext())
				linhas.add(c.getString(0));
		}
		db.close();
		return linhas;
	}

	/**
	 * Finds the radio button labelled with the day's number; a missing day fails the test with
	 * that day named instead of a null.
	 */
	static RadioButton botaoDia(Activity a, int dia) {
		ViewGroup dias = (ViewGroup) a.findViewById(R.id.radioGroupDia);
		for (int i = 0; i < dias.getChildCount(); i++) {
			View v = dias.getChildAt(i);
			if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(dia + ""))
				return (RadioButton) v;
		}
		throw new AssertionError("sem botão para o dia " + dia);
	}

	static void mostraDia(Activity a, int dia) {
		// The title must begin "Dia N:" and equal the stored title; the texts are compared after
		// Html.fromHtml, because the screen shows the stored HTML as rendered text.
		assertTrue(texto(a, R.id.tvTituloArtigo).startsWith("Dia " + dia + ":"));
		assertEquals(guardado("SELECT titulo FROM artigos WHERE dia = ?", dia).get(0), texto(a, R.id.tvTituloArtigo));
		assertEquals(html(guardado("SELECT texto FROM artigos WHERE dia = ?", dia).get(0)), texto(a, R.id.tvTextoArtigo));
		assertEquals(guardado("SELECT titulo FROM dicas WHERE dia = ?", dia).get(0), texto(a, R.id.tvTituloDica));
		assertEquals(html(guardado("SELECT texto FROM dicas WHERE dia = ?", dia).get(0)), texto(a, R.id.tvTextoDica));
	}

	static String html(String texto) {
		return Html.fromHtml(texto).toString();
	}

	@Test
	public void casaMostraOHojeEOsDiasAnteriores() throws Exception {
		// Day 100: week 100 / 7 = 14.3, rounded up to 15.
		MainActivity main = Telefone.casa(100);

		assertEquals("15", texto(main, R.id.espaco_para_a_semana_actual));
		assertEquals("SEMANA A SEMANA", texto(main, R.id.titulo_do_ecra));
		RadioButton hoje = botaoDia(main, 100);
		assertTrue(hoje.isEnabled() && hoje.isChecked());
		// Days after today are disabled up to the last day, 277.
		assertFalse(botaoDia(main, 101).isEnabled());
		assertFalse(botaoDia(main, 277).isEnabled());
		mostraDia(main, 100);
		// The full bar is 280dp in pixels, rounded; the bar shows today's share of 277 days, e.g.
		// at density 1.0, 280 × 100 / 277 = 101 px.
		int cheia = (int) (280 * main.getResources().getDisplayMetrics().density + 0.5f);
		assertEquals(cheia * 100 / 277, main.findViewById(R.id.ivProgressBar).getWidth());

		// Tapping an earlier day swaps in that day's article and tip.
		botaoDia(main, 12).performClick();
		idle();
		mostraDia(main, 12);

		// The week list must hold one row per stored week, 40, and each row is built with no
		// recycled view so it does not depend on which rows are on screen.
		tocar(main, R.id.llAsBtnWeek);
		assertEquals("15ª SEMANA", texto(main, R.id.titulo_do_ecra));
		ListView semanas = (ListView) main.findViewById(R.id.lvListaSemanas);
		List<String> titulos = guardado("SELECT titulo FROM semana ORDER BY semana");
		assertEquals(40, titulos.size());
		assertEquals(titulos.size(), semanas.getAdapter().getCount());
		for (int i = 0; i < titulos.size(); i++) {
			View linha = semanas.getAdapter().getView(i, null, semanas);
			assertEquals(titulos.get(i), ((TextView) linha.findViewById(R.id.tvTituloSemana)).getText().toString());
		}
	}

	@Test
	public void lembreteFotoLevaAsFotosOuFicaEmCasa() throws Exception {
		MainActivity main = Telefone.casa(100);
		// The first screen that home asks for is the photo reminder.
		Intent pedido = Telefone.proximo(main);
		assertEquals(LembreteFotoActivity.class.getName(), pedido.getComponent().getClassName());
		LembreteFotoActivity lembrete = Telefone.abrir(pedido);
		tocar(lembrete, R.id.btn_tirar_foto);
		assertTrue(lembrete.isFinishing());
		// Hands the reminder's own result code and intent back to home, as the system would on
		// return.
		shadowOf(main).receiveResult(pedido, shadowOf(lembrete).getResultCode(), shadowOf(lembrete).getResultIntent());
		idle();
		// Taking a photo opens the photos pager, titled with the current week.
		assertEquals("15 ª SEMANA", texto(main, R.id.titulo_do_ecra));
		assertTrue(main.findViewById(R.id.pager).isShown());

		// Cancelar: fica em casa, e o lembrete não volta nesta execução.
		main = Telefone.casa(100);
		pedido = Telefone.proximo(main);
		lembrete = Telefone.abrir(pedido);
		tocar(lembrete, R.id.btn_cancelar_tirar_foto_da_semana);
		assertTrue(lembrete.isFinishing());
		shadowOf(main).receiveResult(pedido, shadowOf(lembrete).getResultCode(), shadowOf(lembrete).getResultIntent());
		idle();
		// Cancel leaves home as it was.
		assertEquals("SEMANA A SEMANA", texto(main, R.id.titulo_do_ecra));
		tocar(main, R.id.rBtnNotas);
		tocar(main, R.id.backBtn);
		assertEquals("SEMANA A SEMANA", texto(main, R.id.titulo_do_ecra));
		// Going to Notas and back starts no new screen, so the reminder is not asked for again.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void barrasAbremCadaEcraEVoltam() throws Exception {
		MainActivity main = Telefone.casa(100);
		// assertSame in the loop checks that the app keeps this single tracker; "&cd" is the
		// screen name it last got.
		Tracker tracker = ((GravidezApp) main.getApplication()).getTracker();
		int[] botoes = { R.id.rBtnNotas, R.id.rBtnConsultas, R.id.rBtnFarmacias, R.id.rBtnFotos, R.id.rBtnBarral };
		String[] nomes = { "NOTAS", "CONSULTAS", "FARMACIAS", "FOTOS", "BARRAL" };
		// The photos tab is titled with the week, not with its own name.
		String[] titulos = { "NOTAS", "CONSULTAS", "FARMÁCIAS", "15 ª SEMANA", "BARRAL" };
		for (int i = 0; i < botoes.length; i++) {
			tocar(main, botoes[i]);
			assertEquals(titulos[i], texto(main, R.id.titulo_do_ecra));
			assertSame(tracker, ((GravidezApp) main.getApplication()).getTracker());
			assertEquals(nomes[i], tracker.get("&cd"));
			// Every screen but home has a back button and no share button
			assertTrue(main.findViewById(R.id.backBtn).isShown());
			assertFalse(main.findViewById(R.id.shareBtn).isShown());
		}
		// Definições opens over Barral, and two backs return through Barral to home, so the
		// screens form a stack.
		tocar(main, R.id.toolsBtn);
		assertEquals("DEFINIÇÕES", texto(main, R.id.titulo_do_ecra));
		assertEquals("DEFINICOES", tracker.get("&cd"));
		tocar(main, R.id.backBtn);
		assertEquals("BARRAL", texto(main, R.id.titulo_do_ecra));
		tocar(main, R.id.backBtn);
		assertEquals("SEMANA A SEMANA", texto(main, R.id.titulo_do_ecra));
		// Leaving Definições gives the tools button back to home and the tabs
		tocar(main, R.id.toolsBtn);
		// Definições hides its own tools button.
		assertFalse(main.findViewById(R.id.toolsBtn).isShown());
		tocar(main, R.id.backBtn);
		tocar(main, R.id.toolsBtn);
		assertEquals("DEFINIÇÕES", texto(main, R.id.titulo_do_ecra));
		// Leaving Definições by a tab, not by back, must show the tools button again.
		tocar(main, R.id.rBtnNotas);
		assertTrue(main.findViewById(R.id.toolsBtn).isShown());
	}

	@Test
	public void barralPartilhaOProduto() throws Exception {
		MainActivity main = Telefone.casa(100);
		tocar(main, R.id.rBtnBarral);
		ListView categorias = (ListView) main.findViewById(R.id.lvListaCategorias);
		// The test takes the first category row of the table to be the first one listed.
		List<String> cores = guardado("SELECT cor FROM categorias");
		shadowOf(categorias).performItemClick(0);
		idle();
		assertEquals(guardado("SELECT titulo_curto FROM categorias").get(0), texto(main, R.id.titulo_do_ecra));

		ListView produtos = (ListView) main.findViewById(R.id.lvListaProdutos);
		// The products of that first category, found through its colour.
		List<String> nomes = guardado("SELECT p.titulo FROM produtos p, categorias c WHERE p.categoriaid = c._id AND c.cor = ?", cores.get(0));
		assertEquals(nomes.size(), produtos.getAdapter().getCount());
		TextView nome = (TextView) produtos.getChildAt(0).findViewById(R.id.tvTituloProduto);
		assertEquals(nomes.get(0), nome.getText().toString());
		// The product title takes its category's colour.
		assertEquals(Color.parseColor(cores.get(0)), nome.getCurrentTextColor());
		// a row scrolled onto a product with no picture does not keep the one before's
		View linha = produtos.getAdapter().getView(0, null, produtos);
		ImageView foto = (ImageView) linha.findViewById(R.id.ivImageProduto);
		// Holds until the first row's picture has a drawable.
		Telefone.esperar(() -> foto.getDrawable() != null);
		// The same row view is reused for the product named here, which has no picture, and its
		// old picture must be cleared.
		produtos.getAdapter().getView(nomes.indexOf("Toalhitas de limpeza"), linha, produtos);
		assertNull(foto.getDrawable());

		shadowOf(produtos).performItemClick(0);
		idle();
		assertEquals(nomes.get(0), texto(main, R.id.tvProdutoTitulo));
		assertEquals(Color.parseColor(cores.get(0)), ((TextView) main.findViewById(R.id.tvProdutoTitulo)).getCurrentTextColor());
		String textoProduto = guardado("SELECT texto FROM produtos WHERE titulo = ?", nomes.get(0)).get(0);
		WebView wv = (WebView) main.findViewById(R.id.wvProdutoTexto);
		// The product page loads the stored HTML unchanged.
		assertEquals(textoProduto, shadowOf(wv).getLastLoadDataWithBaseURL().data);

		// The share image's path is TempImgFiles/img_share.png; it is deleted first, so a
		// non-empty file proves that this share wrote it.
		File imagem = new File(Environment.getExternalStorageDirectory(), "TempImgFiles/img_share.png");
		imagem.delete();
		// Cleared so that the next started screen read is the share screen.
		shadowOf(main).clearNextStartedActivities();
		tocar(main, R.id.btnProdutoShare);
		Intent partilha = Telefone.proximo(main);
		assertTrue(imagem.length() > 0);
		assertEquals(HomeFragmentShareActivity.class.getName(), partilha.getComponent().getClassName());
		// The share screen gets the product's stored text as "artigo_texto".
		assertEquals(textoProduto, partilha.getStringExtra("artigo_texto"));
	}

	/**
	 * Milliseconds in one day.
	 */
	static final long DIA = 24 * 60 * 60 * 1000L;

	/** Taps a date row of Definições and picks that date in its date picker, as the user does. */
	static void escolherData(Activity a, int linha, Calendar data) {
		tocar(a, linha);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Today at midnight plus some days: what a date picker hands back. */
	static Calendar daqui(int dias) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, dias);
		// Building from year, month and day alone drops the time of day, giving midnight.
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	static String data(long millis) {
		// Locale.UK fixes the dd/MM/yyyy form, whatever the device locale is.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(new Date(millis));
	}

	@Test
	public void definicoesMudamADataEMostramOsConteudos() throws Exception {
		MainActivity main = Telefone.casa(100);
		tocar(main, R.id.toolsBtn);
		assertEquals("DEFINIÇÕES", texto(main, R.id.titulo_do_ecra));
		long parto = Preferences.getDataNascimento(main);
		assertEquals(data(parto), texto(main, R.id.configuracoes_data_prevista_para_o_parto));
		// The period date shown is the due date minus 280 days.
		assertEquals(data(parto - 280 * DIA), texto(main, R.id.configuracoes_data_da_ultima_menstruacao));

		// Parto daqui a 100 dias: hoje é o dia 178, semana 26.
		Calendar novo = daqui(100);
		escolherData(main, R.id.layout_configuracoes_data_parto, novo);
		// The date is stored exactly as picked, at midnight.
		assertEquals(novo.getTimeInMillis(), Preferences.getDataNascimento(main));
		assertEquals(data(novo.getTimeInMillis()), texto(main, R.id.configuracoes_data_prevista_para_o_parto));
		assertEquals(data(novo.getTimeInMillis() - 280 * DIA), texto(main, R.id.configuracoes_data_da_ultima_menstruacao));

		CheckBox avisos = (CheckBox) main.findViewById(R.id.checkbox_dos_avisos);
		assertTrue(avisos.isShown());
		avisos.performClick();
		// The reminders option is saved as soon as it is ticked.
		assertTrue(Preferences.getAvisos(main));

		String[] tipos = { "somos", "ajuda" };
		int[] linhas = { R.id.layout_configuracoes_quem_somos, R.id.layout_configuracoes_ajuda };
		int[] paginas = { R.id.wvQuemSomos, R.id.wvAjuda };
		for (int i = 0; i < tipos.length; i++) {
			tocar(main, linhas[i]);
			// Each page is titled from its conteudo row and loads that row's HTML.
			assertEquals(guardado("SELECT titulo FROM conteudo WHERE tipo = ?", tipos[i]).get(0), texto(main, R.id.titulo_do_ecra));
			assertEquals(guardado("SELECT texto FROM conteudo WHERE tipo = ?", tipos[i]).get(0),
					shadowOf((WebView) main.findViewById(paginas[i])).getLastLoadDataWithBaseURL().data);
			tocar(main, R.id.backBtn);
			assertEquals("DEFINIÇÕES", texto(main, R.id.titulo_do_ecra));
		}
		// The tick survives opening and leaving both content pages.
		assertTrue(((CheckBox) main.findViewById(R.id.checkbox_dos_avisos)).isChecked());

		tocar(main, R.id.backBtn);
		// Back at home, the new date shows week 26.
		assertEquals("26", texto(main, R.id.espaco_para_a_semana_actual));
	}

	@Test
	public void definicoesRecusamDatasForaDe11a277() throws Exception {
		MainActivity main = Telefone.casa(100);
		tocar(main, R.id.toolsBtn);
		long parto = Preferences.getDataNascimento(main);

		// Parto daqui a 268 dias é o dia 10; daqui a 267, o dia 11.
		escolherData(main, R.id.layout_configuracoes_data_parto, daqui(268));
		assertEquals("Data não válida", ShadowToast.getTextOfLatestToast());
		// A refused date leaves both the stored date and the shown date unchanged.
		assertEquals(parto, Preferences.getDataNascimento(main));
		assertEquals(data(parto), texto(main, R.id.configuracoes_data_prevista_para_o_parto));
		Calendar onze = daqui(267);
		escolherData(main, R.id.layout_configuracoes_data_parto, onze);
		assertEquals(onze.getTimeInMillis(), Preferences.getDataNascimento(main));

		// A última menstruação há 5 dias dá o dia 3; há 100 dias, o dia 98.
		escolherData(main, R.id.layout_configuracoes_data_menstruacao, daqui(-5));
		assertEquals("Data não válida", ShadowToast.getTextOfLatestToast());
		// A refused period date keeps the due date as the kind of date set.
		assertEquals(Preferences.DATE_PARTO, Preferences.isDateSet(main));
		Calendar menstruacao = daqui(-100);
		escolherData(main, R.id.layout_configuracoes_data_menstruacao, menstruacao);
		// An accepted period date makes it the kind of date set.
		assertEquals(Preferences.DATE_MENST, Preferences.isDateSet(main));
		assertEquals(menstruacao.getTimeInMillis(), Preferences.getDataMenstruacao(main));
		assertEquals(data(menstruacao.getTimeInMillis()), texto(main, R.id.configuracoes_data_da_ultima_menstruacao));
		// The due date shown is the period date plus 280 days.
		assertEquals(data(menstruacao.getTimeInMillis() + 280 * DIA), texto(main, R.id.configuracoes_data_prevista_para_o_parto));
		tocar(main, R.id.backBtn);
		// Day 98 is exactly 14 weeks, so 14 is shown.
		assertEquals("14", texto(main, R.id.espaco_para_a_semana_actual));
	}

	@Test
	public void animatedTestDevolveTeste10() throws Exception {
		// Only create() runs here, so the animation can be read before the activity starts and
		// then checked to have started once it is visible.
		ActivityController<AnimatedTestActivity> controlo = Robolectric.buildActivity(AnimatedTestActivity.class).create();
		AnimatedTestActivity animada = controlo.get();
		Animation entrada = animada.findViewById(R.id.animateThis).getAnimation();
		controlo.start().resume().visible();
		idle();
		assertTrue(entrada != null && entrada.hasStarted());
		// Robolectric's back key finishes past the activity's own finish(), so the exit is finish() itself.
		animada.finish();
		assertTrue(animada.isFinishing());
		// −1 as the default tells a missing extra apart from the 10 that is expected.
		assertEquals(10, shadowOf(animada).getResultIntent().getIntExtra("TESTE", -1));
		// Nothing in the app starts it, but the manifest registers it.
		assertEquals(AnimatedTestActivity.class.getName(), animada.getPackageManager()
				.getActivityInfo(new ComponentName(animada, AnimatedTestActivity.class), 0).name);
	}
}
