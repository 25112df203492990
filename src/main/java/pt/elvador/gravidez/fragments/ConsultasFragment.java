/*
 * Shows the saved consultations in a list that can be filtered by type, and sends taps on to the
 * detail, new-entry and settings screens through MainActivity.navBarChanged. Once the activity is
 * created, changeTopBar wires the shared top bar. Then controlLayout loads every record, fills the
 * list, and attaches the add button, the filter radios and the item tap handler. Each load opens a
 * new MySQLiteOpenHelper, reads through DatasourceConsultas, and closes the database and helper
 * before the list gets a new ConsultasAdapter. All views are found through the host activity, so
 * these lookups only work once the fragment's layout is attached to it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.adapters.ConsultasAdapter;
import pt.elvador.gravidez.db.DatasourceConsultas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Consulta;

public class ConsultasFragment extends Fragment {
    /**
     * Host activity, set in onActivityCreated; it supplies views, typefaces and navigation, so
     * every method below needs it set first.
     */
    MainActivity parentActivity;
    /**
     * Assigned only by setListView; controlLayout relies on it being non-null when it attaches the
     * item tap handler.
     */
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view, after which
        // the activity-level findViewById calls can reach its children.
        View v = inflater.inflate(R.layout.fragment_consultas, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before changeTopBar and controlLayout run, because both read it
        // immediately.
        parentActivity = (MainActivity) getActivity();
        changeTopBar();
        controlLayout();
    }

    private void setListView(ArrayList<Consulta> consultas) {
        // The ListView is looked up again on each call but is the same view, so the tap handler
        // set once in controlLayout keeps working after a filter swaps in a new adapter.
        lv = (ListView) parentActivity.findViewById(R.id.lvConsultas);
        ConsultasAdapter adapter = new ConsultasAdapter(parentActivity, consultas, parentActivity.gotham);
        lv.setAdapter(adapter);
    }

    public void controlLayout() {
        TextView textoAdicionar = (TextView) parentActivity.findViewById(R.id.texto_btn_adicionar_consulta);
        textoAdicionar.setTypeface(parentActivity.gotham);

        View addConsulta = parentActivity.findViewById(R.id.btnAdicionarConsulta);
        addConsulta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // -1 is passed in place of a row id, since no existing record is being opened.
                extras.putLong("id", -1);
                parentActivity.navBarChanged(MainActivity.FragName.CONSULTAS_DETAIL_NEW, extras);
            }
        });

        //adapter
        MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
        // The connection is closed right after the read; the list holds Consulta objects, so the
        // adapter needs no open database.
        SQLiteDatabase db = myHelper.getWritableDatabase();
        DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
        ArrayList<Consulta> consultas = dsConsultas.getConsultas();
        db.close();
        myHelper.close();
        setListView(consultas);

        //radios
        final RadioButton radioTudo = (RadioButton) parentActivity.findViewById(R.id.radioTudo);
        final RadioButton radioAnalises = (RadioButton) parentActivity.findViewById(R.id.radioAnalises);
        radioAnalises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a filter gives Tudo the ordinary selector background, undoing the
                // highlighted background set near the end of controlLayout.
                radioTudo.setBackgroundResource(R.drawable.consultas_radio_center_backgroundselector);

                MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
                SQLiteDatabase db = myHelper.getWritableDatabase();
                DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
                ArrayList<Consulta> consultas = dsConsultas.getConsultasByTipo(Consulta.TIPO_ANALISES);
                db.close();
                myHelper.close();
                setListView(consultas);
            }
        });
        final RadioButton radioConsultas = (RadioButton) parentActivity.findViewById(R.id.radioConsultas);
        radioConsultas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTudo.setBackgroundResource(R.drawable.consultas_radio_center_backgroundselector);

                MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
                SQLiteDatabase db = myHelper.getWritableDatabase();
                DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
                ArrayList<Consulta> consultas = dsConsultas.getConsultasByTipo(Consulta.TIPO_CONSULTAS);
                db.close();
                myHelper.close();
                setListView(consultas);
            }
        });
        final RadioButton radioEcografias = (RadioButton) parentActivity.findViewById(R.id.radioEcografias);
        radioEcografias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioTudo.setBackgroundResource(R.drawable.consultas_radio_center_backgroundselector);

                MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
                SQLiteDatabase db = myHelper.getWritableDatabase();
                DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
                ArrayList<Consulta> consultas = dsConsultas.getConsultasByTipo(Consulta.TIPO_ECOGRAFIA);
                db.close();
                myHelper.close();
                setListView(consultas);
            }
        });
        radioTudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tudo reloads every record with no type filter, the same query as the initial
                // load.
                MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
                SQLiteDatabase db = myHelper.getWritableDatabase();
                DatasourceConsultas dsConsultas = new DatasourceConsultas(parentActivity, db);
                ArrayList<Consulta> consultas = dsConsultas.getConsultas();
                db.close();
                myHelper.close();
                setListView(consultas);
            }
        });

        radioTudo.setTypeface(parentActivity.gotham);
        radioAnalises.setTypeface(parentActivity.gotham);
        radioConsultas.setTypeface(parentActivity.gotham);
        radioEcografias.setTypeface(parentActivity.gotham);

        // Tudo starts highlighted because the initial load above shows all records.
        radioTudo.setBackgroundResource(R.drawable.btn_para_consultas_clicked);

        // lv is only set by the setListView call above, so this must stay after it. The id handed
        // to the listener is the one the adapter reports for the tapped row, and it is passed on
        // to the detail screen under "id".
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Bundle extras = new Bundle();
                extras.putLong("id", id);
                parentActivity.navBarChanged(MainActivity.FragName.CONSULTAS_DETAIL, extras);
            }
        });
    }

    public void changeTopBar() {
        ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.popFragment();
            }
        });

        TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
        tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_consultas));
        tvTopBarTitulo.setTypeface(parentActivity.misobold);

        ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
        toolsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is opened with no extras.
                parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES, null);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        RadioGroup rgConsultas = (RadioGroup) parentActivity.findViewById(R.id.rgConsultas);
        // Each time the fragment resumes, the radio selection is cleared; the list keeps whatever
        // the last load put in it.
        rgConsultas.clearCheck();
    }
}
