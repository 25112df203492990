/*
 * Binds a list of Categoria to item_categorias rows, one row per entry in list order, refilling
 * recycled row views instead of inflating new ones. The adapter holds the caller's list itself, so
 * getCount and getView read its current contents; each row's image is fetched by address through
 * Picasso.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Categoria;

/**
 * Lists product categories, each row with its image and its title in a bold typeface and, when
 * given, the category's own colour.
 */
public class CategoriasAdapter extends BaseAdapter{

	private ArrayList<Categoria> categorias;
	private Context context;
	private Typeface gothamBold;

	public CategoriasAdapter(Context c, ArrayList<Categoria> categorias, Typeface gothamBold){
		context = c;
		this.categorias = categorias;
		this.gothamBold = gothamBold;
	}

	@Override
	public int getCount() {
		return categorias.size();
	}

	@Override
	public Object getItem(int position) {
		return categorias.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the category's dbId, so a click handler wanting the
		// record should use getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled view to hand over.
		if (convertView == null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.item_categorias, null);
		}

		Categoria categoria = categorias.get(position);

		if (categoria.getImagem().length() > 0){
			ImageView ivImagemCategoria = (ImageView) convertView.findViewById(R.id.ivImagemCategoria);
			Picasso.with(context)
			.load(categoria.getImagem())
			.into(ivImagemCategoria);
		}

		TextView tvTituloCategoria = (TextView) convertView.findViewById(R.id.tvTituloCategoria);
		tvTituloCategoria.setText(categoria.getTitulo());
		tvTituloCategoria.setTypeface(gothamBold);

		// An empty cor keeps the layout's title colour.
		if (categoria.getCor().length() > 0){
			// Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
			// text it cannot parse.
			tvTituloCategoria.setTextColor(Color.parseColor(categoria.getCor()));
		}

		return convertView;
	}

}
