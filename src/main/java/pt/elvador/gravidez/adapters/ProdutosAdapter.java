/*
 * Lists products with an image loaded from each product's address, a bold title and a summary
 * rendered from HTML. Rows passed back by the list are reused. An optional colour string given at
 * construction tints every title.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.graphics.Color;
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
import pt.elvador.gravidez.model.Produto;

public class ProdutosAdapter extends BaseAdapter{

	private ArrayList<Produto> produtos;
	private Context context;
	private Typeface gothamBold;
	/**
	 * A colour string in a form Color.parseColor accepts, such as #RRGGBB; an empty string leaves
	 * the title colour that the layout sets.
	 */
	private String cor;

	public ProdutosAdapter(Context c, ArrayList<Produto> produtos, String cor, Typeface gothamBold){
		this.cor = cor;
		context = c;
		this.produtos = produtos;
		this.gothamBold = gothamBold;
	}
	
	@Override
	public int getCount() {
		return produtos.size();
	}

	@Override
	public Object getItem(int position) {
		return produtos.get(position);
	}

	/**
	 * The id is the position, so it changes whenever the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.item_produtos, null);
		}
		
		Produto produto = produtos.get(position);
		
		// The image is requested only for a non-empty address; a recycled row without one is
		// cleared, so it does not keep the previous product's picture.
		ImageView  ivImagemProduto = (ImageView) convertView.findViewById(R.id.ivImageProduto);
		if (produto.getImagem().length() > 0){
			Picasso.with(context)
			.load(produto.getImagem())
			.into(ivImagemProduto);
		} else {
			Picasso.with(context).cancelRequest(ivImagemProduto);
			ivImagemProduto.setImageDrawable(null);
		}
			
		
		TextView tvTituloProduto = (TextView) convertView.findViewById(R.id.tvTituloProduto);
		TextView tvResumoProduto = (TextView) convertView.findViewById(R.id.tvResumoProduto);
		
		tvTituloProduto.setText(produto.getTitulo());
		tvTituloProduto.setTypeface(gothamBold);
		
		// The check runs for each row, but cor is fixed for the adapter, so either every row gets
		// the same colour or none does.
		if (cor.length() > 0){
			tvTituloProduto.setTextColor(Color.parseColor(cor));
		}
		
		// The summary is parsed as HTML, so tags in it are rendered as formatting rather than
		// shown as text.
		tvResumoProduto.setText(Html.fromHtml(produto.getResumo()));
		
		
		return convertView;
	}

}
