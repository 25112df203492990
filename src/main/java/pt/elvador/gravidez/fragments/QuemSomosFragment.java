/*
 * Shows the about screen: the content of type Conteudo.TIPO_SOMOS is read from the local database,
 * and its HTML body goes into a WebView. changeTopBar runs first and puts a string resource into
 * the top-bar title. manageView then writes the content's title into that same view, so the
 * content title is the one shown.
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

public class QuemSomosFragment extends Fragment{
	private MainActivity parentActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_quem_somos, null);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();

		changeTopBar();
		manageView();
	}

	public void manageView(){
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		DatasourceConteudos dsConteudos = new DatasourceConteudos(parentActivity, db);
		// The database is read synchronously on the UI thread, and both handles are closed before
		// any view is touched.
		Conteudo conteudo = dsConteudos.getConteudo(Conteudo.TIPO_SOMOS);
		db.close();
		myHelper.close();
		
		TextView tvTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		// This is the same view that changeTopBar titled just before, so this text replaces the
		// resource string.
		tvTitulo.setText(conteudo.getTitulo());
		
		WebView wvSomos = (WebView) parentActivity.findViewById(R.id.wvQuemSomos);
		// The body is rendered as HTML in UTF-8 with no base URL.
		wvSomos.loadDataWithBaseURL(null, conteudo.getTexto(), "text/html", "UTF-8", null);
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
		// This title is shown only until manageView overwrites it.
		tvTopBarTitulo.setText(this.getResources().getString(R.string.top_bar_titulo_quem_somos));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		// INVISIBLE keeps the button's space in the bar, unlike GONE; ProdutosFragment sets it
		// visible again.
		toolsBtn.setVisibility(View.INVISIBLE);
	}
}
