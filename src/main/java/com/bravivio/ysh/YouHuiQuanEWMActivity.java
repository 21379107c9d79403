package com.bravivio.ysh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.ysh.service.LocationApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 优惠券二维码: shows the coupon's merchant ("title"), activity ("leibie") and code ("code"), and the code as a QR image.
 */
public class YouHuiQuanEWMActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquannewm);
		((TextView) findViewById(R.id.title_middle_text)).setText(R.string.wodeyouhuiquan);
		findViewById(R.id.middle_btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String code = getIntent().getStringExtra("code");
		((TextView) findViewById(R.id.ewm_mername)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.ewm_name)).setText(getIntent().getStringExtra("leibie"));
		((TextView) findViewById(R.id.ewm_code)).setText(code);
		try {
			((ImageView) findViewById(R.id.ewm_img)).setImageBitmap(Create2DCode(code));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		LocationApplication.getInstance().addActivity(this);
	}

	/** 二维码, as BaomingXiangqingActivity makes it: black cells on a transparent 300x300 bitmap. */
	Bitmap Create2DCode(String str) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
