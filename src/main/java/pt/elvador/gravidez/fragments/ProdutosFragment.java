/*
 * Lists the products of one category, read from the local SQLite database for the "categoria_id"
 * argument. Tapping a row reads that product again by its database id and opens the detail screen
 * with its image, title and text. The tap handler adds these to this fragment's own argument
 * bundle, so the category colour and title go along too. The top bar is set up before the rows.
 */
package pt.elvador.gravidez.fragments;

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
import pt.elvador.gravidez.adapters.ProdutosAdapter;
import pt.elvador.gravidez.db.DatasourceProdutos;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Produto;

public class ProdutosFragment extends Fragment{
	private MainActivity parentActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lista_produtos, null);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();
		changeTopBar();
		setRows();
	}
	
	public void setRows(){
		// Each query opens its own helper and database and closes both as soon as the data is in
		// memory.
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		DatasourceProdutos dsProdutos = new DatasourceProdutos(parentActivity, db);
		
		Bundle extras = getArguments();
		// The list is final because the click listener below indexes into it.
		final ArrayList<Produto> produtos = dsProdutos.getProdutos(extras.getInt("categoria_id"));
		db.close();
		myHelper.close();
		
		// Each row gets the category colour and the host's bold font.
		ProdutosAdapter produtosAdapter = new ProdutosAdapter(parentActivity, produtos,extras.getString("categoria_cor"), parentActivity.gothamBold);
		
		ListView lvProdutos = (ListView) parentActivity.findViewById(R.id.lvListaProdutos);
		lvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceProdutos dsProdutos = new DatasourceProdutos(parentActivity, db);
				// The position indexes the same list given to the adapter; the product is read
				// again from the database by its id, not taken from the list item.
				Produto p = dsProdutos.getProduto(produtos.get(position).getDbId());
				db.close();
				myHelper.close();
				
				// This is this fragment's own argument bundle, not a new one, so the product keys
				// are added alongside categoria_cor and categoria_titulo, which the detail screen
				// also reads.
				Bundle args = getArguments();
				args.putString("produto_imagem", p.getImagem());
				args.putString("produto_titulo", p.getTitulo());
				args.putString("produto_texto", p.getTexto());
				parentActivity.navBarChanged(MainActivity.FragName.BARRAL_PRODUTOS_DETAIL, args);
			}
		});
		lvProdutos.setAdapter(produtosAdapter);	
	}
	
	public void changeTopBar(){
		ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				parentActivity.popFragment();
			}
		});
		
		TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setText(getArguments().getString("categoria_titulo"));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		// QuemSomosFragment hides this shared button, so it is made visible again here.
		toolsBtn.setVisibility(View.VISIBLE);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});
	}
}
