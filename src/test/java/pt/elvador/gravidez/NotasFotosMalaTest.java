/*
 * Exercises notes, photo capture, the weekly photos and the maternity bag through MainActivity
 * with Robolectric, with the test standing in for the phone's apps. Midia is registered under the
 * "media" authority and hands out a content Uri per file, camara writes a JPEG where EXTRA_OUTPUT
 * points, and biblioteca answers as a gallery with a file Uri. A photo travels MainActivity →
 * PopFotoActivity → camera or gallery → CropActivity → back. Each hop is an intent started for a
 * result, which the helpers open with Telefone.abrir and answer with receiveResult in that order.
 * Pictures are checked by their centre pixel colour within a tolerance, and asynchronous loads are
 * awaited by moving the looper clock.
 */
package pt.elvador.gravidez;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pt.elvador.gravidez.Telefone.idle;
import static pt.elvador.gravidez.Telefone.texto;
import static pt.elvador.gravidez.Telefone.tocar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pt.elvador.gravidez.fragments.FotosFragment;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Jobs 8 to 11 as a user runs them from home: notes, taking a picture, the weekly photos and the
 * maternity bag. The camera, the gallery and the media provider are the phone's; here the test
 * plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotasFotosMalaTest {

	/** The phone's media provider, as far as a camera intent needs it: scan_file gives a file its content Uri. */
	public static class Midia extends ContentProvider {
		/**
		 * Maps each Uri handed out to the path it was asked for; camara looks up EXTRA_OUTPUT here
		 * to know which file to write.
		 */
		final Map<Uri, File> ficheiros = new HashMap<>();

		@Override
		public Bundle call(String metodo, String caminho, Bundle extras) {
			// The method name is ignored and numbering follows the map size, so the first call
			// gives .../media/1 and the second .../media/2, even for the same path.
			Uri uri = Uri.parse("content://media/external/images/media/" + (ficheiros.size() + 1));
			ficheiros.put(uri, new File(caminho));
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, uri);
			return b;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * Only call is used by these tests; the other operations return null or 0.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Midia midia;

	MainActivity casa() throws Exception {
		MainActivity main = Telefone.casa(60); // semana 9
		// Built after the activity each time casa runs, under the authority MediaStore content
		// Uris use, so each test starts with an empty map.
		midia = Robolectric.buildContentProvider(Midia.class).create("media").get();
		return main;
	}

	static void escrever(Activity a, int id, String texto) {
		((TextView) a.findViewById(id)).setText(texto);
	}

	/** The closing animations of the sliding screens run 400 ms. */
	static void animacao() {
		// Moves the main looper clock 400 ms so the animation end callbacks run and the popup can
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Picasso loads on its own threads and batches what it delivers: the clock has to move. */
	static void esperarImagem(BooleanSupplier cond) throws Exception {
		// At most 100 rounds, each moving the looper clock 250 ms and sleeping 20 ms of real time
		// so background threads progress: about 25 s of looper time. The final assert fails if the
		// condition never held.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(20);
		}
		assertTrue(cond.getAsBoolean());
	}

	static int cor(ImageView iv) {
		// 0 when nothing bitmap-backed is shown yet, for example before a load completes.
		if (!(iv.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean parecida(int a, int b) {
		// Sums the absolute red, green and blue differences and ignores alpha. Pure red against
		// (250, 3, 2) gives 5 + 3 + 2 = 10, under 12, so they count as alike; JPEG shifts colours
		// slightly.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	/** A picture as a camera or gallery leaves it: w x h of one colour, as JPEG. */
	static File imagem(File f, int w, int h, int cor) throws Exception {
		// Width and height must be positive; camara only writes the picture on RESULT_OK, so the
		// zero sizes passed with other results never reach here.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(cor);
		// The parent folder is created, since the Uri path from Midia may point into a folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static Bitmap ler(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	static File galeria(String pasta, String nome) {
		// Where saved pictures end up; the tests use pasta "notas" for note images and "fotos" for
		// weekly ones.
		return new File(Environment.getExternalStorageDirectory(), "galeria_a_minha_barriga/" + pasta + "/" + nome);
	}

	static String[] temporarios() {
		// The public Pictures folder holds the capture files; list returns null when the folder is
		// absent, mapped here to an empty array.
		String[] l = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
		return l == null ? new String[0] : l;
	}

	/** The camera answers its intent: the picture written where EXTRA_OUTPUT says, RESULT_OK, no data. */
	File camara(PopFotoActivity pop, int w, int h, int cor, int resultado) throws Exception {
		// Delivers null data whatever the result, since a camera given EXTRA_OUTPUT writes to that
		// file instead. Returns the capture file so callers can check it was removed.
		tocar(pop, R.id.btn_tirar_foto);
		Intent cam = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File saida = midia.ficheiros.get((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		if (resultado == Activity.RESULT_OK)
			imagem(saida, w, h, cor);
		shadowOf(pop).receiveResult(cam, resultado, null);
		idle();
		return saida;
	}

	/** The gallery answers with the Uri of a file it holds. */
	static void biblioteca(PopFotoActivity pop, File escolhida) {
		tocar(pop, R.id.btn_album_foto);
		Intent gal = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gal.getAction());
		// The answer carries only a data Uri with the file scheme, for a file that may not exist.
		shadowOf(pop).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(escolhida)));
		idle();
	}

	/** CropActivity as the user confirms or cancels it; its result goes back to PopFotoActivity. */
	static void recortar(PopFotoActivity pop, int botao) throws Exception {
		Intent i = shadowOf(pop).getNextStartedActivityForResult().intent;
		// CropActivity is opened from the request PopFotoActivity just made, so this must follow a
		// successful camera or gallery answer.
		CropActivity crop = Telefone.abrir(i);
		tocar(crop, botao);
		shadowOf(pop).receiveResult(i, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}

	/** PopFotoActivity's result, back to the screen that started it. */
	static void devolver(MainActivity main, Intent popIntent, PopFotoActivity pop) {
		// The popup must already be finishing before its result is relayed.
		assertTrue(pop.isFinishing());
		shadowOf(main).receiveResult(popIntent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		idle();
	}

	static void abrirNota(MainActivity main, String titulo) {
		ListView lv = main.findViewById(R.id.lista_de_notas);
		// A child index equals the adapter position only while position 0 is the first row shown,
		// as in these short lists.
		int i = lv.indexOfChild(linha(lv, R.id.titulo_da_nota, titulo));
		lv.performItemClick(lv.getChildAt(i), i, lv.getAdapter().getItemId(i));
		idle();
	}

	/** ConfirmaActivity answered with one of its buttons; its result goes back to MainActivity. */
	static ConfirmaActivity confirmar(MainActivity main, int botao) throws Exception {
		// Returns the confirmation activity so callers can read its text or result code.
		Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
		ConfirmaActivity confirma = Telefone.abrir(i);
		tocar(confirma, botao);
		shadowOf(main).receiveResult(i, shadowOf(confirma).getResultCode(), shadowOf(confirma).getResultIntent());
		idle();
		return confirma;
	}

	static View linha(ListView lv, int id, String texto) {
		// Scans only rows already laid out and returns null when no row shows that text.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(id);
			if (tv != null && texto.equals(tv.getText().toString()))
				return lv.getChildAt(i);
		}
		return null;
	}

	@Test
	public void notas() throws Exception {
		MainActivity main = casa();
		tocar(main, R.id.rBtnNotas);
		tocar(main, R.id.add_nota_btn);
		escrever(main, R.id.texto_da_nova_nota, "sem título");
		// With no title the note is not saved and the editor stays, so the notes list view is
		// absent.
		tocar(main, R.id.btn_guardar_notas);
		assertEquals("Tem que inserir um título.", ShadowToast.getTextOfLatestToast());
		assertNull(main.findViewById(R.id.lista_de_notas));

		escrever(main, R.id.titulo_da_nova_nota, "Ecografia");
		escrever(main, R.id.texto_da_nova_nota, "Levar as análises");
		tocar(main, R.id.btn_adicionar_imagem);
		Intent popI = shadowOf(main).getNextStartedActivityForResult().intent;
		PopFotoActivity pop = Telefone.abrir(popI);
		// A 1600 × 1200 red picture, confirmed in the crop, becomes the note's image.
		camara(pop, 1600, 1200, Color.RED, Activity.RESULT_OK);
		recortar(pop, R.id.btnCropConfirma);
		devolver(main, popI, pop);
		tocar(main, R.id.btn_guardar_notas);
		tocar(main, R.id.add_nota_btn);
		escrever(main, R.id.titulo_da_nova_nota, "Perguntas");
		tocar(main, R.id.btn_guardar_notas);

		ListView lv = main.findViewById(R.id.lista_de_notas);
		assertEquals(2, lv.getCount());
		// Locale.UK fixes the digits and separators so the date matches the app's dd.MM.yyyy text.
		String hoje = new SimpleDateFormat("dd.MM.yyyy", Locale.UK).format(new Date());
		View eco = linha(lv, R.id.titulo_da_nota, "Ecografia");
		assertEquals(hoje, ((TextView) eco.findViewById(R.id.data_da_nota)).getText().toString());
		assertEquals(hoje, ((TextView) linha(lv, R.id.titulo_da_nota, "Perguntas").findViewById(R.id.data_da_nota)).getText().toString());
		// The thumbnail loads asynchronously, so the test waits for it.
		esperarImagem(() -> parecida(Color.RED, cor(eco.findViewById(R.id.contentor_img))));

		abrirNota(main, "Ecografia");
		assertEquals("Ecografia", texto(main, R.id.titulo_da_nova_nota));
		assertEquals("Levar as análises", texto(main, R.id.texto_da_nova_nota));
		tocar(main, R.id.btn_editar_notas);
		escrever(main, R.id.texto_da_nova_nota, "Levar as análises e o cartão");
		tocar(main, R.id.btn_guardar_notas);

		abrirNota(main, "Ecografia");
		assertEquals("Levar as análises e o cartão", texto(main, R.id.texto_da_nova_nota));
		tocar(main, R.id.btn_partilhar_notas);
		// Sharing passes only the note text, in the "artigo_texto" extra.
		Intent partilha = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialShareActivity.class.getName(), partilha.getComponent().getClassName());
		assertEquals("Levar as análises e o cartão", partilha.getStringExtra("artigo_texto"));
		Telefone.abrir(partilha);

		tocar(main, R.id.btn_eliminar_notas);
		ConfirmaActivity confirma = confirmar(main, R.id.btn_confirmar_eliminar_nota);
		assertEquals("TEM A CERTEZA QUE QUER ELIMINAR ESTA NOTA?", texto(confirma, R.id.eliminar_nota_texto));
		lv = main.findViewById(R.id.lista_de_notas);
		assertEquals(1, lv.getCount());
		assertNotNull(linha(lv, R.id.titulo_da_nota, "Perguntas"));
	}

	@Test
	public void tirarFoto() throws Exception {
		MainActivity main = casa();
		// Drops the photo reminder started at launch so later checks see only this flow.
		shadowOf(main).clearNextStartedActivities();
		tocar(main, R.id.rBtnNotas);
		tocar(main, R.id.add_nota_btn);
		tocar(main, R.id.btn_adicionar_imagem);
		Intent popI = shadowOf(main).getNextStartedActivityForResult().intent;
		// The first note's image is named nota1.jpg.
		assertEquals("nota1.jpg", popI.getStringExtra(PopFotoActivity.FILE_NAME));
		PopFotoActivity pop = Telefone.abrir(popI);
		// A cancelled camera leaves no capture file and starts no crop.
		File temp = camara(pop, 0, 0, 0, Activity.RESULT_CANCELED);
		assertFalse(temp.exists());
		assertNull(shadowOf(pop).getNextStartedActivityForResult());
		tocar(pop, R.id.btn_cancelar_foto);
		animacao();
		// Cancelling the popup sets RESULT_CANCELED once its closing animation has run.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pop).getResultCode());
		devolver(main, popI, pop);
		assertFalse(galeria("notas", "nota1.jpg").exists());

		tocar(main, R.id.btn_adicionar_imagem);
		popI = shadowOf(main).getNextStartedActivityForResult().intent;
		pop = Telefone.abrir(popI);
		biblioteca(pop, imagem(new File(main.getCacheDir(), "praia.jpg"), 2000, 1000, Color.GREEN));
		recortar(pop, R.id.btnCropConfirma);
		assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
		devolver(main, popI, pop);
		Bitmap guardada = ler(galeria("notas", "nota1.jpg"));
		// 800 × 4 / 3 = 1066.67, truncated to 1066.
		assertEquals(1066, guardada.getWidth()); // 4:3 da largura 1600
		assertEquals(800, guardada.getHeight());
		assertTrue(parecida(Color.GREEN, guardada.getPixel(500, 400)));
		// Capture files are removed once the picture is saved.
		assertEquals(0, temporarios().length);
	}

	@Test
	public void fotosDaSemana() throws Exception {
		MainActivity main = casa();
		// casa(60) starts LembreteFotoActivity first; this consumes and checks that start.
		assertEquals(LembreteFotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tocar(main, R.id.rBtnFotos);
		ViewPager pager = main.findViewById(R.id.pager);
		ViewGroup miniaturas = main.findViewById(R.id.llSlider);
		// Eight pages and eight thumbnails; thumbnails are tagged with week numbers, which
		// findViewWithTag uses below.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(8, miniaturas.getChildCount());
		assertEquals("9 ª SEMANA", texto(main, R.id.titulo_do_ecra));
		miniaturas.findViewWithTag(2).performClick();
		idle();
		assertEquals("2 ª SEMANA", texto(main, R.id.titulo_do_ecra));
		miniaturas.findViewWithTag(9).performClick();
		idle();
		// Editing is disabled while the chosen week has no photo.
		assertFalse(main.findViewById(R.id.edita_foto).isEnabled());

		tocar(main, R.id.tira_foto);
		Intent popI = shadowOf(main).getNextStartedActivityForResult().intent;
		PopFotoActivity pop = Telefone.abrir(popI);
		camara(pop, 1600, 1200, Color.BLUE, Activity.RESULT_OK);
		recortar(pop, R.id.btnCropConfirma);
		devolver(main, popI, pop);
		Bitmap guardada = ler(galeria("fotos", "imagem_semana_9.jpg"));
		// 1200 × 3 / 4 = 900.
		assertEquals(900, guardada.getWidth()); // 3:4 da altura 1200
		assertEquals(1200, guardada.getHeight());
		ImageView miniatura = miniaturas.findViewWithTag(9);
		// The thumbnail is checked without waiting, while the pager page below is awaited.
		assertTrue(parecida(Color.BLUE, cor(miniatura)));
		esperarImagem(() -> parecida(Color.BLUE, cor(pagina(pager, 9))));
		// The preferences record week 9 as the week of the latest photo.
		assertEquals(9, Preferences.getSemanaUltimaFoto(main));
		assertTrue(main.findViewById(R.id.edita_foto).isEnabled());

		tocar(main, R.id.edita_foto);
		popI = shadowOf(main).getNextStartedActivityForResult().intent;
		pop = Telefone.abrir(popI);
		camara(pop, 1600, 1200, Color.YELLOW, Activity.RESULT_OK);
		recortar(pop, R.id.btnCropConfirma);
		devolver(main, popI, pop);
		assertTrue(parecida(Color.YELLOW, cor(miniatura)));
		esperarImagem(() -> parecida(Color.YELLOW, cor(pagina(pager, 9))));

		tocar(main, R.id.share_foto);
		Intent partilha = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialShareActivity.class.getName(), partilha.getComponent().getClassName());
		// Sharing passes the file name, not its contents, in "fx".
		assertEquals("imagem_semana_9.jpg", partilha.getStringExtra("fx"));

		tocar(main, R.id.apaga_foto);
		// Confirming gives the result code FotosFragment.YES_DELETE.
		assertEquals(FotosFragment.YES_DELETE, shadowOf(confirmar(main, R.id.btn_confirmar_eliminar_nota)).getResultCode());
		Bitmap vazia = BitmapFactory.decodeResource(main.getResources(), R.drawable.photos_img_placeholder_small);
		// The placeholder's centre pixel is what an empty thumbnail shows.
		int semFoto = vazia.getPixel(vazia.getWidth() / 2, vazia.getHeight() / 2);
		esperarImagem(() -> parecida(semFoto, cor(miniatura)));
		assertFalse(main.findViewById(R.id.edita_foto).isEnabled());
		assertFalse(main.findViewById(R.id.share_foto).isEnabled());

		shadowOf(main).clearNextStartedActivities();
		tocar(main, R.id.backBtn);
		assertNull(shadowOf(main).getNextStartedActivity()); // o lembrete já não aparece
	}

	/**
	 * What goes wrong on the way to a weekly photo: a picture the phone can't open, a camera that
	 * fails, a crop cancelled (nothing is kept), a camera that answers without a Uri, a delete not
	 * confirmed.
	 */
	@Test
	public void fotoErros() throws Exception {
		MainActivity main = casa();
		shadowOf(main).clearNextStartedActivities();
		tocar(main, R.id.rBtnFotos);
		tocar(main, R.id.tira_foto);
		Intent popI = shadowOf(main).getNextStartedActivityForResult().intent;
		PopFotoActivity pop = Telefone.abrir(popI);
		// The chosen file was never created: an error toast, no crop, and the popup stays open for
		// another try.
		biblioteca(pop, new File(main.getCacheDir(), "ja_apagada.jpg"));
		assertEquals("Erro ao ler imagem.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pop).getNextStartedActivityForResult());
		assertFalse(pop.isFinishing());

		// RESULT_FIRST_USER counts as a failed capture: a toast, no file written and nothing
		// saved.
		File temp = camara(pop, 0, 0, 0, Activity.RESULT_FIRST_USER);
		assertEquals("Erro ao capturar imagem!", ShadowToast.getTextOfLatestToast());
		assertFalse(temp.exists());
		assertFalse(galeria("fotos", "imagem_semana_9.jpg").exists());

		camara(pop, 1600, 1200, Color.BLUE, Activity.RESULT_OK);
		// A cancelled crop keeps the popup open, saves nothing and still cleans up the capture
		// file.
		recortar(pop, R.id.btnCropCancela);
		assertFalse(pop.isFinishing());
		assertFalse(galeria("fotos", "imagem_semana_9.jpg").exists());
		assertEquals(0, temporarios().length);

		tocar(pop, R.id.btn_tirar_foto);
		Intent cam = shadowOf(pop).getNextStartedActivityForResult().intent;
		imagem(midia.ficheiros.get((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1600, 1200, Color.BLUE);
		// The camera answers with an empty Intent instead of null; the picture is still taken from
		// the EXTRA_OUTPUT file.
		shadowOf(pop).receiveResult(cam, Activity.RESULT_OK, new Intent());
		idle();
		recortar(pop, R.id.btnCropConfirma);
		devolver(main, popI, pop);
		Bitmap guardada = ler(galeria("fotos", "imagem_semana_9.jpg"));
		assertEquals(900, guardada.getWidth());
		assertEquals(1200, guardada.getHeight());

		tocar(main, R.id.apaga_foto);
		// Cancelling the delete keeps the photo and sharing stays enabled.
		confirmar(main, R.id.btn_cancelar_eliminar_nota);
		assertTrue(parecida(Color.BLUE, cor(((ViewGroup) main.findViewById(R.id.llSlider)).findViewWithTag(9))));
		assertTrue(main.findViewById(R.id.share_foto).isEnabled());
	}

	static ImageView pagina(ViewPager pager, int semana) {
		// Only pages the pager has already created are its children; the label has no space before
		// ª, unlike the screen title, and null is returned when no page matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (((TextView) p.findViewById(R.id.tvFotoWeek)).getText().toString().equals(semana + "ª SEMANA"))
				return p.findViewById(R.id.ivFotoItem);
		}
		return null;
	}

	/** Maternity bag; PopMalaSpinnerActivity slides over MainActivity, which the phone pauses and resumes. */
	@Test
	public void mala() throws Exception {
		MainActivity main = casa();
		tocar(main, R.id.rBtnNotas);
		tocar(main, R.id.mala_da_maternidade_btn);
		ListView lv = main.findViewById(R.id.lista_de_roupas);
		// Three rows at first, the headers for mother, father and baby.
		assertEquals(3, lv.getCount());

		novoItem(main, 0, "Camisa de noite");
		novoItem(main, 2, "Fraldas");
		lv = main.findViewById(R.id.lista_de_roupas);
		// Spinner position 0 is the mother, 2 the baby, so the rows become: mother header, Camisa,
		// father header, baby header, Fraldas.
		assertEquals(5, lv.getCount());
		assertEquals("Camisa de noite", textoDaLinha(lv, 1));
		assertEquals("PARA O BEBÉ", ((TextView) lv.getChildAt(3).findViewById(R.id.titulo_mala)).getText().toString());
		assertEquals("Fraldas", textoDaLinha(lv, 4));

		// The tick survives leaving and reopening the bag.
		lv.getChildAt(1).findViewById(R.id.checkbox_da_mala).performClick();
		tocar(main, R.id.backBtn);
		tocar(main, R.id.mala_da_maternidade_btn);
		lv = main.findViewById(R.id.lista_de_roupas);
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.checkbox_da_mala)).isChecked());
		assertFalse(((CheckBox) lv.getChildAt(4).findViewById(R.id.checkbox_da_mala)).isChecked());

		PopMalaSpinnerActivity pop = editar(main, lv, 4);
		assertEquals("Fraldas", texto(pop, R.id.descricao_edit));
		escrever(pop, R.id.descricao_edit, "Fraldas de recém-nascido");
		fechar(main, pop, R.id.btn_guardar);
		lv = main.findViewById(R.id.lista_de_roupas);
		assertEquals("Fraldas de recém-nascido", textoDaLinha(lv, 4));

		tocar(main, R.id.btn_share_mala);
		Intent partilha = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialShareActivity.class.getName(), partilha.getComponent().getClassName());
		// Each header is followed by a blank line and its items only when it has items.
		assertEquals("PARA A MÃE\n\nCamisa de noite\nPARA O PAI\nPARA O BEBÉ\n\nFraldas de recém-nascido\n",
				partilha.getStringExtra("artigo_texto"));

		pop = editar(main, lv, 1);
		assertEquals(View.VISIBLE, pop.findViewById(R.id.btn_delete).getVisibility());
		fechar(main, pop, R.id.btn_delete);
		lv = main.findViewById(R.id.lista_de_roupas);
		// Removing the only mother item makes the father header row 1.
		assertEquals(4, lv.getCount());
		assertEquals("PARA O PAI", ((TextView) lv.getChildAt(1).findViewById(R.id.titulo_mala)).getText().toString());
	}

	static String textoDaLinha(ListView lv, int i) {
		return ((TextView) lv.getChildAt(i).findViewById(R.id.texto_da_mala)).getText().toString();
	}

	static void novoItem(MainActivity main, int tipo, String texto) throws Exception {
		tocar(main, R.id.btn_adicionar_mala);
		// The popup is started with a plain startActivity, not for a result.
		PopMalaSpinnerActivity pop = Telefone.abrir(shadowOf(main).getNextStartedActivity());
		((Spinner) pop.findViewById(R.id.SpinnerCustom)).setSelection(tipo);
		escrever(pop, R.id.descricao_edit, texto);
		fechar(main, pop, R.id.btn_guardar);
	}

	static PopMalaSpinnerActivity editar(MainActivity main, ListView lv, int linha) throws Exception {
		lv.getChildAt(linha).findViewById(R.id.btn_editar_mala).performClick();
		return Telefone.abrir(shadowOf(main).getNextStartedActivity());
	}

	static void fechar(MainActivity main, Activity pop, int botao) {
		// Pauses main before the tap and resumes it after the 400 ms closing animation, the order
		// the phone follows when the popup slides over MainActivity; the list is then read again
		// from main.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		tocar(pop, botao);
		animacao();
		assertTrue(pop.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		idle();
	}
}
