/*
 * Supplies a list or grid with one row per Consulta, each showing a type label, a date and a time
 * in the given typeface. getItemId returns the Consulta's database id, so item callbacks receive
 * that id rather than the row position.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Consulta;

public class ConsultasAdapter extends BaseAdapter {

	private ArrayList<Consulta> consultas;
	private Context context;
	private Typeface gotham;

	/**
	 * The list is kept by reference, not copied, so later changes to it show once the owner calls
	 * notifyDataSetChanged.
	 */
	public ConsultasAdapter(Context c, ArrayList<Consulta> consultas,
			Typeface gotham) {
		context = c;
		this.consultas = consultas;
		this.gotham = gotham;
	}

	@Override
	public int getCount() {
		return consultas.size();
	}

	@Override
	public Object getItem(int position) {
		return consultas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return consultas.get(position).getDbId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not used, so no state from an
		// earlier row carries over.
		View gridView = li.inflate(R.layout.item_consultas, null);

		Consulta consulta = consultas.get(position);

		TextView tvTipoConsulta = (TextView) gridView
				.findViewById(R.id.tvTipoConsulta);
		tvTipoConsulta.setTypeface(gotham);

		// Maps the stored type constant to its label; any other value falls to default and leaves
		// whatever text the layout gives the view.
		switch (consulta.getTipo()) {
		case Consulta.TIPO_ANALISES:
			tvTipoConsulta.setText("Análises");
			break;
		case Consulta.TIPO_CONSULTAS:
			tvTipoConsulta.setText("Consulta");
			break;
		case Consulta.TIPO_ECOGRAFIA:
			tvTipoConsulta.setText("Ecografia");
			break;
		default:
			break;
		}

		TextView tvDataConsulta = (TextView) gridView
				.findViewById(R.id.tvDataConsulta);
		tvDataConsulta.setText(consulta.getData());
		tvDataConsulta.setTypeface(gotham);

		TextView tvHoraConsulta = (TextView) gridView
				.findViewById(R.id.tvHoraConsulta);
		tvHoraConsulta.setText(consulta.getHora());
		tvHoraConsulta.setTypeface(gotham);

		return gridView;
	}

}
