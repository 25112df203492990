/*
 * Robolectric tests of startup and the first-time date screen. SplashActivity must ask for
 * LembreteUpdateDBActivity first and for FirstTimePickerActivity once that result comes back. On
 * the date screen, escolher drives a real DatePickerDialog and texto reads a button's label, and
 * Continuar must refuse an empty choice or an out-of-range day. The expected numbers fit one rule:
 * the day is the days since the last period minus 2, with the due date 280 days after that period.
 */
package pt.elvador.gravidez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the first-time date screen (job 3). */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	/**
	 * The date screen under test; escolher and texto read it, so a test must build it before
	 * calling them.
	 */
	FirstTimePickerActivity ecra;

	/**
	 * Stuff.current_day is static, so without this reset a value left by an earlier test in the
	 * same process could satisfy the asserts.
	 */
	@Before
	public void inicio() {
		// A new process: nothing picked yet
		Stuff.current_day = 0;
		Telefone.app();
	}

	@Test
	public void primeiroArranqueVaiParaADataDepoisDaActualizacao() throws Exception {
		// setup() runs the whole start of the activity, so the splash has already asked for its
		// next screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent lembrete = Telefone.proximo(splash);
		assertEquals(LembreteUpdateDBActivity.class.getName(), lembrete.getComponent().getClassName());

		// The reminder closes (cancel): startup goes on to the date screen
		shadowOf(splash).receiveResult(lembrete, 0, null);
		assertEquals(FirstTimePickerActivity.class.getName(), Telefone.proximo(splash).getComponent().getClassName());
	}

	/**
	 * Taps a date button, sets the dialog it opened to today plus the given days, and presses OK,
	 * the way a user picks a date.
	 */
	private void escolher(int botao, int diasAPartirDeHoje) {
		ecra.findViewById(botao).performClick();
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar data = Calendar.getInstance();
		data.add(Calendar.DAY_OF_YEAR, diasAPartirDeHoje);
		dialogo.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted to the main looper, so the asserts that follow see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String texto(int id) {
		return ((Button) ecra.findViewById(id)).getText().toString();
	}

	@Test
	public void dataPrevistaDoParto() {
		ecra = Robolectric.buildActivity(FirstTimePickerActivity.class).setup().get();
		Calendar parto = Calendar.getInstance();
		parto.add(Calendar.DAY_OF_YEAR, 100);
		escolher(R.id.btnDataParto, 100);
		// The failure message is the button text. Only the day and " DE " are checked here, since
		// the full Portuguese date is checked with the period date.
		assertTrue(texto(R.id.btnDataParto), texto(R.id.btnDataParto).startsWith(parto.get(Calendar.DAY_OF_MONTH) + " DE "));

		ecra.findViewById(R.id.btnContinuar).performClick();
		assertEquals(Preferences.DATE_PARTO, Preferences.isDateSet(ecra));
		// The picked day starts at midnight, and part of a day counts for nothing
		assertEquals(178, Stuff.current_day);
		// Week 26 for day 178 fits the day divided by 7 and rounded up, 25.4 to 26. Day 178 itself
		// is 280 − 100 = 180 days since the period, minus 2.
		assertEquals(26, Stuff.current_week);
		assertEquals(MainActivity.class.getName(), shadowOf(ecra).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dataDaUltimaMenstruacaoDaOPartoPorExtenso() {
		ecra = Robolectric.buildActivity(FirstTimePickerActivity.class).setup().get();
		Calendar parto = Calendar.getInstance();
		// The expected due date is the period date plus 280 days, so 230 days from today.
		parto.add(Calendar.DAY_OF_YEAR, -50 + 280);
		escolher(R.id.btnDataMens, -50);
		// Indexed by Calendar.MONTH, which counts from 0 for January.
		String[] meses = { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO",
				"OUTUBRO", "NOVEMBRO", "DEZEMBRO" };
		assertEquals(parto.get(Calendar.DAY_OF_MONTH) + " DE " + meses[parto.get(Calendar.MONTH)] + " DE " + parto.get(Calendar.YEAR),
				texto(R.id.btnDataParto));

		ecra.findViewById(R.id.btnContinuar).performClick();
		assertEquals(Preferences.DATE_MENST, Preferences.isDateSet(ecra));
		// A period 50 days ago gives day 50 − 2 = 48.
		assertEquals(48, Stuff.current_day);
		assertTrue(ecra.isFinishing());
	}

	@Test
	public void continuarSemDataOuForaDoIntervaloFicaNoEcra() {
		ecra = Robolectric.buildActivity(FirstTimePickerActivity.class).setup().get();
		ecra.findViewById(R.id.btnContinuar).performClick();
		// With no date picked, Continuar shows this toast and goes nowhere.
		assertEquals("Escolha uma opção", ShadowToast.getTextOfLatestToast());

		// Day 10: the due date is 268 days away
		escolher(R.id.btnDataParto, 268);
		// A due date 268 days away is day 10, below the accepted range.
		ecra.findViewById(R.id.btnContinuar).performClick();
		assertEquals("Data não válida", ShadowToast.getTextOfLatestToast());
		assertEquals(Preferences.NO_DATE_SET, Preferences.isDateSet(ecra));
		// A refused date stores nothing and opens no screen.
		assertNull(shadowOf(ecra).getNextStartedActivity());

		// Day 11 is the first one accepted
		escolher(R.id.btnDataParto, 267);
		ecra.findViewById(R.id.btnContinuar).performClick();
		// A due date 267 days away gives 280 − 267 − 2 = 11.
		assertEquals(11, Stuff.current_day);
		assertEquals(Preferences.DATE_PARTO, Preferences.isDateSet(ecra));
	}
}
