/*
 * Feeds a ListView one row per Cidade, each row being a recycled or newly inflated item_concelhos
 * layout whose tvConcelho shows getCidade(). The list is read on every call, so the count and the
 * rows follow its current contents.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Cidade;

/**
 * Lists municipalities, one name per row.
 */
public class ConcelhosAdapter extends BaseAdapter{

	private ArrayList<Cidade> cidades;
	private Context context;

	/**
	 * Keeps the list that is passed in, not a copy, and the list must not be null, since getCount
	 * calls size() on it.
	 */
	public ConcelhosAdapter(Context c, ArrayList<Cidade> cidades){
		context = c;
		this.cidades = cidades;
	}

	@Override
	public int getCount() {
		return cidades.size();
	}

	@Override
	public Object getItem(int position) {
		return cidades.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is only refilled; a new row is inflated without a parent.
		if (convertView == null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.item_concelhos, null);
		}

		Cidade cidade = cidades.get(position);

		TextView tvConcelho = (TextView) convertView.findViewById(R.id.tvConcelho);
		tvConcelho.setText(cidade.getCidade());

		return convertView;
	}

}
