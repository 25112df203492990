package pt.elvador.gravidez.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import pt.elvador.gravidez.ShareMailSmsActivity;
import pt.elvador.gravidez.adapters.CategoriasAdapter;
import pt.elvador.gravidez.db.DatasourceProdutos;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Categoria;

/**
 * Lists product categories; tapping one opens BARRAL_PRODUTOS for that category.
 */
public class BarralFragment extends Fragment {

	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Get the view of this fragment
		View v = inflater.inflate(R.layout.fragment_categorias, null);

		// set onClick for the share button
		ImageButton btnShare = (ImageButton) v.findViewById(R.id.toolsBtn);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Intent that fires activity for share
				Intent i = new Intent(parentActivity, ShareMailSmsActivity.class);
				startActivity(i);

			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get Activity to run methods
		parentActivity = (MainActivity) getActivity();

		// Custom ActionBar
		changeTopBar();

		// Internal method to set rows
		setRows();

	}

	public void setRows() {

		// Initiate DB Support. Open DB
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();

		// Ask the DB for the categories
		DatasourceProdutos dsProdutos = new DatasourceProdutos(parentActivity, db);
		ArrayList<Categoria> categorias = dsProdutos.getCategorias();

		// Close DB's
		db.close();
		myHelper.close();

		//Initialize the adapter
		final CategoriasAdapter categoriasAdapter = new CategoriasAdapter(parentActivity, categorias, parentActivity.gothamBold);
				
		// Find the categories list
		final ListView lvCategorias = (ListView) parentActivity.findViewById(R.id.lvListaCategorias);

		lvCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Categories are read again on each tap and indexed by position, so the query must
			// return them in the same order the adapter shows them.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Initiate DB Support. Open DB
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceProdutos dsProdutos = new DatasourceProdutos(parentActivity, db);
				
				//Get correct categoria
				Categoria categoria = dsProdutos.getCategorias().get(position);

				// Create a bundle with the extras and call next fragment
				Bundle extras = new Bundle();
				// These keys must match what the products screen reads from its arguments.
				extras.putInt("categoria_id", categoria.getDbId());
				extras.putString("categoria_titulo", categoria.getTituloCurto());
				extras.putString("categoria_cor", categoria.getCor());
				
				// Close DB's
				db.close();
				myHelper.close();
				
				// Show the products of the selected category
				parentActivity.navBarChanged(MainActivity.FragName.BARRAL_PRODUTOS, extras);
			}

		});

		lvCategorias.setAdapter(categoriasAdapter);
		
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

		//Title
		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_barral));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		//Lets put visible tools button
		ImageButton toolsBtn = (ImageButton) this.parentActivity.findViewById(R.id.toolsBtn);
		toolsBtn.setVisibility(View.VISIBLE);
		// If this lookup returns the same button found in onCreateView, this listener replaces the
		// share listener set there.
		toolsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});

	}

}
