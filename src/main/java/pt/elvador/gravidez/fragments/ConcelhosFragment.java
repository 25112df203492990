package pt.elvador.gravidez.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.adapters.ConcelhosAdapter;
import pt.elvador.gravidez.db.DatasourceCidades;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Cidade;

public class ConcelhosFragment extends Fragment {

	/**
	 * One view shared by all instances, kept between creations of this fragment.
	 */
	private static View view;
	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reuse the cached view, detaching it from its previous parent first
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			// A view that still has a parent cannot be added to another one; detaching it first
			// avoids IllegalStateException.
			if (parent != null)
				parent.removeView(view);
		}
		try {
			// Inflation always runs and replaces the cached view; the old one is only returned if
			// inflation throws, and if the first inflation fails, null is returned.
			view = inflater.inflate(R.layout.fragment_concelhos, container, false);
		} catch (InflateException e) {
			/* view already exists, just return it as it is */
		}
		
		return view;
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

		// Ask the DB for the cities of the given district
		DatasourceCidades dsCidades = new DatasourceCidades(parentActivity, db);

		// Arguments must exist and hold "id"; without arguments this throws NullPointerException.
		Bundle extras = getArguments();
		ArrayList<Cidade> cidades = dsCidades.getCidades(extras.getString("id"));

		// Close DB's
		db.close();
		myHelper.close();

		// Set the adapter to list
		final ListView lvConcelhos = (ListView) parentActivity.findViewById(R.id.lvListaConcelhos);
		final ConcelhosAdapter adapter = new ConcelhosAdapter(parentActivity, cidades);
		lvConcelhos.setAdapter(adapter);

		lvConcelhos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Initiate DB Support. Open DB
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();

				// Ask the DB for the cities of the given district
				DatasourceCidades dsCidades = new DatasourceCidades(parentActivity, db);

				Log.d("teste", "2- ConcelhosFragment: " + extras.getString("id"));

				// Read again on each tap and indexed by position, so the order must match the list
				// the adapter was given.
				ArrayList<Cidade> cidades = dsCidades.getCidades(extras.getString("id"));

				// Close DB's
				db.close();
				myHelper.close();

				// Bundle with the id and name of the selected city
				Bundle cidadeExtras = new Bundle();
				// These keys must match what FARMACIAS reads from its arguments.
				cidadeExtras.putString("codCidade", cidades.get(position).getCidadeId());
				cidadeExtras.putString("nomeCidade", cidades.get(position).getCidade());

				// Call the FarmaciasFragment and pass it the extras
				parentActivity.navBarChanged(MainActivity.FragName.FARMACIAS, cidadeExtras);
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
		tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_concelhos));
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
