/*
 * Drives an editable list of entries, each with a text box, a delete button and a horizontal strip
 * of picture thumbnails. Text typed in a row is written straight back into its ActionItemEntity.
 * updateItemImage rebuilds the thumbnails from the entry's image list on every bind. Adding
 * pictures and deleting whole entries go through the ItemEditor that the host registers with
 * setitemEditor, while removing a single picture edits the list in place and redraws. setList
 * marks whether the first entry is the only one, and that mark decides whether its delete button
 * shows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ActionAddContentAdapter extends BaseAdapter {
	private List<ActionItemEntity> list;
	private Context context;
	private StatusRecordBiz biz;
	private LayoutInflater inflater;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	DisplayImageOptions options, userOptions;
	ItemEditor itemEditor;


	public ActionAddContentAdapter(Context context, List<ActionItemEntity> list) {
		setList(list);
		this.context = context;
		biz = new StatusRecordBiz(context);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		inflater = LayoutInflater.from(context);
		// options is used for picture thumbnails and shows the default drawable while loading and
		// for an empty URL; userOptions, with rounded corners and no memory cache, is built
		// alongside it.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnLoading(R.drawable.recommend_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		userOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, 2))).build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActionItemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.action_add_content_item, null);
			holder = new ViewHolder(convertView);
			// The watcher is attached once per inflated row, not per bind, so recycled rows never
			// pile up several watchers.
			holder.et_des.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The tag holds the row position currently bound to this EditText.
					int pos = (Integer) holder.et_des.getTag();
					// The edit lands in whichever entry the row shows now, because getView updates
					// the tag before each setText.
					list.get(pos).setContent(s.toString());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActionItemEntity item = list.get(position);
		// Only the first entry gets a tag from setList; "1" means it is the only entry, so its
		// delete button is hidden and that entry cannot be deleted from here.
		if ("1".equals(item.getTag())) {
			holder.btndeletitem.setVisibility(View.INVISIBLE);
		}else{
			holder.btndeletitem.setVisibility(View.VISIBLE);
		}
		// The position tag must be set before setText, because setText fires afterTextChanged,
		// which writes into the tagged entry; in the other order, a recycled row would copy this
		// text into the entry it showed before.
		holder.et_des.setTag(position);
		holder.et_des.setText(item.getContent());
		holder.et_des.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Past 95 characters, the box asks its parent not to intercept touches so it can
				// scroll its own text, and ACTION_UP lifts that request. Returning false lets the
				// EditText still handle the event.
				if (holder.et_des.getText().toString().length() > 95) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
				}

				return false;
			}
		});
		List<String> listimg = item.getImglist();
		LogUtil.i("ceshi1", "listimgsize---->" + listimg.size());
		item.setContent(holder.et_des.getText().toString());
		/**
		 * 删除一条记录
		 */
		holder.btndeletitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("ceshi1", "position-->" + position);
				// Removing a whole entry is left to the host; setitemEditor must have been called
				// before this tap.
				itemEditor.delectImg(position);
			}
		});
		updateItemImage(holder.et_des, listimg, holder.lin_add,
				holder.scrllview_state, position);
		return convertView;
	}
	public void setitemEditor(ItemEditor itemEditor) {
		this.itemEditor = itemEditor;
	}
	/**
	 * 更新视图
	 * 
	 *            数据
	 */
	public void updateData(List<ActionItemEntity> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * 设置为空
	 * 
	 *            数据
	 */
	private void setList(List<ActionItemEntity> list) {
		// Only entry 0 is tagged: "1" when the list holds one entry, "0" when it holds more. An
		// empty list is kept as it is, with no tags.
		if (list != null) {
			if(list.size()==1){
				list.get(0).setTag("1");
			}else if(list.size()>0){
				list.get(0).setTag("0");
			}
			this.list = list;
		} else {
			this.list = new ArrayList<ActionItemEntity>();
		}
	}

	public class ViewHolder {
		@ViewInject(R.id.et_content_descriable)
		public EditText et_des;
		@ViewInject(R.id.taskIcons_stateLL)
		LinearLayout lin_add;
		@ViewInject(R.id.scrollview_state)
		HorizontalScrollView scrllview_state;
		@ViewInject(R.id.tv_item_delete)
		Button btndeletitem;

		@SuppressWarnings("null")
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}

	/**
	 * Builds an intent from an optional target class, an optional bundle under "initValues" and an
	 * optional data URI; context must be an Activity for the slide transition.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public void updateItemImage(EditText etcontent,final List<String> listimg,
			LinearLayout lin_add, final HorizontalScrollView scrollview_state, final int position) {
		// The old thumbnails are cleared first because the strip is rebuilt completely on each
		// bind.
		lin_add.removeAllViews();
		for (int i = 0; i < listimg.size(); i++) {
			final String img = listimg.get(i);
			View view = View.inflate(context, R.layout.task_icon_item2, null);
			lin_add.addView(view);
			// Each tile is a square one third of (screen width minus 15dp); if 15dp is 45px on a
			// 1080px screen, each side is (1080 - 45) / 3 = 345px.
			int width = (DensityUtil.getWindowsWidth((Activity) context) - DensityUtil
					.dip2px(context, 15)) / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, width);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
			final Button btn_del=(Button) view.findViewById(R.id.btn_del);
			btn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// remove(Object) drops the first string equal to img, and notifyDataSetChanged
					// then rebinds the rows, rebuilding this strip.
					listimg.remove(img);
					notifyDataSetChanged();
				}
			});
			imageView.setLayoutParams(params);
			// The string "1" marks the add-picture tile rather than a picture path.
			if (img.equals("1")) {
				imageView.setImageResource(R.drawable.club_add);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count includes the "1" tile, so 8 pictures plus the tile (size 9)
						// still allow an add, while 9 pictures plus the tile (size 10) show the
						// limit message.
						if (listimg.size() > 9) {
							Tools.showInfo(context,
									"你最多上传9张图片");
						} else {
							itemEditor.addimge(position);
						}
					}
				});
			} else {
				if (img.contains("http:")) {
					imageLoader.displayImage(img, imageView, options);
				} else {
					// An empty path is removed from the list and the rows are redrawn, so it never
					// gets a tile.
					if(StringUtils.isEmpty(img)){
						listimg.remove(img);
						notifyDataSetChanged();
					}else{
						imageLoader.displayImage("file:///" + img, imageView, options);
					}
				}
			}
			// The tile for the last entry in the list has its delete button hidden.
			if (i==(listimg.size()-1)) {
				btn_del.setVisibility(View.GONE);
			}
		}
		// Posted so the scroll runs after the new tiles are laid out, which leaves the strip
		// scrolled to its right end.
		scrollview_state.post(new Runnable() {
			
			@Override
			public void run() {
				scrollview_state.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}
	/**
	 * Callbacks the host implements: addimge and delectImg receive the entry position, and
	 * delectImgItem also takes a picture index.
	 */
	public interface ItemEditor{
		public void addimge(int position);
		public void delectImg(int position);
		public void delectImgItem(int position,int imgPosition);

	}
}
