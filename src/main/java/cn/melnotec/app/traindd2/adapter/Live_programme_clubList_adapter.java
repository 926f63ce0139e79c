/*
 * Shows club members in cells a fifth of the given width square, each with a circular avatar, a
 * nickname and a role label. Whether the union argument was given decides which role number
 * reveals the label: without it, role 3 shows the layout's own label text; with it, role 4 shows
 * "秘书长". Recycled cells are reused through a tag holder.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Live_programme_clubList_adapter extends BaseAdapter {
	Context context;
	List<User> list;
	int width;
	/**
	 * Only its nullness is checked; any non-null value switches the label to the role 4 rule.
	 */
	String union;

	public Live_programme_clubList_adapter(Context context, int width, List<User> list) {
		this.context = context;
		this.width = width;
		this.list = list;
	}

	public Live_programme_clubList_adapter(Context context, int width, List<User> list, String union) {
		this.context = context;
		this.width = width;
		this.list = list;
		this.union = union;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// getItem returns null and every id is 0, so callers must read users from the list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.club_gridview_adapter_item2, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.club_gridview_adapter_itemLayout2);
			holder.imageView = (ImageView) convertView.findViewById(R.id.club_gridview_adapter_itemImageView2);
			holder.textView = (TextView) convertView.findViewById(R.id.club_gridview_adapter_itemName2);
			holder.text = (TextView) convertView.findViewById(R.id.club_gridview_adapter_itemgaoguan2);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			// Set only on inflation, so recycled cells keep it; a width of 1080 gives 216 px
			// squares.
			params.width = width / 5;
			params.height = width / 5;
			holder.layout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		if (union == null) {
			if (user.getRole() == 3) {
				holder.text.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the label's space in the layout, unlike GONE.
				holder.text.setVisibility(View.INVISIBLE);
			}
		} else {
			if (user.getRole() == 4) {
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText("秘书长");
			} else {
				holder.text.setVisibility(View.INVISIBLE);
				// The text is cleared as well as hidden, so a recycled cell shows no leftover
				// "秘书长" from an earlier user.
				holder.text.setText("");
			}
		}
		holder.textView.setText(user.getNickname());

		// The stored icon value goes through StringUtils.getImgUrl; the avatar is cropped to a
		// circle, falls back to the default icon on error and fades in over 200 ms.
		Glide.with(context)
				.load(StringUtils.getImgUrl(user.getUserIcon()))
				.error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200) // 过渡时间 ms
				.into(holder.imageView);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView textView, text;
	}
}
