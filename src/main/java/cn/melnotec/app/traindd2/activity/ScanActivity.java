/*
 * Reads a QR code either from live camera preview frames or from an image the user picks. The
 * first non-empty text is passed as "auth" to ErWeiMaLoginSureActivity, and this page then closes.
 * The camera is opened once the surface exists and the activity is resumed, and it is released on
 * pause or when the surface is destroyed; hasSurface tells onResume whether it may reopen the
 * camera. Frames arrive through a one-shot preview callback that is re-armed after each frame with
 * no code, so only one frame is decoded at a time. Both input paths share one reader and end in
 * onScanned.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 商家首页的扫一扫打开(要先登录). 用相机预览逐帧找二维码, 也可以从相册选一张二维码图片.
 * 扫到的内容是电脑端登录二维码的 auth, 交给登录确认页 ErWeiMaLoginSureActivity("auth"), 本页关闭.
 */
public class ScanActivity extends BaseBackActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "ScanActivity";
	/**
	 * Request code that onActivityResult matches to recognise the image-picker result.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.sv_scan_preview)
	private SurfaceView svPreview;

	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume restarts the preview only while
	 * the surface still exists.
	 */
	private boolean hasSurface = false;
	/**
	 * Set once a result has been sent on, so any frame that arrives later is ignored.
	 */
	private boolean handled = false;
	/**
	 * One reader serves both the camera and the picked image; decode resets it after every
	 * attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_scan);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tvTitle.setText("扫一扫");
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are searched for, with the slower, more thorough search, and the text is
		// read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		// The preview does not start here; it starts in surfaceCreated once the surface exists.
		svPreview.getHolder().addCallback(this);
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The chosen image comes back in onActivityResult under FLAG_REQ_CHOOSE_IMAGE.
				startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface usually does not exist yet, so surfaceCreated starts the
		// preview instead.
		if (hasSurface) {
			startPreview(svPreview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause, so it is free while this activity is in the
		// background.
		stopPreview();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		// Both onResume and surfaceCreated may call this, and the null check keeps the camera from
		// being opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Tools.showInfo(context, "无法打开相机，可以从相册选择二维码图片");
				return;
			}
			// Rotates only the on-screen preview for portrait mode; the frame bytes passed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Requests a single frame; onPreviewFrame asks for the next one when this frame holds
			// no code.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// 相机被占用或没有相机: 还可以从相册选图
			LogUtil.i(TAG, "相机打开失败：" + e);
			// Releases a camera that was opened but failed later in setup, so the next
			// startPreview can try again.
			stopPreview();
			Tools.showInfo(context, "无法打开相机，可以从相册选择二维码图片");
		}
	}

	private void stopPreview() {
		if (camera != null) {
			// The callback is cleared and camera set to null, so a frame delivered after release
			// is rejected by the check in onPreviewFrame.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 一帧预览(NV21): 找到二维码就交出去, 找不到就等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Ignores frames after a result has been sent or after the camera was released.
		if (handled || camera == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = null;
		if (data != null && size != null) {
			// The whole frame is used as the crop area, without mirroring; only the luminance
			// plane is read, for example the first 1280*720 = 921600 bytes of a 1280×720 NV21
			// frame.
			text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
					size.height, false));
		}
		if (text != null) {
			onScanned(text);
		} else if (camera != null) {
			// The next frame is requested only while the camera is still held; after stopPreview,
			// no more callbacks are set up.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with a content URI is processed; a cancelled picker changes
		// nothing.
		if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// One int per pixel, so a 1000×800 image needs 800000 ints, about 3.2 MB. That
					// is why OutOfMemoryError is caught alongside other exceptions.
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					text = decode(new RGBLuminanceSource(width, height, pixels));
				}
			} catch (Exception e) {
				LogUtil.i(TAG, "图片读取失败：" + e);
			} catch (OutOfMemoryError e) {
				LogUtil.i(TAG, "图片读取失败：" + e);
			}
			// text stays null both when the image cannot be read and when it holds no code, and
			// both cases get the same toast.
			if (text != null) {
				onScanned(text);
			} else {
				Tools.showInfo(context, "未识别到二维码");
			}
		}
	}

	private String decode(LuminanceSource source) {
		try {
			// decodeWithState uses the hints set once in setData instead of passing them on every
			// call.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			// No code found, or a code that failed to decode, both return null, and the caller
			// treats null as "keep looking".
			return null;
		} finally {
			// Runs on every path, so state from one attempt does not carry over to the next frame
			// or image.
			reader.reset();
		}
	}

	private void onScanned(String text) {
		LogUtil.i(TAG, "扫描结果：" + text);
		// Empty text is not sent on; it only shows a toast.
		if (StringUtils.isEmpty(text)) {
			Tools.showInfo(context, "未识别到二维码");
			return;
		}
		// handled is set before the camera stops, so a frame already queued is ignored.
		handled = true;
		stopPreview();
		Bundle bundle = new Bundle();
		bundle.putString("auth", text);
		enterPage(ErWeiMaLoginSureActivity.class, bundle);
		// This page is closed, so going back from the confirm page does not return to the scanner.
		finish();
	}
}
