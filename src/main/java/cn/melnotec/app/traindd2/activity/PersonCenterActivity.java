/*
 * Shows another member's profile, keyed by the ucode in the intent's "initValues" bundle. onCreate
 * wires the views, reads that ucode and builds the image options, then sends two xUtils GET
 * requests: one for member detail and one for topic icons. Each MyHttpRequestCallBack posts its
 * result to the shared handler under the flag it was sent with, and the handler stores the map in
 * a field and calls the matching result method. Once the detail is shown, a third request checks
 * whether biz's user follows this member, and it needs the userid taken from that detail. Messages
 * 101 and 102 show and hide the loading dialog around the detail and follow-check requests.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.ParallaxScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterActivity extends BaseBackActivity {

	public static final String TAG = "PersonCenterActivity";
	@ViewInject(R.id.scroll_view)
	private ParallaxScrollView scroll_view;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_attention)
	private TextView tv_attention;
	@ViewInject(R.id.iv_his_bg)
	private ImageView iv_his_bg;

	@ViewInject(R.id.tv_user_text)
	private TextView tv_user_text;

	@ViewInject(R.id.iv_center_badge1)
	private ImageView iv_center_badge1;
	@ViewInject(R.id.iv_center_badge2)
	private ImageView iv_center_badge2;
	@ViewInject(R.id.iv_center_badge3)
	private ImageView iv_center_badge3;
	@ViewInject(R.id.iv_center_badge4)
	private ImageView iv_center_badge4;
	@ViewInject(R.id.iv_center_badge5)
	private ImageView iv_center_badge5;
	@ViewInject(R.id.iv_center_badge6)
	private ImageView iv_center_badge6;

	// 关注人
	@ViewInject(R.id.tv_his_fans)
	private TextView tv_his_fans;
	// 好友
	@ViewInject(R.id.tv_good_freinds)
	private TextView tv_good_freinds;

	// 关注
	@ViewInject(R.id.ll_attention)
	private LinearLayout ll_attention;
	// 私信
	@ViewInject(R.id.tv_talk)
	private TextView tv_talk;
	@ViewInject(R.id.iv_attention)
	private ImageView iv_attention;
	@ViewInject(R.id.tv_other_credit_text)
	private TextView tv_other_credit_text;

	// 浏览
	@ViewInject(R.id.tv_browser)
	private TextView tv_browser;

	@ViewInject(R.id.rl_able_list)
	private RelativeLayout rl_able_list;

	@ViewInject(R.id.rl_other_credit)
	private RelativeLayout rl_other_credit;

	@ViewInject(R.id.rl_huati)
	private RelativeLayout rl_huati;
	// 话题图片
	@ViewInject(R.id.iv_huati_image)
	private ImageView iv_huati_image;
	// 话题数量
	@ViewInject(R.id.tv_pictures_num)
	private TextView tv_pictures_num;
	// 话题标题
	@ViewInject(R.id.tv_huati_title)
	private TextView tv_huati_title;
	// 话题文本
	@ViewInject(R.id.tv_huati_text)
	private TextView tv_huati_text;
	// 话题年月
	@ViewInject(R.id.tv_huati_nianyue)
	private TextView tv_huati_nianyue;
	// 话题日
	@ViewInject(R.id.tv_huati_ri)
	private TextView tv_huati_ri;

	// Handler的类型
	private final static int REQUEST_USERINFO_HANDLE = 1;
	/**
	 * Also the message what for the follow-check response; it is only requested from showView,
	 * after userid has been filled.
	 */
	private final static int REQUEST_CHECK_ATTENTION = 2;// 检测是否关注的操作
	/**
	 * Flag for the topic-icon request and response; unlike the other two requests, it never shows
	 * or dismisses the loading dialog.
	 */
	private final static int REQUEST_RAIDERSICON_URL_HANDLE = 7;// 话题图标
	/**
	 * True only after a follow-check response with code "1" reports isattentioned 1; any other
	 * value or code sets it back to false.
	 */
	private boolean isAttentiion = false;
	/**
	 * Cleared to false whenever a follow-check response arrives.
	 */
	private boolean operationLimit = false;

	/**
	 * Avatar options with a rounded displayer; showView replaces this instance before it loads the
	 * avatar.
	 */
	private DisplayImageOptions options;
	/**
	 * Badge image options: square images with default_image as the placeholder for loading, empty
	 * URI and failure.
	 */
	private DisplayImageOptions options2;

	private DialogLoad progressDialog;
	// 用户信息
	private Map<String, Object> userInfoResult;
	// 判断是否关注的结果
	private Map<String, Object> checkAttentionResult;
	// 话题结果
	private Map<String, Object> topicIconResult;
	/**
	 * Filled from the detail row in showView and sent as objid in the follow check, so that
	 * request must come after showView.
	 */
	private String userid;
	/**
	 * The viewed member's code from the intent; it stays null if the bundle lacks "ucode" and is
	 * sent as is in the detail and topic requests.
	 */
	private String ucode;
	/**
	 * First row of the member-detail response; showView reads every profile value from it.
	 */
	private Map<String, Object> item;

	/**
	 * Created with the activity on the main thread, so the result methods it calls may update
	 * views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 获取用户详细信息的handle
				case REQUEST_USERINFO_HANDLE:
					// The cast expects the callback to post a Map or null; a null still reaches
					// userInfoResultHandle, which then reports a network failure.
					userInfoResult = (Map<String, Object>) msg.obj;
					if (userInfoResult != null)
						LogUtil.i(TAG, "用户信息：" + userInfoResult.toString());
					userInfoResultHandle();
					break;
				// 判断是否关注的handle
				case REQUEST_CHECK_ATTENTION:
					checkAttentionResult = (Map<String, Object>) msg.obj;
					if (checkAttentionResult != null)
						LogUtil.i(TAG, "检测是否关注:" + checkAttentionResult.toString());
					checkAttentionResultHandle();
					break;
				case REQUEST_RAIDERSICON_URL_HANDLE:// 话题
					topicIconResult = (Map<String, Object>) msg.obj;
					if (topicIconResult != null)
						LogUtil.i(TAG, "话题数据" + topicIconResult.toString());
					topicIconResultHandler();
					break;
				// 101 and 102 only drive the dialog; they sit outside the request flags 1, 2 and 7
				// so the two uses cannot collide.
				case 101:
					progressDialog.show();
					break;
				case 102:
					progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Catches a failed cast of msg.obj; the result methods also catch their own
				// exceptions.
				ExceptionUtil.handle(e);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_person_center);
			init();
			setData();
			addListeners();
			// Both requests are asynchronous, so their responses may arrive in either order; they
			// fill separate views.
			loadData(REQUEST_USERINFO_HANDLE);
			loadData(REQUEST_RAIDERSICON_URL_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			scroll_view.setImageViewToParallax(iv_his_bg);

			// Built before loadData sends 101, because onCreate calls setData first and case 101
			// calls show() on this dialog.
			progressDialog = new DialogLoad(context);

			Bundle data = getIntent().getBundleExtra("initValues");
			if (data != null && data.containsKey("ucode"))
				ucode = data.getString("ucode");
			// The round-corner radius is 75 dp turned into pixels for the current screen density.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 75))).cacheOnDisk(true)
					.considerExifParams(true).build();
			options2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Sets the GET cache expiry for this HttpUtils instance to 1000, which xUtils reads as
			// milliseconds.
			http.configCurrentHttpCacheExpiry(1000);
			// Each case adds its own query parameters to the shared base parameters from
			// RequestUtils.
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_USERINFO_HANDLE:
				// Show the dialog before sending; userInfoResultHandle dismisses it with 102.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", ucode);

				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/members/findMemberDetail.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_USERINFO_HANDLE));

				break;
			case REQUEST_CHECK_ATTENTION:
				handler.sendEmptyMessage(101);
				// Sends biz's ucode with the viewed member's userid; objtype "1" selects the
				// follow check.
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", userid);
				params.addQueryStringParameter("objtype", "1");// 1表示判断对象是否是关注的人
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsAttentioned.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_CHECK_ATTENTION));
				break;
			case REQUEST_RAIDERSICON_URL_HANDLE:
				// No 101 is sent here, and topicIconResultHandler sends no 102.
				params.addQueryStringParameter("ucode", ucode);
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/raiders/findRaidersIconList.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_RAIDERSICON_URL_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void userInfoResultHandle() {
		try {
			// Dismissing first closes the dialog on every path, failures included.
			handler.sendEmptyMessage(102);
			if (userInfoResult != null && !"".equals(userInfoResult)) {
				// Only a code equal to the string "1" takes the data.Rows path.
				if ("1".equals(userInfoResult.get("code"))) {
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) ((Map<String, Object>) userInfoResult
							.get("data")).get("Rows");
					if (Rows != null && Rows.size() > 0) {
						// Only the first row is used; an empty or missing Rows list leaves the
						// page unfilled.
						item = Rows.get(0);
						showView();
					}
				} else {
					// On any other code the data value is turned into text; only "200" shows the
					// disabled-account notice and turns off the follow and message controls, and
					// other values do nothing.
					String code = String.valueOf((userInfoResult.get("data")));
					if ("200".equals(code)) {
						Tools.showInfo(context, "该帐号不存在或者已经禁用");
						ll_attention.setEnabled(false);
						tv_talk.setEnabled(false);
					}
				}
			} else {
				// A null result map leads here.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showView() {
		try {
			// 人员昵称
			tv_nickname.setText(StringUtils.toString(item.get("nickname")));
			// The icon value is passed straight to the image loader as its URI.
			String logo = StringUtils.toString(item.get("icon"));
			// 人员头像
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 75)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

			// The rebuilt options drop the loading placeholder and stretch the image to the view
			// exactly; later uses of the field keep this version.
			imageLoader.displayImage(logo, iv_user_icon, options);

			// 性别
			String sex = StringUtils.toString(item.get("sex"));
			// "1" shows the male icon and "2" the female icon.
			if ("1".equals(sex))
				iv_sex.setImageResource(R.drawable.icon_sex_male);
			else if ("2".equals(sex))
				iv_sex.setImageResource(R.drawable.icon_sex_female);
			else {
				// Resource 0 clears the icon for any other value, including an empty one.
				iv_sex.setImageResource(0);
			}

			// 年龄
			int stage = StringUtils.toInt(item.get("stage"));
			// Stage 0 hides the label and 1 to 5 map to a school stage, for example 3 gives "初中";
			// any other number leaves the label as laid out.
			switch (stage) {
			case 0:
				tv_age.setVisibility(View.INVISIBLE);
				tv_age.setText("");
				break;
			case 1:
				tv_age.setText("儿童");
				break;
			case 2:
				tv_age.setText("小学");
				break;
			case 3:
				tv_age.setText("初中");
				break;
			case 4:
				tv_age.setText("高中");
				break;
			case 5:
				tv_age.setText("大学+");
				break;

			default:
				break;
			}

			// 我的话
			String signature = StringUtils.toString(item.get("signature"));
			// An empty signature gets a fixed placeholder line instead of blank text.
			if (StringUtils.isEmpty(signature))
				tv_user_text.setText("个性签名正在酝酿中...");
			else
				tv_user_text.setText(signature);

			// 勋章
			List<Map<String, Object>> memberhonorarylist = (List<Map<String, Object>>) item
					.get("memberhonorarylist");
			showbadga(memberhonorarylist);

			// 关注数量
			String pattentions = StringUtils.toString(item.get("pattentions"));
			// The counts are shown as the strings the server returned, with no number formatting.
			tv_his_fans.setText("关注:" + pattentions);
			// 好友
			String fans = StringUtils.toString(item.get("fans"));
			tv_good_freinds.setText("好友:" + fans);
			String taskscore = StringUtils.toString(item.get("taskscore"));
			tv_other_credit_text.setText(taskscore);
			// 关注ta
			userid = StringUtils.toString(item.get("userid"));
			// The follow check runs only when biz has a non-empty ucode that differs from the
			// viewed ucode; otherwise the follow control keeps its layout state.
			if (!StringUtils.isEmpty(biz.getUcode()))
				if (!ucode.equals(biz.getUcode()))
					loadData(REQUEST_CHECK_ATTENTION);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 勋章
	public void showbadga(List<Map<String, Object>> memberhonorarylist) {
		// Hiding all six first keeps badges from an earlier call from staying visible.
		iv_center_badge1.setVisibility(View.GONE);
		iv_center_badge2.setVisibility(View.GONE);
		iv_center_badge3.setVisibility(View.GONE);
		iv_center_badge4.setVisibility(View.GONE);
		iv_center_badge5.setVisibility(View.GONE);
		iv_center_badge6.setVisibility(View.GONE);
		if (memberhonorarylist != null && memberhonorarylist.size() > 0) {
			// Entry i goes to badge i+1, so 2 entries show badges 1 and 2, while 8 entries show
			// all six and drop the last two through the default case.
			for (int i = 0; i < memberhonorarylist.size(); i++) {
				Map<String, Object> maps = memberhonorarylist.get(i);
				// Each entry's "properties" map holds bottom_icon, which getImgUrlObj turns into
				// the URL to load.
				Map<String, Object> member = (Map<String, Object>) maps
						.get("properties");
				switch (i) {
				case 0:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge1, options2);
					iv_center_badge1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge2, options2);
					iv_center_badge2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge3, options2);
					iv_center_badge3.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge4, options2);
					iv_center_badge4.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge5, options2);
					iv_center_badge5.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageLoader.displayImage(StringUtils.getImgUrlObj(member
							.get("bottom_icon")), iv_center_badge6, options2);
					iv_center_badge6.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}

	private void checkAttentionResultHandle() {
		try {
			// Closes the dialog opened for this request and clears operationLimit before the
			// result is read.
			handler.sendEmptyMessage(102);
			operationLimit = false;
			if (checkAttentionResult != null && !"".equals(checkAttentionResult)) {
				if ("1".equals(checkAttentionResult.get("code"))) {
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) ((Map<String, Object>) checkAttentionResult
							.get("data")).get("Rows");
					if (Rows != null && Rows.size() > 0) {
						// This local item shadows the field, so the member-detail row stays
						// intact.
						Map<String, Object> item = Rows.get(0);
						int isattentioned = StringUtils.toInt(item
								.get("isattentioned"));
						// Only exactly 1 counts as followed; any other number shows the green
						// follow prompt.
						if (isattentioned == 1) {
							isAttentiion = true;
							tv_attention.setText("已关注");
							tv_attention
									.setTextColor(getResources().getColor(
											R.color.color_666666));
							iv_attention
									.setImageResource(R.drawable.icon_already_attention);

						} else {
							isAttentiion = false;
							tv_attention.setText("关注");
							tv_attention.setTextColor(getResources().getColor(
									R.color.color_green_bg));
							iv_attention
									.setImageResource(R.drawable.icon_attention_plus);
						}
					}
				} else {
					// A non-"1" code is shown as not followed rather than as an error.
					isAttentiion = false;
					tv_attention.setText("关注");
					tv_attention.setTextColor(getResources().getColor(
							R.color.color_green_bg));
					iv_attention.setImageResource(R.drawable.icon_attention_plus);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 话题图标结果处理
	private void topicIconResultHandler() {
		try {
			// A reply whose code is not "1" leaves the topic views unchanged, with no message.
			if (topicIconResult != null && !"".equals(topicIconResult)) {
				if ("1".equals(topicIconResult.get("code"))) {
					List<Map<String, Object>> mlist = (List<Map<String, Object>>) ((Map<String, Object>) topicIconResult
							.get("data")).get("Rows");
					if (mlist != null && mlist.size() > 0) {
						// Only the first row is read; its icons and sicons values are
						// comma-separated lists.
						Map<String, Object> mtitem = mlist.get(0);
						List<String> icons = StringUtils
								.splitByComma(StringUtils.toString(mtitem
										.get("icons")));
						List<String> sicons = StringUtils
								.splitByComma(StringUtils.toString(mtitem
										.get("sicons")));
						if (icons != null) {

							List<Picture> pictures = new ArrayList<Picture>();
							// Pictures pair icons and sicons by index: icons "a,b,c" with sicons
							// "x,y" give three pictures, and the third has no sicon.
							for (int i = 0; i < icons.size(); i++) {
								Picture pic = new Picture();
								pic.setIcon(icons.get(i));
								// The size check keeps a shorter sicons list from throwing.
								if (sicons != null && sicons.size() > i)
									pic.setSicon(sicons.get(i));
								pictures.add(pic);
							}
							showTopicIcon(pictures);
						}
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showTopicIcon(List<Picture> lists) {
		// This local options shadows the field and uses course_default as the placeholder.
		DisplayImageOptions options = null;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		if (lists != null) {
			if (lists.size() > 0) {
				iv_huati_image.setVisibility(View.VISIBLE);
				// The cover is the first picture's sicon; a null sicon falls back to
				// course_default as an empty URI.
				imageLoader.displayImage(lists.get(0).getSicon(),
						iv_huati_image, options);
				// The count covers all pictures, for example three icons give "共3张".
				tv_pictures_num.setText("共" + lists.size() + "张");
			} else {
				// An empty list hides the cover but keeps its space and shows a count of zero.
				iv_huati_image.setVisibility(View.INVISIBLE);
				tv_pictures_num.setText("共0张");
			}

		} else {
			iv_huati_image.setVisibility(View.INVISIBLE);
			tv_pictures_num.setText("共0张");
		}

	}

}
