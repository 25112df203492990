/*
 * Builds the screen for adding a new consulta or editing a stored one, and saves it through
 * DatasourceConsultas. Edit mode is chosen from the "id" argument. onActivityCreated loads the
 * record or creates an empty one, then changeTopBar and manageView fill the widgets and attach the
 * listeners. The static AvisosFragment.aviso acts as shared state: -1 means "not yet set",
 * onResume copies it into the consulta, and onDestroy resets it to -1. Saving opens a writable
 * database, inserts or updates the record, closes the database, and may hand the event to a
 * calendar app before popping the fragment.
 */
package pt.elvador.gravidez.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import pt.elvador.gravidez.DateTimePickerActivity;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.db.DatasourceConsultas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Consulta;

public class ConsultasDetailNewFragment extends Fragment {

	/**
	 * Static, so one value is shared by every instance; preencherConteudo writes it and
	 * controlLayout reads it into a new consulta.
	 */
	public static int aviso = -1;

	MainActivity parentActivity;

	RadioButton rbEcografias;
	RadioButton rbAnalises;
	RadioButton rbConsultas;
	Button btnGuardarConsulta;
	/**
	 * The record being created or edited; it receives the form values when the save button is
	 * pressed.
	 */
	Consulta consulta;
	/**
	 * Set only by checkEditMode; it decides between insert and update and whether the form is
	 * pre-filled.
	 */
	private boolean editMode = false;

	Calendar c;

	/**
	 * Date and time parts kept from the current clock or from the picker result; month uses the
	 * zero-based Calendar numbering.
	 */
	int year;
	int month;
	int day;
	int hour;
	int min;
	/**
	 * Database id read from the arguments; -1 means no record, so the screen runs in new mode.
	 */
	long dbId;

	/**
	 * Type sent to the consulta on save; the radio buttons change it, and edit mode starts it from
	 * the stored record.
	 */
	private int tipo = Consulta.TIPO_ANALISES;

