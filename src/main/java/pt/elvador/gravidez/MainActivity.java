/*
 * Single activity that hosts each screen as a fragment in frag_container, next to a nav-bar
 * fragment. navBarChanged is the central navigation step: it maps a FragName to a new fragment,
 * chooses animations, pushes it on the back stack and reports the screen name to analytics.
 * Top-level sections first pop the whole back stack, so they always sit directly above the root
 * MainFragment. popFragment and clearBottom clear the nav bar's radio selection when going back
 * reaches the root. Fonts are loaded once here into public fields that other classes can read.
 */
package pt.elvador.gravidez;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pt.elvador.gravidez.fragments.AjudaFragment;
import pt.elvador.gravidez.fragments.AvisosFragment;
import pt.elvador.gravidez.fragments.BarralFragment;
import pt.elvador.gravidez.fragments.ConcelhosFragment;
import pt.elvador.gravidez.fragments.ConsultasDetailFragment;
import pt.elvador.gravidez.fragments.ConsultasDetailNewFragment;
import pt.elvador.gravidez.fragments.ConsultasFragment;
import pt.elvador.gravidez.fragments.DefinicoesFragment;
import pt.elvador.gravidez.fragments.DistritosFragment;
import pt.elvador.gravidez.fragments.FarmaciasFragment;
import pt.elvador.gravidez.fragments.FotosFragment;
import pt.elvador.gravidez.fragments.MainFragment;
import pt.elvador.gravidez.fragments.MalaFragment;
import pt.elvador.gravidez.fragments.NavBarFragment;
import pt.elvador.gravidez.fragments.NotasDetailFragment;
import pt.elvador.gravidez.fragments.NotasEditFragment;
import pt.elvador.gravidez.fragments.NotasFragment;
import pt.elvador.gravidez.fragments.ProdutoDetailFragment;
import pt.elvador.gravidez.fragments.ProdutosFragment;
import pt.elvador.gravidez.fragments.QuemSomosFragment;
import pt.elvador.gravidez.fragments.SemanasFragment;

public class MainActivity extends FragmentActivity
{

	/**
	 * Each value selects a fragment in navBarChanged; CONFIG has no switch case there, so it
	 * produces no new fragment.
	 */
	public static enum FragName
	{

		NOTAS,
		NOTAS_EDIT,
		CONSULTAS,
		CONSULTAS_DETAIL,
		CONSULTAS_DETAIL_NEW,
		CONSULTAS_AVISOS,
		FARMACIAS,
		FARMACIAS_DISTRITOS,
		FARMACIAS_CONCELHOS,
		FOTOS,
		BARRAL,
		CONFIG,
		NOTAS_DETAIL,
		BARRAL_PRODUTOS,
		BARRAL_PRODUTOS_DETAIL,
		SEMANAS,
		MALA,
		DEFINICOES,
		ABOUT,
		HELP
	}

	/**
	 * Reassigned from getSupportFragmentManager before each use, because onCreate sets it only on
	 * a fresh start.
	 */
	public FragmentManager								fragManager;

	public Typeface										misobold;
	public Typeface										gotham;
	public Typeface										gothamBold;
	public Typeface										gothamBook;

	public boolean										lembrouFoto	= false;

	/**
	 * Set by terminarEdit and read by the key listener it installs.
	 */
	InputMethodManager									imm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		misobold = Typeface.createFromAsset(getAssets(), "fonts/miso-bold.otf");
		gotham = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.otf");
		gothamBold = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");
		gothamBook = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf");

