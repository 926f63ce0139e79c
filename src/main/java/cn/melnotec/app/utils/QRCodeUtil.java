/*
 * Encodes text into a QR bitmap with ZXing, can draw a centred logo over it, and writes the result
 * as PNG. createQRBitmap is shared with Tools.createQRImage, which skips the logo and file steps.
 * Every failure is passed to ExceptionUtil and reported as false or null rather than thrown.
 */
package cn.melnotec.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（编码用 ZXing core，com.google.zxing:core）。
 * Black modules on white, UTF-8 content, error correction level H so a centred logo still scans,
 * a one-module quiet zone.
 */
public class QRCodeUtil {

	/**
	 * 生成二维码并保存为 PNG 文件：内容 content，大小 width x height px，logo 不为 null 时画在中间
	 * （边长为二维码的 1/5）。保存成功为 true。
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		// A null bitmap covers empty content, a non-positive size and encoder errors alike.
		Bitmap bitmap = createQRBitmap(content, width, height);
		if (bitmap == null) {
			return false;
		}
		if (logo != null) {
			bitmap = addLogo(bitmap, logo);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			// PNG is lossless, so the quality value is ignored. The result is compress's own
			// success flag, and the finally block still closes the stream.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		}
	}

	/** 二维码图片；内容为空或编码失败时为 null。 */
	static Bitmap createQRBitmap(String content, int width, int height) {
		if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The matrix is at least width x height (larger when the code needs more room).
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major fill: pixel (x, y) sits at y * w + x. It is opaque black for a set
					// module and opaque white otherwise.
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		}
	}

	private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
		int qrWidth = qr.getWidth();
		int qrHeight = qr.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero-size logo would make the scale infinite, so the plain code is returned unchanged.
		if (logoWidth == 0 || logoHeight == 0) {
			return qr;
		}
		// The scale comes from width only. A 500 px code and a 200 px logo give 0.5, so the logo
		// is drawn 100 px wide; a tall logo keeps its aspect ratio and can exceed 1/5 in height.
		float scale = qrWidth / 5f / logoWidth;
		Bitmap result = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(qr, 0, 0, null);
		canvas.scale(scale, scale, qrWidth / 2f, qrHeight / 2f);
		// The logo is positioned centred at full size. The canvas scale about the centre then
		// shrinks it in place, so it stays centred.
		canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2f, (qrHeight - logoHeight) / 2f, null);
		return result;
	}
}
