/*
 * Lets the user choose a region of an image and writes that region to a new JPEG. onCreate reads
 * the intent and decodes a down-sampled bitmap. CropView keeps the frame in view coordinates while
 * touches move or resize it. On confirm, the frame is turned into bitmap pixels on the UI thread
 * and the file is written off it. The result goes back through setResult and finish.
 */
package cn.melnotec.app.utils.corppicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 裁剪图片：显示 Intent 里 "path" 的图片和一个裁剪框，框可拖动，拖右下角可改大小。
 * "maintainAspectRatio"（默认 true）时框保持正方形，false 时可任意长宽。
 * 点“确定”把框内的部分存成 JPEG，结果 RESULT_OK，Intent 的 "path" 为新文件的路径；点“取消”或返回为 RESULT_CANCELED。
 * 图片读不到时提示并以 RESULT_CANCELED 关闭。存图在后台线程（GLRequestExecutor）进行。
 */
public class CropImageActivity extends BaseBackActivity {
	private static final String TAG = "CropImageActivity";
	/** 读入的图片长边最多这么多像素，过大的按 2 的幂缩小 */
	private static final int MAX_SIDE = 1600;

	private Button btn_left;
	private Button btn_right;
	private FrameLayout fl_crop;
	private CropView cropView;
	private Bitmap bitmap;
	/**
	 * True from the confirm tap until the save result is back on the UI thread; taps in between
	 * are ignored.
	 */
	private boolean saving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			btn_left = (Button) findViewById(R.id.btn_left);
			btn_right = (Button) findViewById(R.id.btn_right);
			fl_crop = (FrameLayout) findViewById(R.id.fl_crop);
			String path = getIntent().getStringExtra("path");
			boolean maintainAspectRatio = getIntent().getBooleanExtra("maintainAspectRatio", true);
			// An empty path skips decoding and takes the same failure branch as an unreadable
			// file.
			bitmap = StringUtils.isEmpty(path) ? null : decode(path);
			if (bitmap == null) {
				LogUtil.i(TAG, "图片读不到：" + path);
				Tools.showInfo(context, "图片不存在");
				setResult(RESULT_CANCELED);
				finish();
				// onCreate still calls addListeners after this return, with cropView left null;
				// the confirm handler checks for that.
				return;
			}
			cropView = new CropView(this, bitmap, maintainAspectRatio);
			fl_crop.addView(cropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cropView == null || saving) {
					return;
				}
				saving = true;
				// The frame is read here on the UI thread, where touches change it, and only the
				// finished Rect is handed to the background task.
				final Rect crop = cropView.getCropRectInBitmap();
				GLRequestExecutor.doAsync(new Runnable() {
					@Override
					public void run() {
						final String out = save(crop);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Cleared before the failure check, so confirm can be tapped again
								// after a failed save.
								saving = false;
								if (out == null) {
									Tools.showInfo(context, "保存图片失败");
									return;
								}
								Intent data = new Intent();
								data.putExtra("path", out);
								setResult(RESULT_OK, data);
								finish();
							}
						});
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions. A width or height of zero or less means the
		// file could not be decoded as an image.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: for 4000 × 3000, the long side is 4000 > 1600 at sample 1 and 2000 > 1600 at
		// sample 2, then 1000 at sample 4. The image is decoded at 1000 × 750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * @return 存好的文件路径，失败为 null
	 */
	private String save(Rect crop) {
		try {
			Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
			// Falls back to the internal cache when there is no external cache directory. The
			// timestamp gives each crop its own file.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// The stream is closed even when compress throws. Any exception ends in
				// ExceptionUtil.handle and a null result.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		}
	}

	/**
	 * 显示图片（居中缩放到能完整显示）和裁剪框。框起始为图片中间、边长为短边的 80%（正方形）
	 * 或长宽各 80%（不保持比例时）。
	 */
	static class CropView extends View {
		private static final float HANDLE = 48f;
		private final Bitmap bitmap;
		private final boolean square;
		private final RectF imageRect = new RectF();
		private final RectF cropRect = new RectF();
		private final Paint shade = new Paint();
		private final Paint frame = new Paint();
		private boolean laidOut;
		private int mode; // 0 无，1 拖动，2 改大小
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap, boolean square) {
			super(context);
			this.bitmap = bitmap;
			this.square = square;
			shade.setColor(Color.argb(128, 0, 0, 0));
			frame.setColor(Color.WHITE);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(3f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Fits the whole bitmap into the view with one uniform scale. Example: a 1080 × 1500
			// view and a 1600 × 1200 bitmap give scale 0.675 and imageRect (0, 345, 1080, 1155).
			// The square frame is then 648 px, centred in it.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float cw, ch;
			if (square) {
				cw = ch = Math.min(iw, ih) * 0.8f;
			} else {
				cw = iw * 0.8f;
				ch = ih * 0.8f;
			}
			cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
					imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
			// Marks imageRect as filled in; until then getCropRectInBitmap returns the whole
			// image.
			laidOut = true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// The four shade strips cover the image outside the frame without overlapping.
			// Full-width bands go above and below, and side pieces only between the frame's top
			// and bottom.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shade);
			canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shade);
			canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shade);
			canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shade);
			canvas.drawRect(cropRect, frame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The corner handle is tested first, so a touch up to 48 px outside the
					// bottom-right corner still resizes.
					if (Math.abs(x - cropRect.right) < HANDLE && Math.abs(y - cropRect.bottom) < HANDLE) {
						mode = 2;
					} else if (cropRect.contains(x, y)) {
						mode = 1;
					} else {
						mode = 0;
					}
					lastX = x;
					lastY = y;
					// Returning false for a touch outside both the frame and the handle means the
					// rest of that gesture is not delivered here.
					return mode != 0;
				case MotionEvent.ACTION_MOVE:
					float dx = x - lastX, dy = y - lastY;
					if (mode == 1) {
						move(dx, dy);
					} else if (mode == 2) {
						resize(dx, dy);
					}
					lastX = x;
					lastY = y;
					invalidate();
					return true;
				default:
					mode = 0;
					return true;
			}
		}

		private void move(float dx, float dy) {
			// Clamps the step so the frame never leaves imageRect. Example: with the frame 10 px
			// from the left edge, dx = -30 becomes -10.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
			cropRect.offset(dx, dy);
		}

		private void resize(float dx, float dy) {
			float min = HANDLE;
			// Left and top stay fixed. Each side ends up between HANDLE and the distance to the
			// image's right or bottom edge, and in square mode the shorter side wins.
			float w = Math.max(min, Math.min(cropRect.width() + dx, imageRect.right - cropRect.left));
			float h = Math.max(min, Math.min(cropRect.height() + dy, imageRect.bottom - cropRect.top));
			if (square) {
				w = h = Math.min(w, h);
			}
			cropRect.right = cropRect.left + w;
			cropRect.bottom = cropRect.top + h;
		}

		/**
		 * 裁剪框在图片像素中的位置（至少 1×1，不超出图片）。还没布局时为整张图。
		 */
		Rect getCropRectInBitmap() {
			if (!laidOut || imageRect.width() <= 0) {
				return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			// One factor serves both axes because onSizeChanged scales uniformly. Example: a 1600
			// px wide bitmap shown 1080 px wide gives about 1.48, so a frame edge 216 px in maps
			// to pixel 320.
			float scale = bitmap.getWidth() / imageRect.width();
			int left = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
			int top = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
			// right and bottom are kept at least one past left and top, so createBitmap in save
			// always gets a width and height of at least 1.
			int right = clamp(Math.round((cropRect.right - imageRect.left) * scale), left + 1, bitmap.getWidth());
			int bottom = clamp(Math.round((cropRect.bottom - imageRect.top) * scale), top + 1, bitmap.getHeight());
			return new Rect(left, top, right, bottom);
		}

		private static int clamp(int v, int lo, int hi) {
			return Math.max(lo, Math.min(hi, v));
		}
	}
}
