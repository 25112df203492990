/*
 * First-run screen where the user gives either the expected delivery date or the date of the last
 * period. Both paths set Stuff.current_day from a delivery date and show that date in words on the
 * delivery button. Each date dialog overwrites datePicked, expectedDate and isExpDate, so only the
 * last choice counts. The continue button accepts the choice only when Stuff.current_day is from
 * 11 to Stuff.number_of_days. It then stores datePicked through Preferences as the kind given by
 * isExpDate, sets the current week and replaces this screen with MainActivity.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FirstTimePickerActivity extends Activity implements View.OnClickListener {

	Button btnDataMens;
	Button btnDataParto;
	Button btnContinuar;
	String dataFormatada;
	SimpleDateFormat sdf;
	GregorianCalendar datePicked;
	Date expectedDate;
	Typeface misobold;
	Typeface gotham;

	boolean isMenstruacao = false;
	/**
	 * True when the last date chosen was the delivery date, false after a period date.
	 */
	boolean isExpDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.UK);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_picker);


		misobold = Typeface.createFromAsset(getAssets(),"fonts/miso-bold.otf") ;
		gotham = Typeface.createFromAsset(getAssets(),"fonts/GothamMedium.otf") ;


		btnDataParto = (Button) findViewById(R.id.btnDataParto);
		btnDataMens = (Button) findViewById(R.id.btnDataMens);
		btnContinuar = (Button) findViewById(R.id.btnContinuar);
		TextView idleText = (TextView) findViewById(R.id.idletext);
		idleText.setTypeface(misobold);
		btnContinuar.setTypeface(gotham);
		btnDataMens.setTypeface(gotham);
		btnDataParto.setTypeface(gotham);

		btnDataParto.setOnClickListener(this);
		btnDataMens.setOnClickListener(this);
		btnContinuar.setOnClickListener(this);


		// Adjusts the top margin of the first button to the screen height
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		// Heights are in pixels and the checks are not exclusive, so a later match overrides an
		// earlier one: 300 px gets 100 then 65, 2000 px gets 250 then 450, and heights from 481 to
		// 699 keep the layout's own margin.
		if (height <= 480) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDataParto.getLayoutParams();
			params.setMargins(0, 100, 0, 0); //substitute parameters for left, top,
			//right, bottom
			btnDataParto.setLayoutParams(params);
		}
		if (height <= 320) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDataParto.getLayoutParams();
			params.setMargins(0, 65, 0, 0); //substitute parameters for left, top,
			//right, bottom
			btnDataParto.setLayoutParams(params);

		}
		if (height >= 700 && height < 900) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDataParto.getLayoutParams();
			params.setMargins(0, 180, 0, 0); //substitute parameters for left, top,
			//right, bottom
			btnDataParto.setLayoutParams(params);

		}
		if (height >= 900) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDataParto.getLayoutParams();
			params.setMargins(0, 250, 0, 0); //substitute parameters for left, top,
			//right, bottom
			btnDataParto.setLayoutParams(params);
		}

		if (height >= 1900) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btnDataParto.getLayoutParams();
			params.setMargins(0, 450, 0, 0); //substitute parameters for left, top,
			//right, bottom
			btnDataParto.setLayoutParams(params);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first_time_picker, menu);
		return true;
	}
	/**
	 * Maps a zero-based month, as Calendar and DatePicker use it, to its Portuguese name; 11, and
	 * any value outside 0 to 10, falls through to the "DEZEMBRO" default.
	 */
	private String mesExtenso(int mesEscolhido){
		String mesPorExtenso = "DEZEMBRO";
		switch (mesEscolhido) {
		case 0: mesPorExtenso = "JANEIRO"; break;
		case 1: mesPorExtenso = "FEVEREIRO"; break;
		case 2: mesPorExtenso = "MARÇO"; break;
		case 3: mesPorExtenso = "ABRIL"; break;
		case 4: mesPorExtenso = "MAIO"; break;
		case 5: mesPorExtenso = "JUNHO"; break;
		case 6: mesPorExtenso = "JULHO"; break;
		case 7: mesPorExtenso = "AGOSTO"; break;
		case 8: mesPorExtenso = "SETEMBRO"; break;
		case 9: mesPorExtenso = "OUTUBRO"; break;
		case 10: mesPorExtenso = "NOVEMBRO"; break;
		}
		return mesPorExtenso;
	}

	@Override
	public void onClick(View v) {

		// Today's date is the initial selection of both dialogs.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		int today = c.get(Calendar.DAY_OF_MONTH);


		if(v.getId()==R.id.btnDataParto) {
			DatePickerDialog dpd = new DatePickerDialog(FirstTimePickerActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {

					// The chosen date is taken directly as the delivery date, so datePicked and
					// expectedDate hold the same instant.
					datePicked = new GregorianCalendar(year , monthOfYear, dayOfMonth);
					expectedDate = new Date(datePicked.getTimeInMillis());
					Stuff.current_day = Stuff.calcCurrentDay(expectedDate);
					dataFormatada = sdf.format(expectedDate);

					String dataExtenso = dayOfMonth + " DE "+mesExtenso(monthOfYear)+" DE "+year;

					btnDataParto.setText(dataExtenso);
					btnDataMens.setText(R.string.first_time_button_mensies);
					isExpDate = true;

				}
			}, year, month, today);


			dpd.show();
		} else if(v.getId()==R.id.btnDataMens) {
			DatePickerDialog dpd = new DatePickerDialog(FirstTimePickerActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Here the chosen date is the period date; Stuff.calcDeliveryByPeriod derives
					// the delivery date from it, while datePicked keeps the period date for
					// saving.
					datePicked = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					long millis = datePicked.getTimeInMillis();

					SimpleDateFormat sdfMes = new SimpleDateFormat("MM", Locale.UK);
					SimpleDateFormat sdfDia = new SimpleDateFormat("dd", Locale.UK);
					SimpleDateFormat sdfAno = new SimpleDateFormat("yyyy", Locale.UK);

					Log.e("teste",""+datePicked.getTimeInMillis());

					expectedDate = Stuff.calcDeliveryByPeriod(datePicked.getTime());
					Stuff.current_day = Stuff.calcCurrentDay(expectedDate);


					// MM formats the month one-based, so mesExp-1 converts it back for mesExtenso:
					// a delivery date in March gives "03", then 3, then mesExtenso(2) = "MARÇO".
					int mesExp = Integer.parseInt(sdfMes.format(expectedDate));
					int diaExp = Integer.parseInt(sdfDia.format(expectedDate));
					int anoExp = Integer.parseInt(sdfAno.format(expectedDate));


					dataFormatada = sdf.format(expectedDate);

					String dataExtenso = dayOfMonth + " DE "+ mesExtenso(monthOfYear)+" DE "+ year;
					btnDataParto.setText((diaExp+" DE " + mesExtenso(mesExp-1)+" DE "+ anoExp));
					btnDataMens.setText(dataExtenso);
					isExpDate = false;
				}
			}, year, month, today); 

			dpd.show();


		} else 
			if(v.getId()==R.id.btnContinuar) {
				// A zero day is treated as no choice made yet and gets a prompt instead of the
				// range check.
				if(Stuff.current_day==0) {
					Toast.makeText(getApplicationContext(), "Escolha uma opção", Toast.LENGTH_LONG).show();
				} else {
					// Days below 11 or above Stuff.number_of_days are rejected with a "Data não
					// válida" toast, and nothing is saved.
					if(Stuff.current_day>=11 && Stuff.current_day<=Stuff.number_of_days) {

						if(isExpDate)
							Preferences.setDataNascimento(this.getApplicationContext(), datePicked.getTimeInMillis());
						else
							Preferences.setDataMenstruacao(this.getApplicationContext(), datePicked.getTimeInMillis());

						Stuff.current_week = Stuff.getWeekForDay(Stuff.current_day);

						// finish() comes first so this screen leaves the back stack; the start
						// below still runs because finish() only schedules the close.
						finish();
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(i);
					} else {
						Toast.makeText(getApplicationContext(), "Data não válida", Toast.LENGTH_LONG).show();
					}
				}
			}

	}



}
