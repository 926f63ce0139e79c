/*
 * Builds the signed-in member's own "my growth" centre screen: it shows the profile, visitor
 * counts, labels, up to six badges, scores and reward balance, and opens the related screens on
 * tap. Three GET requests are sent through loadData, and each reply comes back to the shared
 * handler under the same request code, with a map in msg.obj. The handler stores that map in a
 * field and calls the matching result method, which parses it and fills the views. Codes 101 and
 * 102 show and hide the progress dialog around the member-detail request. Some flags and values
 * read from biz make the registration dialog and the recommended-reward dialog appear once, and
 * suppress a repeated withdrawal-success dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的成长，别人看自己--碎片
 * 
 */
public class MyGrowUpOtherFragment extends BaseFragment {

	/**
	 * Serves both as the loadData selector and as the Message.what the handler expects for the
	 * member-detail reply, so it must stay distinct from 101 and 102, which the handler uses to
	 * show and hide the progress dialog.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 1;
	/**
	 * Selector and reply code for the scholarship request; it is sent on every onResume and parsed
	 * by resultMyScholarShip.
	 */
	public static final int REQUEST_MY_SCHOLARSHIP = 4;

	/**
	 * Selector and reply code for the recommended-reward request, which setData sends only while
	 * biz.getRegisterCenterIn() is true.
	 */
	private static final int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 66;
	public static final String TAG = "MyGrowUpOtherFragment";

