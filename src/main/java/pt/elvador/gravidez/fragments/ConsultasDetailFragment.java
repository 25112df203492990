/*
 * Shows one stored appointment read-only, loaded by the long "id" argument, with buttons to
 * delete, edit or share it. onActivityCreated loads the record before it fills the top bar and the
 * fields, since both read it. Deletion goes through a confirmation activity whose result code
 * decides whether the row is removed and the screen popped. Editing pops this screen and opens
 * CONSULTAS_DETAIL_NEW for the same id. A static aviso value outlives instances; it is seeded from
 * the record and reset in onDestroy.
 */
package pt.elvador.gravidez.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import pt.elvador.gravidez.ConfirmaActivityEliminarConsulta;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.ShareMailSmsActivity;
import pt.elvador.gravidez.db.DatasourceConsultas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Consulta;

public class ConsultasDetailFragment extends Fragment {

	/**
	 * Shared by all instances, with -1 meaning not yet taken from a record. getConsulta seeds it
	 * only while it is -1, onResume turns a remaining -1 into 0, and onDestroy sets it back to -1.
	 */
	public static int aviso = -1;
	
	MainActivity parentActivity;
	
	/**
	 * Result codes matched in onActivityResult; only YES_DELETE leads to a deletion.
	 */
	public static final int YES_DELETE = 668;
	public static final int NO_DELETE = 43210;
	
	Consulta consulta;
	
	/**
	 * Primary key read from the arguments, and passed on to the edit screen.
	 */
	long dbId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Get the view of this fragment
		View v = inflater.inflate(R.layout.fragment_consultas_detail, null);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get Activity to run methods
		parentActivity = (MainActivity) getActivity();
		
		//Typefaces
		TextView idleData = (TextView) parentActivity.findViewById(R.id.consulta_data_idle);
		TextView idleHora = (TextView) parentActivity.findViewById(R.id.consulta_hora_idle);
		TextView idleLocal = (TextView) parentActivity.findViewById(R.id.consulta_local_idle);
		TextView idleAviso = (TextView) parentActivity.findViewById(R.id.consulta_aviso_idle);
		TextView idleDuvidas = (TextView) parentActivity.findViewById(R.id.consulta_duvidas_idle);
		
		idleData.setTypeface(parentActivity.gotham);
		idleHora.setTypeface(parentActivity.gotham);
		idleLocal.setTypeface(parentActivity.gotham);
		idleAviso.setTypeface(parentActivity.gotham);
		idleDuvidas.setTypeface(parentActivity.gotham);
		
		//Get Consulta
		getConsulta();
		
		// Custom ActionBar
		changeTopBar();

