/*
 * Shows the help screen. It sets up the shared top bar, then reads the help content record from
 * the local SQLite database. The record's title goes into the top-bar title view and its HTML text
 * into a WebView. Every view except the fragment's own layout is found through the hosting
 * MainActivity, so the work runs in onActivityCreated, once that activity is attached.
 */
package pt.elvador.gravidez.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.db.DatasourceConteudos;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Conteudo;

public class AjudaFragment extends Fragment {

	/**
	 * Set in onActivityCreated; every other method uses it, so none of them may run before that
	 * callback.
	 */
	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Get the view of this fragment
		View v = inflater.inflate(R.layout.fragment_ajuda, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Get Activity to run methods
		parentActivity = (MainActivity) getActivity();
				
		//Custom ActionBar
		changeTopBar();
		
		manageView();
	}
	
	public void manageView() {
		
		//Initiate DB Support. Open DB
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		
		// Ask the DB for the help content
		DatasourceConteudos dsConteudos = new DatasourceConteudos(parentActivity, db);
		Conteudo conteudo = dsConteudos.getConteudo(Conteudo.TIPO_AJUDA);
		
		//Close DB's
		db.close();
		myHelper.close();
		
		//Set view fields
		TextView tvTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		tvTitulo.setText(conteudo.getTitulo());
		
		//Load the help text into the WebView
		WebView wvAjuda = (WebView) parentActivity.findViewById(R.id.wvAjuda);
		wvAjuda.loadDataWithBaseURL(null, conteudo.getTexto(), "text/html", "UTF-8", null);
		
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
		tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_ajuda));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		//Lets hide tools button
		ImageButton toolsBtn = (ImageButton) this.parentActivity.findViewById(R.id.toolsBtn);
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the top bar does not
		// shift.
		toolsBtn.setVisibility(View.INVISIBLE);
		
	}
	
}
