/*
 * Shows a sliding sheet where the user takes a photo with the camera or picks one from the
 * gallery, sends it through CropActivity, and saves the cropped result as a JPEG in an external
 * folder chosen by the target menu, under the file name the caller passed. Both choices create a
 * temp file in the public Pictures directory, pass its Uri as EXTRA_OUTPUT and start for
 * REQUEST_TAKE_PHOTO. onActivityResult then decodes the image at half size and scales it so its
 * longer side is 1600. It hands the bitmap and a type to CropActivity through static fields, and
 * when the crop succeeds it saves the image and finishes with a result. photoFile and fileUri
 * carry state between these steps, and the temp file is deleted on cancel, on read errors and
 * after saving.
 */
package pt.elvador.gravidez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PopFotoActivity extends Activity {

	/**
	 * NOTAS and FOTOS are the expected targetMenu values and also index EXTERNAL_FOTO_DIR, so 0
	 * saves under the notas folder and 1 under the fotos folder.
	 */
	public static final int NOTAS = 0;
	public static final int FOTOS = 1;
	public static final String TARGET_MENU = "targetMenu";
	
	
	/**
	 * Camera capture and gallery pick are both started with this code, so onActivityResult handles
	 * both in one branch; it has the same value as REQUEST_IMAGE_CAPTURE.
	 */
	static final int REQUEST_TAKE_PHOTO = 1;
	static final int REQUEST_CROP_PHOTO = 2;
	/**
	 * Set by createImageFile to the temp file path with a "file:" prefix.
	 */
	String mCurrentPhotoPath;

	public static final String FILE_NAME = "fileName";
	public static final String[] EXTERNAL_FOTO_DIR = {"galeria_a_minha_barriga/notas" , "galeria_a_minha_barriga/fotos"};
	
	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int REQUEST_IMAGE_LIBRARY = 2;
	
	/**
	 * -1 is the value used when the caller gave no targetMenu extra.
	 */
	public int targetMenu = -1;
	private String fileName = "";
	

	Typeface gotham;
	Typeface gothamBold;

	Uri fileUri;
	
	/**
	 * Temp file from the latest dispatch; capture cancel, capture error, read failure, crop cancel
	 * and save all delete it.
	 */
	File photoFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_foto);
		
		Intent intent = getIntent();
		fileName = intent.getStringExtra(FILE_NAME);
		
		targetMenu = intent.getIntExtra(TARGET_MENU, -1);
		// Both extras are required: a missing targetMenu or a null or empty file name logs an
		// error and ends the activity.
		if(targetMenu == -1 || fileName == null || fileName.length() == 0) {
			Log.e("teste", "error getting extra targetMenu value");
			finish();
		}
		
		gotham = Typeface.createFromAsset(getAssets(),
				"fonts/GothamMedium.otf");
		
		gothamBold = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Bold.otf");

		// slide_down plays when the sheet opens; every close path plays slide_up and waits 400 ms
		// before finishing, so the animation can run first.
		final View animateThis =  findViewById(R.id.animateThis);
		final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		animateThis.startAnimation(slide_down);

		
		Button btnTirarFoto = (Button) findViewById(R.id.btn_tirar_foto);
		Button btnAlbumFoto = (Button) findViewById(R.id.btn_album_foto);
		Button btnCancelar = (Button) findViewById(R.id.btn_cancelar_foto);

		

		btnTirarFoto.setTypeface(gotham);
		btnTirarFoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				tiraFoto();
			}
		});

		btnAlbumFoto.setTypeface(gotham);
		btnAlbumFoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buscarDeBiblioteca();
			}
		});

		btnCancelar.setTypeface(gothamBold);
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				animateThis.startAnimation(slide_up);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						PopFotoActivity.this.setVisible(false);
						PopFotoActivity.this.finish();
					}
				}, 400L);
			}
		});

		
		// Closes the sheet the same way as the cancel button.
		View invisiButton = findViewById(R.id.invisiButton);
		invisiButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animateThis.startAnimation(slide_up);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						PopFotoActivity.this.setVisible(false);
						PopFotoActivity.this.finish();
					}
				}, 400L);
				
			}
		});
		
	}


	public void buscarDeBiblioteca() {

	Intent takePictureIntent = new Intent();

        takePictureIntent.setType("image/*");
        takePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
        takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        
        dispatchTakePictureIntent(takePictureIntent);
	}

	public void tiraFoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        dispatchTakePictureIntent(takePictureIntent);
	}

	
	/**
	 * Cria um ficheiro temporário para a imagem e lança o intento
	 * @param takePictureIntent
	 */
    private void dispatchTakePictureIntent(Intent takePictureIntent) {
        	

        	try {
        	// If createTempFile throws, photoFile keeps its previous value, which is null on the
        	// first attempt, and the intent is started only when photoFile is non-null.
        	photoFile = createImageFile();
        	} catch (IOException ex) {
				 ex.printStackTrace();
        	}
            

            if (photoFile != null) {
            	// Kept so onActivityResult can fall back to the temp file when the result intent
            	// carries no data.
            	fileUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                		fileUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
			
	}
	
	private File createImageFile() throws IOException {

	    String imageFileName = "temp_";
	    // mkdirs makes sure the Pictures directory exists. createTempFile adds a generated part
	    // between the prefix and suffix, giving a name like temp_<digits>.jpg.
	    File storageDir = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
	    storageDir.mkdirs();
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    mCurrentPhotoPath = "file:" + image.getAbsolutePath();
	    return image;
	}
	

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if (requestCode == REQUEST_TAKE_PHOTO) {
				    
					// The camera writes into the EXTRA_OUTPUT file and may return no data, while a
					// gallery pick returns a content Uri.
					if(resultCode == RESULT_OK){
							Uri photoUri;
						 //Sem dados, usa o ficheiro temporário
						 if( data == null || data.getData() == null)
							 photoUri = fileUri;
						 else
							 photoUri = data.getData();
	
						 
						 cropPhoto(photoUri);
						 
 				    }
					else if(resultCode == RESULT_CANCELED)
					{
						
						//Deleta imagem em temp, caso tenha sido tirada uma 
						photoFile.delete();
					}
					else{
						Toast.makeText(this, "Erro ao capturar imagem!", Toast.LENGTH_LONG).show();
						
						//Deleta imagem em temp, caso tenha sido tirada uma 
						photoFile.delete();
					}
					
				}
			else if (requestCode == REQUEST_CROP_PHOTO) {
				
					
					// The cropped image is read back from the static CropActivity.bitmap. A cancelled
					// crop saves nothing and drops the temp file, and the sheet stays open.
					Bitmap bmp = CropActivity.bitmap;
					
					if (resultCode == RESULT_OK)
						showPhoto(bmp);
					else if (photoFile != null)
						photoFile.delete();
					
			}
			
		}

		private void cropPhoto(Uri photoUri) {
			
			 InputStream is;
			 Bitmap bitmap;
			try {
				 
				 is = getContentResolver().openInputStream(photoUri);
				 BitmapFactory.Options options = new BitmapFactory.Options();
	
				 // Halves each dimension while decoding: a 4000x3000 image decodes to 2000x1500.
				 options.inSampleSize = 2;
	
				 bitmap = BitmapFactory.decodeStream(is, null, options);
				 is.close();
	
				Intent i = new Intent(PopFotoActivity.this, CropActivity.class);
				
				int inWidth = bitmap.getWidth();
				int inHeight = bitmap.getHeight();
				
				int outWidth;
				int outHeight;
				 
				
				// Makes the longer side 1600 and keeps the ratio with integer division. 2000x1500
				// becomes 1600x1200, 1500x2000 becomes 1200x1600, and a square image takes the
				// else branch to 1600x1600. Smaller images are enlarged, so 1000x800 becomes
				// 1600x1280.
				if (inWidth > inHeight) {
					 outWidth = 1600;
					 outHeight = (inHeight * 1600 / inWidth);
				 } else {
					 outHeight = 1600;
					 outWidth = (inWidth * 1600 / inHeight);
				 }

				 // The bitmap goes to CropActivity through a static field, not the intent, and the
				 // cropped result is read back from the same field.
				 CropActivity.bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
				 
				 // CropActivity gets type 1 for NOTAS and 2 for FOTOS; any other targetMenu leaves
				 // the previous type in place.
				 if ( targetMenu == NOTAS )
					 CropActivity.type = 1;
				 else if ( targetMenu == FOTOS )
					 CropActivity.type = 2;
				 
				 startActivityForResult(i, REQUEST_CROP_PHOTO);
			} catch (Exception e) {
				 e.printStackTrace();
				 Toast.makeText(this,	"Erro ao ler imagem.", Toast.LENGTH_LONG).show();
				 if (photoFile != null)
					 photoFile.delete();
			}
		}
		

		
		private void showPhoto(Bitmap bitmap) {

			// Starts as OK and becomes RESULT_CANCELED only if saving throws.
			int resultado = Activity.RESULT_OK;
			FileOutputStream outStream = null;
			try {
				String root = Environment.getExternalStorageDirectory().toString();
					// The target is <external storage root>/<folder for targetMenu>/<fileName>. An
					// existing file with that name is deleted first, so each save replaces the
					// previous image.
					File fotoDir = new File(root + "/" + EXTERNAL_FOTO_DIR[targetMenu]);
					fotoDir.mkdirs();
					File file = new File(fotoDir,fileName);
					
					//Deleta arquivo se já existe
					if(file.exists())
						file.delete();
					
					//Salva imagem na pasta externa
					outStream = new FileOutputStream(file);
					// JPEG at quality 80.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
					outStream.flush();
					outStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				resultado = Activity.RESULT_CANCELED;
				// Closes the stream after a failure; errors from closing are ignored.
				try {
					if (outStream != null)
						outStream.close();
				} catch (IOException squish) {}
			}
			
			//Deleta imagem em temp, caso tenha sido tirada uma 
			if(photoFile != null)
				photoFile.delete();

			// The temp file is removed either way; RESULT_CANCELED tells the caller that saving threw.
			Intent intent = new Intent();
			// The intent is empty, so the caller gets only the result code.
			setResult(resultado, intent);
			finish();
			
		}
}
