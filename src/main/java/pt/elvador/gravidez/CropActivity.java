package pt.elvador.gravidez;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Shows the picture PopFotoActivity left in bitmap and, on confirm, crops it centred to the
 * shape of the screen it is for, leaving the result in bitmap. Cancel leaves bitmap as it came,
 * and PopFotoActivity saves nothing.
 *
 * Ratios (width:height): type 1, notes, landscape 4:3 (the picture sits above the note's text);
 * type 2, weekly photos, portrait 3:4 (the photo fills the page of its week). Any other type is
 * not cropped.
 */
public class CropActivity extends Activity {

	/** The picture in, and after confirm the cropped picture out. */
	public static Bitmap bitmap;
	/** 1 notes, 2 weekly photos. */
	public static int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		Typeface gotham = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.otf");

		ImageView ivCrop = (ImageView) findViewById(R.id.ivCrop);
		if (bitmap != null)
			ivCrop.setImageBitmap(bitmap);

		Button btnConfirma = (Button) findViewById(R.id.btnCropConfirma);
		btnConfirma.setTypeface(gotham);
		btnConfirma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					if (type == 1)
						bitmap = cortar(bitmap, 4, 3);
					else if (type == 2)
						bitmap = cortar(bitmap, 3, 4);
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		Button btnCancela = (Button) findViewById(R.id.btnCropCancela);
		btnCancela.setTypeface(gotham);
		btnCancela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * The largest centred part of src with width:height = rw:rh. For example 1600x1200 at 3:4
	 * gives the middle 900x1200.
	 */
	private static Bitmap cortar(Bitmap src, int rw, int rh) {
		int w = src.getWidth();
		int h = src.getHeight();
		int newW = w;
		int newH = h;
		if ((long) w * rh > (long) h * rw) {
			// Too wide: keep the height
			newW = h * rw / rh;
		} else {
			// Too tall: keep the width
			newH = w * rh / rw;
		}
		if (newW <= 0 || newH <= 0 || (newW == w && newH == h))
			return src;
		return Bitmap.createBitmap(src, (w - newW) / 2, (h - newH) / 2, newW, newH);
	}
}
