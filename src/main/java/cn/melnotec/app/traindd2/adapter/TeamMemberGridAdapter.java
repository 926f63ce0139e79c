/*
 * Shows team members in a grid: each cell gets a nickname, a rounded avatar loaded through
 * ImageLoader, a top mark when identitys is "1", and a remove mark unless isShowing is "0".
 * updateData copies the incoming members into realLists and then appends placeholder entries to
 * the caller's list: tag "1" becomes an add cell and tag "2" a delete cell, chosen by the viewer's
 * identity. Tapping the add cell opens InviteMemberActivity2 with the club id, team id and real
 * member list. Tapping the delete cell or a remove mark calls the onclickitem listener, so
 * setOnClickitem must run before those cells can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.TeamInfor;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamMemberGridAdapter extends BaseAdapter {

	private Context context;
	private List<TeamInfor> lists;
	/**
	 * Member list without the placeholder cells; it is filled by updateData and sent to the invite
	 * page.
	 */
	private List<TeamInfor> realLists;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private List<ViewHolder> holders;

	/**
	 * Only 1 lets the delete cell fire diconDel; updateData replaces this value and sets it to 0
	 * when no placeholder branch applies.
	 */
	private int identity;// 当前的身份
	private onclickitem iteam;

	private String teamId;

	/**
	 * The list starts empty, so getCount is 0 until updateData or updateData2 supplies members.
	 */
	public TeamMemberGridAdapter(Context context, int indentity, String teamId) {
		this.setList(null);
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default user icon covers loading, empty and failed URIs; corners are rounded by 50dp
		// converted to pixels, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						cn.melnotec.app.traindd2.R.drawable.usericon_default)
				.showImageForEmptyUri(
						cn.melnotec.app.traindd2.R.drawable.usericon_default)
				.showImageOnFail(
						cn.melnotec.app.traindd2.R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50.0F)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		this.identity = indentity;
		this.teamId = teamId;
		holders = new ArrayList<ViewHolder>();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each bind
		// builds new views and listeners.
		convertView = inflater.inflate(
				cn.melnotec.app.traindd2.R.layout.team_people_list, null);
		ViewHolder holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		final TeamInfor teaminfor = lists.get(position);
		holder.tvTitle.setText(teaminfor.getNickname());
		// Placeholder cells are always created with isShowing "0", so they never show the remove
		// mark.
		if ("0".equals(teaminfor.getIsShowing())) {
			holder.ivIconOut.setVisibility(View.GONE);
		} else {
			holder.ivIconOut.setVisibility(View.VISIBLE);
		}
		if ("1".equals(teaminfor.getTag())) {
			holder.ivIcon
					.setImageResource(cn.melnotec.app.traindd2.R.drawable.club_add);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Ids come from entry 0, which is a real member because placeholders are only
					// appended after the members.
					bundle.putString("clubId", lists.get(0).getClubsid());
					bundle.putString("teamId", lists.get(0).getTeamid());
					bundle.putSerializable("teamMembers",
							(Serializable) realLists);
					enterPage(
							cn.melnotec.app.traindd2.activity.InviteMemberActivity2.class,
							bundle, null);
				}
			});
		} else if ("2".equals(teaminfor.getTag())) {
			Log.i("tagtag", "tagtag");
			holder.ivIcon
					.setImageResource(cn.melnotec.app.traindd2.R.drawable.club_del);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete cell reaches the listener only for identity 1; for other
					// identities taps are ignored.
					if (identity == 1) {
						iteam.diconDel(position, holders);
					}
				}
			});
		} else {
			// Any tag other than "1" or "2" is an ordinary member with a remote avatar and a
			// tappable remove mark.
			imageLoader.displayImage(teaminfor.getIcon(), holder.ivIcon,options);
			holder.ivIconOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iteam.iconDel(position, holders);
				}
			});
		}
		if ("1".equals(teaminfor.getIdentitys())) {
			holder.ivIconTop.setVisibility(View.VISIBLE);
		} else {
			holder.ivIconTop.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_team_item_icon_top)
		public ImageView ivIconTop;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_team_item_icon)
		public ImageView ivIcon;
		@ViewInject(cn.melnotec.app.traindd2.R.id.iv_team_out)
		public ImageView ivIconOut;
		@ViewInject(cn.melnotec.app.traindd2.R.id.tv_team_item_title)
		public TextView tvTitle;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	private void setList(List<TeamInfor> list) {
		if (list != null) {
			lists = list;
		} else {
			lists = new ArrayList<TeamInfor>();
		}
	}

	/**
	 * Call this to show a team; it appends placeholder entries to the passed list itself.
	 */
	public void updateData(List<TeamInfor> list, int indentity) {
		this.identity = indentity;
		// The copy is taken before placeholders are appended, so realLists never contains the add
		// or delete cells.
		realLists = list == null ? null : new ArrayList<TeamInfor>(list);
		// For example, identity 1 with 3 members makes the list 5 entries (members, add, delete)
		// while realLists keeps 3; identity 1 with an empty list falls through to the last branch.
		if (1 == indentity && list.size() > 1) {
			TeamInfor tm = new TeamInfor();
			TeamInfor tm2 = new TeamInfor();
			tm.setTag("1");
			tm2.setTag("2");
			tm.setIsShowing("0");
			tm2.setIsShowing("0");
			list.add(tm);
			list.add(tm2);
		} else if (1 == indentity && list.size() == 1) {
			TeamInfor tm = new TeamInfor();
			tm.setTag("1");
			tm.setIsShowing("0");

			list.add(tm);
		} else if (indentity == 2) {
			TeamInfor tm = new TeamInfor();
			tm.setTag("1");
			tm.setIsShowing("0");
			list.add(tm);
		} else {
			// Any other identity, or identity 1 with no members, shows the members with no
			// placeholders.
			identity = 0;
		}
		// The list is stored by reference, so later changes the caller makes to it show up on the
		// next redraw.
		this.setList(list);
		notifyDataSetChanged();
	}

	/**
	 * Shows the list as given: no placeholders, and identity and realLists stay unchanged.
	 */
	public void updateData2(List<TeamInfor> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * The listener is needed before any delete-cell or remove-mark tap, because both call it
	 * without a null check.
	 */
	public void setOnClickitem(onclickitem iteam) {
		this.iteam = iteam;
	}

	public interface onclickitem {
		public void iconDel(int position, List<ViewHolder> holders);

		public void diconDel(int position, List<ViewHolder> holders);
	}

	/**
	 * 跳转页面
	 * 
	 * @param cls
	 *            目标页面
	 * @param bundle
	 *            传递的参数
	 * @param uri
	 *            数据地址
	 */
	private void enterPage(Class<?> cls, Bundle bundle, String uri) {
		// The bundle travels under the "initValues" extra, and a URI is attached only when it is
		// non-empty; context must be an Activity, because the slide transition is set through a
		// cast.
		Intent intent = new Intent();
		if (cls != null)
			intent.setClass(context, cls);
		if (bundle != null)
			intent.putExtra("initValues", bundle);
		if (!StringUtils.isEmpty(uri))
			intent.setData(Uri.parse(uri));
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				cn.melnotec.app.traindd2.R.anim.slide_in_right,
				cn.melnotec.app.traindd2.R.anim.slide_out_left);
	}
}
