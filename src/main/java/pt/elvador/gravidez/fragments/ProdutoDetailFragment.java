/*
 * Shows one product's detail screen from the fragment's arguments: an image loaded with Picasso, a
 * title tinted with the category colour, and an HTML body in a WebView. It also wires the shared
 * top bar to go back, show the category title and open settings. Views are found through the host
 * activity, so this work waits for onActivityCreated, when the activity is known. The share button
 * downloads the image on a background thread, stores it under "img_share", then opens the share
 * screen with the product text.
 */
package pt.elvador.gravidez.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pt.elvador.gravidez.GravaImagem;
import pt.elvador.gravidez.HomeFragmentShareActivity;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;

public class ProdutoDetailFragment extends Fragment{
	/**
	 * Host activity, set in onActivityCreated; every view lookup, font and navigation call below
	 * goes through it.
	 */
	private MainActivity parentActivity;
	/**
	 * Set by setValues from getArguments(); the share task reads it later, after setValues has
	 * already run.
	 */
	Bundle extras;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The returned view is not kept; controls are later found with the activity's
		// findViewById.
		View v = inflater.inflate(R.layout.fragment_produto_detail, null);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();

		// setValues must run before the share listener can fire, since that listener reads extras.
		setValues();
		changeTopBar();
		
		ImageButton btnShare = (ImageButton) parentActivity.findViewById(R.id.btnProdutoShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is downloaded off the UI thread; the share screen opens once it is stored.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Bitmap btmImage = GravaImagem.getBitmapFromURL(extras.getString("produto_imagem"));
						// Deleting first leaves the fixed name "img_share" holding only the image
						// of the product being shared now.
						GravaImagem.deleteImage("img_share");
						GravaImagem.storeImage(btmImage,"img_share");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// onPostExecute runs on the UI thread after doInBackground returns, so the
						// image is already stored when the share screen starts.
						Intent i = new Intent(parentActivity, HomeFragmentShareActivity.class);
						i.putExtra("artigo_texto", extras.getString("produto_texto"));
						parentActivity.startActivity(i);
					}
				}.execute();
			}
		});	
	}

	public void setValues(){
		extras = getArguments();
		
		// With an empty image string no load is started and the ImageView keeps its layout
		// default.
		if(extras.getString("produto_imagem").length() > 0){
			ImageView ivImagemProduto = (ImageView) parentActivity.findViewById(R.id.ivProdutoImagem);
			Picasso.with(parentActivity)
				.load(extras.getString("produto_imagem"))
				.into(ivImagemProduto);
		}
		
		TextView tvProdutoTitulo = (TextView) parentActivity.findViewById(R.id.tvProdutoTitulo);
		String cor = extras.getString("categoria_cor");
		// With an empty colour the layout's text colour stays; otherwise Color.parseColor needs a
		// form such as "#FF0000" and throws IllegalArgumentException on text it cannot parse.
		if(cor.length() > 0){
			tvProdutoTitulo.setTextColor(Color.parseColor(cor));
		}
		tvProdutoTitulo.setText(extras.getString("produto_titulo"));
		
		WebView wvProdutoTexto = (WebView) parentActivity.findViewById(R.id.wvProdutoTexto);
		// The text is rendered as HTML in UTF-8 with no base URL.
		wvProdutoTexto.loadDataWithBaseURL(null, extras.getString("produto_texto"), "text/html", "UTF-8", null);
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
		// The category title comes from the same arguments that ProdutosFragment passes on.
		tvTopBarTitulo.setText(getArguments().getString("categoria_titulo"));
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		
		ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings opens with no arguments.
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
			}
		});
	}
}
