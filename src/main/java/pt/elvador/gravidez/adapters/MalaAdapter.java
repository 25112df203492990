/*
 * Shows a packing list in which String elements become heading rows and Mala elements become rows
 * with a text, an edit button and a checkbox. Ticking a box updates the Mala object in the list
 * and writes it to the database straight away. The edit button opens PopMalaSpinnerActivity for
 * that item's database id. Rows are built fresh on each getView call, and isEnabled returns false
 * for every position.
 */
package pt.elvador.gravidez.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.PopMalaSpinnerActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.db.DatasourceMala;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Mala;

public class MalaAdapter extends BaseAdapter {
 
    boolean mae = false;
    boolean bebe = false;
    boolean pai = false;
 
    private Context context;
    /**
     * Holds headings and items mixed, in display order; elements of any other type produce no row
     * content of their own.
     */
    private ArrayList<Object> malaArray;
    private Typeface gotham;
 
    public MalaAdapter(Context context, ArrayList<Object> malaArray, Typeface gotham) {
        this.context = context;
        this.malaArray = malaArray;
        this.gotham = gotham;
    }
 
    @Override
    public int getCount() {
        return malaArray.size();
    }
 
    /**
     * Returns null for every position, so code that needs an element must read malaArray itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Object obj = malaArray.get(position);
 
        // Headings use their own layout and a fixed text size of 13 instead of the item layout.
        if (obj instanceof String){
            Log.d("teste","MalaAdapter - encontrado String na posição: "+position+" com o texto: "+ obj);
            convertView = li.inflate(R.layout.titulo_mala_list_item, null);
            TextView tvTituloRoupa = (TextView) convertView.findViewById(R.id.titulo_mala);
            // non expandable group title...
            tvTituloRoupa.setText((String) obj);
            tvTituloRoupa.setTypeface(gotham);
            tvTituloRoupa.setTextSize(13);
 
        }
        if (obj instanceof Mala) {
            Log.d("teste","MalaAdapter - encontrado item da mala na posição: "+position+" com o conteudo: "+ ((Mala) obj).toString());
 
            // The row is inflated anew rather than reused from convertView, so listeners set up
            // for an earlier row are never attached to this one.
            convertView = li.inflate(R.layout.mala_list_item, null);

            TextView tvTituloMala = (TextView) convertView.findViewById(R.id.texto_da_mala);
            tvTituloMala.setText(((Mala) obj).getTexto());
            tvTituloMala.setTypeface(gotham);
 
            ImageButton btnEditarMala = (ImageButton) convertView.findViewById(R.id.btn_editar_mala);
            btnEditarMala.setOnClickListener(new View.OnClickListener() {
 
                @Override
                public void onClick(View v) {
                    // The editing screen is told which item to open only by its database id, under
                    // the extra key dbId.
                    Intent intent = new Intent(context,PopMalaSpinnerActivity.class);
                    intent.putExtra("dbId", ((Mala) obj).getDbId());
                    context.startActivity(intent);
                }
            });
 
            CheckBox cbCheckMala = (CheckBox) convertView.findViewById(R.id.checkbox_da_mala);
            // The stored state is set before the listener is attached, so restoring it when the
            // row is drawn does not trigger a database write.
            cbCheckMala.setChecked(((Mala) obj).getBooleanChecked());
            cbCheckMala.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The change is made on the Mala held in the list, so a later redraw shows the
                    // new state.
                    if (isChecked) { // esta checked!
                        ((Mala) obj).setChecked(Mala.CHECKED);
 
                    } else { // foi unchecked
                        ((Mala) obj).setChecked(Mala.NOT_CHECKED);
                    }
 
                    // atualizar a bd
                    MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(context);
                    // Each tick opens a helper and a writable database, writes only this Mala
                    // through DatasourceMala, and then closes the database again.
                    SQLiteDatabase db = myHelper.getWritableDatabase();
                    DatasourceMala dsMala = new DatasourceMala(context, db);
                    dsMala.updateMala((Mala) obj);
                    db.close(); 
 
                }
            });
 
        }
 
        // If the element is neither a String nor a Mala, the convertView passed in is returned
        // unchanged.
        return convertView;
    }
 
    /**
     * Every row reports itself disabled, so taps on a row are not delivered as item clicks; the
     * checkbox and the button handle their own touches.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
 
}
// fim da classe
