package pt.elvador.gravidez.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.db.DatasourceDistritos;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Distrito;

/**
 * Lists the districts in the database; tapping one opens its municipalities
 * (FARMACIAS_CONCELHOS) with the district code as the "id" argument.
 */
public class DistritosFragment extends Fragment {

	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_distritos, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get Activity to run methods
		parentActivity = (MainActivity) getActivity();

		// Listview
		setRows();

		// Custom ActionBar
		changeTopBar();
	}

	public void setRows() {

		// Initiate DB Support. Open DB
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();

		// Ask the DB for the districts
		DatasourceDistritos dsDistritos = new DatasourceDistritos(parentActivity, db);
		final ArrayList<Distrito> distritos = dsDistritos.getDistritos();

		// Close DB's
		db.close();
		myHelper.close();

		// One row per district name, in the same order as distritos
		ArrayList<String> nomes = new ArrayList<String>();
		for (Distrito distrito : distritos) {
			nomes.add(distrito.getDistrito());
		}

		// Set the adapter to list
		ListView lvDistritos = (ListView) parentActivity.findViewById(R.id.lvListaDistritos);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, R.layout.item_concelhos, R.id.tvConcelho, nomes);
		lvDistritos.setAdapter(adapter);

		lvDistritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Bundle with the code of the selected district; ConcelhosFragment reads "id"
				// and DatasourceCidades pads it to two digits.
				Bundle extras = new Bundle();
				extras.putString("id", distritos.get(position).getDistritoId());
				Log.d("teste", "1- DistritosFragment: " + extras.getString("id"));

				// Call the ConcelhosFragment and pass it the extras
				parentActivity.navBarChanged(MainActivity.FragName.FARMACIAS_CONCELHOS, extras);
			}
		});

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
		tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_distritos));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);

		// Lets put visible tools button
		ImageButton toolsBtn = (ImageButton) this.parentActivity.findViewById(R.id.toolsBtn);
		toolsBtn.setVisibility(View.VISIBLE);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});

	}

}
