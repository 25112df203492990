/*
 * Shows a form for writing a new note or editing a stored one, chosen by the "id" argument: zero
 * or more loads that note, and anything else starts blank. onActivityCreated finds the views in
 * the hosting activity and stamps today's date. It then calls init, which loads the note and wires
 * the buttons, and changeTopBar, which sets the header. The photo file name in fName is fixed up
 * front and handed to PopFotoActivity, and onActivityResult sets tiraFoto when that activity
 * returns RESULT_OK. guardarNota combines the fields, editMode and tiraFoto to insert or update
 * the row, opening and closing its own database connection as each database step here does.
 */
package pt.elvador.gravidez.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.PopFotoActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.db.DatasourceNotas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Nota;

public class NotasDetailFragment extends Fragment {

    /**
     * Result code that onActivityResult treats as confirmation to delete the note in dbId.
     */
    public static final int YES_DELETE = 668;
    public static final int NO_DELETE = 43210;
    MainActivity parentActivity;
    EditText titulo;
    EditText texto;
    /**
     * Photo file name handed to PopFotoActivity and saved with the note; init sets it on every
     * path, and guardarNota blanks it for a new note that got no photo.
     */
    String fName = "";
    /**
     * True when the arguments carried an id of zero or more; guardarNota then updates the row
     * instead of inserting one.
     */
    boolean editMode = false;
    /**
     * Set once the photo activity returns RESULT_OK; tells guardarNota to save fName rather than
     * the loaded note's old photo name or an empty name.
     */
    boolean tiraFoto = false;
    /**
     * Row id from the arguments, -1 for a new note.
     */
    int dbId = -1;
    /**
     * Note loaded in edit mode, kept so guardarNota can reuse its stored photo name when no new
     * photo was taken.
     */
    Nota notas = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating Fragment's Layout
        View v = inflater.inflate(R.layout.fragment_notas_detail, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the hosting activity rather than the inflated view, and this
        // cast throws if any activity other than MainActivity hosts the fragment.
        parentActivity = (MainActivity) getActivity();

        titulo = (EditText) parentActivity.findViewById(R.id.titulo_da_nova_nota);
        titulo.setTypeface(parentActivity.gotham);
        parentActivity.terminarEdit(titulo);

        texto = (EditText) parentActivity.findViewById(R.id.texto_da_nova_nota);
        texto.setTypeface(parentActivity.gotham);

        TextView dataActual = (TextView) parentActivity.findViewById(R.id.data_da_nova_nota);

        Button guardar = (Button) parentActivity.findViewById(R.id.btn_guardar_notas);
        Button addImagem = (Button) parentActivity.findViewById(R.id.btn_adicionar_imagem);
        addImagem.setTypeface(parentActivity.gotham);
        guardar.setTypeface(parentActivity.gotham);
        dataActual.setTypeface(parentActivity.gotham);
        // Data de Hoje
        //Obter data de hoje e o formato que devia estar
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        //Formatar a data de hoje
        String dataFormatada = sdf.format(new Date().getTime());

        //Adicionar data de hoje formatada na TextView
        dataActual.setText(dataFormatada);

        // init must run after titulo and texto are assigned, because in edit mode it writes the
        // stored title and text into them.
        init();
        changeTopBar();
    }

    /**
     * Builds a photo name one past the highest note id: a max id of 7 gives "nota8.jpg", and when
     * getMaxId yields -1 the name falls back to "nota0.jpg".
     */
    public String getFotoName(){
        MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
        SQLiteDatabase db = myHelper.getWritableDatabase();
        DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);
        long pos = dsNotas.getMaxId();

        db.close();
        myHelper.close();

