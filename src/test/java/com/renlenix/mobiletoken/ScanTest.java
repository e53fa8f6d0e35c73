/*
 * From the main screen the test goes through the remember prompt to the capture screen, then feeds
 * preview frames straight into the camera callback. A blank frame keeps scanning, while a frame
 * with a QR code finishes the screen, releases the camera and shows the decoded text. Once the
 * remember flag is saved, the scan button opens capture directly.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.ZXingRemember;
import com.renlenix.mobiletoken.activity.ZXingSuccess;
import com.rtk.tools.SharedPreferencesUntils;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** A preview frame (its luminance plane, then chroma) with a QR code of the text, or none. */
	static byte[] frame(int width, int height, String text) throws Exception {
		// One luminance byte per pixel plus half as many for chroma, e.g. 640x480 gives 460,800
		// bytes; every byte starts at a uniform 200.
		byte[] yuv = new byte[width * height * 3 / 2];
		Arrays.fill(yuv, (byte) 200);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			// Centres a 300x300 code, so the frame must be at least 300 pixels each way; dark
			// modules get 10 and light ones 230.
			int left = (width - 300) / 2, top = (height - 300) / 2;
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					yuv[(top + y) * width + left + x] = (byte) (m.get(x, y) ? 10 : 230);
		}
		return yuv;
	}

	@Test
	public void scanShowsTheCodesText() throws Exception {
		App.activate("13200001111");
		MainActivity main = App.start(MainActivity.class, null);
		main.findViewById(R.id.token_zxing).performClick();
		ZXingRemember remember = App.next(main, ZXingRemember.class);
		remember.findViewById(R.id.zxing_remember_zxing).performClick();
		assertTrue(SharedPreferencesUntils.getBoolean(remember, "ZXINGREMEMBER"));
		CaptureActivity scan = App.next(remember, CaptureActivity.class);

		// The camera is read from the private field named camera through reflection.
		java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
		assertFalse(scan.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "https://login.example/qr?sid=42"));
		assertTrue(scan.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		ZXingSuccess success = App.next(scan, ZXingSuccess.class);
		assertEquals("https://login.example/qr?sid=42", App.text(success, R.id.zxing_success_tv1));

		// The saved ZXINGREMEMBER flag skips the remember screen this time.
		main.findViewById(R.id.token_zxing).performClick();
		App.next(main, CaptureActivity.class);
		main.finish();
	}
}
