/*
 * Shows one stored note read-only, chosen by the "id" argument, with buttons to share, edit or
 * delete it. onActivityCreated finds the views in the hosting activity and stamps today's date. It
 * then calls init, which loads the note and wires the buttons, and changeTopBar, which sets the
 * header. Editing hands over to NOTAS_DETAIL with the same id. Deleting goes through
 * ConfirmaActivity and removes the row only when onActivityResult receives YES_DELETE, with each
 * database step opening and closing its own helper and connection.
 */
package pt.elvador.gravidez.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pt.elvador.gravidez.ConfirmaActivity;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.PopFotoActivity;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.SocialShareActivity;
import pt.elvador.gravidez.db.DatasourceNotas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Nota;

public class NotasEditFragment extends Fragment {

    /**
     * Result code that onActivityResult takes as confirmation to delete the note in dbId.
     */
    public static final int YES_DELETE = 668;
    public static final int NO_DELETE = 43210;
    MainActivity parentActivity;
    TextView titulo;
    TextView texto;

    boolean editMode = false;

    /**
     * Row id of the shown note, read from the arguments; -1 if none was passed.
     */
    int dbId = -1;
    /**
     * The note loaded by init; the share button reads its text and photo name.
     */
    Nota nota = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating Fragment's Layout
        View v = inflater.inflate(R.layout.fragment_notas_edit, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (MainActivity) getActivity();

        titulo = (TextView) parentActivity.findViewById(R.id.titulo_da_nova_nota);
        texto = (TextView) parentActivity.findViewById(R.id.texto_da_nova_nota);
        TextView dataActual = (TextView) parentActivity.findViewById(R.id.data_da_nova_nota);
        dataActual.setTypeface(parentActivity.gotham);
        titulo.setTypeface(parentActivity.gotham);
        texto.setTypeface(parentActivity.gotham);
        // Data de Hoje
        //Obter data de hoje e o formato que devia estar
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        //Formatar a data de hoje
        String dataFormatada = sdf.format(new Date().getTime());

        //Adicionar data de hoje formatada na TextView
        dataActual.setText(dataFormatada);

        // init needs titulo and texto assigned, because it writes the stored note into them.
        init();
        changeTopBar();
    }

    public void init() {

        // getInt returns -1 when the key is absent or not an int, and then no note is loaded.
        dbId = getArguments().getInt("id", -1);

        if (dbId >= 0) {// Estamos a editar uma nota existente

            ImageView imagem = (ImageView) parentActivity.findViewById(R.id.ivNotasDetail);

            MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
            SQLiteDatabase db = myHelper.getWritableDatabase();
            DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);

            nota = dsNotas.getNotaById(dbId);

            db.close();
            myHelper.close();

            titulo.setText(nota.getTitulo());
            titulo.setTypeface(parentActivity.gotham);
            texto.setText(nota.getTexto());
            texto.setTypeface(parentActivity.gotham);

            // A stored photo is read from the notes folder on external storage, bypassing
            // Picasso's memory cache so a replaced file shows its new content; notes without one
            // show the placeholder drawable.
            if (nota.getFoto().length() > 0) {
                String pathImageNota = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.NOTAS] + "/" + nota.getFoto();
                File file = new File(pathImageNota);
                Picasso.with(parentActivity).load(file).skipMemoryCache().into(imagem);
            } else {
            	Picasso.with(parentActivity).load(R.drawable.notes_img_note_placeholder).into(imagem);
            }
        }

		ImageButton btnPartilhar = (ImageButton) parentActivity.findViewById(R.id.btn_partilhar_notas);
		btnPartilhar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share screen receives the note text and only the photo's file name, not its
				// full path.
				Intent i = new Intent(parentActivity, SocialShareActivity.class);
				i.putExtra("artigo_texto", nota.getTexto());
				i.putExtra("artigo_imagem", nota.getFoto());
				startActivity(i);
			}
		});

        ImageButton btnEditar = (ImageButton) parentActivity.findViewById(R.id.btn_editar_notas);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same id is passed on so the detail screen opens this note in edit mode; this
                // screen is popped before it opens.
                Bundle b = new Bundle();
                b.putInt("id", dbId);
                parentActivity.popFragment();
                parentActivity.navBarChanged(MainActivity.FragName.NOTAS_DETAIL, b);
            }
        });

        ImageButton btnApagar = (ImageButton) parentActivity.findViewById(R.id.btn_eliminar_notas);
        btnApagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the confirmation activity, whose result arrives in
                // onActivityResult with request code 0.
                Intent intent = new Intent(parentActivity, ConfirmaActivity.class);
                intent.putExtra("target_menu", ConfirmaActivity.CONFIRMA_NOTA);
                startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Inserts a new note from the two fields, stamped with the current time and the fixed photo
     * name "nota.png", then leaves the screen.
     */
    public void guardarNota() {
        EditText titulo = (EditText) parentActivity.findViewById(R.id.titulo_da_nova_nota);
        titulo.setTypeface(parentActivity.gotham);
        EditText texto = (EditText) parentActivity.findViewById(R.id.texto_da_nova_nota);
        texto.setTypeface(parentActivity.gotham);
        Nota nota = new Nota(titulo.getText().toString(), new Date().getTime(), "nota.png", texto.getText().toString());
        MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
        SQLiteDatabase db = myHelper.getWritableDatabase();
        DatasourceNotas dsNotas = new DatasourceNotas(parentActivity, db);
        dsNotas.insertNota(nota);
        db.close();
        myHelper.close();

        parentActivity.popFragment();
    }

    /**
     * YES_DELETE removes the row for dbId and leaves the screen. RESULT_OK reads the "File Name"
     * extra and loads that file into the image view; only the view changes, and the stored note
     * keeps its photo name.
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
            String fName = data.getExtras().getString("File Name");

            if (fName.length() > 0) {
                String pathImageNota = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PopFotoActivity.EXTERNAL_FOTO_DIR[PopFotoActivity.NOTAS] + "/" + fName;
                File file = new File(pathImageNota);
                ImageView imagem = (ImageView) parentActivity.findViewById(R.id.ivNotasDetail);
                Picasso.with(parentActivity).load(file).skipMemoryCache().into(imagem);
            }
        }
    }

    /**
     * Replaces the shared top-bar listeners and picks the header string by whether an id was
     * passed.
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
