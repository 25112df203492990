/*
 * Shows one row per Semana with an image loaded through Picasso, a title and an HTML-rendered
 * text, all in one typeface. Rows passed back by the list are reused.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Semana;

public class SemanasAdapter extends BaseAdapter{

	private ArrayList<Semana> semanas;
	private Context context;
	private Typeface gotham;
	
	public SemanasAdapter(Context c, ArrayList<Semana> semanas, Typeface gotham){
		context = c;
		this.semanas = semanas;
		this.gotham = gotham;
	}
	
	@Override
	public int getCount() {
		return semanas.size();
	}

	@Override
	public Object getItem(int position) {
		return semanas.get(position);
	}

	/**
	 * The id is the position rather than any stored id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.item_semanas, null);
		}
		
		Semana semana = semanas.get(position);
		
		ImageView  ivImagemSemana = (ImageView) convertView.findViewById(R.id.ivImageSemana);
		// Loading into a recycled ImageView replaces any request Picasso still has pending for
		// that view, so the image follows the current position.
		Picasso.with(context)
		.load(semana.getImagem())
		.into(ivImagemSemana);
		
		TextView tvTituloSemana = (TextView) convertView.findViewById(R.id.tvTituloSemana);
		TextView tvTextoSemana = (TextView) convertView.findViewById(R.id.tvTextoSemana);
		
		tvTituloSemana.setText(semana.getTitulo());
		tvTituloSemana.setTypeface(gotham);
		// The text is parsed as HTML, so its tags become formatting.
		tvTextoSemana.setText(Html.fromHtml(semana.getTexto()));
		tvTextoSemana.setTypeface(gotham);
		
		return convertView;
	}
	
	/**
	 * Every row reports itself disabled, so taps are not delivered as item clicks.
	 */
	public boolean isEnabled(int position){
        return false;
    }

}
