/*
 * Binds Teacher entries to rows of avatar, nickname and signature, reusing the guest list row
 * layout and its view ids. Avatars load asynchronously through the shared ImageLoader. A null list
 * becomes empty, and updateData replaces the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长导师 (嘉宾) 列表适配器: 头像, 昵称, 嘉宾认证说明; 行样式同嘉宾列表.
 */
public class TeacherGrowListViewAdapter extends BaseAdapter {

	private List<Teacher> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Package-visible, unlike the other fields. It is built once in the constructor and shared by
	 * every row.
	 */
	DisplayImageOptions options;

	public TeacherGrowListViewAdapter(Context context, List<Teacher> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// No displayer is set, so avatars are drawn without rounded corners. EXACTLY_STRETCHED
		// scales the decoded image to the target view's size, and the default avatar covers
		// loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Teacher> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Teacher>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Teacher getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_guest_list_item, null);
			holder = new ViewHolder();
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_guest_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_guest_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_guest_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Teacher teacher = list.get(position);
		// The icon field is handed to the loader unchanged, without any getImgUrl step.
		imageLoader.displayImage(teacher.getIcon(), holder.ivUserIcon, options);
		holder.tvName.setText(teacher.getNickname());
		// The guest content text view shows the teacher's signature field.
		holder.tvContent.setText(teacher.getSignature());
		return convertView;
	}

	public void updateData(List<Teacher> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivUserIcon;
		private TextView tvName;
		private TextView tvContent;
	}
}