	private void checkEditMode() {
		// The fragment must have been given an arguments Bundle; only the "id" key is read here,
		// with -1 meaning absent.
		dbId = getArguments().getLong("id", -1);
		if (dbId != -1) {
			editMode = true;
		}
		Log.e("teste", "Edit Mode: " + editMode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		// Inflated without a parent, so the layout's root parameters are not applied; the views
		// are later found through the activity once this view is attached.
		v = inflater.inflate(R.layout.fragment_consultas_detail_new, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All widget lookups below go through the activity, so the host must be a MainActivity
		// whose content holds this fragment's layout.
		parentActivity = (MainActivity) getActivity();

		// Esconder Keyboard do TextView na Activity
		EditText etConsultaLocal = (EditText) parentActivity
				.findViewById(R.id.etLocal);
		parentActivity.terminarEdit(etConsultaLocal);

		TextView idleData = (TextView) parentActivity
				.findViewById(R.id.consulta_data_idle);
		TextView idleHora = (TextView) parentActivity
				.findViewById(R.id.consulta_hora_idle);
		TextView idleLocal = (TextView) parentActivity
				.findViewById(R.id.consulta_local_idle);
		TextView idleAviso = (TextView) parentActivity
				.findViewById(R.id.consulta_aviso_idle);
		TextView idleDuvidas = (TextView) parentActivity
				.findViewById(R.id.consulta_duvidas_idle);
		idleData.setTypeface(parentActivity.gotham);
		idleHora.setTypeface(parentActivity.gotham);
		idleLocal.setTypeface(parentActivity.gotham);
		idleAviso.setTypeface(parentActivity.gotham);
		idleDuvidas.setTypeface(parentActivity.gotham);

		// Must run before the load and before changeTopBar/manageView, since both read editMode.
		checkEditMode();
		// Só carrega a consulta se o aviso ainda não foi definido
		if (AvisosFragment.aviso == -1) {
			// Edit mode takes the aviso flag from the stored record; new mode starts it at 0. Once
			// set, recreating the view does not reload the record or overwrite the flag.
			if (editMode) {
				// Busca a consulta a BD
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
				consulta = dsConsultas.getConsulta(dbId);
				// The database and helper are closed right after reading, so each access opens its
				// own connection.
				db.close();
				myHelper.close();
				Log.e("teste", "Edit Mode: on Created Aviso préConsulta: " + AvisosFragment.aviso);
				AvisosFragment.aviso = consulta.getAviso();
				Log.e("teste", "Edit Mode: on Created Aviso pósConsulta: " + AvisosFragment.aviso);
			} else {
				consulta = new Consulta();
				Log.e("teste", "New Mode: on Created Aviso préConsulta: " + AvisosFragment.aviso);
				AvisosFragment.aviso = 0;
				Log.e("teste", "New Mode: on Created Aviso pósConsulta: " + AvisosFragment.aviso);
			}
		}

		// Busca e muda elementos da BAR
		changeTopBar();

		// Orquestra a View
		manageView();

		// Elementos principais de layout
		Button btnCancelar = (Button) parentActivity
				.findViewById(R.id.btnCancelar);
		btnCancelar.setTypeface(parentActivity.gotham);
		btnCancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.popFragment();
			}
		});

	}

	public void manageView() {
		rbAnalises = (RadioButton) parentActivity
				.findViewById(R.id.radio_analises);
		rbAnalises.setTypeface(parentActivity.gotham);
		rbEcografias = (RadioButton) parentActivity
				.findViewById(R.id.radio_ecografias);
		rbEcografias.setTypeface(parentActivity.gotham);
		rbConsultas = (RadioButton) parentActivity
				.findViewById(R.id.radio_consultas);
		rbConsultas.setTypeface(parentActivity.gotham);
		final CheckBox cbox = (CheckBox) parentActivity
				.findViewById(R.id.checkbox_dos_avisos);
		if (editMode) {
			// The stored type drives both the radio selection and the tipo value that a later save
			// writes back.
			tipo = consulta.getTipo();
			selectRadioButton();
			EditText etConsultaLocal = (EditText) parentActivity
					.findViewById(R.id.etLocal);
			etConsultaLocal.setText(consulta.getLocal());
			etConsultaLocal.setTypeface(parentActivity.gotham);
			parentActivity.terminarEdit(etConsultaLocal);

			TextView tvData = (TextView) parentActivity.findViewById(R.id.tvData);
			tvData.setText(consulta.getData());
			tvData.setTypeface(parentActivity.gotham);

			TextView tvHora = (TextView) parentActivity.findViewById(R.id.tvHora);
			tvHora.setText(consulta.getHora());
			tvHora.setTypeface(parentActivity.gotham);

			EditText etConsultaDuvidas = (EditText) parentActivity
					.findViewById(R.id.etDuvidas);
			etConsultaDuvidas.setText(consulta.getDuvidas());
			etConsultaDuvidas.setTypeface(parentActivity.gotham);
			if (consulta.getAviso() == 1) {
				cbox.setChecked(true);
			}
			// In edit mode the checkbox only shows the stored flag (checked when it equals 1) and
			// cannot be changed.
			cbox.setEnabled(false);
		} else {
			// Prenche a Data e Hora em modo Nova Consulta
			final Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			min = calendar.get(Calendar.MINUTE);
			// Month and minute are zero-padded but day and hour are not; for example day 5, month
			// index 2, 9:07 gives "5.03.<year>" and "9h07".
			String zero = "";
			String min_zero = "";
			// O mês do Calendar começa em 0
			if (month + 1 < 10)
				zero = "0";
			if (min < 10)
				min_zero = "0";
			String txtData = day + "." + zero + (month + 1) + "." + year;
			String txtHora = hour + "h" + min_zero + min;

			TextView tvData = (TextView) parentActivity.findViewById(R.id.tvData);
			tvData.setText(txtData);
			tvData.setTypeface(parentActivity.gotham);

			TextView tvHora = (TextView) parentActivity.findViewById(R.id.tvHora);
			tvHora.setText(txtHora);
			tvHora.setTypeface(parentActivity.gotham);
			cbox.setEnabled(true);
		}

		Log.e("teste", "manageView Aviso: " + AvisosFragment.aviso);

		rbAnalises.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tipo = Consulta.TIPO_ANALISES;
			}
		});

		rbConsultas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tipo = Consulta.TIPO_CONSULTAS;
			}
		});

		rbEcografias.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tipo = Consulta.TIPO_ECOGRAFIA;
			}
		});

		Button btnGuardar = (Button) parentActivity
				.findViewById(R.id.btnGuardarConsulta);
		btnGuardar.setTypeface(parentActivity.gotham);
		btnGuardar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etConsultaLocal = (EditText) parentActivity
						.findViewById(R.id.etLocal);
				String txt = etConsultaLocal.getText().toString();
				// An empty local blocks the save and shows a toast; the other fields may be empty.
				if (txt.length() > 0) {
					consulta.setTipo(tipo);
					// A timestamp of 0 means no date was picked, so the current time is used; a
					// date from the picker or from the stored record is kept.
					if (consulta.getTimestamp() == 0) {
						consulta.setTimestamp(Calendar.getInstance()
								.getTimeInMillis());
					}
					consulta.setLocal(etConsultaLocal.getText().toString());
					// The checkbox state becomes aviso 1 or 0 and overrides the value copied in
					// onResume.
					if (cbox.isChecked()) {
						consulta.setAviso(1);
					} else {
						consulta.setAviso(0);
					}
					EditText etConsultaDuvidas = (EditText) parentActivity
							.findViewById(R.id.etDuvidas);
					consulta.setDuvidas(etConsultaDuvidas.getText().toString());
					// Abre BD
					MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
					SQLiteDatabase db = myHelper.getWritableDatabase();
					DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
					if (editMode) {
						dsConsultas.updateConsulta(consulta);
					} else {
						dsConsultas.insertConsulta(consulta);
					}
					// Fecha BD
					db.close();
					myHelper.close();
					// The calendar intent is launched only after the row is written and the
					// database closed, so a failed calendar app does not affect the save.
					if (cbox.isChecked()) {
						publishCalendar();
					}
					parentActivity.popFragment();
				} else {
					Toast.makeText(parentActivity,
							"O local de consulta deve ser preenchido ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		View btnDataHora = parentActivity
				.findViewById(R.id.consultas_date_time_picker_new);
		btnDataHora.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(parentActivity, DateTimePickerActivity.class);
				// Request code 1; onActivityResult does not check it and accepts any RESULT_OK
				// result.
				startActivityForResult(i, 1);
			}
		});

		// Clique no Botão Location
		View btnLocal = parentActivity.findViewById(R.id.btnLocal);
		btnLocal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etConsultaLocal = (EditText) parentActivity
						.findViewById(R.id.etLocal);
				// Focuses the place field, selects its text, and asks for the soft keyboard so the
				// user can overwrite it at once.
				etConsultaLocal.requestFocus();
				etConsultaLocal.selectAll();
				InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etConsultaLocal,
						InputMethodManager.SHOW_IMPLICIT);
				parentActivity.terminarEdit(etConsultaLocal);
			}
		});

		// Clique no botão Avisos
		View btnAviso = parentActivity.findViewById(R.id.btnAviso);

		// The checkbox state is only read when saving, so this listener and the one below have
		// nothing to do.
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});

		btnAviso.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	private void selectRadioButton() {

		RadioGroup rgConsultaAdicionar = (RadioGroup) parentActivity
				.findViewById(R.id.rgConsultas);
		// Clearing first leaves only the matching button checked in the group.
		rgConsultaAdicionar.clearCheck();
		RadioButton selectedRadioButton = null;

		// Maps each of the three known type constants to its radio button.
		switch (tipo) {
		case Consulta.TIPO_ANALISES:
			selectedRadioButton = (RadioButton) parentActivity
					.findViewById(R.id.radio_analises);
			break;
		case Consulta.TIPO_CONSULTAS:
			selectedRadioButton = (RadioButton) parentActivity
					.findViewById(R.id.radio_consultas);
			break;
		case Consulta.TIPO_ECOGRAFIA:
			selectedRadioButton = (RadioButton) parentActivity
					.findViewById(R.id.radio_ecografias);
			break;
		default:
			break;
		}

		selectedRadioButton.setChecked(true);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// O resultCode devolvido serve para confirmar a conclusão da Activity

		if (resultCode == Activity.RESULT_OK) {
			// A missing extra reads as 0 for every part.
			year = data.getIntExtra("year", 0);
			month = data.getIntExtra("month", 0);
			day = data.getIntExtra("dayOfMonth", 0);
			hour = data.getIntExtra("hour", 0);
			min = data.getIntExtra("min", 0);
			// Define o timestamp com a data e hora recebidas
			Calendar calendar = Calendar.getInstance();
			// Only the year through the minute are replaced, so seconds and milliseconds keep the
			// value from getInstance.
			calendar.set(year, month, day, hour, min);
			// Setting a non-zero timestamp here stops the save handler from replacing it with the
			// current time.
			consulta.setTimestamp(calendar.getTimeInMillis());
			TextView tvData = (TextView) parentActivity.findViewById(R.id.tvData);
			// The labels are refreshed from the consulta, so they show its own date and hour
			// format.
			tvData.setText(consulta.getData());
			TextView tvHora = (TextView) parentActivity.findViewById(R.id.tvHora);
			tvHora.setText(consulta.getHora());
		}
	}

	/**
	 * Fills the form from the current consulta and binds btnGuardarConsulta to a save that always
	 * updates the record under dbId.
	 */
	public void preencherConteudo() {
		// Passar Info de Aviso para um estático
		aviso = consulta.getAviso();
		// Fill Location
		TextView etLocal = (TextView) parentActivity.findViewById(R.id.etLocal);
		etLocal.setText(consulta.getLocal());
		TextView etDuvidas = (TextView) parentActivity
				.findViewById(R.id.etDuvidas);
		etDuvidas.setText(consulta.getDuvidas());

		// Fill Date and Time
		TextView tvData = (TextView) parentActivity.findViewById(R.id.tvData);
		tvData.setText(consulta.getData());
		TextView tvHora = (TextView) parentActivity.findViewById(R.id.tvHora);
		tvHora.setText(consulta.getHora());

		// Guardar Consulta
		btnGuardarConsulta.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etLocal = (EditText) parentActivity
						.findViewById(R.id.etLocal);
				consulta.setLocal(etLocal.getText().toString());
				EditText etDuvidas = (EditText) parentActivity
						.findViewById(R.id.etDuvidas);
				consulta.setDuvidas(etDuvidas.getText().toString());
				// Definir ID da Consulta
				consulta.setDbId((int) dbId);

				// Guardar/Update Consulta
				// Abre BD
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
				// Always an update, with no check that the local field is filled.
				dsConsultas.updateConsulta(consulta);
				// Fecha BD
				db.close();
				myHelper.close();
				parentActivity.popFragment();

			}
		});

	}

	/**
	 * Starts a fresh consulta stamped with the current minute, fills the date and time labels, and
	 * binds btnGuardarConsulta to a save that always inserts.
	 */
	public void controlLayout() {
		// Definir layout para consulta NOVA e preencher campos
		consulta = new Consulta();
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		calendar.set(year, month, day, hour, min);
		consulta.setTimestamp(calendar.getTimeInMillis());
		// Verificar se foi pedido aviso para a Consulta
		consulta.setAviso(aviso);
		// Preencher Layout
		TextView tvData = (TextView) parentActivity.findViewById(R.id.tvData);
		tvData.setText(consulta.getData());
		TextView tvHora = (TextView) parentActivity.findViewById(R.id.tvHora);
		tvHora.setText(consulta.getHora());
		// Guardar Consulta
		btnGuardarConsulta.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etLocal = (EditText) parentActivity
						.findViewById(R.id.etLocal);
				consulta.setLocal(etLocal.getText().toString());
				EditText etDuvidas = (EditText) parentActivity
						.findViewById(R.id.etDuvidas);
				consulta.setDuvidas(etDuvidas.getText().toString());
				Log.e("teste",
						"Aviso: "
								+ Consulta.AVISOS[consulta.getAviso()]);
				// Guardar Consulta
				// Abre BD
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceConsultas dsConsultas = new DatasourceConsultas(
						parentActivity, db);
				dsConsultas.insertConsulta(consulta);
				// Fecha BD
				db.close();
				myHelper.close();
				parentActivity.popFragment();
			}
		});

	}

	@Override
	public void onResume() {
		// A flag still at -1 is treated as no warning before it is copied into the consulta.
		if (AvisosFragment.aviso == -1) {
			AvisosFragment.aviso = 0;
		}
		// Runs each time the fragment resumes, so the shared flag, possibly changed by another
		// screen, is written into the record before a save.
		consulta.setAviso(AvisosFragment.aviso);
		super.onResume();
	}

	public void changeTopBar() {

		// Definir Back Button
		ImageButton backBtn = (ImageButton) parentActivity
				.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.popFragment();
			}
		});

		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		// In edit mode the title follows the stored type, and an unknown type leaves the title
		// unchanged; new mode uses the string resource.
		if (editMode) {
			switch (consulta.getTipo()) {
			case Consulta.TIPO_ANALISES:
				tvTopBarTitulo.setText("ANÁLISE");
				break;

			case Consulta.TIPO_CONSULTAS:
				tvTopBarTitulo.setText("CONSULTA");
				break;

			case Consulta.TIPO_ECOGRAFIA:
				tvTopBarTitulo.setText("ECOGRAFIA");
				break;

			default:
				break;
			}
		} else {
			tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_consultas_detail_new));
		}
		tvTopBarTitulo.setTypeface(parentActivity.misobold);

		// Definir Tool Button
		ImageButton toolsBtn = (ImageButton) parentActivity
				.findViewById(R.id.toolsBtn);
		toolsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the settings screen through the activity's navigation, passing no extra
				// data.
				parentActivity.navBarChanged(
						MainActivity.FragName.DEFINICOES, null);
			}
		});

	}

	@Override
	public void onDestroy() {
		// Resetting to -1 lets the next instance load its own record and flag instead of reusing
		// this one's.
		AvisosFragment.aviso = -1;
		super.onDestroy();
	}

	public void publishCalendar() {
		// ACTION_EDIT with the event item type asks a calendar app to open a pre-filled event that
		// the user still has to confirm.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", consulta.getTimestamp());
		intent.putExtra("allDay", false);
		// The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms added to the start.
		intent.putExtra("endTime", consulta.getTimestamp() + 60 * 60 * 1000);
		intent.putExtra("title", consulta.getTipoString());
		intent.putExtra("eventLocation", consulta.getLocal());
		// Passed as the reminder value in the event extras.
		intent.putExtra("eventAlarm", 50);
		startActivity(intent);
	}
}
