/*
 * Shows the list of pregnancy weeks. All Semana rows are read from the local database, then bound
 * to a ListView through SemanasAdapter with the host's book font. The top bar is set up first: its
 * title is built from the current week held in Stuff, and its back and settings buttons get
 * listeners. Rows have no click handling here.
 */
package pt.elvador.gravidez.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.Stuff;
import pt.elvador.gravidez.adapters.SemanasAdapter;
import pt.elvador.gravidez.db.DatasourceSemanas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Semana;

public class SemanasFragment extends Fragment{
	private MainActivity parentActivity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_semanas, null);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();

		changeTopBar();
		// setRows runs after changeTopBar, but the two touch different views, so their order does
		// not change the result.
		setRows();
	}

	public void setRows(){
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		DatasourceSemanas dsSemanas = new DatasourceSemanas(parentActivity, db);
		// The whole list is loaded into memory, so the database can be closed before the adapter
		// is built.
		ArrayList<Semana> semanas = dsSemanas.getSemanas();
		db.close();
		myHelper.close();
		
		// SemanasAdapter gets the book font here, while ProdutosFragment passes the bold one to
		// its adapter.
		SemanasAdapter semanasAdapter = new SemanasAdapter(parentActivity, semanas, parentActivity.gothamBook);
		
		ListView lvSemanas = (ListView) parentActivity.findViewById(R.id.lvListaSemanas);
		lvSemanas.setAdapter(semanasAdapter);
	}
	
	public void changeTopBar(){
		ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.popFragment();
			}
		});
		
		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		// The week number is joined with an ordinal suffix: a current_week of 12 gives "12ª
		// SEMANA".
		tvTopBarTitulo.setText(Stuff.current_week + "ª SEMANA");
		
		// Only the listener is set here, not the visibility, so the button keeps whatever state
		// the previous screen left.
		ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});
	}
}
