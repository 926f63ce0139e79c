/*
 * Feeds a RecyclerView with team cards showing a name, a description and a rounded logo. The
 * adapter starts with an empty list, and data arrives only through updateData, which also redraws
 * every row. A tap on a row is passed to the ItemClickListener with the row's position, so
 * setItemClickListener has to be called before rows can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeamListRecyclerViewAdapter extends
		RecyclerView.Adapter<TeamListRecyclerViewAdapter.MyViewHolder> {
	private List<ClubTeam> teams;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // 列表显示图片时候的属性option
	private Context context;
	private DisplayMetrics metric = new DisplayMetrics();
	/**
	 * Package-private. It is set only through setItemClickListener.
	 */
	ItemClickListener itemClickListener;

	public TeamListRecyclerViewAdapter(Context context) {
		// Starts with an empty list, so getItemCount is 0 until updateData is called.
		setList(null);
		this.context = context;
		// 初始化完成图片预加载配置
		imageLoader = ImageLoader.getInstance();
		// RoundedBitmapDisplayer takes its radius in pixels, so the 15 here does not scale with
		// screen density.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnLoading(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(15))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<ClubTeam> list) {
		if (list != null) {
			teams = list;
		} else {
			teams = new ArrayList<ClubTeam>();
		}
	}

	public void updateData(List<ClubTeam> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return teams.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		final ClubTeam team = teams.get(position);
		// A new listener is set on each bind, so a recycled holder reports its current position.
		holder.re_team.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.clickItem(position);
			}
		});
		holder.tv_team_desc.setText(team.getDescript());
		holder.tv_team_name.setText(team.getName());
		// 判断图片地址是否存在
		if (StringUtils.isNotEmpty(team.getIcon())) {
			imageLoader.displayImage(team.getIcon(), holder.iv_team_logo,
					options);
		}
	}

	/**
	 * The context is cast to Activity. The result is half the screen width in pixels. For example,
	 * a 1080 px wide screen gives 540.
	 */
	private int getItemWidth() {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int item = width / 2;
		return item;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout is inflated with no parent, so layout_ attributes on the layout's root are
		// ignored.
		View view = View.inflate(context, R.layout.team_list_item, null);
		return new MyViewHolder(view);
	}
	/**
	 * Looks up the child views once when the holder is created. Binding then reuses these
	 * references.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_team_logo;
		private TextView tv_team_name;
		private TextView tv_team_desc;
		private LinearLayout re_team;
		private LinearLayout ll_team;

		public MyViewHolder(final View view) {
			super(view);
			iv_team_logo = (ImageView) view.findViewById(R.id.iv_team_item);
			tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
			tv_team_desc = (TextView) view.findViewById(R.id.tv_team_desc);
			re_team = (LinearLayout) view.findViewById(R.id.lin_team_item);
		}
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * clickItem receives the position captured when the row was last bound.
	 */
	public interface ItemClickListener {
		void clickItem(int position);
	}

}
