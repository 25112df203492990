/*
 * Shows the bottom navigation bar with five tabs and turns each tab click into a call to
 * MainActivity.navBarChanged with the matching screen. The tab views are found in onCreateView,
 * and the fonts are set in onActivityCreated once the activity is known. lastClicked keeps a click
 * on the tab already chosen from loading its screen again.
 */
package pt.elvador.gravidez.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.MainActivity.FragName;
import pt.elvador.gravidez.R;

public class NavBarFragment extends Fragment implements View.OnClickListener{

	private MainActivity parentActivity;
	/**
	 * Id of the last tab clicked, or -1 before the first click.
	 */
	public int lastClicked = -1;
	public RadioGroup navGroup;
	RadioButton rBtnNotas;
	RadioButton rBtnConsultas;
	RadioButton rBtnFarmacias;
	RadioButton rBtnFotos;
	RadioButton rBtnBarral;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_navbar, null);
		navGroup = (RadioGroup) v.findViewById(R.id.navigationBarGroup);
		rBtnNotas = (RadioButton) v.findViewById(R.id.rBtnNotas);
		rBtnConsultas = (RadioButton) v.findViewById(R.id.rBtnConsultas);
		rBtnFarmacias = (RadioButton) v.findViewById(R.id.rBtnFarmacias);
		rBtnFotos = (RadioButton) v.findViewById(R.id.rBtnFotos);
		rBtnBarral = (RadioButton) v.findViewById(R.id.rBtnBarral);
		
		rBtnNotas.setOnClickListener(this);
		rBtnConsultas.setOnClickListener(this);
		rBtnFarmacias.setOnClickListener(this);
		rBtnFotos.setOnClickListener(this);
		rBtnBarral.setOnClickListener(this);
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		parentActivity = ((MainActivity) getActivity());
		rBtnNotas.setTypeface(parentActivity.gotham);
		rBtnConsultas.setTypeface(parentActivity.gotham);
		rBtnFarmacias.setTypeface(parentActivity.gotham);
		rBtnFotos.setTypeface(parentActivity.gotham);
		rBtnBarral.setTypeface(parentActivity.gotham);
	}

	@Override
	public void onClick(View v) {
		// A repeated click on the same tab does nothing, so its screen is not rebuilt. Only a
		// different tab updates lastClicked and navigates.
		if(v.getId() != lastClicked){
			lastClicked = v.getId();
			// Only these five ids are handled. Any other view that uses this listener is stored as
			// lastClicked but does not navigate.
			if(v.getId() == R.id.rBtnNotas){
				parentActivity.navBarChanged(FragName.NOTAS, null);
			}else if(v.getId() == R.id.rBtnConsultas){
				parentActivity.navBarChanged(FragName.CONSULTAS, null);
			}else if(v.getId() == R.id.rBtnFarmacias){
				parentActivity.navBarChanged(FragName.FARMACIAS, null);
			}else if(v.getId() == R.id.rBtnFotos){
				parentActivity.navBarChanged(FragName.FOTOS, null);
			}else if(v.getId() == R.id.rBtnBarral){
				parentActivity.navBarChanged(FragName.BARRAL, null);
			}
		}
	}
}
