/*
 * Lets the user pick a date and a 24-hour time, optionally prefilled from the launching intent,
 * and returns them to the caller. Input and output use the same extra keys ("year", "month",
 * "dayOfMonth", "hour", "min"), with month zero-based as in Calendar. A returned result can
 * therefore be passed back in unchanged to reopen the picker at that value.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePickerActivity extends Activity implements View.OnClickListener{

	
	DatePicker dp;
	TimePicker tp;
	/**
	 * Stays null unless OK was pressed; finish() uses that to decide whether to report RESULT_OK.
	 */
	Intent resultData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_date_time_picker);
		
		dp = (DatePicker)findViewById(R.id.datePicker1);
		tp = (TimePicker)findViewById(R.id.timePicker1);
		tp.setIs24HourView(true);

		Bundle extras = getIntent().getExtras();
		
		// Any key missing from the extras falls back to the matching field of the current date or
		// time.
		if (extras != null) {
			Calendar cal = Calendar.getInstance();
			int year =	extras.getInt("year", cal.get(Calendar.YEAR));
			int month = extras.getInt("month", cal.get(Calendar.MONTH));
			int dayOfMonth = extras.getInt("dayOfMonth", cal.get(Calendar.DAY_OF_MONTH));
			dp.updateDate(year, month, dayOfMonth);

			int hour = extras.getInt("hour", cal.get(Calendar.HOUR_OF_DAY));
			int min = extras.getInt("min",cal.get(Calendar.MINUTE));
			tp.setCurrentHour(hour);
			tp.setCurrentMinute(min);
		}
		
		Button buttonOK = (Button) findViewById(R.id.buttonOK);
		Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
		
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	
	}
	
	

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.buttonOK) {
			resultData = new Intent();
			resultData.putExtra("year",dp.getYear() );
			resultData.putExtra("month", dp.getMonth());
			resultData.putExtra("dayOfMonth", dp.getDayOfMonth());
			resultData.putExtra("hour", tp.getCurrentHour());
			resultData.putExtra("min",tp.getCurrentMinute());
		}
		
		finish();
		
	}
	
	/**
	 * Setting the result here covers every way of closing, including the back key, which also ends
	 * in finish(); with resultData still null no result is set and the caller sees
	 * RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (resultData != null)
			setResult(RESULT_OK, resultData);
		super.finish();
	}
}