	/**
	 * Taken from the fragment arguments; only the value "1" makes the left button visible.
	 */
	private String frompage;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_center_school)
	private TextView tv_center_school;
	@ViewInject(R.id.iv_center_sex)
	private ImageView iv_center_sex;
	@ViewInject(R.id.tv_all_view_num)
	private TextView tv_all_view_num;
	@ViewInject(R.id.tv_day_view_num)
	private TextView tv_day_view_num;
	@ViewInject(R.id.tv_day_view)
	private TextView tv_day_view;
	@ViewInject(R.id.tv_all_view)
	private TextView tv_all_view;
	@ViewInject(R.id.re_able_center)
	private RelativeLayout re_able_center;
	@ViewInject(R.id.tv_able_name)
	private TextView tv_able_name;
	@ViewInject(R.id.tv_able_stage)
	private TextView tv_able_stage;
	@ViewInject(R.id.tv_able_signName)
	private TextView tv_able_signName;
	@ViewInject(R.id.tv_can_able1)
	private TextView tvAble1;
	@ViewInject(R.id.tv_can_able2)
	private TextView tvAble2;
	@ViewInject(R.id.tv_can_able3)
	private TextView tvAble3;
	@ViewInject(R.id.tv_can_able4)
	private TextView tvAble4;
	@ViewInject(R.id.tv_can_able5)
	private TextView tvAble5;
	@ViewInject(R.id.iv_center_badge1)
	private ImageView iv_badge1;
	@ViewInject(R.id.iv_center_badge2)
	private ImageView iv_badge2;
	@ViewInject(R.id.iv_center_badge3)
	private ImageView iv_badge3;
	@ViewInject(R.id.iv_center_badge4)
	private ImageView iv_badge4;
	@ViewInject(R.id.iv_center_badge5)
	private ImageView iv_badge5;
	@ViewInject(R.id.iv_center_badge6)
	private ImageView iv_badge6;
	@ViewInject(R.id.tv_my_dynamics)
	private TextView tv_my_dynamics;
	@ViewInject(R.id.tv_my_friend)
	private TextView tv_my_friend;
	@ViewInject(R.id.tv_my_fans)
	private TextView tv_my_fans;
	@ViewInject(R.id.tv_my_dianping)
	private TextView tv_my_dianping;

	@ViewInject(R.id.rl_other_credit)
	private RelativeLayout rl_other_credit;
	@ViewInject(R.id.rl_other_scholarship)
	private RelativeLayout rl_other_scholarship;
	@ViewInject(R.id.rl_xuefen)
	private RelativeLayout rl_xuefen;
	@ViewInject(R.id.re_my_ablelist)
	private RelativeLayout re_my_ablelist;
	@ViewInject(R.id.re_center_shijian)
	private RelativeLayout re_center_shijian;
	@ViewInject(R.id.rl_my_union)
	private RelativeLayout rl_my_union;
	@ViewInject(R.id.re_growth_myclub)
	private RelativeLayout re_growth_myclub;
	@ViewInject(R.id.re_my_action)
	private RelativeLayout re_my_action;
	@ViewInject(R.id.re_my_challenge)
	private RelativeLayout re_my_challenge;
	@ViewInject(R.id.re_my_order)
	private RelativeLayout re_my_order;
	@ViewInject(R.id.re_my_honor)
	private RelativeLayout re_my_honor;
	@ViewInject(R.id.re_center_attention)
	private RelativeLayout re_center_attention;
	@ViewInject(R.id.rl_my_ran)
	private RelativeLayout rl_my_ran;
	@ViewInject(R.id.rl_my_questions)
	private RelativeLayout rl_my_questions;
	@ViewInject(R.id.re_share_apk)
	private RelativeLayout re_share_apk;
	@ViewInject(R.id.iv_able_icon)
	private ImageView iv_image_icon;

	@ViewInject(R.id.tv_xuefen_text)
	private TextView tv_xuefen_text;
	@ViewInject(R.id.tv_other_credit_text)
	private TextView tv_other_credit_text;
	@ViewInject(R.id.tv_other_scholarship_text)
	private TextView tv_other_scholarship_text;

	@ViewInject(R.id.layout_daxue)
	private LinearLayout layout_daxue;
	@ViewInject(R.id.layout_daxue_textview_SchoolName)
	private TextView textView_daxueName;

	@ViewInject(R.id.lin_dynamics)
	private LinearLayout lin_dynamics;
	@ViewInject(R.id.lin_friends)
	private LinearLayout lin_friends;
	@ViewInject(R.id.lin_fans)
	private LinearLayout lin_fans;
	@ViewInject(R.id.lin_dianping)
	private LinearLayout lin_dianping;

	/**
	 * Both counts are built in showView as "" plus an int, so once a reply is handled they hold
	 * digits, for example "0", and are never empty.
	 */
	private String dayViewNum;
	private String allViewNum;
	private String usernickname;
	/**
	 * Avatar options: course_default is shown while loading, for an empty URI and on failure,
	 * corners are rounded with radius 20, and the image is stretched to the view.
	 */
	private DisplayImageOptions options; // 图像
	/**
	 * Badge options: recommend_default placeholders and no rounding, used only by showbadga.
	 */
	private DisplayImageOptions options2; // 图像

	private String icon;
	/**
	 * Comma-separated label string from the latest detail reply; it stays null until the first
	 * reply and is passed as is to the ability list screen.
	 */
	private String categrayall;
	private String ucode;
	private String bindingMobile; // 绑定手机号码

	private Map<String, Object> myMessageResult;
	/**
	 * Shared by both reply handlers: it holds the first row of whichever reply was parsed last, so
	 * it is not always the member-detail row.
	 */
	private Map<String, Object> item;
	private Map<String, Object> scholarShip;// 我的奖学金
	private Map<String, Object> itemmakecash_succes;
	/**
	 * Scholarship amount from mtaskamount, formatted with two decimals into moneyAll for display.
	 */
	private Double myScholarship;
	private String moneyAll;
	private String[] categrayalls;
	private DialogLoad progressDialog;

	private Map<String, Object> createRewardResult;// 跳转创建俱乐部之后第一次进入中心获取高能奖数据
	/**
	 * Created in setData before the reward request is sent, and cleared and refilled by
	 * createRewardResultHandle on each successful reply.
	 */
	private List<Coupon> createGetCoupon;

	/**
	 * Wraps the course_default resource id as a drawable scheme URI, so the default avatar goes
	 * through the same imageLoader.displayImage call and options as a remote icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.course_default));

	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the fragment; every reply and progress message goes through this switch.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			try {
				// Unknown codes match no case and are ignored; a failed cast of msg.obj is caught
				// below and passed to ExceptionUtil.
				switch (msg.what) {
				case REQUEST_MY_SCHOLARSHIP:// 奖学金界面
					scholarShip = (Map<String, Object>) msg.obj;
					if (scholarShip != null) {
						LogUtil.i(TAG, "我的奖学金：" + scholarShip.toString());
					}
					// resultMyScholarShip reads the field rather than a parameter, so the
					// assignment above must come first.
					resultMyScholarShip();
					break;
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "个人详情：" + myMessageResult.toString());
					}
					// myMessageResultHandle reads myMessageResult, so the map must be stored
					// before the call.
					myMessageResultHandle();
					break;
				// 101 is posted by loadData just before the member-detail request is sent; the
				// isShowing check keeps repeated requests from calling show again.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// 102 is posted at the start of myMessageResultHandle, so the dialog closes
				// whatever the reply contains.
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:// 推荐高能奖
					createRewardResult = (Map<String, Object>) msg.obj;
					if (createRewardResult != null) {
						LogUtil.i(TAG, "注册推荐高能奖：" + createRewardResult.toString());
					}
					createRewardResultHandle();
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run as well; it is not
			// overridden here, so nothing more happens.
			return false;
		}
	});
	/**
	 * Both start empty, so a tap on the school row before the first detail reply opens
	 * MySchool_none.
	 */
	private String school_name = "";
	private String school_id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			thisView = inflater.inflate(R.layout.activity_my_growth, container, false);
			// setData and addListeners read the @ViewInject fields, so the views must be bound
			// before they run; any exception leaves thisView returned as it stands.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			LogUtil.i(TAG, "onResume-----更新个人信息和我的高能奖");
			// Refreshes the profile and scholarship on every resume; on first display this follows
			// setData, which has already sent one detail request.
			loadData(REQUEST_MY_RESULT_HANDLE);
			loadData(REQUEST_MY_SCHOLARSHIP);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("frompage")) {
				frompage = bundle.getString("frompage");
				LogUtil.i(TAG, "frompage----" + frompage);
			}

			// For a missing argument frompage stays null, "1".equals(null) is false, and the back
			// button is hidden.
			if ("1".equals(frompage)) {
				btnLeft.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.GONE);
			}
			tvTitle.setText("我的");
			btnRight.setText("设置");
			btnRight.setVisibility(View.VISIBLE);
			// A resource id of 0 removes the button's background drawable.
			btnRight.setBackgroundResource(0);

			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).build();
			options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			// Created before the first loadData, because the 101 message that loadData posts calls
			// isShowing on it.
			progressDialog = new DialogLoad(context);
			// Read once here; later clicks on the credit row send this stored value, while most
			// other rows call biz.getUcode() at click time.
			ucode = biz.getUcode();
			loadData(REQUEST_MY_RESULT_HANDLE);
			// The flag is cleared right after the dialog is shown, so the registration dialog
			// appears once per flag set.
			if (biz.getIsHaveNew()) {
				getSuccessDialog();
				biz.setIsHaveNew(false);
			}

			createGetCoupon = new ArrayList<>();
			// The flag is cleared before the request is sent, so the reward request goes out once
			// even if it fails.
			if (biz.getRegisterCenterIn()) {
				biz.setRegisterCenterIn(false);
				loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyCenterTwoActivity) getActivity()).finishThis();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MySetingActivity.class);
					}
				}
			});

			// The day and total labels and their counts all open the same visitors list, each
			// passing the current ucode under "hisUcode".
			tv_day_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterVisitorsListActivity.class, bundle);
					}
				}
			});
			tv_day_view_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterVisitorsListActivity.class, bundle);
					}
				}
			});
			tv_all_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterVisitorsListActivity.class, bundle);
					}
				}
			});
			tv_all_view_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterVisitorsListActivity.class, bundle);
					}
				}
			});

			// Tapping the avatar and tapping the profile block both open MyCenterEditor; the block
			// passes an empty bundle.
			iv_image_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyCenterEditor.class);
					}
				}
			});

			re_able_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(MyCenterEditor.class, bundle);
					}
				}
			});

			lin_dynamics.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// Uses a plain Intent instead of enterPage so it can set the slide-in and
						// slide-out animation right after startActivity.
						Intent intent = new Intent(getActivity(), homepager_dongtai.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});

			lin_friends.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// Friends and fans pass the ucode under the key "ucode", not "hisUcode" as
						// the visitor screens do.
						bundle.putString("ucode", biz.getUcode());
						enterPage(AttentionListActivity.class, bundle);
					}
				}
			});

			lin_fans.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", biz.getUcode());
						enterPage(FansListActivity.class, bundle);
					}
				}
			});

			lin_dianping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(GameTaskCommentActivity2.class, bundle);
					}
				}
			});

			// 学币
			rl_other_credit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// Builds its own Intent and sends the ucode field stored in setData.
						Intent intent = new Intent(getActivity(), MyScoreMyCenterActivity3.class);
						Bundle bundle = new Bundle();
						bundle.putString("ucode", ucode);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			// 学分
			rl_xuefen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						enterPage(MyScoreMyCenterActivity.class);
					}
				}
			});

			// 我的高能奖
			rl_other_scholarship.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyScholarshipActivity.class);
					}
				}
			});

			// 我的能力值
			re_my_ablelist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						bundle.putString("hisId", biz.getUserid());
						bundle.putString("frompage", "1");
						// categrayall is null until the first detail reply has been shown, so an
						// early tap sends null.
						bundle.putString("categrayall", categrayall);
						enterPage(MyAbilityToListingActivity.class, bundle);
					}
				}
			});
			// 大学
			layout_daxue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// Example: school_name "A" with school_id "12" opens MySchool_Detail with
						// id "12"; an empty name, or an id of "0", opens MySchool_none instead.
						if (school_name.equals("")) {
							enterPage(MySchool_none.class);
						} else {
							if (!school_id.equals("0")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", school_id);
								enterPage(MySchool_Detail.class, bundle);
							} else {
								enterPage(MySchool_none.class);
							}
						}
					}

				}
			});

			// 我的事件
			re_center_shijian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("frompage", "1");
						bundle.putString("identitys", "1");
						enterPage(MyCenterPersonShiJianActivity.class, bundle);
					}
				}
			});

			// 我加入的俱乐部
			rl_my_union.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("frompage", "1");
						enterPage(MyUnionListActivity.class, bundle);
					}
				}
			});
			re_growth_myclub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// Same ucode handoff as the other rows, but through an explicit Intent
						// built with getContext().
						Intent intent = new Intent(getContext(), MyCenterMyClubListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ucode", biz.getUcode());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
			});

			// 我的活动
			re_my_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(MyActiveActivity.class, bundle);
					}
				}
			});

			// 我的比赛
			re_my_challenge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(MyBigGameJoiningActivity.class, bundle);
					}
				}
			});
			// 我的订单
			re_my_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterDingDanListActivity.class, bundle);
					}
				}
			});

			// 我的荣誉
			re_my_honor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						bundle.putString("from", "mycenter");
						enterPage(MyCenterHonourOnOffLineActivity.class, bundle);
					}
				}
			});
			// 我的关注
			re_center_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						bundle.putString("frompage", "2");
						enterPage(MyCenterAttention.class, bundle);
					}
				}
			});
			// 我的排名
			rl_my_ran.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						enterPage(MyCenterRanRankActivity.class);
					}
				}
			});

			rl_my_questions.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyCenterQuestionsListMyPublishActivity.class);
					}
				}
			});

			// 分享APP给别人
			re_share_apk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						String shareTitle = "万家名企入驻能go，海量工作，机会任你挑！";
						String shareText = "国内首创展现青少年社会能力实践平台，等待您的加入！";
						// The share link is the constant prefix with the current ucode appended.
						String shareUrl = RequestConstant.REQUEST_SHARE_APK_TO_OTHER_URL + biz.getUcode();
						// The launcher icon is read from the assets through StringUtils and used
						// as the share thumbnail.
						String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
						LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
						// The fragment's handler is passed to ShareUtils along with the title,
						// text, icon path and link.
						ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl,
								false);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 按请求类型加载数据
	 */
	private void loadData(int num) {
		// A new HttpUtils is built for each call, and its cache expiry is set to 2000 ms before
		// sending.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params1 = RequestUtils.getRequestParams();

		// Any other code matches no case, and nothing is sent.
		switch (num) {
		case REQUEST_MY_RESULT_HANDLE:
			// Only this request posts 101; the matching 102 is posted by myMessageResultHandle, so
			// the progress dialog is tied to this request alone.
			handler.sendEmptyMessage(101);
			params1.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/findMemberDetail.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;

		case REQUEST_MY_SCHOLARSHIP:
			// Same ucode as the detail request, plus opttype "1"; this request posts no 101, so no
			// progress dialog is shown.
			params1.addQueryStringParameter("ucode", ucode);
			params1.addQueryStringParameter("opttype", "1");
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/findMemberscore.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_MY_SCHOLARSHIP));
			break;

		case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:// 推荐高能奖
			// This request sends the user id from biz rather than the ucode, with automatic set to
			// "2".
			params1.addQueryStringParameter("automatic", "2");
			params1.addQueryStringParameter("userid", biz.getUserid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL, params1,
					new MyHttpRequestCallBack(handler, REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
			break;

		}

	}

	/**
	 * Parses the member-detail reply. It closes the progress dialog, checks for code "1", takes
	 * the first row of data.Rows and passes it to showView. A null reply shows the network-error
	 * toast.
	 */
	protected void myMessageResultHandle() {
		try {

			handler.sendEmptyMessage(102);
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				// The code must be the String "1"; an Integer 1 would not equal it and would fall
				// to the failure log.
				if ("1".equals(myMessageResult.get("code"))) {

					// data is read out before the reply map is cleared; clearing removes only the
					// outer map's entries, so the data map stays usable.
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
					if (myMessageResult != null && !"".equals(myMessageResult)) {
						myMessageResult.clear();
					}
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) data.get("Rows");
					// Only the first row is used; an empty or missing Rows list leaves the screen
					// as it was.
					if (list != null && list.size() > 0) {
						item = (Map<String, Object>) list.get(0);
						// 展示数据
						showView(item);
					}
				} else {
					LogUtil.i(TAG, "加载个人信息失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showView(Map<String, Object> item) {
		icon = StringUtils.toString(item.get("icon"));
		// The locally stored icon wins; otherwise the server icon is shown and saved to biz;
		// otherwise the bundled default drawable is used.
		if (StringUtils.isNotEmpty(biz.getUsericonOne())) {
			imageLoader.displayImage(biz.getUsericonOne(), iv_image_icon, options);
		} else if (StringUtils.isNotEmpty(icon)) {
			imageLoader.displayImage(icon, iv_image_icon, options);
			biz.setUserHttpIcon(icon);
		} else {
			imageLoader.displayImage(defaultDrawableUrl, iv_image_icon, options);
		}

		usernickname = StringUtils.toString(item.get("nickname"));
		if (StringUtils.isNotEmpty(usernickname)) {
			tv_able_name.setText(StringUtils.urlDecode(usernickname));
		}

		// toInt turns the value into an int, so the text is always digits and URLDecoder.decode
		// returns it unchanged; for example 7 becomes "7".
		dayViewNum = "" + StringUtils.toInt(item.get("todaybrowse"));
		allViewNum = "" + StringUtils.toInt(item.get("totalbrowse"));
		if (StringUtils.isNotEmpty(dayViewNum)) {
			tv_day_view_num.setText(URLDecoder.decode(dayViewNum));
		}
		if (StringUtils.isNotEmpty(allViewNum)) {
			tv_all_view_num.setText(URLDecoder.decode(allViewNum));
		}

		String mlevel = StringUtils.toString(item.get("mlevel"));
		if (StringUtils.isNotEmpty(mlevel)) {
			// For example, an mlevel of "3" is shown as "V3".
			tv_able_stage.setText("V" + mlevel);
		}
		// sex
		int mySex = StringUtils.toInt(item.get("sex"));
		// Any value other than 1 gets the women icon.
		if (mySex == 1) {// 1为男 0为女
			iv_center_sex.setImageResource(R.drawable.icon_sex_man_one);
		} else {
			iv_center_sex.setImageResource(R.drawable.icon_sex_women_one);
		}

		String stage = StringUtils.toString(item.get("stage"));
		biz.setCheckAge(stage);
		// The stage string is saved to biz before the switch; 0 hides the label, 1 to 5 only set
		// its text, and other values leave it as it was.
		int flag = StringUtils.toInt(stage);
		switch (flag) {
		case 0:
			tv_center_school.setVisibility(View.INVISIBLE);
			tv_center_school.setText("");
			break;
		case 1: // 儿童
			tv_center_school.setText("儿童");
			break;
		case 2: // 小学
			tv_center_school.setText("小学");
			break;
		case 3: // 初中
			tv_center_school.setText("初中");
			break;
		case 4: // 高中
			tv_center_school.setText("高中");
			break;
		case 5: // 大学+
			tv_center_school.setText("大学+");
			break;
		}

		// 勋章
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> memberHonorList = (List<Map<String, Object>>) item.get("memberhonorarylist");// 用户获得的勋章列表
		// Badge images are filled from the honorary list; see showbadga for its limit of six.
		showbadga(memberHonorList);

		// 用户已成为的标签
		categrayall = StringUtils.toString(item.get("label_name"));
		// The raw label string is saved to biz even when empty; the label views are refreshed only
		// when it is non-empty.
		biz.setLableName(categrayall);
		// 用户已认证的能力
		biz.setAbilityLable(StringUtils.toString(item.get("ability_label")));
		if (StringUtils.isNotEmpty(categrayall)) {
			// For example, "a,b,c" fills three label views, while "," splits into an empty array
			// and hides all five.
			categrayalls = categrayall.split(",");
			showables(categrayalls);
		}

		// 动态
		String trendscount = StringUtils.toString(item.get("trendscount"));
		if (StringUtils.isNotEmpty(trendscount)) {
			tv_my_dynamics.setText(trendscount);
		}
		// 好友
		String attentionNum = StringUtils.toString(item.get("pattentions"));
		// Friends and fans are shown as given, with no empty check; comments pass through toInt
		// first.
		tv_my_friend.setText(attentionNum);
		// 粉丝
		String fansNum = StringUtils.toString(item.get("fans"));
		tv_my_fans.setText(fansNum);
		// 点评
		int comments = StringUtils.toInt(item.get("comments"));
		tv_my_dianping.setText(comments + "");

		// 绑定的手机号码
		bindingMobile = StringUtils.toString(item.get("mobile"));
		// The bound mobile number is saved to biz only when non-empty, so an empty reply keeps the
		// earlier value.
		if (StringUtils.isNotEmpty(bindingMobile)) {
			biz.setMobile(bindingMobile);
		}

		String signature = StringUtils.toString(item.get("signature"));// 个性签名
		if (StringUtils.isNotEmpty(signature)) {
			// The signature is URL-decoded before display; an empty signature shows the
			// placeholder text instead.
			tv_able_signName.setText("签名: " + StringUtils.urlDecode(signature));
		} else {
			tv_able_signName.setText("个性签名正在酝酿中...");
		}

		double scord = StringUtils.toDouble(item.get("taskscore"));
		// "#.##" keeps at most two decimals and drops trailing zeros: 7.126 gives "7.13", 12.5
		// gives "12.5", and 3.0 gives "3".
		DecimalFormat df = new DecimalFormat("#.##");
		String scoreAll = df.format(scord);
		if (StringUtils.isNotEmpty(scoreAll)) {
			tv_xuefen_text.setText(scoreAll + "分");
		}

		double xuebi = StringUtils.toDouble(item.get("taskcoin"));
		DecimalFormat dfa = new DecimalFormat("#.##");
		String scoreAll1 = dfa.format(xuebi);
		// The condition tests scoreAll from the score block, and the text shown is scoreAll1.
		if (StringUtils.isNotEmpty(scoreAll)) {
			tv_other_credit_text.setText(scoreAll1 + "个");
		}

		// 学校名称
		school_name = StringUtils.toString(item.get("school_name"));
		// An empty name leaves the previous text in the view, but school_name itself is updated,
		// which changes where the school row leads.
		if (!school_name.isEmpty()) {
			textView_daxueName.setText(school_name);
		}
		// 学校Id
		school_id = StringUtils.toString(item.get("school_id"));

	}

	/**
	 * All six badge views are hidden first, so a shorter list than last time leaves no stale
	 * badges; index i fills badge i+1.
	 */
	public void showbadga(List<Map<String, Object>> list) {
		iv_badge1.setVisibility(View.INVISIBLE);
		iv_badge2.setVisibility(View.INVISIBLE);
		iv_badge3.setVisibility(View.INVISIBLE);
		iv_badge4.setVisibility(View.INVISIBLE);
		iv_badge5.setVisibility(View.INVISIBLE);
		iv_badge6.setVisibility(View.INVISIBLE);

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> properties = (Map<String, Object>) list.get(i).get("properties");
				LogUtil.i("ceshi", "map2" + properties.toString());
				switch (i) {
				case 0:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge1,
							options2);
					iv_badge1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge2,
							options2);
					iv_badge2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge3,
							options2);
					iv_badge3.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge4,
							options2);
					iv_badge4.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge5,
							options2);
					iv_badge5.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageLoader.displayImage(StringUtils.getImgUrlObj(properties.get("bottom_icon")), iv_badge6,
							options2);
					iv_badge6.setVisibility(View.VISIBLE);
					break;

				// Entries from the seventh on match no case and are not shown.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Shows up to five labels in the five text views, hiding them all first so that views left
	 * over from an earlier, longer list disappear.
	 */
	public void showables(String[] categrayalls) {
		try {
			int size = categrayalls.length;
			tvAble1.setVisibility(View.INVISIBLE);
			tvAble2.setVisibility(View.INVISIBLE);
			tvAble3.setVisibility(View.INVISIBLE);
			tvAble4.setVisibility(View.INVISIBLE);
			tvAble5.setVisibility(View.INVISIBLE);
			// The cases have no breaks, so each falls through downward: a size of 3 enters case 3
			// and fills labels 3, 2 and 1. A size of 0, or more than 5, matches no case, and every
			// label stays hidden.
			switch (size) {
			case 5:
				tvAble5.setText(categrayalls[4]);
				tvAble5.setVisibility(View.VISIBLE);

			case 4:
				tvAble4.setText(categrayalls[3]);
				tvAble4.setVisibility(View.VISIBLE);

			case 3:
				tvAble3.setText(categrayalls[2]);
				tvAble3.setVisibility(View.VISIBLE);
			case 2:
				tvAble2.setText(categrayalls[1]);
				tvAble2.setVisibility(View.VISIBLE);

			case 1:
				tvAble1.setText(categrayalls[0]);
				tvAble1.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Parses the scholarship reply. On code "1" it formats mtaskamount from the first row into the
	 * balance text, then checks the latest successful-withdrawal record. If that record's code
	 * differs from the one saved in biz, it shows the share dialog.
	 */
	protected void resultMyScholarShip() {
		try {
			if (scholarShip != null && !"".equals(scholarShip)) {
				if ("1".equals(scholarShip.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) scholarShip.get("data");
					if (scholarShip != null && !"".equals(scholarShip)) {
						scholarShip.clear();
					}
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) data.get("Rows");
					if (list != null && list.size() > 0) {
						// This overwrites the shared item field that showView's caller set from
						// the detail reply.
						item = (Map<String, Object>) list.get(0);

						myScholarship = StringUtils.toDouble(StringUtils.toString(item.get("mtaskamount")));

						// The server may send an empty string here instead of a map; casting a
						// String to Map would throw ClassCastException, the outer catch would take
						// it, and the rest of this block would be skipped.
						if ("".equals(StringUtils.toString(item.get("makecash_succes")))) {
							itemmakecash_succes = null;// 空字符串不能转为Map
						} else {
							itemmakecash_succes = (Map<String, Object>) item.get("makecash_succes");// 近次提现审核成功的内容
						}
						// 保留两位小数
						DecimalFormat df = new DecimalFormat("#.##");
						// For example, a balance of 12.5 shows as "12.5元" and 0 shows as "0元".
						moneyAll = df.format(myScholarship);
						tv_other_scholarship_text.setText(moneyAll + "元");

						if (itemmakecash_succes != null && !"".equals(itemmakecash_succes)) {
							String createtime = StringUtils.toString(itemmakecash_succes.get("createtime"));// 提现申请时间
							String amount = StringUtils.toString(itemmakecash_succes.get("amount"));// 提现金额
							String nickname = StringUtils.toString(itemmakecash_succes.get("nickname"));// 提现账户昵称
							String code = StringUtils.toString(itemmakecash_succes.get("code"));// 本次提现审核成功的流水号
							String pay_wx_nickname = StringUtils
									.toString(itemmakecash_succes.get("pay_wx_nickname")); // 提现的微信账户
							String id = StringUtils.toString(itemmakecash_succes.get("id"));
							LogUtil.i(TAG, "提现审核通过后：钱：" + amount + "时间：" + createtime + "流水号：" + code);
							if (StringUtils.isNotEmpty(code)) {
								// The code saved in biz stops the same withdrawal record from
								// opening the dialog again on every resume.
								if (code.equals(biz.getMyCenterFundsOkCode())) {
									LogUtil.i(TAG, "近次提现审核成功记录没有改变，本地保存的流水号：" + biz.getMyCenterFundsOkCode());
								} else {
									LogUtil.i(TAG, "本地保存的流水号-------------------------------" + biz.getMyCenterFundsOkCode());
									// The dialog is created before the new code is saved, and once
									// saved, this record no longer triggers it.
									createShareDialog(createtime, amount, nickname, code, pay_wx_nickname, id);
									biz.setMyCenterFundsOkCode(code);
								}
							}
						} else {
							LogUtil.i(TAG, "近次提现审核成功的内容为空");
						}
					}
				}
			} else {
				// Reached only when the reply map is null; a non-"1" code falls through silently.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The progress dialog holds the activity's window, so it is dismissed before the fragment
		// leaves it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null token removes every queued message and callback, so replies already queued are
		// not handled after detach.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the withdrawal-success dialog; its button passes the record's fields to
	 * PersonalCertificateActivity with frompage "2" and then closes the dialog.
	 */
	private void createShareDialog(final String createtime, final String amount, final String nickname,
			final String code, final String pay_wx_nickname, final String id) {

		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		Window window = null;
		// The dialog is only shown, and its window taken, while the fragment is added to an
		// activity.
		if (isAdded()) {
			dlgShareRegulation.show();
			window = dlgShareRegulation.getWindow();
			window.setContentView(R.layout.get_reward_success_dialog);
		}
		Button btn_see_now = (Button) window.findViewById(R.id.btn_see_now);
		btn_see_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keys here are the ones the certificate screen receives: time, nickname,
				// account, money, floatnumber and id.
				Bundle bundle = new Bundle();
				bundle.putString("time", createtime);
				bundle.putString("nickname", nickname);
				bundle.putString("account", pay_wx_nickname);
				bundle.putString("money", amount);
				bundle.putString("floatnumber", code);
				bundle.putString("id", id);
				bundle.putString("frompage", "2");
				enterPage(PersonalCertificateActivity.class, bundle);
				dlgShareRegulation.dismiss();

			}
		});
	}

	/*
	 * 注册成功提示
	 */
	private void getSuccessDialog() {
		// Shown from setData once biz reports a new registration; touches outside are ignored, so
		// it closes only through its two views.
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.dlg_prepay_reward_new_user);
		dlgIn.setCanceledOnTouchOutside(false);
		TextView tv_goto_see = (TextView) window.findViewById(R.id.tv_goto_see);
		tv_goto_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the reward list also closes this dialog; the close icon below only
				// dismisses it.
				enterPage(PrePayRewardListActivity2.class);
				dlgIn.dismiss();
			}
		});
		ImageView tv_dis = (ImageView) window.findViewById(R.id.tv_dis);
		tv_dis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
	}

	/**
	 * Parses the recommended-reward reply into Coupon objects and shows the reward dialog when at
	 * least one coupon arrives.
	 */
	private void createRewardResultHandle() {
		try {
			if (createRewardResult != null && !"".equals(createRewardResult)) {
				// Success here is the String "200", unlike the "1" that the other two replies use.
				if ("200".equals(createRewardResult.get("code"))) {
					if (createGetCoupon != null && createGetCoupon.size() > 0) {
						createGetCoupon.clear();
					}
					@SuppressWarnings("unchecked")
					List<Object> lists = (List<Object>) createRewardResult.get("data");
					if (lists != null && lists.size() > 0) {
						// Fields are read with upper-case keys; AMOUNT and COUPONID go through
						// toInt and back to strings, so a value of 50 is stored as "50".
						for (int i = 0; i < lists.size(); i++) {
							@SuppressWarnings("unchecked")
							Map<String, Object> item = (Map<String, Object>) lists.get(i);
							Coupon coupon = new Coupon();
							coupon.setName(StringUtils.toString(item.get("NAME")));
							coupon.setEndtime(StringUtils.toString(item.get("ENDTIME")));
							coupon.setStarttime(StringUtils.toString(item.get("STARTTIME")));
							coupon.setAmount("" + StringUtils.toInt(item.get("AMOUNT")));
							coupon.setTypeString(StringUtils.toString(item.get("TYPE")));
							coupon.setCouponsid("" + StringUtils.toInt(item.get("COUPONID")));
							createGetCoupon.add(coupon);
						}
						// With an empty or missing data list, no dialog is shown.
						createClubRewardDialog(createGetCoupon);
					}
				} else {
					LogUtil.i(TAG, "获取推荐高能奖失败1");
				}
			} else {
				LogUtil.i(TAG, "获取推荐高能奖失败2");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows at most the first two coupons, each on a card that opens
	 * HappyNewYearScholarshipActivity2 with that coupon; any further coupons are not shown.
	 */
	private void createClubRewardDialog(final List<Coupon> coupons) {
		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		dl.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.high_energy_award_is_comming_soon);
		RelativeLayout rl_recommend_coupon = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon);
		TextView tv_award_is_comming_soon_name = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name);
		TextView tv_award_is_comming_soon_money = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money);
		TextView ty_coupon_type = (TextView) window.findViewById(R.id.ty_coupon_type);
		TextView tv_award_is_comming_soon_time = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time);

		RelativeLayout rl_recommend_coupon1 = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon1);
		TextView tv_award_is_comming_soon_name1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name1);
		TextView tv_award_is_comming_soon_money1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money1);
		TextView ty_coupon_type1 = (TextView) window.findViewById(R.id.ty_coupon_type1);
		TextView tv_award_is_comming_soon_time1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time1);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		if (coupons.size() > 0) {
			tv_award_is_comming_soon_name.setText(coupons.get(0).getName());
			tv_award_is_comming_soon_money.setText("￥" + coupons.get(0).getAmount());
			ty_coupon_type.setText(coupons.get(0).getTypeString());
			// For a start of "A" and an end of "B" the line reads "使用期限A-B".
			tv_award_is_comming_soon_time.setText("使用期限" + coupons.get(0).getStarttime() + "-"
					+ coupons.get(0).getEndtime());
			rl_recommend_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// The cast requires Coupon to implement Serializable; otherwise it throws
					// ClassCastException when the card is tapped.
					bundle.putSerializable("couponIntent", (Serializable) coupons.get(0));
					enterPage(HappyNewYearScholarshipActivity2.class, bundle);
				}
			});
			// The second card is shown only when there are two or more coupons, and is hidden
			// otherwise.
			if (coupons.size() > 1) {
				rl_recommend_coupon1.setVisibility(View.VISIBLE);
				tv_award_is_comming_soon_name1.setText(coupons.get(1).getName());
				tv_award_is_comming_soon_money1.setText("￥" + coupons.get(1).getAmount());
				ty_coupon_type1.setText(coupons.get(1).getTypeString());
				tv_award_is_comming_soon_time1.setText("使用期限" + coupons.get(1).getStarttime() + "-"
						+ coupons.get(1).getEndtime());
				rl_recommend_coupon1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", (Serializable) coupons.get(1));
						enterPage(HappyNewYearScholarshipActivity2.class, bundle);
					}
				});
			} else {
				rl_recommend_coupon1.setVisibility(View.INVISIBLE);
			}
		}
		// The close icon is the only way out, because touches outside the dialog were turned off
		// above.
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dl.dismiss();
			}
		});

	}
}
