/*
 * Fills a ListView with user rows. Each row has a rounded avatar loaded through the shared
 * Universal Image Loader instance, the nickname, the profession with a working-years range, and a
 * signature. When the adapter's type is "1" it also has a follow button whose label reflects the
 * user's follow state. The list goes through setList both in the constructor and in updateData, so
 * it is never null. getView reuses recycled rows via a tagged ViewHolder, and avatar and
 * follow-button clicks pass the user and position to the listener from setOnItemClickListener,
 * which must be set before a click.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class ZhiChangOldDriverFragment_adapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<User> members;
	/**
	 * Mode flag compared with "1" in getView, so it must be non-null.
	 */
	private String type;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private OnItemClickListener listener; // 事件监听

	//老司机
	public ZhiChangOldDriverFragment_adapter(Context context, List<User> members, String type) {
		
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(members);
		this.type = type;
		imageLoader = ImageLoader.getInstance();
		// Every avatar shows sc_error while loading, for an empty URI and on failure. It is cached
		// in memory and on disk, stretched to the view size, and drawn with corners rounded by
		// 60dp converted to pixels.
		options = new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
		.showImageOnLoading(R.drawable.sc_error)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.sc_error)
		// 设置图片加载或解码过程中发生错误显示的图片
		.showImageOnFail(R.drawable.sc_error)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 60)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 自动拉伸
		.build();
	}



	public void updateData(List<User> selectedpersonList) {
		setList(selectedpersonList);
		notifyDataSetChanged();
	}

	/**
	 * 设置List的值
	 * @param list
	 */
	private void setList(List<User> list){
		if(list !=null){
			this.members = list;
		}else{
			this.members = new ArrayList<User>();
		}
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public User getItem(int i) {
		return members.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the item id.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.zhichangolddriverfragment_adapteritem, null);
			holder.imageView_icon = (ImageView)view.findViewById(R.id.image_icon);
			holder.textView_name = (TextView)view.findViewById(R.id.textView_name);
			holder.textView_text = (TextView)view.findViewById(R.id.textview_text);
			holder.textView_qianming = (TextView)view.findViewById(R.id.textview_qianming);
			holder.button_guanzhu = (Button)view.findViewById(R.id.button_guanzhu);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		final User members = getItem(i);
		
		//显示头像
		imageLoader.displayImage(StringUtils.getImgUrl(members.getUserIcon()), holder.imageView_icon, options);
		holder.textView_name.setText(members.getNickname()); //昵称
		
		// Worktime codes map to year ranges: "0" and "1" both show 0-1 years, up to "5" for more
		// than 5 years. For example, profession "司机" with "3" shows "司机 2-3年", and any other code
		// sets no text here.
		if ("0".equals(members.getWorktime())){
			holder.textView_text.setText(members.getProfession()+" 0-1年");
		}else if ("1".equals(members.getWorktime())){//驾龄
			holder.textView_text.setText(members.getProfession()+" 0-1年");
		}else if ("2".equals(members.getWorktime())){
			holder.textView_text.setText(members.getProfession()+" 1-2年");
		}else if ("3".equals(members.getWorktime())){
			holder.textView_text.setText(members.getProfession()+" 2-3年");
		}else if ("4".equals(members.getWorktime())){
			holder.textView_text.setText(members.getProfession()+" 3-5年");
		}else if ("5".equals(members.getWorktime())){
			holder.textView_text.setText(members.getProfession()+" 5年以上");
		}
		
		//签名
		if (StringUtils.isNotEmpty(members.getSignature())) {
			holder.textView_qianming.setText(members.getSignature());
		}else{
			holder.textView_qianming.setText("此用户比较内向，还没有签名");
		}
		

		// The follow button is shown only in type "1" mode. attentStart "0" gives the unfollowed
		// label and background, "1" gives the followed ones, and any other value changes neither.
		if (type.equals("1")){
			holder.button_guanzhu.setVisibility(View.VISIBLE);
			if ("0".equals(members.getAttentStart())){
				holder.button_guanzhu.setText("关注");
				holder.button_guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gao_shou_list_attention_shape1));
			}else if ("1".equals(members.getAttentStart())) {
				holder.button_guanzhu.setText("已关注");
				holder.button_guanzhu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gao_shou_list_attention_shape2));
			}
		}else {
			holder.button_guanzhu.setVisibility(View.GONE);
		}
		
		
		//头像点击事件
		holder.imageView_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.ItemImgClickListener(members,i);
			}
		});
		
		//关注
		final ViewHolder holder1 = holder;
		holder.button_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.ItemBtnClickListener(members,i,holder1.button_guanzhu);
			}
		});
		return view;
	}
	
	/**
	 * Holds the row's child views and is stored as the row's tag.
	 */
	class ViewHolder{
		ImageView imageView_icon;
		TextView textView_name;
		TextView textView_text;
		Button button_guanzhu;
		TextView textView_qianming;
	}

	/**
	 * 添加Item 类名和 头像 点击的监听
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 点击事件的监听
	 */
	public interface OnItemClickListener{
		/**
		 * Called from the follow button with the row's user, position and button.
		 */
		void ItemBtnClickListener(User members, int position, Button b);
		/**
		 * Called when the avatar is tapped, with the row's user and position.
		 */
		void ItemImgClickListener(User members, int position);
	}

}
