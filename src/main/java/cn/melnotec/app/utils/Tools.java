/*
 * Static Android helpers with no shared mutable state. The two getRequstUrl overloads feed every
 * parameter through append, which picks "?" or "&" and drops ucode. The two video methods open a
 * MediaMetadataRetriever through setDataSource and release it in finally, even after a failure.
 * The version getters share getPackageInfo and map its null to a default, while the remaining
 * methods are standalone calculations or calls into QRCodeUtil and DensityUtil.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具：提示、请求地址日志、版本、视频时长与缩略图、网络类型、距离、二维码、网格高度、计时显示。
 */
public class Tools {

	private static final String TAG = "Tools";

	/** 短提示。 */
	public static void showInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/** 短提示，文字取自字符串资源。 */
	public static void showInfo(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 供日志用的完整请求地址：url 后面接上全部参数（查询参数、表单参数，文件参数写成本地路径），
	 * 例如 "http://h/a.do?x=1&y=2"，只是会话码 ucode 不写出。url 已带 "?" 时用 "&" 接。只用于打印，不发送。
	 */
	public static String getRequstUrl(RequestParams params, String url) {
		// The url text seeds the builder, so the "?" check in append also sees a query already
		// present in url. Output order is query parameters, then body parameters, then file
		// parameters.
		StringBuilder sb = new StringBuilder(StringUtils.toString(url));
		if (params != null) {
			for (NameValuePair pair : params.getQueryStringParams()) {
				append(sb, pair.getName(), pair.getValue());
			}
			for (NameValuePair pair : params.getBodyParams()) {
				append(sb, pair.getName(), pair.getValue());
			}
			for (RequestParams.FileParam file : params.getFileParams()) {
				// A file parameter without a File object is written as name=null.
				append(sb, file.name, file.file == null ? null : file.file.getAbsolutePath());
			}
		}
		return sb.toString();
	}

	/** 同上，参数为上传用的 Map。 */
	public static String getRequstUrl(Map<String, Object> params, String url) {
		StringBuilder sb = new StringBuilder(StringUtils.toString(url));
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				append(sb, entry.getKey(), entry.getValue());
			}
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, Object value) {
		// This check runs before the separator is chosen, so a skipped ucode leaves no stray "&"
		// or "?".
		if ("ucode".equals(name)) {
			return;
		}
		// The separator is "?" only while the builder holds no "?" yet; for example "h/a" with x=1
		// and y=2 gives "h/a?x=1&y=2". Values are appended as they are, without URL encoding.
		sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(value);
	}

	/**
	 * 视频时长是否短于 seconds 秒（本地路径或 http 地址）；读不出时长时为 false。
	 */
	public static boolean isLessSpecifiedTime(String path, int seconds) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			setDataSource(retriever, path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (StringUtils.isEmpty(duration)) {
				return false;
			}
			// The duration metadata is in milliseconds, and seconds * 1000L is computed as a long
			// so large second counts can't overflow int. For example, 9500 ms against 10 seconds
			// gives 9500 < 10000, true, while exactly 10000 ms gives false.
			return Long.parseLong(duration) < seconds * 1000L;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return false;
		} finally {
			release(retriever);
		}
	}

	/** 视频（本地路径或 http 地址）的第一帧，取不到时为 null。 */
	public static Bitmap getThumnail(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			setDataSource(retriever, path);
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		} finally {
			release(retriever);
		}
	}

	private static void setDataSource(MediaMetadataRetriever retriever, String path) {
		// Paths starting with "http" also match "https" and use the overload that takes a header
		// map, empty here. Any other path, including null, goes to the single-string overload.
		if (path != null && path.startsWith("http")) {
			retriever.setDataSource(path, new HashMap<String, String>());
		} else {
			retriever.setDataSource(path);
		}
	}

	private static void release(MediaMetadataRetriever retriever) {
		try {
			// Errors from release are logged and swallowed, so they can't replace the caller's
			// return value.
			retriever.release();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 本应用的 versionCode，取不到时为 0。 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 本应用的 versionName，取不到时为 ""。 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : StringUtils.toString(info.versionName);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags of 0 request only basic package info. Any exception, including a missing
			// package, becomes null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		}
	}

	/** 当前连接的是 WIFI。 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo reports only the default network, so a connected Wi-Fi that isn't
		// the active network gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 两个经纬度之间的球面距离，单位公里（地球半径 6371 km）。 */
	public static double getTwoPointDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula: a is the squared half-chord, atan2 turns it into the central angle in
		// radians, and 6371 scales that to km. For example, (0,0) to (0,1) comes to about 111.2
		// km.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** 二维码图片（黑白），内容为 content，大小 width x height px；生成失败时为 null。 */
	public static Bitmap createQRImage(String content, int width, int height) {
		return QRCodeUtil.createQRBitmap(content, width, height);
	}

	/**
	 * 放在滚动视图里的网格按内容算出高度：每行取该行第一项的高度，加上行间距和上下内边距，
	 * 再加 extraDp（dp）。没有内容时高度就是 extraDp。
	 */
	public static void setGridViewHeight(Context context, GridView gridView, int extraDp) {
		ListAdapter adapter = gridView.getAdapter();
		int height = 0;
		if (adapter != null && adapter.getCount() > 0) {
			// A non-positive column count is treated as one column.
			int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
			// Ceiling division, so 7 items in 3 columns give (7+2)/3 = 3 rows.
			int rows = (adapter.getCount() + columns - 1) / columns;
			// A grid that hasn't been laid out reports width 0, so the screen width is used
			// instead.
			int width = gridView.getWidth() > 0 ? gridView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.AT_MOST);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			for (int row = 0; row < rows; row++) {
				// Only the first item of each row is measured, so a taller later item in that row
				// isn't counted. Each item view is created fresh, with no convertView.
				View item = adapter.getView(row * columns, null, gridView);
				item.measure(widthSpec, heightSpec);
				height += item.getMeasuredHeight();
			}
			// There are rows - 1 gaps, so 3 rows with 10px spacing add 20px.
			height += gridView.getVerticalSpacing() * (rows - 1);
			height += gridView.getPaddingTop() + gridView.getPaddingBottom();
		}
		height += DensityUtil.dip2px(context, extraDp);
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Without layout params nothing changes and the computed height is dropped.
		if (params != null) {
			params.height = height;
			gridView.setLayoutParams(params);
		}
	}

	/** 毫秒数显示为 "HH:mm:ss"，例如 3723000 得 "01:02:03"。 */
	public static String longMillisToTime(long millis) {
		long seconds = millis / 1000;
		// Hours don't wrap at 24, so 90000000 ms gives "25:00:00". Leftover milliseconds are
		// dropped by the integer division.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
