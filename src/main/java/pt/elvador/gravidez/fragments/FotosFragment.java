/*
 * Shows one photo per pregnancy week, from week 2 up to Stuff.current_week, as a ViewPager of
 * full-size pages above a horizontal strip of thumbnails, and wires the shared top-bar buttons to
 * take, edit, delete and share the photo of the week on screen. Pager position p always stands for
 * week p+2, and each thumbnail carries its week as an Integer tag, so picking a thumbnail, swiping
 * the pager and the first layout pass all meet in SHOWING_WEEK. Photo rows are read from and
 * written to the database through DatasourceFotos, opening and closing a helper for each lookup.
 * Results from the photo and confirmation screens update the database, the thumbnail and the
 * current page, and switch the edit and share buttons on or off.
 */
package pt.elvador.gravidez.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import pt.elvador.gravidez.ConfirmaActivity;
import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.PopFotoActivity;
import pt.elvador.gravidez.Preferences;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.SocialShareActivity;
import pt.elvador.gravidez.Stuff;
import pt.elvador.gravidez.db.DatasourceFotos;
import pt.elvador.gravidez.db.MySQLiteOpenHelper;
import pt.elvador.gravidez.model.Foto;

public class FotosFragment extends Fragment implements OnClickListener {

	public static final int NO_DELETE = 43210;
	/**
	 * Result code from the confirmation screen meaning the user agreed to delete; onActivityResult
	 * matches it against resultCode only.
	 */
	public static final int YES_DELETE = 668;
	
	MainActivity parentActivity;
	
	SectionsPagerAdapter sectionsPagerAdapter;
	ViewPager viewPager;
	
	ViewGroup llSlider;
	
	/**
	 * Week on screen; static so the adapter and every listener read the same value, and it also
	 * builds the file name "imagem_semana_<week>.jpg".
	 */
	static int SHOWING_WEEK;
	/**
	 * Page count for the adapter: weeks 2..current_week, so current_week 10 gives 9 pages.
	 */
	static int TOTAL_IMGS;
	
	private FotoItemFragment currentItemFragment;
	
	/**
	 * Lets the layout listener jump to the current week only once, after the strip is first laid
	 * out.
	 */
	public boolean podeFazerScroll = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set here because onActivityCreated builds the adapter afterwards, and getCount reads
		// TOTAL_IMGS.
		SHOWING_WEEK = Stuff.current_week;
		TOTAL_IMGS = Stuff.current_week-1;
		
		View v = inflater.inflate(R.layout.fragment_fotos, null);
		
		return v;
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void disableButtons() {
		ImageButton editaFoto = (ImageButton) parentActivity.findViewById(R.id.edita_foto);
	 	ImageButton shareFoto = (ImageButton) parentActivity.findViewById(R.id.share_foto);
	 	
		editaFoto.setEnabled(false);
		shareFoto.setEnabled(false);
		
		editaFoto.setBackgroundResource(R.drawable.top_button);
		shareFoto.setBackgroundResource(R.drawable.top_button);
		
		editaFoto.setImageResource(R.drawable.btn_meio_low_res_disable);
		shareFoto.setImageResource(R.drawable.share_low_res_disable);
		
	}
	
