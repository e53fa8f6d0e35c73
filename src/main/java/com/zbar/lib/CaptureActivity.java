/*
 * Scans a QR code with the camera. onResume opens the default camera, previews into the
 * SurfaceView and registers for every frame. onPreviewFrame runs ZXing's QRCodeReader on the
 * frame's luminance. On the first success it releases the camera, starts ZXingSuccess with the
 * text under "TV1" and finishes. onPause releases the camera, so every resume opens it anew.
 */
package com.zbar.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;
import com.renlenix.mobiletoken.activity.ZXingSuccess;

/**
 * 扫描二维码：打开后置摄像头预览，逐帧解码，识别到二维码后显示其内容
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceView preview;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_scan);
		preview = (SurfaceView) findViewById(R.id.capture_preview);
		ImageView back = (ImageView) findViewById(R.id.zxing_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.back(CaptureActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Failures here are only printed; if open throws, camera stays null and no frames
			// arrive.
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the surface does not exist yet, the preview set above has nothing to draw into;
		// surfaceCreated sets it again once the surface is ready.
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		preview.getHolder().removeCallback(this);
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first, so no frame reaches a camera that is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null marks the camera released, so a later call from onPause does nothing.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The default NV21 preview frame starts with width*height luminance bytes, which is
			// what this source reads; for 640x480 that is the first 307,200 bytes, uncropped and
			// not reversed.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			// Throws when the frame holds no readable code; the catch below ignores that frame.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Released before leaving, so no further frames are decoded and the camera is free for
			// the next screen.
			releaseCamera();
			Bundle bundle = new Bundle();
			bundle.putString("TV1", result.getText());
			ActivityUntil.next(this, ZXingSuccess.class, bundle);
			finish();
		} catch (Exception e) {
			// 这一帧没有二维码，继续扫描
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Only when the open in onResume succeeded.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
