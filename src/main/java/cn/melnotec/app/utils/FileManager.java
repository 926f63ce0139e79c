/*
 * Decides where local files live and works on them. getDir picks the Constant directory when
 * external storage is mounted, otherwise a folder under the cache directory, and creates it. The
 * image and icon paths build on getDir. The remaining methods delete, copy, read and compress
 * files, logging errors through ExceptionUtil.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import cn.melnotec.app.traindd2.constant.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件：有 SD 卡时放在 Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY，没有时放在
 * 应用缓存目录下的 "/.melnotec/traindd/"（与页面里的写法相同）。
 */
public class FileManager {

	/** 外部存储已挂载（可读写）。 */
	public static boolean isSdcard() {
		// Only MEDIA_MOUNTED counts, so read-only storage falls back to the cache directory.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 本地文件目录（以 "/" 结尾），不存在时建好。 */
	private static String getDir(Context context) {
		// File names are appended straight to this string, so both choices rely on a trailing '/'.
		String dir = isSdcard() ? Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY
				: context.getCacheDir().getAbsolutePath() + "/.melnotec/traindd/";
		add(dir);
		return dir;
	}

	/** 新图片（拍照、压缩结果）的路径：目录 + 当前毫秒数 + ".jpg"。 */
	public static String getImagePath(Context context) {
		// Two calls within the same millisecond return the same path.
		return getDir(context) + System.currentTimeMillis() + ".jpg";
	}

	/** 用户头像的本地路径：目录 + "userIcon.jpg"。 */
	public static String getUserIconPath(Context context) {
		// The name is fixed, so each new icon overwrites the previous one.
		return getDir(context) + "userIcon.jpg";
	}

	/** 删除文件，或删除目录及其中全部内容。 */
	public static void delete(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// Deletes depth-first, because File.delete removes a directory only when it is empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles gives null on an I/O error, and then only the delete below is attempted.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// The result is ignored, so a path that does not exist is a silent no-op.
		file.delete();
	}

	/** 建目录（含上级目录），已存在时不变。 */
	public static void add(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 读本地图片，读不到时为 null。 */
	public static Bitmap getLoacalBitmap(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			// Data that is not an image decodes to null. A missing file throws, which is logged
			// and gives null.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		} finally {
			close(in, null);
		}
	}

	/** 按字节复制文件，目标已存在时覆盖。 */
	public static void copyFile(String fromPath, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File to = new File(toPath);
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			in = new FileInputStream(fromPath);
			// Truncates an existing target before copying.
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read returns -1 at end of file.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			// Both streams are closed whether or not the copy finished.
			close(in, out);
		}
	}

	/** 选择的文件 Uri 转成本地路径，见 GetPathFromUri4kitkat。 */
	public static String getPath(Context context, Uri uri) {
		return GetPathFromUri4kitkat.getPath(context, uri);
	}

	/** 把图片压缩保存到新的图片文件（见 getImagePath、BitmapUtils.compressImageToLittleSize），返回该文件。 */
	public static File compressImage(Bitmap bitmap, Context context) {
		File file = new File(getImagePath(context));
		try {
			// compressImageToLittleSize closes this stream.
			BitmapUtils.compressImageToLittleSize(bitmap, new FileOutputStream(file));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		// The File is returned even when the stream could not be opened and nothing was written.
		return file;
	}

	private static void close(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
