/*
 * Shows the maternity bag checklist. It loads the items for the mother, the father and the baby
 * from the database and flattens them into one list of section titles and items, then gives that
 * list to MalaAdapter. The add button opens PopMalaSpinnerActivity. onResume reloads the list, so
 * items added there show up on return. The share button turns the same list into plain text.
 */
package pt.elvador.gravidez.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.PopMalaSpinnerActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.SocialShareActivity;
import pt.elvador.gravidez.adapters.MalaAdapter;
import pt.elvador.gravidez.db.DatasourceMala;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Mala;

public class MalaFragment extends Fragment {

	Button btnAdicionar;
	/**
	 * Mixed list of String section titles and Mala items, in display order; rebuilt on every
	 * setRows call and read by the share button.
	 */
	public ArrayList<Object> malaArray;
	MainActivity parentActivity; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mala, null);
		
		btnAdicionar = (Button) v.findViewById(R.id.btn_adicionar_mala);
		btnAdicionar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(parentActivity, PopMalaSpinnerActivity.class);
				startActivity(intent);
			}
		});
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity(); 
		// parentActivity must be set first; the add button's click handler and every method below
		// read it.
		btnAdicionar.setTypeface(parentActivity.gotham);
		changeTopBar();
		setRows();
		
		TextView sms = (TextView) parentActivity.findViewById(R.id.mensagem_mala_da_maternidade);
		sms.setTypeface(parentActivity.gotham);
		
		ImageButton btn_share = (ImageButton) parentActivity.findViewById(R.id.btn_share_mala);
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity, SocialShareActivity.class);
				String malaConteudo = "";
				// Titles become one line each, and each item gets a blank line before it. For
				// example, a title and one item give "PARA A MÃE\n\nItem\n".
				for (int i = 0; i < malaArray.size(); i++) {
					Object obj = malaArray.get(i);
					if (obj instanceof String) {
						malaConteudo+= ((String)obj)+"\n";
					}
					if (obj instanceof Mala) {
						malaConteudo+= "\n"+((Mala)obj).getTexto()+"\n";
					}
				}
				intent.putExtra("artigo_texto", malaConteudo);
				startActivity(intent);
				
			}
		});
	}
	
	public void changeTopBar() {
		ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.popFragment();

			}
		});
		TextView tvTopBarTitulo = (TextView) parentActivity
				.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setText(getResources().getString(
				R.string.top_bar_titulo_mala));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);

		ImageButton toolsBtn = (ImageButton) parentActivity
				.findViewById(R.id.toolsBtn);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);

			}
		});
	}

	/**
	 * Reads all three groups and closes the database before building the list. Since onResume also
	 * calls this method, it runs twice when the screen first opens.
	 */
	public void setRows(){
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		
		DatasourceMala dsMala = new DatasourceMala(parentActivity, db);
		ArrayList<Mala> malaMae = dsMala.getMalas(Mala.MAE);
		ArrayList<Mala> malaPai = dsMala.getMalas(Mala.PAI);
		ArrayList<Mala> malaBebe = dsMala.getMalas(Mala.BEBE);
		
		db.close();
		myHelper.close();
		fillMalaArray(malaMae, malaPai, malaBebe);
		MalaAdapter adapter = new MalaAdapter(parentActivity, malaArray, parentActivity.gothamBook);
		
		ListView lista_de_roupa = (ListView) parentActivity.findViewById(R.id.lista_de_roupas);
		lista_de_roupa.setAdapter(adapter);
		lista_de_roupa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				
				
			}

		});
	}
	
	/**
	 * Each title is always added, even when its group is null or empty, so the list always has
	 * three sections in the fixed order mother, father, baby.
	 */
	public void fillMalaArray(ArrayList<Mala> malaMae, ArrayList<Mala> malaPai, ArrayList<Mala> malaBebe) {
		malaArray = new ArrayList<Object>();
		
		malaArray.add("PARA A MÃE");
		if (malaMae != null) {
			for (int i = 0; i < malaMae.size(); i++) {
				malaArray.add(malaMae.get(i));
			}
		}
		malaArray.add("PARA O PAI");
		if (malaPai != null) {
			for (int i = 0; i < malaPai.size(); i++) {
				malaArray.add(malaPai.get(i));
			}
		}
		malaArray.add("PARA O BEBÉ");
		if (malaBebe != null) {
			for (int i = 0; i < malaBebe.size(); i++) {
				malaArray.add(malaBebe.get(i));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setRows();
	}
}
