/*
 * Static getters and setters over a single private SharedPreferences file named "preferences". Two
 * dates can be stored, the delivery date and the menstruation date; each setter also writes which
 * one was set last under dateSet, so isDateSet tells callers which getter holds the chosen date.
 * The file also keeps the week of the last photo, taken from Stuff.current_week, the time of the
 * last update check in seconds, and the avisos flag. Every setter writes with commit, which is
 * synchronous.
 */
package pt.elvador.gravidez;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class Preferences
{
	/**
	 * Values stored under dateSet; NO_DATE_SET is what isDateSet returns when neither date setter
	 * has run.
	 */
	public static final int DATE_PARTO = 1;
	public static final int DATE_MENST = 2;
	public static final int NO_DATE_SET = 0;

	private static final String SHARED_PREFERENCES = "preferences";
	private static final String SHARED_PREFERENCES_DATE_SET = "dateSet";
	private static final String SHARED_PREFERENCES_DATA_NASCIMENTO = "dataNascimento";
	private static final String SHARED_PREFERENCES_DATA_MENSTRUACAO = "dataMenstruacao";
	private static final String SHARED_PREFERENCES_ULTIMA_FOTO_TIRADA = "ultimaFoto";
	private static final String SHARED_PREFERENCES_LAST_UPDATE_CHECK = "lastUpdateCheck";
	private static final String SHARED_PREFERENCES_AVISOS = "avisos";
	

	// if data has been store or not, and what date is set
	public static int isDateSet(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// Returns DATE_PARTO or DATE_MENST depending on which setter ran last.
		return preferences.getInt(SHARED_PREFERENCES_DATE_SET, NO_DATE_SET);
	}

	public static void setDataNascimento(Context context, long dataNascimento)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// Two separate commits: the date is written first, then the dateSet flag is changed to
		// DATE_PARTO.
		preferences.edit()
				.putLong(SHARED_PREFERENCES_DATA_NASCIMENTO, dataNascimento)
				.commit();

		preferences.edit().putInt(SHARED_PREFERENCES_DATE_SET, DATE_PARTO)
				.commit();
	}

	public static long getDataNascimento(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// With no stored date, this returns the current time in seconds (milliseconds divided by
		// 1000).
		return preferences.getLong(SHARED_PREFERENCES_DATA_NASCIMENTO,
				(System.currentTimeMillis()) / 1000);
	}

	public static void setDataMenstruacao(Context context,
			long dataMenstruacao)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// Same two-commit order as setDataNascimento, with the flag set to DATE_MENST.
		preferences.edit()
				.putLong(SHARED_PREFERENCES_DATA_MENSTRUACAO, dataMenstruacao)
				.commit();
		preferences.edit().putInt(SHARED_PREFERENCES_DATE_SET, DATE_MENST)
				.commit();
	}

	public static long getDataMenstruacao(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return preferences.getLong(SHARED_PREFERENCES_DATA_MENSTRUACAO,
				(System.currentTimeMillis()) / 1000);
	}

	public static void setSemanaUltimaFoto(Context context)
	{
		// Reads the static Stuff.current_week at call time, so that value has to be current before
		// this is called.
		Log.d("teste", "Current Week: " + Stuff.current_week);
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		preferences.edit()
				.putInt(SHARED_PREFERENCES_ULTIMA_FOTO_TIRADA,
						Stuff.current_week).commit();
	}

	public static int getSemanaUltimaFoto(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// 0 when no photo week has been recorded.
		return preferences.getInt(SHARED_PREFERENCES_ULTIMA_FOTO_TIRADA, 0);
	}

	public static void setLastUpdateCheckNow(Context context)
	{
		// Current time in seconds since the epoch.
		long timestamp = (Calendar.getInstance().getTimeInMillis()) / 1000;
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		preferences.edit()
				.putLong(SHARED_PREFERENCES_LAST_UPDATE_CHECK, timestamp)
				.commit();
	}

	public static long getLastUpdateCheck(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// -1 means no check has been recorded.
		return preferences.getLong(SHARED_PREFERENCES_LAST_UPDATE_CHECK, -1);
	}

	public static void setAvisos(Context context, boolean avisos)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(SHARED_PREFERENCES_AVISOS, avisos)
				.commit();
	}

	public static boolean getAvisos(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// false until setAvisos stores a value.
		return preferences.getBoolean(SHARED_PREFERENCES_AVISOS, false);
	}
}
