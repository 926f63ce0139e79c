/*
 * Renders a list of gnj_zuopin items as rows whose icon, video badge, voice badge and text are
 * chosen by each item's type string. Tapping a row's icon area first passes through a shared
 * double-tap check, then turns the item's category code into a choice of detail screen. The chosen
 * screen is started by enterPage with a Bundle of item fields. The list comes from the constructor
 * or updateData. The last-tap timestamp is shared by every row.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionWorksDetailActivity;
import cn.melnotec.app.traindd2.activity.ExtensionWorksDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardZuoPinDetailActivity;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PersonChallengePracticeRewardWorksItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Never null once setList has run; it holds the caller's own list object, so later changes the
	 * caller makes to that list show up here after the next notify.
	 */
	private List<gnj_zuopin> zuoPinListAll;
	/**
	 * Passed through into the Bundles for the extension-detail and task-link screens.
	 */
	private String ucode;
	/**
	 * 快速点击时间
	 */
	private long startClickTime;

	public PersonChallengePracticeRewardWorksItemAdapter(Context context, List<gnj_zuopin> zuoPinListAll, String ucode) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.ucode = ucode;
		setList(zuoPinListAll);
		imageLoader = ImageLoader.getInstance();
		// The default user icon stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and stretched exactly to the view.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
	 */
	private void setList(List<gnj_zuopin> zuoPinListAll) {
		if (zuoPinListAll != null) {
			this.zuoPinListAll = zuoPinListAll;
		} else {
			this.zuoPinListAll = new ArrayList<gnj_zuopin>();
		}
	}

	/**
	 * Replaces the backing list and asks the attached list view to rebind every visible row.
	 */
	public void updateData(List<gnj_zuopin> zuoPinListAll) {
		this.setList(zuoPinListAll);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return zuoPinListAll.size();
	}

	@Override
	public gnj_zuopin getItem(int position) {
		return zuoPinListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across updateData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout params are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.item_person_challenge_practice_reward_works_layout, null);
			holder = new ViewHolder();

			holder.rl_single_icon = (RelativeLayout) convertView.findViewById(R.id.rl_single_icon);
			holder.iv_single_icon = (ImageView) convertView.findViewById(R.id.iv_single_icon);
			holder.iv_is_voice = (ImageView) convertView.findViewById(R.id.iv_is_voice);
			holder.iv_is_video = (ImageView) convertView.findViewById(R.id.iv_is_video);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch below sets all four views' visibility because a recycled convertView keeps
		// whatever the previous row left visible.
		final gnj_zuopin zuoPin = getItem(position);

		if ("1".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.VISIBLE);
			holder.iv_is_video.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(zuoPin.getVideoicon()), holder.iv_single_icon, options);
		} else if ("2".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			holder.iv_is_voice.setVisibility(View.VISIBLE);
		} else if ("3".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.VISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			// Type "3" needs a non-empty icon list, since get(0) throws on an empty one.
			imageLoader.displayImage(StringUtils.getImgUrl(zuoPin.getIconlst().get(0).getIcon()),
					holder.iv_single_icon, options);
		} else if ("4".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			// For a score of 80 this shows "当前80分".
			holder.tv_content.setText("当前" + zuoPin.getScore() + "分");
		} else if ("5".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			holder.tv_content.setText("签到");
		} else if ("6".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			holder.tv_content.setText(zuoPin.getContent());
		} else if ("7".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			// Types "7" and "8" show the same fixed text.
			holder.tv_content.setText("能go");
		} else if ("8".equals(zuoPin.getType())) {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			holder.tv_content.setText("能go");
		} else {
			holder.iv_single_icon.setVisibility(View.INVISIBLE);
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_is_voice.setVisibility(View.INVISIBLE);
			holder.tv_content.setText(zuoPin.getContent());
		}
		// A new listener is set on every bind so it captures this row's zuoPin rather than the
		// item the recycled view showed before.
		holder.rl_single_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					// The category code string is turned into the int that the switch in
					// enterSwhich matches on.
					int code = StringUtils.toInt(zuoPin.getCategorypcode());
					enterSwhich(code, zuoPin);
				}
			}

		});
		return convertView;
	}

	/**
	 * 跳转页面
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		// A null class leaves the call with no effect.
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				// Target screens read their arguments from this single nested Bundle.
				intent.putExtra("initValues", bundle);
			}
			// context must be an Activity, because the slide transition after the start call casts
			// it to one.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	private void enterSwhich(int pcode, gnj_zuopin zuopin) {
		// A fresh Bundle is built per tap, so no extras carry over from an earlier tap.
		Bundle bundle = new Bundle();
		LogUtil.i("pcode", "pcode--------------:" + pcode);
		if ("http://testapi.example/".equals("http://api.example/")) {

			switch (pcode) {
			case 106700:
				bundle.putString("ucode", ucode);
				bundle.putString("pcode", zuopin.getCategorypcode());
				bundle.putString("couponsid", zuopin.getCouponsid());
				bundle.putString("title", zuopin.getName());
				enterPage(ExtensionWorksDetailActivity.class, bundle);
				break;
			case 106800:
				bundle.putString("actidescid", zuopin.getObjid());
				enterPage(ActionWorksDetailActivity.class, bundle);
				break;
			case 106900:
				bundle.putString("actidescid", zuopin.getObjid());
				enterPage(ActionWorksDetailActivity.class, bundle);
				break;
			case 107000:
			case 107100:
				break;
			case 107200:
				bundle.putString("taskid", zuopin.getTaskid());
				bundle.putString("ucode", ucode);
				bundle.putString("tournament_id", zuopin.getTournament_id());
				enterPage(TaskLinkActivity.class, bundle);
				break;
			case 107300:
			case 107600:
				bundle.putSerializable("zuopin", zuopin);
				enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
				break;
			case 107700:
				if (StringUtils.isNotEmpty(zuopin.getObjid()) && !"0".equals(zuopin.getObjid())) {
					bundle.putString("actidescid", zuopin.getObjid());
					enterPage(ActionWorksDetailActivity.class, bundle);
				} else {
					bundle.putString("ucode", ucode);
					bundle.putString("pcode", zuopin.getCategorypcode());
					bundle.putString("couponsid", zuopin.getCouponsid());
					bundle.putString("title", zuopin.getName());
					enterPage(ExtensionWorksDetailActivity.class, bundle);
				}
				break;

			default:
				if (StringUtils.isNotEmpty(zuopin.getObjid()) && !"0".equals(zuopin.getObjid())) {
					bundle.putString("actidescid", zuopin.getObjid());
					enterPage(ActionWorksDetailActivity.class, bundle);
				} else if (StringUtils.isNotEmpty(zuopin.getTournament_id()) && !"0".equals(zuopin.getTournament_id())) {
					bundle.putString("taskid", zuopin.getTaskid());
					bundle.putString("ucode", ucode);
					bundle.putString("tournament_id", zuopin.getTournament_id());
					enterPage(TaskLinkActivity.class, bundle);
				} else {
					bundle.putSerializable("zuopin", zuopin);
					enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
				}
				break;
			}
		} else {
			// Category codes 107600 to 108600 pick the target screen here; codes with no case of
			// their own use the objid and tournament_id checks in default.
			switch (pcode) {
			// 107600 and 108000 both open the action detail screen keyed by objid.
			case 107600:
				bundle.putString("actidescid", zuopin.getObjid());
				enterPage(ActionWorksDetailActivity.class, bundle);
				break;
			case 107800:
				bundle.putString("ucode", ucode);
				bundle.putString("pcode", zuopin.getCategorypcode());
				bundle.putString("couponsid", zuopin.getCouponsid());
				bundle.putString("title", zuopin.getName());
				enterPage(ExtensionWorksDetailActivity.class, bundle);
				break;
			case 108000:
				bundle.putString("actidescid", zuopin.getObjid());
				enterPage(ActionWorksDetailActivity.class, bundle);
				break;
			// 108100 and 107900 deliberately start nothing.
			case 108100:
			case 107900:
				break;
			case 108200:
				bundle.putString("taskid", zuopin.getTaskid());
				bundle.putString("ucode", ucode);
				bundle.putString("tournament_id", zuopin.getTournament_id());
				enterPage(TaskLinkActivity.class, bundle);
				break;
			// 108300 and 108500 pass the whole item as a Serializable rather than single fields.
			case 108300:
			case 108500:
				bundle.putSerializable("zuopin", zuopin);
				enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
				break;
			// An objid counts as usable only when it is non-empty and not "0"; otherwise the
			// extension detail screen is opened with the category code and coupon id.
			case 108600:
				if (StringUtils.isNotEmpty(zuopin.getObjid()) && !"0".equals(zuopin.getObjid())) {
					bundle.putString("actidescid", zuopin.getObjid());
					enterPage(ActionWorksDetailActivity.class, bundle);
				} else {
					bundle.putString("ucode", ucode);
					bundle.putString("pcode", zuopin.getCategorypcode());
					bundle.putString("couponsid", zuopin.getCouponsid());
					bundle.putString("title", zuopin.getName());
					enterPage(ExtensionWorksDetailActivity.class, bundle);
				}
				break;

			// Checks run in order: a usable objid wins, then a usable tournament_id, and only when
			// both are missing or "0" is the whole item serialized.
			default:
				if (StringUtils.isNotEmpty(zuopin.getObjid()) && !"0".equals(zuopin.getObjid())) {
					bundle.putString("actidescid", zuopin.getObjid());
					enterPage(ActionWorksDetailActivity.class, bundle);
				} else if (StringUtils.isNotEmpty(zuopin.getTournament_id()) && !"0".equals(zuopin.getTournament_id())) {
					bundle.putString("taskid", zuopin.getTaskid());
					bundle.putString("ucode", ucode);
					bundle.putString("tournament_id", zuopin.getTournament_id());
					enterPage(TaskLinkActivity.class, bundle);
				} else {
					bundle.putSerializable("zuopin", zuopin);
					enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
				}
				break;
			}
		}

	}

	/**
	 * Returns true only for a tap that follows a counted tap within 500 ms of uptime;
	 * startClickTime of 0 means no tap is pending. Example: taps at 1000 and 1300 ms give false,
	 * then true, and the reset to 0 makes a third tap at 1400 count as a first tap again, so
	 * false. The timestamp is shared by all rows, so quick taps on two different rows also count
	 * as a double tap.
	 */
	public boolean isSoFastClick() {
		boolean flag = false;
		long curruntClickTime = SystemClock.uptimeMillis();
		if (startClickTime <= 0) {
			startClickTime = SystemClock.uptimeMillis();
			flag = false;
		} else {
			if (curruntClickTime - startClickTime < 500) {
				startClickTime = 0;
				flag = true;
			} else {
				startClickTime = curruntClickTime;
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout rl_single_icon;
		ImageView iv_single_icon;
		ImageView iv_is_voice;
		ImageView iv_is_video;
		TextView tv_content;
	}
}