		controlLayout();

	}
	
	public void getConsulta() {
		
		// The arguments must be non-null; Bundle.getLong returns 0 when the "id" key is absent.
		dbId = getArguments().getLong("id");
		
		//Initiate DB Support. Open DB
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		
		// Ask the DB for the consulta with this id
		DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
		consulta = dsConsultas.getConsulta(dbId);
		
		
		//Close DB's
		db.close();
		myHelper.close();
		
		//Set aviso ON CREATION
		if(aviso == -1)
			aviso = consulta.getAviso();
		
	}

	public void controlLayout() {

		//Avisos checkbox is read-only here
		CheckBox cbox = (CheckBox) parentActivity.findViewById(R.id.checkbox_dos_avisos);
		cbox.setEnabled(false);
		
		//btnApagarConsulta
		View btnApagarConsulta = parentActivity.findViewById(R.id.btnApagarConsulta);
		btnApagarConsulta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Call new activity to confirm deletion
				Intent intent = new Intent(parentActivity, ConfirmaActivityEliminarConsulta.class);
				// Request code 0 is not checked on return; the answer is carried in the result
				// code.
				startActivityForResult(intent, 0); 
	            
			}
		});
		
		//btnEditarConsulta
		View btnEditarConsulta = parentActivity.findViewById(R.id.btnEditarConsulta);
		btnEditarConsulta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Send extras with ID...
				Bundle extras = new Bundle();
				extras.putLong("id", dbId);
				
				// Popping before navigating removes this screen, so the edit screen is not opened
				// on top of it.
				parentActivity.popFragment();
				parentActivity.navBarChanged(MainActivity.FragName.CONSULTAS_DETAIL_NEW, extras);
				
			}
		});
		
		//btnShareConsulta
		View btnShareConsulta = parentActivity.findViewById(R.id.btnShareConsulta);
		btnShareConsulta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent shareIntent = new Intent(parentActivity, ShareMailSmsActivity.class);
				shareIntent.putExtra("consulta_data", consulta.getData());
				shareIntent.putExtra("consulta_hora", consulta.getHora());
				shareIntent.putExtra("consulta_local", consulta.getLocal());
				shareIntent.putExtra("consulta_duvidas", consulta.getDuvidas());
				
				startActivity(shareIntent);
				
			}
		});
		
		TextView etLocal = (TextView) parentActivity.findViewById(R.id.etLocal);
		etLocal.setText(consulta.getLocal());
		etLocal.setTypeface(parentActivity.gotham);
		
		TextView etDuvidas = (TextView) parentActivity.findViewById(R.id.etDuvidas);
		etDuvidas.setText(consulta.getDuvidas());
		etDuvidas.setTypeface(parentActivity.gotham);
		
		TextView tvdata = (TextView) parentActivity.findViewById(R.id.tvData);
		tvdata.setText(consulta.getData());
		tvdata.setTypeface(parentActivity.gotham);
		
		TextView tvhora = (TextView) parentActivity.findViewById(R.id.tvHora);
		tvhora.setText(consulta.getHora());
		tvhora.setTypeface(parentActivity.gotham);
		
		// Only an aviso of exactly 1 checks the box; any other value, including 0, leaves the
		// layout's default state.
		if (consulta.getAviso() == 1)
			cbox.setChecked(true);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 

	    // Any other result code, such as the cancel code from the back key, matches neither case
	    // and does nothing.
	    switch(resultCode) { 
		    case (YES_DELETE) : { 
		            
		    	//Initiate DB Support. Open DB
		    	MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		    	SQLiteDatabase db = myHelper.getWritableDatabase();
		    	
		    	// Delete this consulta from the DB
		    	DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
		    	// The database is closed before popping, and the screen is popped because its
		    	// record was just removed.
		    	dsConsultas.deleteConsulta(consulta.getDbId());
		    	
		    	
		    	//Close DB's
		    	db.close();
		    	myHelper.close(); 
		    	
		    	//Delete and return to consultas fragment
		    	parentActivity.popFragment();
		    	
		    	break;
	    	}
	    	case (NO_DELETE) : {
	    		//nothing to do here...
	    		break;
    		}
		}
	}
	
	@Override
	public void onResume() {
		// Runs after onActivityCreated, so consulta is already loaded; a still-unset -1 becomes 0
		// before it is copied into the record. Only the in-memory object changes here, and nothing
		// is written to the database.
		if (aviso==-1)
			aviso = 0;
		consulta.setAviso(aviso);
		super.onResume();
	}

	public void changeTopBar() {

		// Lets add the backBtn
		ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.popFragment();
			}
		});

		// Title
		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setTypeface(parentActivity.misobold);

		// A type matching none of the three cases leaves the title text as the previous screen set
		// it, though the typeface is still applied.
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

		}

		// Tools button opens the settings
		ImageButton toolsBtn = (ImageButton) this.parentActivity.findViewById(R.id.toolsBtn);
		// Visibility is not set here, so the tools button keeps whatever visibility the previous
		// screen gave it.
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});

	}
	
	@Override
	public void onDestroy() {
		// Reset so the next instance seeds aviso from its own record in getConsulta.
		aviso = -1;
		super.onDestroy();
	}

}
