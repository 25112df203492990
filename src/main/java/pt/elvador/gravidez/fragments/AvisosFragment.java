/*
 * Lets the user pick a reminder option from a set of radio buttons. Each button's tag holds a
 * number as text. Clicking a button stores that number in static fields here and in
 * ConsultasDetailNewFragment, so the choice outlives this fragment and is still there after it is
 * popped. The top bar gets a back button that pops this screen, plus the reminder title in the
 * bold typeface.
 */
package pt.elvador.gravidez.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;

public class AvisosFragment extends Fragment {
	
	
	/**
	 * Static and shared by every instance, and -1 means no option has been picked yet. This class
	 * never sets it back to -1; only the click listener writes it.
	 */
	public static int aviso = -1;
	
	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Get the view of this fragment
		View v = inflater.inflate(R.layout.fragment_avisos, null);

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Get Activity to run methods
		parentActivity = (MainActivity) getActivity();

		//Custom ActionBar
		changeTopBar();
		
		controlLayout();
	
	}
	
	public void controlLayout() {
				
		// Each radio button carries its aviso value in its tag
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.parseInt((String) v.getTag());
				// Both static fields get the same value; for example, a tag of "15" sets each of
				// them to 15.
				ConsultasDetailNewFragment.aviso = tag;
				aviso = tag;
			}
		};
		
		//rbNenhum
		View v = parentActivity.findViewById(R.id.radio_aviso_nenhum);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_altura_do_evento);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_cinco_minutos_antes);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_quinze_minutos_antes);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_trinta_minutos_antes);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_uma_hora_antes);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_duas_horas_antes);
		v.setOnClickListener(listener);
		
		v = parentActivity.findViewById(R.id.radio_aviso_dois_dias_antes);
		v.setOnClickListener(listener);
		
		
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
		tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_aviso));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		
	}

	
}
