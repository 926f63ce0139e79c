/*
 * setData first stores a fallback result with path "null", then reads the media store into videos
 * and binds VideoAdapter, which shows name, duration and size on each row. A tap replaces the
 * stored result with that video and finishes the page. Each entry is a String[] of path, display
 * name, size in bytes and duration in milliseconds, and the adapter parses size and duration back
 * from those strings.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 选择本机视频：列出媒体库里的视频（新的在前），点一个就把它交回打开者。
 * 结果总带一个 Intent："path" 是文件路径，"name" 是显示名；没选就返回时 "path" 为字符串 "null"
 * （打开者都直接读 data.getStringExtra("path")，并以 "null" 判断没选）。
 */
public class my_Video extends BaseBackActivity {

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.lv_video) private ListView lv_video;
	@ViewInject(R.id.tv_empty) private TextView tv_empty;

	/**
	 * Shared by loadVideos, the click listener and the adapter. Indexes 0 to 3 follow the column
	 * order used in loadVideos.
	 */
	private final List<String[]> videos = new ArrayList<String[]>();
	private VideoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_video);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// 没选时的结果
			back("null", "null");
			// Runs after the fallback result is stored, so a failure here, or leaving by the
			// title-bar button (which only finishes), still returns path "null".
			loadVideos();
			adapter = new VideoAdapter();
			lv_video.setAdapter(adapter);
			// The empty hint reflects only the list read above and is not updated later.
			tv_empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 每项：路径、显示名、大小（字节）、时长（毫秒） */
	private void loadVideos() {
		videos.clear();
		String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// query can return null. The list then stays empty and the empty hint is shown.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				videos.add(new String[]{cursor.getString(0), cursor.getString(1),
						String.valueOf(cursor.getLong(2)), String.valueOf(cursor.getLong(3))});
			}
		} finally {
			// The cursor is closed in finally, so it is closed even if reading a row throws.
			cursor.close();
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String[] video = videos.get(position);
					back(video[0], video[1]);
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void back(String path, String name) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		intent.putExtra("name", name);
		// The result code is RESULT_OK in both cases, so callers must look at "path" rather than
		// the code.
		setResult(RESULT_OK, intent);
	}

	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public String[] getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_video, null);
			}
			String[] video = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(video[1]);
			// Example: a duration of 125000 ms gives 125 seconds, shown as 2:05.
			long seconds = Long.parseLong(video[3]) / 1000;
			// The size is kept in tenths of a MB using integer math. For example, 5767168 bytes
			// gives 55 and is shown as 5.5MB. The tenth is cut off, not rounded.
			long mb10 = Long.parseLong(video[2]) * 10 / (1024 * 1024);
			((TextView) convertView.findViewById(R.id.tv_info)).setText(
					String.format("%d:%02d  %d.%dMB", seconds / 60, seconds % 60, mb10 / 10, mb10 % 10));
			return convertView;
		}
	}
}
