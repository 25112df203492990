/*
 * Fills each note row with a photo or a placeholder picture, a title and a date, and reuses a row
 * view when the list passes one back. Photos are read from a folder under external storage named
 * by PopFotoActivity, and both kinds of image load through Picasso.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pt.elvador.gravidez.PopFotoActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.model.Nota;

public class NotasAdapter extends BaseAdapter{
	
	private ArrayList<Nota> notas;
	private Context context;
	private Typeface gotham;
	
	public NotasAdapter(Context context, ArrayList<Nota> notas, Typeface gotham){
		this.context = context;
		this.notas = notas;
		this.gotham = gotham;
	}

	@Override
	public int getCount() {
		return notas.size();
	}

	@Override
	public Object getItem(int position) {
		return notas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notas.get(position).getDbId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled one has every field overwritten below.
		if (convertView == null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.notas_list_item, null);
		}
		
		ImageView contentorImg = (ImageView) convertView.findViewById(R.id.contentor_img);
		TextView tituloNota = (TextView) convertView.findViewById(R.id.titulo_da_nota);
		TextView dataNota = (TextView) convertView.findViewById(R.id.data_da_nota);
		tituloNota.setTypeface(gotham);
		dataNota.setTypeface(gotham);
		Nota nota = notas.get(position);
		
		// An empty file name means the note has no photo, so the placeholder drawable is shown
		// instead.
		if (nota.getFoto().length() > 0){
			
			// The path joins the external storage root, the notes folder at index NOTAS of
			// PopFotoActivity.EXTERNAL_FOTO_DIR, and the file name, with slashes between them.
			String pathImageNota = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.NOTAS]
							+ "/" + nota.getFoto();
			
			File file = new File(pathImageNota);
			// skipMemoryCache makes Picasso decode the file again instead of reusing a cached
			// bitmap, so a photo replaced under the same name shows its new content.
			Picasso.with(context)
			.load(file)
			.skipMemoryCache()
			.into(contentorImg);
		}
		else{
			Picasso.with(context)
			.load(R.drawable.notes_img_note_placeholder)
			.into(contentorImg);
		}
		
		tituloNota.setText(nota.getTitulo());
		
		// getData is read as milliseconds since the epoch; day 5 of month 3 prints as 05.03
		// followed by the four-digit year, and Locale.UK keeps the digits the same on every
		// device.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
		String dataFormatada = sdf.format(new Date(nota.getData()));
		dataNota.setText(dataFormatada);
		
		
		return convertView;
	}

}
