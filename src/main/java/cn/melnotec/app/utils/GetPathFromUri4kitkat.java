/*
 * Resolves a picked Uri to a file path, trying the cases in order. Document Uris on API 19 and
 * above are handled by their authority, then content Uris by a query of the _data column, then
 * file Uris by their path. Any other scheme, and any document Uri that matches no case, gives
 * null.
 */
package cn.melnotec.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选择文件返回的 Uri 转成本地路径（4.4 起的文档 Uri 也能转）。
 * <ul>
 * <li>file:// 得其路径；</li>
 * <li>content:// 查 MediaStore 的 _data 列；</li>
 * <li>外部存储文档 "primary:dir/a.mp4" 得外部存储根 + "/dir/a.mp4"；</li>
 * <li>下载文档按 id 查 content://downloads/public_downloads；媒体文档（image/video/audio:id）按 id 查对应媒体表。</li>
 * </ul>
 * 转不出时为 null。
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// Only the primary volume is mapped; ids naming any other volume fall through to
				// null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Download ids must be numeric. A non-numeric id makes Long.valueOf throw, and
					// the method returns null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				// The type prefix chooses the MediaStore table. An unknown prefix leaves
				// contentUri null, so the method returns null.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					// For example, "image:42" queries the row with _id 42 in the images table.
					return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
				}
			}
			// Document Uris from any other provider end here, without trying the generic content
			// query.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** 查询 uri 的 _data 列（文件路径），没有时为 null。 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when _data is absent; that is caught below and
				// gives null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return above.
				cursor.close();
			}
		}
		return null;
	}
}
