/*
 * Shows the users signed up for an activity as a numbered list with avatar, nickname and phone
 * number. The constructor records a creator id and the current user id. getView shows the full
 * number only when the current user id is non-empty and equals the creator id; otherwise it masks
 * 11-digit numbers. Tapping an avatar forwards the row's position and User to the listener from
 * setOnItemClickListener, which must be set before any tap.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ActiveSignUpAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<User> dataList;

	private Context context;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private ActiveSignUpAdapter.OnItemClickListener listener;

	private static final String TAG = "MyAbilityTeamAdapter";
	
	/**
	 * Creator id and current user id, compared in getView to decide whether phone numbers are
	 * masked.
	 */
	private String createid;
	private String userid;

	public ActiveSignUpAdapter(Context context, List<User> dataList,String creatid,String userid) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataList);
		imageLoader = ImageLoader.getInstance();
		// RoundedBitmapDisplayer rounds avatar corners with a 30 dp radius, converted to pixels
		// for the device's density.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		
		createid = creatid;
		this.userid = userid;
	}

	/**
	 * Keeps the caller's list reference. Null is replaced by an empty list, so getCount returns 0.
	 */
	private void setList(List<User> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<User>();
		}

	}

	public void updateData(List<User> dataList) {
		setList(dataList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public User getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_sign_up_list_item,
					null);
			holder = new ViewHolder();
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_nicke_name);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.cellPhone = (TextView) convertView.findViewById(R.id.tv_cellPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Whichever URL is chosen goes through StringUtils.getImgUrl before loading.
		String imgUrl = null;
		//判断是否为自定义头像 如果不是就取第三方头像
		if (StringUtils.isNotEmpty(getItem(position).getSicon())) {
			imgUrl = getItem(position).getSicon();
		}else {
			imgUrl = getItem(position).getUserIcon();
		}
		// Rows are numbered from 1, so position 0 shows 1.
		holder.tvNum.setText(""+(position+1));
		holder.tvName.setText(getItem(position).getNickname());
		imageLoader.displayImage(StringUtils.getImgUrl(imgUrl), holder.ivIcon,
				options);
		
		//点击头像
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemTitleClickListener(position, getItem(position));
			}
		});
		
		//截取手机号码4-7号用*号代替
		String phone = getItem(position).getNumber();
		// When masking applies, an 11-digit number keeps its first three characters and those from
		// index 7 on, with five asterisks between, so 12345678901 becomes 123*****8901. Other
		// lengths are shown unchanged. Masking calls length on the number, so a null number throws
		// there.
		if(StringUtils.isNotEmpty(userid)){
			if (userid.equals(createid)) {
				//当前用户是创建人  则不作手机号码用*代替操作  并显示手机号码
				holder.cellPhone.setText(phone);
			}else {
				//当前用户不是创建人
				if(phone.length() == 11 ){
					holder.cellPhone.setText(phone.substring(0, 3)+"*****"+phone.substring(7));
				}else{
					holder.cellPhone.setText(phone);
				}
			}
		}else{
			if(phone.length() == 11 ){
				holder.cellPhone.setText(phone.substring(0, 3)+"*****"+phone.substring(7));
			}else{
				holder.cellPhone.setText(phone);
			}
		}
		

		return convertView;
	}

	/**
	 * Holds the row's views in the row tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvNum;
		private TextView cellPhone;
	}

	/**
	 * Receives avatar taps with the row's position and user.
	 */
	public interface OnItemClickListener {
		public void ItemTitleClickListener(int position,User user);
	}

	public void setOnItemClickListener(ActiveSignUpAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}
}