	private void enableButtons() {
		ImageButton editaFoto = (ImageButton) parentActivity.findViewById(R.id.edita_foto);
	 	ImageButton shareFoto = (ImageButton) parentActivity.findViewById(R.id.share_foto);
	 	
		editaFoto.setEnabled(true);
		shareFoto.setEnabled(true);
		
		editaFoto.setBackgroundResource(R.drawable.menu_clicked_efect2);
		shareFoto.setBackgroundResource(R.drawable.menu_clicked_efect2);
		
		editaFoto.setImageResource(R.drawable.btn_meio_low_res);
		shareFoto.setImageResource(R.drawable.share_low_res);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		parentActivity = (MainActivity) getActivity();
		
		changeTopBar();
		// Wires the top-bar buttons before the pager exists; their handlers read SHOWING_WEEK only
		// when clicked.
		controlLayout();
		
		//codigo para o pager
		sectionsPagerAdapter = new SectionsPagerAdapter(parentActivity.getSupportFragmentManager());
		viewPager = (ViewPager)parentActivity.findViewById(R.id.pager);
		viewPager.setAdapter(sectionsPagerAdapter);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Turns the page index back into a week: position 0 is week 2.
				SHOWING_WEEK = position + 2;
				scrollToWeek(position+2);
				
				changeTopBarTitulo(SHOWING_WEEK + " ª SEMANA");
				
				// Edit and share are enabled only when this week has a stored photo.
				MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
				SQLiteDatabase db = myHelper.getWritableDatabase();
				DatasourceFotos dsFotos = new DatasourceFotos(parentActivity, db);
				Foto foto = dsFotos.getFoto(SHOWING_WEEK);
				
				if(foto == null) {
					disableButtons();
				} else {
					enableButtons();
				}
				
				db.close();
				myHelper.close();
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
		});
		
		llSlider = (ViewGroup)parentActivity.findViewById(R.id.llSlider);
		
		//adiciona as imagens....
		for(int i=2; i<=Stuff.current_week; i++) {
			//converte dp para px
			float scale = parentActivity.getResources().getDisplayMetrics().density;
			// Adds 0.5 before truncating to round: density 1.5 gives 96.5, so 96 px for 64dp.
			int pixels = (int) (64 * scale + 0.5f); //64dp
			int padding = (int) (1 * scale + 0.5f); //1 dp
			//cria a imagem
			ImageButton ib = new ImageButton(parentActivity);
			LayoutParams llLayoutParams = new LayoutParams(pixels, LayoutParams.MATCH_PARENT);
			ib.setLayoutParams(llLayoutParams);
			ib.setOnClickListener(this);
			// The week tag is what onClick, scrollPickWeek and findViewWithTag use to match
			// thumbnails to weeks.
			ib.setTag(i);
			ib.setPadding(padding, padding, padding, padding);
			ib.setBackgroundColor(Color.MAGENTA);
			ib.setScaleType(ScaleType.CENTER_INSIDE);
			
			//definir a DB
			MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
			SQLiteDatabase db = myHelper.getWritableDatabase();
			DatasourceFotos dsFotos = new DatasourceFotos(parentActivity, db);
			File photoFile = dsFotos.getFotoFile(i);
			
			if(photoFile == null)  {
				//sem imagem
				ib.setImageResource(R.drawable.photos_img_placeholder_small);
			}
			else {//tem imagem!
				
				String photoPath = photoFile.getAbsolutePath();
				
				//SAMPLING!!!
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at 1/8 width and height, so a 4000x3000 photo becomes a 500x375 bitmap
				// for the small thumbnail.
				options.inSampleSize = 8;
				
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				ib.setImageBitmap(bitmap);
			}
			
			db.close();
			myHelper.close();
			
			
			
			//adiciona a imagem ao layout linear.
			ib.setBackgroundResource(R.drawable.foto_thumb_noborder);
			// Thumbnails are added in week order, which scrollToWeek relies on when it computes
			// offsets.
			llSlider.addView(ib);
			
		}
		
		// Jumping the pager needs the strip laid out first, so the initial jump to the current
		// week waits for a global layout pass.
		ViewTreeObserver observer = llSlider.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
			@Override
			public void onGlobalLayout() {
			    
			    // layout is complete, continue
				ViewGroup llSlider = (ViewGroup)parentActivity.findViewById(R.id.llSlider);
				if(llSlider!=null) {
					//faz somente no fim de desenhar o layout e uma vez......
					if(podeFazerScroll) {
						podeFazerScroll = false;
						// Goes through setCurrentItem, which triggers onPageSelected and therefore
						// the strip scroll, title and button state.
						showPagerWeek(Stuff.current_week);		
					}
					// the layout is done: this listener is no longer needed
					llSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
				}
			}
		});
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Assumes the clicked view is a thumbnail carrying an Integer week tag.
		int week = (Integer) v.getTag();
		scrollPickWeek(week);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must match the name given to PopFotoActivity for the same week, so the database row
		// points at the file that was just written.
		String fName = "imagem_semana_" + SHOWING_WEEK + ".jpg";
		
		// The request code is ignored; the take, edit and delete flows are told apart only by
		// resultCode.
		if(resultCode == Activity.RESULT_OK) {
			//a foto foi gravada!
			
			ImageButton ib = (ImageButton) llSlider.findViewWithTag(SHOWING_WEEK);
			
			//adiciona uma foto à coluna "fname"
			MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
			SQLiteDatabase db = myHelper.getWritableDatabase();
			DatasourceFotos dsFotos = new DatasourceFotos(parentActivity, db);
			// The row is added first so getFotoFile can return the new file for this week.
			dsFotos.addFoto(SHOWING_WEEK, fName);
			File photoFile = dsFotos.getFotoFile(SHOWING_WEEK);
			
			if(photoFile != null)  {
				//tem imagem!
				
				String photoPath = photoFile.getAbsolutePath();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				ib.setImageBitmap(bitmap);
			}
			
			db.close();
			myHelper.close();
			
			// Only a photo for the current week updates the stored week of the last photo.
			if(SHOWING_WEEK == Stuff.current_week) {
				Preferences.setSemanaUltimaFoto(parentActivity);
			}
			
			//enable buttons....
			enableButtons();
			
			// Because getItemPosition returns POSITION_NONE, this recreates the pages, so the
			// full-size view reloads the new file.
			refreshCurrentFragment();
			
		};
		
		if(resultCode == YES_DELETE) {

			//foi apagada!!!!!!!!!!!!!!!!
			//remove a foto da base de dados
			MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(parentActivity);
			SQLiteDatabase db = myHelper.getWritableDatabase();
			DatasourceFotos dsFotos = new DatasourceFotos(parentActivity, db);
			// The database row is removed before the UI is reset to placeholders.
			dsFotos.removeFoto(SHOWING_WEEK);
			db.close();
			myHelper.close();

			//actualiza a UI
			ImageButton ib = (ImageButton) llSlider.findViewWithTag(SHOWING_WEEK);
			
				// Relies on setPrimaryItem having recorded the page on screen; that page shows
				// SHOWING_WEEK.
				ImageView iv = (ImageView) currentItemFragment.getView().findViewById(R.id.ivFotoItem);
				iv.setBackgroundColor(Color.WHITE);
				
				Picasso.with(parentActivity)
				.load(R.drawable.photos_img_placeholder)
				.placeholder(R.drawable.photos_img_placeholder)
				.into(iv);

				Picasso.with(parentActivity)
				.load(R.drawable.photos_img_placeholder_small)
				.placeholder(R.drawable.photos_img_placeholder_small)
				.into(ib);

			//disable buttons....
			disableButtons();
		}
		
	}
	
	public void scrollPickWeek(int week) {

		// Highlights the thumbnail whose tag equals week and clears the border from all the
		// others.
		for(int i=0; i<llSlider.getChildCount(); i++) {
			View child = llSlider.getChildAt(i);
			int childWeek = (Integer)child.getTag();
			
			if(week == childWeek) {
				child.setBackgroundResource(R.drawable.foto_thumb_border);
			} else {
				child.setBackgroundResource(R.drawable.foto_thumb_noborder);
			}
		}

		//actualiza o pager
		showPagerWeek(week);
	}
	
	public void scrollToWeek(int week) {

		//converte dp para px
		float scale = parentActivity.getResources().getDisplayMetrics().density;
		// Each thumbnail is 64dp wide, so week w starts at 64dp*(w-2): at density 2.0, week 5
		// gives 128*3 = 384 px.
		int pixels_product = (int) (64 * scale + 0.5f); //64dp
		pixels_product *= (week-2);
		
		HorizontalScrollView sScroll = (HorizontalScrollView) parentActivity.findViewById(R.id.scrollSlider);
		
		sScroll.smoothScrollTo(pixels_product,0);

		// This call reaches showPagerWeek again; the pager is already on this page by then.
		scrollPickWeek(week);
	}

	public void showPagerWeek(int week) {
		//actualiza o pager
		viewPager.setCurrentItem(week-2, false);
	}
	
	public void refreshCurrentFragment() {
		sectionsPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates a fresh FotoItemFragment for each page and records which one is shown.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

		@Override
		public int getCount() {
			return TOTAL_IMGS;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged drops and rebuilds them instead
			// of keeping stale images.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = new FotoItemFragment();
			Bundle bundle = new Bundle();
			// The page's week travels in the arguments bundle so the fragment can rebuild it on
			// its own.
			bundle.putInt(FotoItemFragment.SEMANA, position+2);
			fragment.setArguments(bundle);
			
			return fragment;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			// Keeps the visible page so the delete path can reach its ImageView.
			currentItemFragment = (FotoItemFragment)object;
		}
	}
	
	/** Mostra a foto de uma semana. */
	public static class FotoItemFragment extends Fragment {
		public static final String SEMANA = "semana";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.fragment_foto_item, null);
			
			// The week comes from the arguments set in getItem.
			int semana = getArguments().getInt(SEMANA);
			
			ImageView iv = (ImageView) v.findViewById(R.id.ivFotoItem);
			TextView tv = (TextView) v.findViewById(R.id.tvFotoWeek);
			
			iv.setBackgroundColor(Color.BLACK);
			
			//procura a imagem na BD
			MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getActivity());
			SQLiteDatabase db = myHelper.getWritableDatabase();
			DatasourceFotos dsFotos = new DatasourceFotos(getActivity(), db);
			File photoFile = dsFotos.getFotoFile(semana);
			
			tv.setText(semana+"ª SEMANA");
			
			 // The cache is skipped because a retaken photo reuses the same file name and would
			 // otherwise show the old image; with a null file only the placeholder is shown.
			 Picasso.with(getActivity())
		     .load(photoFile)
		     .placeholder(R.drawable.photos_img_placeholder)
		     .skipMemoryCache()
		     .into(iv);
			
			// A white background sits behind the placeholder, and black frames a real photo.
			if(photoFile == null) {
				iv.setBackgroundColor(Color.WHITE);
			} else{
				iv.setBackgroundColor(Color.BLACK);
			}
			
			db.close();
			myHelper.close();
			
			return v;
		}
	}
	
	public void controlLayout() {

		View btnTiraFoto = parentActivity.findViewById(R.id.tira_foto);
		btnTiraFoto.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
			 	
			 	// The same file name is sent for take and edit, so editing overwrites the week's
			 	// photo.
			 	String fName = "imagem_semana_" + SHOWING_WEEK + ".jpg";
			 	
			 	
			 	Intent intent = new Intent(parentActivity, PopFotoActivity.class);
			 	intent.putExtra("targetMenu", PopFotoActivity.FOTOS);
			 	intent.putExtra("fileName", fName);
			 	// Request code 1; the outcome is handled in onActivityResult by resultCode.
			 	startActivityForResult(intent, 1);
			}
		});


		View btnApagaFoto = parentActivity.findViewById(R.id.apaga_foto);
		btnApagaFoto.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( parentActivity, ConfirmaActivity.class );
			 	
			 	intent.putExtra("target_menu", ConfirmaActivity.CONFIRMA_FOTO);
			 	// ConfirmaActivity answers with YES_DELETE when deletion is confirmed.
			 	startActivityForResult(intent, 0);
			}
		});


		View btnEditaFoto = parentActivity.findViewById(R.id.edita_foto);
		btnEditaFoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			 	
			 	String fName = "imagem_semana_" + SHOWING_WEEK + ".jpg";
			 	
			 	Intent intent = new Intent(parentActivity, PopFotoActivity.class);
			 	intent.putExtra("targetMenu", PopFotoActivity.FOTOS);
			 	intent.putExtra("fileName", fName);
			 	startActivityForResult(intent, 1);
			}
		});

		View btnShareFoto = parentActivity.findViewById(R.id.share_foto);
		btnShareFoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(parentActivity, SocialShareActivity.class);
			 	
			 	intent.putExtra("targetMenu", PopFotoActivity.FOTOS);
			 	// Shares the week's file by name; no result is expected.
			 	intent.putExtra("fx", "imagem_semana_" + SHOWING_WEEK + ".jpg");
			 	startActivity(intent);

			}
		});

	}
	
	public void changeTopBarTitulo(String titulo) {
		 // An empty title falls back to the section's default string, which changeTopBar uses for
		 // the first screen.
		 if(titulo.length() == 0) {
			 titulo = getResources().getString(R.string.top_bar_titulo_fotos);
		 }
		 TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
		 tvTopBarTitulo.setText(titulo);
		 tvTopBarTitulo.setTypeface(parentActivity.misobold);
	}
	
	public void changeTopBar() {
		 ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
		 backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops this fragment through the activity.
				parentActivity.popFragment();
			}
		});
		 changeTopBarTitulo("");

		 ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
		 toolsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the settings section through the activity's navigation.
				parentActivity.navBarChanged( MainActivity.FragName.DEFINICOES, null );
				
			}
		});
	}

}