		// After recreation the fragment manager restores the existing fragments, so adding
		// MainFragment again would duplicate it. The root is added without addToBackStack, so
		// popping every entry returns to it.
		if (savedInstanceState == null)
		{
			MainFragment mf = new MainFragment();

			fragManager = getSupportFragmentManager();
			FragmentTransaction fragTransaction = fragManager.beginTransaction();

			fragTransaction.replace(R.id.frag_container, mf);
			fragTransaction.commit();
		}

	}

	/**
	 * Installs a key listener that hides the soft keyboard on Enter key-down and consumes that
	 * event. Other keys, and Enter key-up, return false so the EditText handles them normally.
	 */
	public void terminarEdit(final EditText et)
	{
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean retorno = false;

				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
				{
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					retorno = true;
				}
				return retorno;
			}
		});
	}

	/**
	 * With zero or one back-stack entries, the next pop shows the root, so no nav-bar item should
	 * stay selected.
	 */
	public void clearBottom()
	{
		fragManager = getSupportFragmentManager();

		if (fragManager.getBackStackEntryCount() <= 1)
		{
			clearRadio();
		}
	}

	/**
	 * clearBottom checks the count before the pop. For example, with 1 entry it clears the radio
	 * buttons, then the pop returns to MainFragment.
	 */
	public void popFragment()
	{
		clearBottom();

		fragManager = getSupportFragmentManager();
		fragManager.popBackStack();
	}

	public void navBarChanged(FragName fragName, Bundle extras)
	{

		fragManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragManager.beginTransaction();

		// Top-level sections discard the whole history. popBackStack only queues a pop, so the
		// count stays fixed during the loop and one pop is queued per entry. With 3 entries, 3
		// pops are queued before the replace below commits.
		if ((fragName == FragName.NOTAS) || (fragName == FragName.CONSULTAS) || (fragName == FragName.FARMACIAS) || (fragName == FragName.FOTOS) || (fragName == FragName.BARRAL) || (fragName == FragName.CONFIG))
		{
			fragTransaction.setCustomAnimations(R.anim.nav_bar_fragment_enter, R.anim.nav_bar_fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
			for (int i = 0; i < fragManager.getBackStackEntryCount(); i++)
			{
				fragManager.popBackStack();
			}
		}
		else
		{
			// These detail screens reuse the nav-bar enter and exit animations; the other
			// sub-screens use the plain fragment animations.
			if ((fragName == FragName.NOTAS_DETAIL) || (fragName == FragName.CONSULTAS_DETAIL_NEW))
			{
				fragTransaction.setCustomAnimations(R.anim.nav_bar_fragment_enter, R.anim.nav_bar_fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);

			}
			else
			{
				fragTransaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
			}
		}

		Fragment replaceFrag = null;
		switch (fragName)
		{
			case SEMANAS:
				replaceFrag = new SemanasFragment();
				break;
			case NOTAS:
				replaceFrag = new NotasFragment();
				break;
			case NOTAS_EDIT:

				replaceFrag = new NotasEditFragment();
				break;
			case NOTAS_DETAIL:
				replaceFrag = new NotasDetailFragment();
				break;
			case MALA:
				replaceFrag = new MalaFragment();
				break;
			case CONSULTAS:
				replaceFrag = new ConsultasFragment();
				break;
			case CONSULTAS_DETAIL_NEW:
				replaceFrag = new ConsultasDetailNewFragment();
				break;
			case CONSULTAS_DETAIL:
				replaceFrag = new ConsultasDetailFragment();
				break;
			case CONSULTAS_AVISOS:
				replaceFrag = new AvisosFragment();
				break;
			case FARMACIAS:
				replaceFrag = new FarmaciasFragment();
				break;
			case FARMACIAS_DISTRITOS:
				replaceFrag = new DistritosFragment();
				break;
			case FARMACIAS_CONCELHOS:
				replaceFrag = new ConcelhosFragment();
				break;
			case FOTOS:
				replaceFrag = new FotosFragment();
				break;
			case BARRAL:
				replaceFrag = new BarralFragment();
				break;
			case BARRAL_PRODUTOS:
				replaceFrag = new ProdutosFragment();
				break;
			case BARRAL_PRODUTOS_DETAIL:
				replaceFrag = new ProdutoDetailFragment();
				break;
			case DEFINICOES:
				replaceFrag = new DefinicoesFragment();
				break;
			case ABOUT:
				replaceFrag = new QuemSomosFragment();
				break;
			case HELP:
				replaceFrag = new AjudaFragment();
				break;
			default:
				replaceFrag = null;
		}

		// Arguments are attached only when both exist; a null extras leaves the fragment with no
		// arguments.
		if (extras != null && replaceFrag != null)
		{
			replaceFrag.setArguments(extras);
		}

		// With a null fragment the transaction holds only the animations and pops, yet it is still
		// committed and the analytics hit is still sent.
		if (replaceFrag != null)
		{
			fragTransaction.replace(R.id.frag_container, replaceFrag);
			fragTransaction.addToBackStack(null);
		}

		// Report the event to Google Analytics
		Tracker t = ((GravidezApp) getApplication()).getTracker();
		// The screen name is the enum constant's name, for example "NOTAS_EDIT".
		t.setScreenName(fragName.name());
		t.send(new HitBuilders.AppViewBuilder().build());
		// End report the event to Google Analytics

		fragTransaction.commit();

	}

	/**
	 * Expects the layout to contain nav_bar_fragment as a NavBarFragment. check(-1) clears the
	 * RadioGroup selection, and lastClicked is reset to the same -1.
	 */
	public void clearRadio()
	{
		fragManager = getSupportFragmentManager();
		NavBarFragment navBarFrag = (NavBarFragment) fragManager.findFragmentById(R.id.nav_bar_fragment);

		navBarFrag.navGroup.check(-1);
		navBarFrag.lastClicked = -1;
	}

}
