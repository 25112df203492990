/*
 * Drives the appointments tab of MainActivity under Robolectric as a user would, and idles the
 * main looper after each click so fragment changes land before the next assertion. The date picker
 * and the delete confirmation are separate activities started for a result. The helpers open each
 * one with Telefone.abrir, press one of its buttons and deliver its result code and intent back to
 * main by hand. Saved appointments are seeded and read back directly through MySQLiteOpenHelper
 * and DatasourceConsultas, apart from the UI. The @Before step resets three static aviso fields so
 * a choice made in one test cannot carry into the next.
 */
package pt.elvador.gravidez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pt.elvador.gravidez.db.DatasourceConsultas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.fragments.AvisosFragment;
import pt.elvador.gravidez.fragments.ConsultasDetailFragment;
import pt.elvador.gravidez.fragments.ConsultasDetailNewFragment;
import pt.elvador.gravidez.model.Consulta;

/** Jobs 12 to 15: the appointments, from the Consultas tab of the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ConsultasTest {

	/**
	 * Set by abrirConsultas; every view helper reads from it, so abrirConsultas must run before
	 * clicar, texto, linhas or abrirLinha.
	 */
	MainActivity main;

	@Before
	public void processoNovo() {
		// um processo novo da app começa com estes estáticos por definir
		AvisosFragment.aviso = -1;
		ConsultasDetailNewFragment.aviso = -1;
		ConsultasDetailFragment.aviso = -1;
	}

	@Test
	public void novaConsultaComDataHoraEAviso() throws Exception {
		abrirConsultas();
		clicar(R.id.btnAdicionarConsulta);

		// local vazio: nada guardado
		clicar(R.id.btnGuardarConsulta);
		// The toast text is compared exactly, trailing space included.
		assertEquals("O local de consulta deve ser preenchido ", ShadowToast.getTextOfLatestToast());
		// guardadas reads the database itself, so zero proves nothing was inserted, not merely
		// that the list shows nothing.
		assertEquals(0, guardadas().size());

		// Picks the ecography type; without this the type stays Análises, as the next test shows.
		clicar(R.id.radio_ecografias);
		// Calendar months start at 0, so Calendar.MARCH is shown as 03 in the dd.MM.yyyy text of
		// tvData.
		escolherDataHora(2030, Calendar.MARCH, 15, 14, 5, true);
		assertEquals("15.03.2030", texto(R.id.tvData));
		assertEquals("14:05", texto(R.id.tvHora));
		((EditText) main.findViewById(R.id.etLocal)).setText("Hospital de Santa Maria");
		((EditText) main.findViewById(R.id.etDuvidas)).setText("Levar as análises");
		// With the reminder box checked, saving also starts a calendar insert intent; unchecked,
		// nothing is started.
		clicar(R.id.checkbox_dos_avisos);
		clicar(R.id.btnGuardarConsulta);

		Intent evento = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, evento.getAction());
		assertEquals("vnd.android.cursor.item/event", evento.getType());
		assertEquals("ECOGRAFIA", evento.getStringExtra("title"));
		assertEquals("Hospital de Santa Maria", evento.getStringExtra("eventLocation"));
		// The millis are read back in the default time zone, the same zone the picker values were
		// set in, so the fields match.
		Calendar inicio = Calendar.getInstance();
		inicio.setTimeInMillis(evento.getLongExtra("beginTime", 0));
		assertEquals(2030, inicio.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, inicio.get(Calendar.MONTH));
		assertEquals(15, inicio.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, inicio.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, inicio.get(Calendar.MINUTE));
		// The event lasts one hour: endTime = beginTime + 60 × 60 × 1000 ms.
		assertEquals(evento.getLongExtra("beginTime", 0) + 3600000, evento.getLongExtra("endTime", 0));

		// Each row is the type label, date and hour joined by spaces, as built by linhas.
		assertEquals(List.of("Ecografia 15.03.2030 14:05"), linhas());
		Consulta c = guardadas().get(0);
		assertEquals("Levar as análises", c.getDuvidas());
		assertEquals(1, c.getAviso());
	}

	@Test
	public void novaConsultaSemDataNemAviso() throws Exception {
		abrirConsultas();
		clicar(R.id.btnAdicionarConsulta);
		// The form's default date and hour are captured so the cancelled pick below can be checked
		// against them.
		String data = texto(R.id.tvData), hora = texto(R.id.tvHora);

		// cancelar no seletor deixa a data e a hora como estavam
		escolherDataHora(2030, Calendar.MARCH, 15, 14, 5, false);
		assertEquals(data, texto(R.id.tvData));
		assertEquals(hora, texto(R.id.tvHora));

		// sem o aviso marcado não vai nada para o calendário; o tipo é Análises e a hora a de agora
		((EditText) main.findViewById(R.id.etLocal)).setText("Laboratório");
		// The lower bound allows one second of slack for a default time taken slightly before
		// antes.
		long antes = System.currentTimeMillis();
		clicar(R.id.btnGuardarConsulta);
		assertNull(shadowOf(main).getNextStartedActivity());
		Consulta c = guardadas().get(0);
		assertEquals(Consulta.TIPO_ANALISES, c.getTipo());
		assertEquals(0, c.getAviso());
		assertTrue(c.getTimestamp() >= antes - 1000 && c.getTimestamp() <= System.currentTimeMillis());
		// The row uses the date and hour strings the saved Consulta reports, since the default
		// time is not fixed.
		assertEquals(List.of("Análises " + c.getData() + " " + c.getHora()), linhas());
	}

	@Test
	public void listaFiltradaPorTipo() throws Exception {
		// Seeded before the tab opens, so the list reads both when it is first shown; guardar
		// dates each one 15.03.2030 14:05.
		guardar(Consulta.TIPO_ANALISES, "Laboratório", "");
		guardar(Consulta.TIPO_ECOGRAFIA, "Hospital", "");
		abrirConsultas();

		assertEquals(2, linhas().size());
		clicar(R.id.radioAnalises);
		assertEquals(List.of("Análises 15.03.2030 14:05"), linhas());
		clicar(R.id.radioEcografias);
		assertEquals(List.of("Ecografia 15.03.2030 14:05"), linhas());
		// Only analyses and ecography were seeded, so the appointments filter yields no rows.
		clicar(R.id.radioConsultas);
		assertEquals(0, linhas().size());
		clicar(R.id.radioTudo);
		assertEquals(2, linhas().size());
	}

	@Test
	public void detalheEditarPartilharApagar() throws Exception {
		guardar(Consulta.TIPO_ECOGRAFIA, "Hospital", "Levar as análises");
		abrirConsultas();
		abrirLinha(0);
		// The detail title is the type in upper case.
		assertEquals("ECOGRAFIA", texto(R.id.titulo_do_ecra));
		assertEquals("15.03.2030", texto(R.id.tvData));
		assertEquals("14:05", texto(R.id.tvHora));
		assertEquals("Hospital", texto(R.id.etLocal));
		assertEquals("Levar as análises", texto(R.id.etDuvidas));

		// partilhar por SMS e por e-mail
		clicar(R.id.btnShareConsulta);
		Activity partilha = Telefone.abrir(shadowOf(main).getNextStartedActivity());
		assertTrue(partilha instanceof ShareMailSmsActivity);
		String esperado = "CONSULTA\n\nDATA: 15.03.2030\nHORA: 14:05\nLOCAL: Hospital\n\nDÚVIDAS: Levar as análises";
		partilha.findViewById(R.id.btn_sms_share).performClick();
		assertEquals(esperado, shadowOf(partilha).getNextStartedActivity().getStringExtra("sms_body"));
		partilha.findViewById(R.id.btn_email_share).performClick();
		assertEquals(esperado, shadowOf(partilha).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// apagar, mas cancelar no diálogo
		responderConfirmacao(R.id.btn_cancelar_eliminar_nota);
		assertEquals(1, guardadas().size());
		assertEquals("Hospital", texto(R.id.etLocal));

		// editar o local
		clicar(R.id.btnEditarConsulta);
		assertEquals("ECOGRAFIA", texto(R.id.titulo_do_ecra));
		assertEquals("15.03.2030", texto(R.id.tvData));
		assertEquals("Hospital", texto(R.id.etLocal));
		assertTrue(((RadioButton) main.findViewById(R.id.radio_ecografias)).isChecked());
		assertFalse(main.findViewById(R.id.checkbox_dos_avisos).isEnabled());
		((EditText) main.findViewById(R.id.etLocal)).setText("Centro de Saúde");
		clicar(R.id.btnGuardarConsulta);
		// Still one row after saving, so the edit updated the record instead of adding one.
		assertEquals(List.of("Ecografia 15.03.2030 14:05"), linhas());
		abrirLinha(0);
		assertEquals("Centro de Saúde", texto(R.id.etLocal));

		// apagar, confirmado
		responderConfirmacao(R.id.btn_confirmar_eliminar_nota);
		assertEquals(0, linhas().size());
		assertEquals(0, guardadas().size());
	}

	@Test
	public void avisoEscolhido() throws Exception {
		abrirConsultas();
		clicar(R.id.btnAdicionarConsulta);
		// Switches straight to the reminders fragment without a click; the looper idle lets the
		// transaction commit before the radios are looked up.
		main.navBarChanged(MainActivity.FragName.CONSULTAS_AVISOS, null);
		shadowOf(Looper.getMainLooper()).idle();
		clicar(R.id.radio_aviso_cinco_minutos_antes);
		// One click writes the same constant into both static fields, which is how the choice
		// reaches the form.
		assertEquals(Consulta.AVISO_CINCO_MIN_ANTES, AvisosFragment.aviso);
		assertEquals(Consulta.AVISO_CINCO_MIN_ANTES, ConsultasDetailNewFragment.aviso);
		clicar(R.id.radio_aviso_dois_dias_antes);
		assertEquals(Consulta.AVISO_DOIS_DIAS_ANTES, AvisosFragment.aviso);
		assertEquals(Consulta.AVISO_DOIS_DIAS_ANTES, ConsultasDetailNewFragment.aviso);

		// de volta ao formulário, a consulta em curso continua lá e guarda-se
		clicar(R.id.backBtn);
		((EditText) main.findViewById(R.id.etLocal)).setText("Hospital");
		clicar(R.id.btnGuardarConsulta);
		assertEquals(1, linhas().size());
	}

	// --- o que o telefone e o utilizador fazem

	void abrirConsultas() throws Exception {
		// Every queued start is consumed so later getNextStartedActivity calls see only what the
		// test itself triggers.
		main = Telefone.casa(100);
		while (shadowOf(main).getNextStartedActivity() != null)
			; // o lembrete da foto
		clicar(R.id.rBtnConsultas);
	}

	void clicar(int id) {
		main.findViewById(id).performClick();
		// Idling after each click runs posted work and pending fragment transactions before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String texto(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	void escolherDataHora(int ano, int mes, int dia, int hora, int min, boolean ok) throws Exception {
		clicar(R.id.consultas_date_time_picker_new);
		// Takes the picker request and also pops it from the plain started list, then opens it,
		// sets the fields, presses OK or Cancel and returns its result to main.
		ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity(); // o mesmo pedido
		Activity picker = Telefone.abrir(pedido.intent);
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(ano, mes, dia);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(hora);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(min);
		picker.findViewById(ok ? R.id.buttonOK : R.id.buttonCancel).performClick();
		shadowOf(main).receiveResult(pedido.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void responderConfirmacao(int botao) throws Exception {
		// Same round trip as escolherDataHora, for the delete confirmation; either button must
		// finish the dialog.
		clicar(R.id.btnApagarConsulta);
		ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity(); // o mesmo pedido
		Activity confirma = Telefone.abrir(pedido.intent);
		assertTrue(confirma instanceof ConfirmaActivityEliminarConsulta);
		confirma.findViewById(botao).performClick();
		assertTrue(confirma.isFinishing());
		shadowOf(main).receiveResult(pedido.intent, shadowOf(confirma).getResultCode(), shadowOf(confirma).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As linhas da lista: tipo, data e hora. */
	List<String> linhas() {
		// Rows are built from the adapter with a null convertView, so every position is read
		// whether or not the ListView has laid it out.
		ListView lv = (ListView) main.findViewById(R.id.lvConsultas);
		List<String> linhas = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View linha = lv.getAdapter().getView(i, null, lv);
			linhas.add(((TextView) linha.findViewById(R.id.tvTipoConsulta)).getText() + " "
					+ ((TextView) linha.findViewById(R.id.tvDataConsulta)).getText() + " "
					+ ((TextView) linha.findViewById(R.id.tvHoraConsulta)).getText());
		}
		return linhas;
	}

	void abrirLinha(int pos) {
		ListView lv = (ListView) main.findViewById(R.id.lvConsultas);
		// Passes the row view, position and adapter id, the same arguments a real tap delivers to
		// the item listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Uma consulta já guardada, em 15.03.2030 às 14:05. */
	void guardar(int tipo, String local, String duvidas) {
		// Calendar.set leaves seconds and millis at their current values; only date, hour and
		// minute appear on screen.
		Calendar quando = Calendar.getInstance();
		quando.set(2030, Calendar.MARCH, 15, 14, 5);
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Telefone.app());
		SQLiteDatabase db = helper.getWritableDatabase();
		// The reminder value is 0 and the helper is closed after the insert.
		new DatasourceConsultas(Telefone.app(), db).insertConsulta(new Consulta(tipo, quando.getTimeInMillis(), local, 0, duvidas));
		helper.close();
	}

	List<Consulta> guardadas() {
		// A fresh helper per call reads whatever the app has committed at that moment.
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Telefone.app());
		List<Consulta> todas = new DatasourceConsultas(Telefone.app(), helper.getWritableDatabase()).getConsultas();
		helper.close();
		return todas;
	}
}
