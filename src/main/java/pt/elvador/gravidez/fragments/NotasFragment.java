/*
 * Lists the notes returned by getNotas and routes the user to the other note screens.
 * onActivityCreated reads the notes once through DatasourceNotas and hands them to NotasAdapter.
 * It then wires list taps to NOTAS_EDIT, the add button to NOTAS_DETAIL and the other button to
 * MALA. changeTopBar then sets the shared header.
 */
package pt.elvador.gravidez.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.adapters.NotasAdapter;
import pt.elvador.gravidez.db.DatasourceNotas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Nota;

public class NotasFragment extends Fragment {

    MainActivity parentActivity;
    TextView btnText;
    /**
     * Filled once in onActivityCreated; nothing here reloads it, so changes appear only when the
     * screen is built again.
     */
    ArrayList<Nota> notas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating Fragment's Layout
        View v = inflater.inflate(R.layout.fragment_notas, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        parentActivity = (MainActivity) getActivity();

        ListView lv = (ListView) parentActivity.findViewById(R.id.lista_de_notas);

        // btnText is reused: after styling the add button's label it ends up pointing at the other
        // button's label.
        btnText = (TextView) parentActivity.findViewById(R.id.texto_adicionar_nota);
        btnText.setTypeface(parentActivity.gotham);
        btnText = (TextView) parentActivity.findViewById(R.id.texto_btn_mala);
        btnText.setTypeface(parentActivity.gotham);
        
        MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
        SQLiteDatabase db = myHelper.getWritableDatabase();
        DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);

        notas = dsNotas.getNotas();

        // The connection is closed as soon as the notes are read.
        db.close();
        myHelper.close();

        NotasAdapter notasAdapter = new NotasAdapter(parentActivity, notas, parentActivity.gotham);

        lv.setAdapter(notasAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Bundle extras = new Bundle();
                // The row id the ListView reports, which comes from NotasAdapter, is narrowed to
                // int and stored under "id" for the edit screen to read with getInt.
                extras.putInt("id", (int) id);
                parentActivity.navBarChanged(MainActivity.FragName.NOTAS_EDIT, extras);
            }
        });

        View llMala = parentActivity.findViewById(R.id.mala_da_maternidade_btn);
        llMala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.navBarChanged(MainActivity.FragName.MALA, null);
            }
        });
        
        View llAdd = parentActivity.findViewById(R.id.add_nota_btn);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {
                Bundle extras = new Bundle();
                // Stored as a long, so the detail screen's getInt finds no int under "id" and uses
                // its default -1; either way it opens as a new note.
                extras.putLong("id", -1);
                parentActivity.navBarChanged(MainActivity.FragName.NOTAS_DETAIL, extras);
            }
        });

        changeTopBar();
    }

    /**
     * Sets the fixed notes header and replaces the shared top-bar listeners: back pops this
     * screen, and tools opens DEFINICOES.
     */
    public void changeTopBar() {
        ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.popFragment();
            }});

        TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);

        tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_notas));
        tvTopBarTitulo.setTypeface(parentActivity.misobold);

        ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
        toolsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
            }
        });
    }

}
