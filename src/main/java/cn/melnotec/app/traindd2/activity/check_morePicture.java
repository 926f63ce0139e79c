/*
 * Lists every image in external media, newest first, lets the user toggle up to size of them, and
 * returns the chosen file paths. setData calls back() first, so a result with an empty list exists
 * even if the page closes without a choice. Done calls back() again, replacing that result with
 * the selection. The left button and system back clear the selection before setting the result, so
 * only Done returns paths. checked holds paths in tap order and drives both the tick overlay and
 * the count on Done.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.Tools;

/**
 * 从手机相册多选图片：列出媒体库里的图片（新的在前），点图片选中/取消，"完成"把选中的路径交回打开者。
 * 打开者传 "size"：最多可选的张数（9 减去已选的张数）。
 * 结果总带一个 Intent，"path" 是选中路径的 ArrayList&lt;String&gt;（没选就返回时为空列表；
 * 打开者都直接读 data.getExtras().getStringArrayList("path")）。
 */
public class check_morePicture extends BaseBackActivity {

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.gv_picture) private GridView gv_picture;
	@ViewInject(R.id.tv_empty) private TextView tv_empty;

	/** 最多可选张数 */
	private int size = 9;
	private final List<String> pictures = new ArrayList<String>();
	/**
	 * Keeps paths in tap order; back() sends a new ArrayList built from it, so a later clear does
	 * not alter a result already set.
	 */
	private final ArrayList<String> checked = new ArrayList<String>();
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_check_more_picture);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("size")) {
				size = bundle.getInt("size");
			}
			// 没选时的结果
			back();
			loadPictures();
			adapter = new PictureAdapter();
			gv_picture.setAdapter(adapter);
			tv_empty.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
			showCount();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadPictures() {
		pictures.clear();
		// Only the DATA column, the file path, is read. A null cursor leaves the grid empty and
		// shows the empty label.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				pictures.add(cursor.getString(0));
			}
		} finally {
			// The cursor is closed in finally even if reading a row throws.
			cursor.close();
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first makes back() record an empty list, so leaving by the left
					// button discards any selection.
					checked.clear();
					back();
					finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
					finish();
				}
			});
			gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String path = pictures.get(position);
					// Tapping a selected picture always removes it, even at the limit; only new
					// picks are checked against size.
					if (checked.contains(path)) {
						checked.remove(path);
					} else if (checked.size() >= size) {
						Tools.showInfo(context, "最多选择" + size + "张图片");
						return;
					} else {
						checked.add(path);
					}
					adapter.notifyDataSetChanged();
					showCount();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showCount() {
		// With two chosen of nine, the button reads 完成(2/9).
		btn_right.setText("完成(" + checked.size() + "/" + size + ")");
	}

	private void back() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("path", new ArrayList<String>(checked));
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		// System back discards the selection the same way the left button does.
		checked.clear();
		back();
		super.onBackPressed();
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public String getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_more_picture, null);
			}
			String path = getItem(position);
			imageLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_picture));
			// Tick visibility is set on every call, so recycled cells always follow checked.
			convertView.findViewById(R.id.iv_checked).setVisibility(checked.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
