/*
 * Shows a sliding form for one Mala entry: a three-option spinner sets its type by position and an
 * EditText holds its text. A dbId extra other than -1 turns on edit mode, which loads that row,
 * fills the form and shows a delete button; without it, saving inserts a new Mala. Every database
 * action opens a MySQLiteOpenHelper and a writable database, calls DatasourceMala, and then closes
 * both. Each way out plays the slide-up animation and finishes 399 ms later.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import pt.elvador.gravidez.db.DatasourceMala;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Mala;

public class PopMalaSpinnerActivity extends Activity {
	
	Handler mHandler = new Handler();
	Button top_menu_btn_cancelar;
	Button top_menu_btn_guardar;
	Button btnApagar;
	Spinner sp ;
	EditText ed;
	Typeface gotham;
	Typeface gothamBold;
	InputMethodManager imm;
	/**
	 * Spinner position, kept current by the item listener: 0 for PARA A MÃE, 1 for PARA O PAI, 2
	 * for PARA O BEBÉ. Save stores it as the Mala type.
	 */
	int tipo = 0;
	Mala mala = null;
	/**
	 * True only when a dbId extra was given; decides whether saving updates or inserts.
	 */
	boolean editMode = false;

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_mala_spinner);
		final View animateThis =  findViewById(R.id.animateThis);
		final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.mala_slide_down);
		final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.mala_slide_up);;
		
		gotham = Typeface.createFromAsset(getAssets(),
				"fonts/GothamMedium.otf");

		gothamBold = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Bold.otf");
		
		animateThis.startAnimation(slide_down);
		
		// -1 is the value used when no dbId extra was given, which means a new entry.
		final int dbid = getIntent().getIntExtra("dbId", -1);
		
		 ArrayList<String> opcoes = new ArrayList<String>();
		 opcoes.add("PARA A MÃE");
		 opcoes.add("PARA O PAI");
		 opcoes.add("PARA O BEBÉ");

		 sp = (Spinner) findViewById(R.id.SpinnerCustom);
		 ArrayAdapter<String> opcoesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item , opcoes);

		 sp.setAdapter(opcoesAdapter);
		 sp.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					tipo = position;
				}
			});
		 
		 ed = (EditText) findViewById(R.id.descricao_edit);
		 imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Enter on key-down hides the soft keyboard and consumes the key, so the field never gets
		 // it.
		 ed.setOnKeyListener(new OnKeyListener() {  
			  public boolean onKey(View v, int keyCode, KeyEvent event) {  
			    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)  
			    {  
			      imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);  
			      return true;  
			    }  
			    return false;  
			  }  
			});  
		 
		 if(dbid != -1){
			 editMode = true;
			 
			 
			 MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
		     SQLiteDatabase db = myHelper.getWritableDatabase();
		     DatasourceMala dsMala = new DatasourceMala(getApplicationContext(), db);
		     mala = dsMala.getMalaById(dbid);
		     db.close();
		     myHelper.close();
		     
		     
		     // The stored type is used directly as the spinner position, so it has to be 0, 1 or 2
		     // to match an option.
		     sp.setSelection(mala.getTipoMala());
		     ed.setText(mala.getTexto());
		     
			 btnApagar = (Button) findViewById(R.id.btn_delete);
			 btnApagar.setVisibility(View.VISIBLE);
			 btnApagar.setTypeface(gotham);
			 
			 btnApagar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The row is deleted at once while the animation plays; the activity finishes
					// 399 ms later.
					animateThis.startAnimation(slide_up);
					MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
				    SQLiteDatabase db = myHelper.getWritableDatabase();
				    DatasourceMala dsMala = new DatasourceMala(getApplicationContext(), db);
				    dsMala.deleteMala(dbid);

				    db.close();
				    myHelper.close();
				    Handler mHandler = new Handler();
				    mHandler.postDelayed(new Runnable() {
						public void run() {
							PopMalaSpinnerActivity.this.setVisible(false);
							PopMalaSpinnerActivity.this.finish();
							
						}
					}, 399L);
				}
			});
		}
	     
		this.top_menu_btn_cancelar = (Button)  findViewById(R.id.btn_cancelar);
		this.top_menu_btn_guardar  = (Button)  findViewById(R.id.btn_guardar);
		// Looked up again so the reference is set in add mode too; the button is made visible only
		// in edit mode above.
		this.btnApagar  = (Button)  findViewById(R.id.btn_delete);
		
		ed.setTypeface(gotham);
		top_menu_btn_cancelar.setTypeface(gothamBold);
		top_menu_btn_guardar.setTypeface(gothamBold);
		btnApagar.setTypeface(gothamBold);

		

	    top_menu_btn_cancelar.setOnClickListener(new OnClickListener() {
	              public void onClick(View v) {
	            	  animateThis.startAnimation(slide_up);

	     				  		//when done
					    Handler mHandler = new Handler();
					    mHandler.postDelayed(new Runnable() {
							public void run() {
								PopMalaSpinnerActivity.this.setVisible(false);
								PopMalaSpinnerActivity.this.finish();

							}
						}, 399L);

						
	              }
	    });
	    
	    
	    top_menu_btn_guardar.setOnClickListener(new OnClickListener() {
	              public void onClick(View v) {
	            	  animateThis.startAnimation(slide_up);
	            	  sp.getSelectedItem();
	            	  // The type comes from tipo, which the selection listener maintains, not from
	            	  // the spinner's selected item.
	            	  int tipoMala = tipo;
	            	  String texto = ed.getText().toString();
	            	  
	            	  // Edit mode changes the loaded Mala in place and updates it; otherwise a new
	            	  // Mala is built from the form and inserted.
	            	  if(editMode){
	            		  mala.setTipoMala(tipoMala);
	            		  mala.setTexto(texto);
	            		  
	            		  
	            		  MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
						  SQLiteDatabase db = myHelper.getWritableDatabase();
						  DatasourceMala dsMala = new DatasourceMala(getApplicationContext(), db);
						  dsMala.updateMala(mala);
						  
						  db.close();
						  myHelper.close();
	            	  }else{
	            		  
	            		  mala = new Mala(tipoMala, texto);
	            		  MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
						  SQLiteDatabase db = myHelper.getWritableDatabase();
						  DatasourceMala dsMala = new DatasourceMala(getApplicationContext(), db);
						  dsMala.insertMala(mala);
						  
						  db.close();
						  myHelper.close();
	            	  }
	            	  
	     				  		//when done
					    Handler mHandler = new Handler();
					    mHandler.postDelayed(new Runnable() {
							public void run() {
								PopMalaSpinnerActivity.this.setVisible(false);
								PopMalaSpinnerActivity.this.finish();

							}
						}, 399L);

						
	            	
	              }
	    });
	}
	
	 /**
	  * Inflates R.menu.main and returns true so the menu is shown.
	  */
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	  }
}
