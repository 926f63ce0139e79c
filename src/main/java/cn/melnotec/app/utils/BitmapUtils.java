/*
 * Shrinks bitmaps, encodes them as JPEG and writes them to files. compressImageFromFile picks a
 * power-of-two sample size from a bounds-only pass and then decodes. setCompressImageFromFile
 * feeds that result into compressImageToLittleSize to overwrite the source file. save writes at
 * full quality, and its Context overload adds a media-scan broadcast. Write failures are logged
 * through ExceptionUtil instead of being thrown.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：按尺寸缩小读入、压缩保存、视频缩略图。
 */
public class BitmapUtils {

	/** 读入时长边不超过这个像素数（按 2 的幂缩小）。 */
	private static final int MAX_SIDE = 1280;
	/** compressImageToLittleSize 的目标大小：不超过 100 KB（质量最低降到 10）。 */
	private static final int LITTLE_SIZE = 100 * 1024;

	/** 视频的缩略图（MINI_KIND），取不到时为 null。 */
	public static Bitmap getVideoThumbnail(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** 按比例缩小读入图片，长边不超过 1280px；读不到时为 null。 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass fills outWidth and outHeight without allocating pixels. For an
		// unreadable file both are -1, so the sample stays 1 and the final decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample until the long side fits. A 4000px side gives 4000 at 1, 2000 at 2
		// and 1000 at 4, so the sample is 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把 path 的图片缩小（见 compressImageFromFile）后以 JPEG 写回原文件。 */
	public static void setCompressImageFromFile(String path) {
		// The file is fully decoded before it is reopened for writing, because FileOutputStream
		// truncates that same file.
		Bitmap bitmap = compressImageFromFile(path);
		// If the file is unreadable, nothing is written and the original file stays intact.
		if (bitmap == null) {
			return;
		}
		try {
			// compressImageToLittleSize closes this stream itself.
			compressImageToLittleSize(bitmap, new FileOutputStream(path));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 以 JPEG 写入 out 并关闭它：质量从 100 起每次降 10，直到不超过 100 KB 或质量到 10。
	 */
	public static void compressImageToLittleSize(Bitmap bitmap, FileOutputStream out) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int quality = 100;
			// There are at most ten encodings, from quality 100 down to 10. If the result is still
			// over 100 KB at quality 10, it is written anyway.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			while (bytes.size() > LITTLE_SIZE && quality > 10) {
				quality -= 10;
				// Discards the previous attempt, so only the last encoding reaches out.
				bytes.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			}
			bytes.writeTo(out);
			out.flush();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			try {
				// out is closed on every path, including failure, so callers must not reuse it.
				out.close();
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/** 以 JPEG（质量 100）保存到 path，返回 path；bitmap 为 null 或保存失败时为 ""。 */
	public static String save(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return "";
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so directory creation is skipped.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return path;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return "";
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

	/** 保存到 path（见 save(Bitmap, String)），并通知媒体库扫描该文件，使它出现在相册里。 */
	public static String save(Context context, Bitmap bitmap, String path) {
		String saved = save(bitmap, path);
		// Skips the broadcast when save returned "", which happens for a null bitmap or a write
		// error.
		if (StringUtils.isNotEmpty(saved)) {
			// Asks the media scanner to index just this one file.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saved))));
		}
		return saved;
	}
}
