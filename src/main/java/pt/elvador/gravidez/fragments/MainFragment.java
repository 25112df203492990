/*
 * Shows the home screen for the current pregnancy day: a progress bar scaled to the day, a
 * scrollable strip of day buttons, and the article and tip stored for the chosen day.
 * onActivityCreated runs first and does the setup, in order: it captures MainActivity and the
 * screen height, sets the progress bar margins, may open the photo reminder, restyles the top bar,
 * scales the progress bar and builds the day strip. Picking a day in the strip reloads the article
 * and tip through getValues. The fragment also owns the top bar while it is shown, and
 * onDestroyView hands the bar back.
 */
package pt.elvador.gravidez.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pt.elvador.gravidez.GravaImagem;
import pt.elvador.gravidez.HomeFragmentShareActivity;
import pt.elvador.gravidez.LembreteFotoActivity;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.Preferences;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.Stuff;
import pt.elvador.gravidez.db.DatasourceArtigos;
import pt.elvador.gravidez.db.DatasourceDicas;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Artigo;
import pt.elvador.gravidez.model.Dica;

public class MainFragment extends Fragment {

	/**
	 * Set in onActivityCreated; every method below reads views and fonts through it, so none of
	 * them may run before that point.
	 */
	private MainActivity parentActivity;
	/**
	 * The article now on screen; the share button reads it when clicked, so sharing always uses
	 * the last day loaded.
	 */
	private Artigo artigo;
	private Dica dica;
	/**
	 * Id of the day button checked before the current one, or -1 if none yet; used to reset that
	 * button's text colour.
	 */
	private int previousId = -1;
	/**
	 * The day button checked when the strip was built; the layout listener scrolls the strip to
	 * it.
	 */
	RadioButton btnCurDay;
	/**
	 * Set to true on each resume and cleared after the first scroll, so the strip jumps to the
	 * current day only once per resume.
	 */
	private boolean canSlideDays;
	DisplayMetrics metrics;
	/**
	 * Screen height in pixels, from onActivityCreated; it picks the progress bar margins and the
	 * size of the day buttons.
	 */
	int height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, null);
		// The whole week block acts as one button that opens the weeks screen.
		View llAsButton = v.findViewById(R.id.llAsBtnWeek);
		llAsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.SEMANAS,
						null);

			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		canSlideDays = true;
	}

	/**
	 * Paints each radio button in the group by state: checked and enabled buttons get the inverted
	 * colours, and disabled buttons get the dark scheme. The group's other children, such as
	 * dividers, are left unchanged.
	 */
	public void cleanButtons(RadioGroup rbGroup) {
		for (int i = 0; i < rbGroup.getChildCount(); i++) {
			View v = rbGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton rb = (RadioButton) v;
				if (rb.isEnabled()) {
					rb.setBackgroundColor(getResources().getColor(R.color.skin));
					rb.setTextColor(getResources().getColor(R.color.brown));
					// Runs after the enabled colours are set, so a checked button ends up with its
					// colours swapped.
					if (rb.isChecked()) {
						rb.setBackgroundColor(getResources().getColor(
								R.color.brown));
						rb.setTextColor(getResources().getColor(R.color.skin));
					}
				} else {
					rb.setBackgroundColor(getResources().getColor(
							R.color.black));
					rb.setTextColor(getResources().getColor(R.color.grey));
				}

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = (MainActivity) getActivity();
		metrics = parentActivity.getResources().getDisplayMetrics();
		// Must be set before initMainFragment, because buildRadioGroup reads height to size the
		// buttons.
		height = metrics.heightPixels;
		
		// Each height band gets its own top margin so the bar lines up with its frame. For
		// example, a 1184 px screen gets (3, 25), while an 800 px screen matches no branch and
		// keeps the margins from the layout.
		if (height <= 480 && height > 320) {
			ImageView ivBar = 
					(ImageView) parentActivity.findViewById(R.id.ivProgressBar);
			RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) ivBar.getLayoutParams();
			params.setMargins(2, 16, 0, 0);
			ivBar.setLayoutParams(params);
		} else if(height <= 320) {
			ImageView ivBar = 
					(ImageView) parentActivity.findViewById(R.id.ivProgressBar);
			RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) ivBar.getLayoutParams();
			params.setMargins(2, 12, 0, 0);
			ivBar.setLayoutParams(params);
		} else if(height > 900 && height < 1280) {
			if(height == 1184){
				ImageView ivBar = 
						(ImageView) parentActivity.findViewById(R.id.ivProgressBar);
				RelativeLayout.LayoutParams params =
						(RelativeLayout.LayoutParams) ivBar.getLayoutParams();
				params.setMargins(3, 25, 0, 0);
				ivBar.setLayoutParams(params);
			} else {
				ImageView ivBar = 
						(ImageView) parentActivity.findViewById(R.id.ivProgressBar);
				RelativeLayout.LayoutParams params =
						(RelativeLayout.LayoutParams) ivBar.getLayoutParams();
				params.setMargins(2, 23, 0, 0);
				ivBar.setLayoutParams(params);
			}
		}

		// Runs before the views are set up; it only opens another screen, and its answer arrives
		// later in onActivityResult.
		lembreteFoto();
		
		TextView idleTextPrimeiroSemestre = (TextView) parentActivity
				.findViewById(R.id.idle_text_primeiro_semestre);
		idleTextPrimeiroSemestre.setTypeface(parentActivity.gotham);

		TextView idleTextSegundoSemestre = (TextView) parentActivity
				.findViewById(R.id.idle_text_segundo_semestre);
		idleTextSegundoSemestre.setTypeface(parentActivity.gotham);

		TextView idleTextTerceiroSemestre = (TextView) parentActivity
				.findViewById(R.id.idle_text_terceiro_semestre);
		idleTextTerceiroSemestre.setTypeface(parentActivity.gotham);

		TextView idleTextLetra = (TextView) parentActivity
				.findViewById(R.id.idle_text_letra);
		idleTextLetra.setTypeface(parentActivity.gotham);

		TextView tituloSemana = (TextView) parentActivity
				.findViewById(R.id.titulo_semana);
		tituloSemana.setTypeface(parentActivity.gotham);

		TextView semanasText = (TextView) parentActivity
				.findViewById(R.id.titulo_semana_idle);
		semanasText.setTypeface(parentActivity.gotham);

		TextView espacoSemanaActual = (TextView) parentActivity
				.findViewById(R.id.espaco_para_a_semana_actual);
		espacoSemanaActual.setTypeface(parentActivity.gotham);

		changeTopBar();

		if (parentActivity.fragManager.getBackStackEntryCount() == 1) {

		}

		ImageView progressBar = (ImageView) parentActivity
				.findViewById(R.id.ivProgressBar);
		// The layout width is the width of a full bar, so the bar is cut to the share of days
		// done. Multiplying before dividing keeps integer division from rounding down to zero:
		// with max 300, day 70 of 280 days, the width is 21000 / 280 = 75.
		int max = (progressBar.getLayoutParams().width);
		int newWidth = (max * Stuff.current_day) / Stuff.number_of_days;
		progressBar.getLayoutParams().width = newWidth;
		initMainFragment();
	}

	/**
	 * Builds the day strip first, since it reads the checked button from that strip. Checking the
	 * current day inside buildRadioGroup already fires the listener's getValues, so the day's
	 * content is loaded a second time here.
	 */
	public void initMainFragment() {
		buildRadioGroup();
		getValues(Stuff.current_day);
		TextView numSemana = (TextView) parentActivity
				.findViewById(R.id.espaco_para_a_semana_actual);
		numSemana.setText(Stuff.current_week + "");
		RadioGroup rgDias = (RadioGroup) parentActivity
				.findViewById(R.id.radioGroupDia);
		btnCurDay = (RadioButton) parentActivity.findViewById(rgDias
				.getCheckedRadioButtonId());

		// The scroll waits for a layout pass because button positions are zero until the strip has
		// been measured. The width test skips passes where the strip is not yet wider than 320 px.
		ViewTreeObserver observer = rgDias.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				RadioGroup rgDias = (RadioGroup) parentActivity
						.findViewById(R.id.radioGroupDia);
				if (rgDias != null && rgDias.getWidth() > 320
						&& canSlideDays == true) {
					// The listener stays registered and fires on every later layout. Clearing the
					// flag first keeps later layouts from pulling the strip back while the user
					// scrolls.
					canSlideDays = false;
					HorizontalScrollView radioScrollView = (HorizontalScrollView) parentActivity
							.findViewById(R.id.radioScroll);
					radioScrollView.scrollTo(btnCurDay.getLeft(), 0);
				}
			}
		});
	}

	/**
	 * Reads the tip and the article for one day from the database and shows them. The database is
	 * closed before the views are filled, so only the two loaded objects are used after that.
	 */
	public void getValues(int dia) {
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
		SQLiteDatabase db = myHelper.getWritableDatabase();

		DatasourceDicas dsDicas = new DatasourceDicas(parentActivity, db);
		dica = dsDicas.getDica(dia);


		DatasourceArtigos dsArtigos = new DatasourceArtigos(parentActivity, db);
		artigo=dsArtigos.getArtigo(dia);


		db.close();
		myHelper.close();

		TextView tvTituloArtigo = (TextView) parentActivity
				.findViewById(R.id.tvTituloArtigo);
		TextView tvTextoArtigo = (TextView) parentActivity
				.findViewById(R.id.tvTextoArtigo);
		tvTextoArtigo.setTypeface(parentActivity.gothamBook);
		tvTituloArtigo.setTypeface(parentActivity.gothamBook);
		ImageView ivImagemArtigo = (ImageView) parentActivity
				.findViewById(R.id.ivImagemArtigo);

		TextView tvTituloDica = (TextView) parentActivity
				.findViewById(R.id.tvTituloDica);
		TextView tvTextoDica = (TextView) parentActivity
				.findViewById(R.id.tvTextoDica);
		tvTextoDica.setTypeface(parentActivity.gothamBook);
		tvTituloDica.setTypeface(parentActivity.gothamBook);
	
		tvTituloArtigo.setText(artigo.getTitulo());
		// Article and tip bodies are stored as HTML, so they are parsed into styled text and not
		// shown raw.
		tvTextoArtigo.setText(Html.fromHtml(artigo.getTexto()));
		// Picasso loads the image off the UI thread and puts it into the view when it arrives, so
		// the text can appear before the image.
		Picasso.with(parentActivity).load(artigo.getImagem()).into(ivImagemArtigo);

		tvTituloDica.setText(dica.getTitulo());
		tvTextoDica.setText(Html.fromHtml(dica.getTexto()));

	}

	/**
	 * Fills the strip with one button per day, from day 11 up to Stuff.number_of_days, each
	 * followed by a 1-pixel divider. Days after Stuff.current_day are disabled, and the current
	 * day is checked.
	 */
	public void buildRadioGroup() {
		int radio_width;
		float txtSize;
		// Screens at least 976 px tall get 75 dp buttons with 18 sp text; smaller screens get 55
		// dp with 15 sp.
		if(height >= 976){
			radio_width = 75;
			txtSize = 18.0f;
		}else{
			radio_width = 55;
			txtSize = 15.0f;
		}
		
		LinearLayout.LayoutParams radioButtonParams;

		RadioGroup rgDias = (RadioGroup) parentActivity
				.findViewById(R.id.radioGroupDia);
		cleanButtons(rgDias);
		// Set before the buttons are added, so checking the current day in the loop below already
		// fires this listener.
		rgDias.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (previousId > -1) {
					RadioButton rb = (RadioButton) group
							.findViewById(previousId);
					if (rb != null) {
						// Puts the button that lost the check back to the enabled text colour.
						rb.setTextColor(Color.parseColor("#a38e57"));
					}
				}
				previousId = checkedId;
				if ((checkedId != -1)) {
					int id = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) group.findViewById(id);
					rb.setTextColor(Color.WHITE);
					// The button's label is its day number, so parsing it gives the day to load.
					// For example, the button labelled "42" loads day 42.
					String dia = rb.getText().toString();
					getValues(Integer.parseInt(dia));
				}
			}
		});

		for (int i = 11; i <= Stuff.number_of_days; i++) {
			// Converts the dp width to pixels for this screen. For example, 55 dp at a density of
			// 2.0 gives 110 px.
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, radio_width, getResources()
							.getDisplayMetrics());
			radioButtonParams = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			RadioButton rbDia = new RadioButton(parentActivity);
			rbDia.setLayoutParams(radioButtonParams);
			// Hides the radio circle, so the background selector alone shows which day is checked.
			rbDia.setButtonDrawable(android.R.color.transparent);
			rbDia.setBackgroundResource(R.drawable.days_backgroundselector);
			rbDia.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			rbDia.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			rbDia.setPadding(5, 5, 5, 5);
			rbDia.setTextSize(txtSize);
			rbDia.setTag(i);
			rbDia.setText(i + "");
			rbDia.setGravity(Gravity.CENTER);
			rbDia.setTypeface(parentActivity.gothamBook);
			if (i <= Stuff.current_day) {
				rbDia.setEnabled(true);
				rbDia.setTextColor(Color.parseColor("#a38e57"));
			} else {
				rbDia.setEnabled(false);
				rbDia.setFocusable(false);
				rbDia.setTextColor(Color.parseColor("#e8dbba"));
			}
			rbDia.setVisibility(View.VISIBLE);
			rgDias.addView(rbDia);
			if (i == Stuff.current_day) {
				// Called after addView because the button is created with no id, and RadioGroup
				// gives an id to a child that has none when it is added.
				rgDias.check(rbDia.getId());
			}
			View v = new View(parentActivity);
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.FILL_PARENT);
			v.setLayoutParams(viewParams);
			v.setBackgroundColor(Color.parseColor("#d4c6a0"));
			rgDias.addView(v);

		}

	}

	/**
	 * Opens the photo reminder only when it has not yet been shown in this activity and the
	 * current week is later than the week of the last saved photo. For example, a last photo in
	 * week 12 and a current week of 14 opens it.
	 */
	public void lembreteFoto() {
		if (!parentActivity.lembrouFoto) {
			int ultimaSemanaTirada = Preferences
					.getSemanaUltimaFoto(parentActivity);

			if (Stuff.current_week > ultimaSemanaTirada) {
				Log.d("teste",
						"Semana da ultima foto registada: " + ultimaSemanaTirada);
				Intent intent = new Intent(parentActivity,
						LembreteFotoActivity.class);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with request code 0.
				startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * Any result marks the reminder as done. Only LEMBRETE_FOTO_SIM switches to the photos screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		parentActivity.lembrouFoto = true;
		if (resultCode == LembreteFotoActivity.LEMBRETE_FOTO_SIM) {
			parentActivity.navBarChanged(MainActivity.FragName.FOTOS, null);
		}
	}

	/**
	 * Leaving home gives the top bar back to the other screens: back button, no share button.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		parentActivity.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
		parentActivity.findViewById(R.id.shareBtn).setVisibility(View.GONE);
	}

	/**
	 * Takes over the shared top bar for the home screen: it hides the back button, shows the share
	 * button, sets the title and sends the tools button to settings.
	 */
	public void changeTopBar() {
		ImageButton backBtn = (ImageButton) parentActivity
				.findViewById(R.id.backBtn);
		backBtn.setVisibility(View.GONE);

		ImageButton shareBtn = (ImageButton) parentActivity
				.findViewById(R.id.shareBtn);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the article when the click happens, so picking another day while the
				// download runs does not change what is shared.
				final Artigo aPartilhar = artigo;
				// Downloads the article image off the UI thread, then opens the share screen. The
				// old "img_share" is deleted before the new one is stored under the same name.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						Bitmap btmImage = GravaImagem.getBitmapFromURL(aPartilhar
								.getImagem());
						GravaImagem.deleteImage("img_share");
						GravaImagem.storeImage(btmImage, "img_share");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						Intent i = new Intent(parentActivity,
								HomeFragmentShareActivity.class);
						// Only the article text is passed on; the image goes to the share screen
						// as the stored "img_share" file.
						i.putExtra("artigo_texto", aPartilhar.getTexto());
						parentActivity.startActivity(i);
					}
				}.execute();

			}
		});
		TextView tvTopBarTitulo = (TextView) parentActivity
				.findViewById(R.id.titulo_do_ecra);
		tvTopBarTitulo.setTypeface(parentActivity.misobold);
		tvTopBarTitulo.setText(getResources().getString(
				R.string.top_bar_titulo_main));

		ImageButton toolsBtn = (ImageButton) parentActivity
				.findViewById(R.id.toolsBtn);
		toolsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.navBarChanged(MainActivity.FragName.DEFINICOES,
						null);

			}
		});

	}
}