        if (pos != -1) {
            return "nota"+(pos + 1)+".jpg";
        }
        return "nota0.jpg";
    }

    public void init() {

        // getInt returns the default -1 when the key is missing or not stored as an int, so both
        // cases take the new-note branch.
        dbId = getArguments().getInt("id", -1);

        if (dbId >= 0) {// Estamos a editar uma nota existente
            editMode = true;

            ImageView imagem = (ImageView) parentActivity.findViewById(R.id.ivNotasDetail);

            MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
            SQLiteDatabase db = myHelper.getWritableDatabase();
            DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);

            notas = dsNotas.getNotaById(dbId);

            db.close();
            myHelper.close();

            titulo.setText(notas.getTitulo());
            titulo.setTypeface(parentActivity.gotham);
            texto.setText(notas.getTexto());
            texto.setTypeface(parentActivity.gotham);

            // An empty stored name means the note has no photo yet.
            fName = notas.getFoto();

            if (fName.length() > 0) {
                // The photo is read from the notes folder on external storage; skipMemoryCache
                // makes Picasso reread the file, so a photo replaced under the same name shows its
                // new content.
                String pathImageNota = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.NOTAS] + "/" + fName;
                File file = new File(pathImageNota);
                Picasso.with(parentActivity).load(file).skipMemoryCache().into(imagem);
            } else {
                // A note without a photo gets a name tied to its own id, so note 5 would use
                // "nota5.jpg" for its first photo.
                fName = "nota" + dbId + ".jpg";
            }
        } else {
            fName = getFotoName();
        }

        Button btnAdicionarImagem = (Button) parentActivity.findViewById(R.id.btn_adicionar_imagem);

        btnAdicionarImagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PopFotoActivity gets the NOTAS section and the file name to use, and its answer
                // arrives in onActivityResult with request code 0.
                Intent intent = new Intent(parentActivity, PopFotoActivity.class);
                intent.putExtra("targetMenu", PopFotoActivity.NOTAS);
                intent.putExtra("fileName", fName);
                Log.e("teste", fName);
                startActivityForResult(intent, 0);
            }
        });

        View btnGuardar = parentActivity.findViewById(R.id.btn_guardar_notas);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarNota();
            }

        });

        Button btnApagar = (Button) parentActivity.findViewById(R.id.btn_eliminar_notas);
        btnApagar.setTypeface(parentActivity.gotham);
        btnApagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only leaves the screen; nothing is removed from the database here.
                parentActivity.popFragment();
            }
        });

    }

    /**
     * Saves only when the title is non-empty; otherwise it shows a toast and stays on the screen.
     * In edit mode the row keeps dbId and gets the current time, the new title and text, and
     * either fName if a photo was taken or the loaded note's photo name.
     */
    public void guardarNota() {
        // Fresh lookups that shadow the fields; they resolve to the same views by id.
        EditText titulo = (EditText) parentActivity.findViewById(R.id.titulo_da_nova_nota);
        titulo.setTypeface(parentActivity.gotham);
        EditText texto = (EditText) parentActivity.findViewById(R.id.texto_da_nova_nota);
        texto.setTypeface(parentActivity.gotham);

        if (titulo.getText().length() > 0) {

            Nota nota;

            MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
            SQLiteDatabase db = myHelper.getWritableDatabase();
            DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);

            if (editMode) {
                if (!tiraFoto) {
                    nota = new Nota(dbId, titulo.getText().toString(), new Date().getTime(), notas.getFoto(), texto.getText().toString());
                } else {
                    nota = new Nota(dbId, titulo.getText().toString(), new Date().getTime(), fName, texto.getText().toString());
                }
                dsNotas.updateNota(nota);
            } else {
                if (!tiraFoto) {
                    // With no photo taken, the pre-chosen name is dropped so the new row records
                    // no photo.
                    fName = "";
                }
                nota = new Nota(titulo.getText().toString(), new Date().getTime(), fName, texto.getText().toString());
                Log.e("teste", "nova nota - " + fName);
                dsNotas.insertNota(nota);
            }

            db.close();
            myHelper.close();
            // The screen is left only after the connection is closed.
            parentActivity.popFragment();
        }else{
            Toast.makeText(parentActivity, "Tem que inserir um título.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A YES_DELETE result removes the row for dbId and leaves the screen. RESULT_OK sets tiraFoto,
     * so guardarNota will store fName, and reloads the image from the file named by fName.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == YES_DELETE) {
            MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
            SQLiteDatabase db = myHelper.getWritableDatabase();
            DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);
            dsNotas.removeNota(dbId);
            db.close();
            myHelper.close();
            parentActivity.popFragment();
        }

        if (Activity.RESULT_OK == resultCode) {
            tiraFoto = true;
            if (fName.length() > 0) {
                String pathImageNota = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.NOTAS] + "/" + fName;
                File file = new File(pathImageNota);
                ImageView imagem = (ImageView) parentActivity.findViewById(R.id.ivNotasDetail);
                Picasso.with(parentActivity).load(file).skipMemoryCache().into(imagem);
            }
        }
    }

    /**
     * The top bar belongs to the activity, so each call replaces whatever listeners the previous
     * screen set on it.
     */
    public void changeTopBar() {
        ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.popFragment();
            }});

        TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);

        // Re-read from the same arguments, so it matches the value init used.
        dbId = getArguments().getInt("id", -1);

        if (dbId >= 0) {// Estamos a editar uma nota existente
            // Editing and creating show different header strings.
            tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_notas));
        } else {// estamos a inserir uma nova nota
            tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_notas_detail));
        }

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
