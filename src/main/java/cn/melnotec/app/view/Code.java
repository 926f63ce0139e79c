/*
 * Makes a four-character image captcha and remembers its text. Each createBitmap call first picks
 * a new code, then draws it on a fixed 200x80 bitmap with random colours, boldness and offsets
 * plus three random lines. getCode returns the text of the latest call, so the check must be made
 * against the bitmap shown most recently. One shared instance comes from getInstance.
 */
package cn.melnotec.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码. createBitmap() 每次随机生成 4 位新码 (数字和大小写字母) 并画成带干扰线的图片,
 * getCode() 给出最近一次生成的码, 由调用方与输入比对.
 */
public class Code {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 3;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static final int FONT_SIZE = 50;
	private static final int BASE_PADDING_LEFT = 15;
	private static final int RANGE_PADDING_LEFT = 25;
	private static final int BASE_PADDING_TOP = 55;
	private static final int RANGE_PADDING_TOP = 15;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Code bmpCode;

	private final Random random = new Random();
	private String code = "";

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/** 生成新的验证码并画成图片 */
	public Bitmap createBitmap() {
		// The code is replaced before drawing, so from here on getCode matches this bitmap.
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFEEEEEE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		int left = 0;
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Each glyph starts 15 to 39 px after the end of the previous slot, and a slot ends
			// FONT_SIZE/2 = 25 px after its glyph starts. With the smallest offsets the starts are
			// 15, 55, 95 and 135.
			left += BASE_PADDING_LEFT + random.nextInt(RANGE_PADDING_LEFT);
			// Baseline is 55 plus 0 to 14, minus 7, so it falls between 48 and 62 px in the 80 px
			// tall image.
			int top = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP) - RANGE_PADDING_TOP / 2;
			canvas.drawText(String.valueOf(code.charAt(i)), left, top, paint);
			left += FONT_SIZE / 2;
		}
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(2);
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 最近一次 createBitmap 生成的验证码; 还没生成过时为 "" */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	private int randomColor() {
		// Every channel stays below 200, under the 0xEE of the background grey.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
