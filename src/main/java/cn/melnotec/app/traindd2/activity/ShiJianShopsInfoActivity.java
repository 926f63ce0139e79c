/*
 * Shows one practice-reward product and the group or person selling it, and lets the user share,
 * buy, chat with the seller and read comments. setData reads the launch bundle and starts network
 * requests through loaddata. Each request posts its parsed map to handler, with the request code
 * as the message's what. Handler stores the map in a field and calls the matching result method,
 * which fills the views. Some requests run only after others succeed: the club info result calls
 * initView, which requests comments, and a successful product detail result requests the seller's
 * chat id.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.entiy.shopDetailIconsList_a;
import cn.melnotec.app.entiy.shopping_xinxi_entity;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.EveryOneSayCommentListAdapter;
import cn.melnotec.app.traindd2.confirm_Order;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Screen for one product; the isclub bundle value ("1" or not) decides whether the seller is shown
 * as a club with members or as a single user.
 */
public class ShiJianShopsInfoActivity extends BaseBackActivity {
	private static final String TAG = "ShiJianClubsInfoActivity";


	/**
	 * The request codes below are used twice: loaddata uses them to choose a request, and the
	 * callback uses them as Message.what so handler can route the reply.
	 */
	private final static int REQUEST_COMMON_INFO = 829;
	private final static int REQUEST_SHIJIAN_SHOPS_INFO = 992; 
	private static final int REQUEST_JOIN_SHIJIAN_INFO = 993;
	private static final int REQUEST_SHIJIAN_INFO = 994;

	//	商品详情
	private List<shopping_xinxi_entity> shopdetail_list;
	/**
	 * Raw parsed reply of the product detail request. shopdetailResultHanlde reads it after
	 * handler assigns it.
	 */
	private Map<String, Object> shopdetailResult;
	//评论信息
	private Map<String, Object> everyoneSayResult;
	/**
	 * Comments shown in listView_say. A comment whose istop flag is "1" is moved to index 0.
	 */
	private List<Comment> dataEveryoneSay;
	// 挑战人数
	private Map<String, Object> joinshijianResult;
	//团信息
	private Map<String, Object> shijianResult;

	@ViewInject(R.id.shopping_xinxi_fragment_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.shopping_xinxi_fragment_LinearLayout)
	private LinearLayout linearLayout;
	@ViewInject(R.id.shopping_xinxi_fragment_shopName)
	private TextView textView_name;
	private String name;
	@ViewInject(R.id.shopping_xinxi_fragment_jieshao)
	private TextView textView_jieshao;
	@ViewInject(R.id.shopping_xinxi_fragment_price)
	private TextView textView_price;
	@ViewInject(R.id.shopping_xinxi_fragment_price2)
	private TextView textView_price2;
	@ViewInject(R.id.shopping_xinxi_fragment_jieshaoImg)
	private ImageView imageView_jieshao;
	@ViewInject(R.id.shopping_xinxi_fragment_jijin)
	private TextView textView_jijin;
	/**
	 * Product slides for the ViewPager. Its size is the pager's page count and the number of
	 * indicator dots.
	 */
	private List<ImageView> imageViews;
	/**
	 * Screen width in pixels, read in setData. It sizes Glide image loads to half the screen
	 * width.
	 */
	private int width;
	/**
	 * Empty by default so a missing bundle key never leaves these null. couponsid is the product
	 * key sent in the detail, join, ranking, comment-page and share-report calls.
	 */
	private String cucode="";
	private String couponsid="";
	private String pcode="";

	@ViewInject(R.id.tv_clubs_name)
	private  TextView tv_clubs_name;
	@ViewInject(R.id.tv_user_num)
	private  TextView tv_user_num;
	@ViewInject(R.id.tv_school)
	private TextView tv_school;
	@ViewInject(R.id.tv_sell_num)
	private TextView tv_sell_num;

	@ViewInject(R.id.tv_sell_money)
	private TextView tv_sell_money;

	@ViewInject(R.id.tv_talk_about)
	private TextView tv_talk_about;
	@ViewInject(R.id.tv_hallenge)
	private TextView tv_hallenge;

	@ViewInject(R.id.tv_find_club_own)
	private TextView tv_find_club_own;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;
	@ViewInject(R.id.img_icon_1)
	private ImageView img_icon_1;
	@ViewInject(R.id.iv_image_icon)
	private ImageView iv_image_icon;
	@ViewInject(R.id.img_icon_2)
	private ImageView img_icon_2;
	@ViewInject(R.id.img_icon_3)
	private ImageView img_icon_3;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_buy)
	private TextView btn_buy;
	@ViewInject(R.id.btn_share)
	private TextView btn_share;

	@ViewInject(R.id.layout_join)
	private LinearLayout layout_join;
	@ViewInject(R.id.shopping_xinxi_fragment_say)
	private LinearLayout layout_say;
	@ViewInject(R.id.shopping_xinxi_fragment_say_NoScrollListView)
	private NoScrollListView listView_say;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	private String title;

	private String clubsid;

	private String username;
	private String usericon;
	/**
	 * These bundle values stay null when the launch bundle lacks the key.
	 */
	private String itemnum;
	private String totalAmount;
	private String shopsid;
	private String isclub;
	private String ucode;

	private List<User> users;
	/**
	 * The three avatar slots for members, in display order. joinResultHandler fills them by index
	 * 0 to 2.
	 */
	private List<ImageView> img_icons;
	private String icon;//集团头像
	private String school; //学校
	private String clubsnum; //会员人数

	/**
	 * Request code for the seller's chat id lookup, also used as its Message.what.
	 */
	private static final int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 8;
	private Map<String,Object> businessChatIdResult;
	/**
	 * Chat user id of the seller. It is set only after a successful chat-id reply, and the contact
	 * button does nothing while it is empty.
	 */
	private String easemob_username;
	/**
	 * Product id and price from the detail reply. They are passed to the order screen and stay
	 * null until that reply succeeds.
	 */
	private String ID;
	private String goods_price;
	/**
	 * Created on the main thread while the activity is built, so every callback result is handled
	 * on the UI thread. Each case saves msg.obj into its field before calling the result method
	 * that reads that field. Any exception in the chain goes to ExceptionUtil, so it cannot crash
	 * the screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
					case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
						businessChatIdResult = (Map<String, Object>) msg.obj;
						if (businessChatIdResult != null) {
							LogUtil.i(TAG, "聊天id数据：" + businessChatIdResult.toString());
						}
						businessChatIdResultHandle();
						break;

					case REQUEST_SHIJIAN_SHOPS_INFO:
						shopdetailResult = (Map<String, Object>) msg.obj;
						if (shopdetailResult != null) {

							LogUtil.i(TAG, "商品详情" + shopdetailResult.toString());
						}
						shopdetailResultHanlde();

						break;
					case REQUEST_SHIJIAN_INFO:
						shijianResult = (Map<String, Object>) msg.obj;
						if (shijianResult != null) {

							LogUtil.i(TAG, "团信息数据：" + shijianResult.toString());
						}
						myMessageResultHandle();
						break;
					case REQUEST_JOIN_SHIJIAN_INFO:
						joinshijianResult = (Map<String, Object>) msg.obj;
						if (joinshijianResult != null) {

							LogUtil.i(TAG, "挑战人数：" + joinshijianResult.toString());
						}
						joinResultHandler();
						break;
					case REQUEST_COMMON_INFO:
						everyoneSayResult = (Map<String, Object>) msg.obj;
						if (everyoneSayResult != null) {

							LogUtil.i(TAG, "评论：" + everyoneSayResult.toString());
						}
						EveryoneSayResultHandle();
						break;
					// Share outcome posted by ShareUtils, with arg1 being 1, 2 or 3 as the toasts
					// show. Only a successful share reports to the server, using couponsid and the
					// logged-in user's ucode.
					case 103:
						Platform platform = (Platform) msg.obj;
						switch (msg.arg1) {
							case 1:
								Tools.showInfo(context, "分享成功");
								//分享成功后，通知服务器
								AnalysisTools.shareSuccess(context, "22",couponsid,biz.getUcode(), "");
								break;
							case 2:
								Tools.showInfo(context, "分享出错");
								break;
							case 3:
								Tools.showInfo(context, "分享取消");
								break;

							default:
								break;
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shi_jian_shops_info);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			// Actual display width. For example, 1080 here gives 540-pixel-wide slide loads later.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;

			// All launch values arrive in a nested bundle under "initValues". Without it, every
			// field keeps its default.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");

			if (bundle != null) {
				// The "ucode" key is read twice: once into cucode here and once into ucode below.
				// Both fields get the same value.
				if (bundle.containsKey("ucode")) {
					cucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("pcode")) {
					pcode = bundle.getString("pcode");
				}

				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
				}

				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}

				if (bundle.containsKey("username")) {
					username = bundle.getString("username");
				}
				if (bundle.containsKey("usericon")) {
					usericon = bundle.getString("usericon");
				}
				if (bundle.containsKey("itemnum")) {
					itemnum = bundle.getString("itemnum");
				}
				if (bundle.containsKey("totalAmount")) {
					totalAmount = bundle.getString("totalAmount");
				}
				if (bundle.containsKey("shopsid")) {
					shopsid = bundle.getString("shopsid");
				}

				if (bundle.containsKey("isclub")) {
					isclub = bundle.getString("isclub");
				}
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
			}
			// Falls back to a fixed title when none was passed or it is empty.
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("企业实践奖");
			}
			Drawable drawable_user = getResources().getDrawable(R.drawable.icon_dajiazaishuo);
			Drawable drawable_group = getResources().getDrawable(R.drawable.icon_lianxiqiye);
			// setCompoundDrawables draws with the drawable's own bounds, so both icons need
			// explicit 40×40 pixel bounds or they will not appear.
			drawable_user.setBounds(0, 0, 40, 40);
			drawable_group.setBounds(0, 0, 40, 40);

			tv_find_club_own.setCompoundDrawables(null, drawable_user, null, null);
			tv_talk_about.setCompoundDrawables(null, drawable_group, null, null);
			// These lists are created before any request starts, because the result methods add to
			// them and the click listeners read them.
			shopdetail_list = new ArrayList<shopping_xinxi_entity>();
			dataEveryoneSay = new ArrayList<Comment>();
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);
			btn_right.setText("销售排行");
			btn_right.setTextColor(this.getResources().getColor(R.color.white));
			tv_sell_num.setText(itemnum);
			tv_sell_money.setText(totalAmount);
			users = new ArrayList<>();
			img_icons = new ArrayList<>();
			imageViews = new ArrayList<>();
			// The order of insertion sets which avatar view each of the first three members lands
			// in.
			img_icons.add(img_icon_1);
			img_icons.add(img_icon_2);
			img_icons.add(img_icon_3);
			// For a club, the member and club-info requests run now, and initView waits for the
			// club info reply. For a single user, the bundle's username and usericon are enough,
			// so initView runs at once. Either way initView then requests comments.
			if ("1".equals(isclub)) {
				tv_text.setText("每卖出一件商品可获得创业基金");
				tv_user_num.setVisibility(View.VISIBLE);
				tv_find_club_own.setText("联系团长");

				loaddata(REQUEST_JOIN_SHIJIAN_INFO);
				loaddata(REQUEST_SHIJIAN_INFO);
			} else {
				tv_text.setText("我正在创业，请支持我！您每支持一件商品，我奖获得创业奖学金");
				tv_user_num.setVisibility(View.GONE);
				tv_find_club_own.setText("联系他");

				initView();
			}

			// The detail request always runs. Its success handler builds the pager and then
			// requests the chat id.
			loaddata(REQUEST_SHIJIAN_SHOPS_INFO);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});
			// Opens the full challenger list for this product and club.
			tv_hallenge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("coupons_id", couponsid);
					bundle.putString("clubsid", clubsid);
					enterPage( ShiJianRewardChallengePersionListActivity.class, bundle);

				}
			});
			// Opens the sales ranking, keyed by couponsid under "id".
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(ShiJianShopsInfoActivity.this, club_shop_sort.class);
					// 传递数据到购物页面,用一个bundle传递
					bundle.putString("id", couponsid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			tv_talk_about.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("frompage", "14");
					bundle.putString("id", couponsid);
					enterPage(EveryoneSayActivity.class, bundle);
				}
			});
			// isSoFastClick filters repeated taps. easemob_username is set only after the detail
			// reply succeeds, so shopdetail_list.get(0) is filled when the club branch reads it.
			// When isclub is neither "0" nor "1", no avatar or nickname extras are added.
			tv_find_club_own.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!isSoFastClick()) {
						if (!StringUtils.isEmpty(easemob_username)) {
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("frompage", 1);
							if ("1".equals(isclub)) {
								intent.putExtra("to_icon", shopdetail_list.get(0).getUSERICON());
								intent.putExtra("to_nickname", shopdetail_list.get(0).getNICKNAME());
							} else if ("0".equals(isclub)) {
								intent.putExtra("to_icon", usericon);
								intent.putExtra("to_nickname", username);
							}
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", easemob_username);
							startActivity(intent);
						}
					}

				}
			});
			btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sharing needs the loaded product, because title, image and link all come
					// from its first entry.
					if (shopdetail_list.isEmpty()) {
						return;
					}
					// The default share picture always replaces the empty start value. It is then
					// overridden by the first detail icon's SICON when the product has detail
					// icons.
					String shareImageUrl = "";
					if (StringUtils.isEmpty(shareImageUrl)) {
						shareImageUrl = RequestConstant.baseUrl
								+ "views/default/images/share/experience.jpg";
					}
					if (shopdetail_list.get(0).getDetailIconsList().size() > 0) {
						shareImageUrl = shopdetail_list.get(0).getDetailIconsList().get(0).getSICON();
					}

					String shareUrl = "";
					String shareText = "";
					String shareTItle = "";
					// The shop name arrives URL-encoded and is decoded for the title. The share
					// text is the same decoded name passed with a limit of 40.
					shareTItle = StringUtils.toString(URLDecoder.decode(shopdetail_list.get(0).getSHOP_NAME()));

					// The ucode in the shared link names the seller: the product owner's UCODE for
					// a club, the launch ucode otherwise.
					if ("1".equals(isclub)) {
						shareUrl = RequestConstant.shoping_Url + "&shopid=" + shopdetail_list.get(0).getID()+"&clubsid=" + clubsid+"&ucode="+shopdetail_list.get(0).getUCODE();
					} else {
						shareUrl = RequestConstant.shoping_Url + "&shopid=" + shopdetail_list.get(0).getID()+"&clubsid=" + clubsid+"&ucode="+ucode;
					}
					shareText = StringUtils.getSubString(URLDecoder.decode(shopdetail_list.get(0).getSHOP_NAME()), 40);
					boolean isDialog = false;


					ShareUtils.showShare(isDialog, null, context, handler, shareTItle, shareText, shareImageUrl, shareUrl,false);
				}
			});


			// The bundle is built before the guard, so ID and goods_price may still be null for
			// non-club sellers if the detail reply has not arrived. A club seller must wait for
			// the detail reply, since its ucode comes from it.
			btn_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shopsname", textView_name.getText().toString());
					bundle.putString("shopid", ID);
					bundle.putString("clubsid", clubsid);
					bundle.putString("goods_price",goods_price);
					if ("1".equals(isclub) && shopdetail_list.isEmpty()) {
						return;
					}
					if ("1".equals(isclub)) {
						bundle.putString("ucode", shopdetail_list.get(0).getUCODE());
					} else {
						bundle.putString("ucode", ucode);
					}

					enterPage(confirm_Order.class, bundle);
				}
			});


			// Keeps the dot indicator in step with the visible slide.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {

					// Dots are found by the Integer tags 0..n-1 set when they were created, so the
					// loop bound must match the number of dots. For example, with 3 slides and
					// page 1 selected, dot 1 is focused and dots 0 and 2 are unfocused.
					for (int i = 0; i < imageViews.size(); i++) {
						ImageView imageView = (ImageView) linearLayout.findViewWithTag(i);
						if (position == i) {
							imageView.setBackgroundResource(R.drawable.page_focused);
							Log.e("position", position + "选中");

						} else {

							imageView.setBackgroundResource(R.drawable.page_unfocused);
							Log.e("position", position + "没有选中");
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds a new HttpUtils for each call, with a 5-second cache expiry. Each case adds its own
	 * parameters to the shared base params and hands the reply to handler under the same request
	 * code.
	 */
	private void loaddata(int REQUEST_FLAG) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (REQUEST_FLAG) {

				case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:

					// The chat id is looked up by the seller's ucode: the product owner for a
					// club, otherwise the launch ucode. The club branch needs the detail list
					// filled, which holds because this request is made only from the detail
					// success path.
					if ("1".equals(isclub)) {
						params.addQueryStringParameter("ucode", shopdetail_list.get(0).getUCODE());
					} else {
						params.addQueryStringParameter("ucode", ucode);
					}


					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
					break;

				case REQUEST_SHIJIAN_SHOPS_INFO:
					// couponsid goes in the POST body and clubsid in the query string.
					params.addBodyParameter("couponsid", couponsid);
					params.addQueryStringParameter("clubsid", clubsid);
					LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHIJIAN_REWARD_SHOPING_DETAIL_URL));
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHIJIAN_REWARD_SHOPING_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_SHOPS_INFO));
					break;
				case REQUEST_COMMON_INFO:
					// 获取数据

					params.addQueryStringParameter("objtype", "23");
					params.addQueryStringParameter("zandetype", "40");
					// objid is sent only when a shopsid was passed in.
					if (StringUtils.isNotEmpty(shopsid)) {
						params.addQueryStringParameter("objid", shopsid);
					}

					//登录-传用户uCode      未登录-设备编号传唯一标识
					if (StringUtils.isEmpty(biz.getUcode())) {
						params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
					} else {
						params.addQueryStringParameter("ucode", biz.getUcode());
					}
					// Only the first page of three comments is fetched; the full list opens from
					// tv_talk_about.
					params.addQueryStringParameter("pageNo", "1");
					params.addQueryStringParameter("pageRows", "3");
					// 请求网络
					http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_COMMON_INFO));
					break;
				case REQUEST_JOIN_SHIJIAN_INFO:
					params.addQueryStringParameter("couponid", couponsid);
					params.addQueryStringParameter("type", "37");
					params.addQueryStringParameter("clubsid", clubsid);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_SHIJIAN_OWN_INFO, params, new MyHttpRequestCallBack(handler, REQUEST_JOIN_SHIJIAN_INFO));

					break;
				case REQUEST_SHIJIAN_INFO:
					handler.sendEmptyMessage(101);
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("clubsid", clubsid);
					http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsInfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_INFO));
					break;

				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 团信息
	 */
	protected void myMessageResultHandle() {
		// Only the code "1" is accepted. Each row overwrites the same four fields, so with several
		// rows the last one wins, and initView then shows those values. A non-"1" code does
		// nothing, and the network toast appears only when the reply is null.
		try {
			if (shijianResult != null && !"".equals(shijianResult)) {
				if ("1".equals(shijianResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) shijianResult.get("data");
					List<Object> results = (List<Object>) data.get("Rows");

					for (int i = 0; i < results.size(); i++) {
						Map<String, Object> entity = (Map<String, Object>) results.get(i);
						name = (StringUtils.toString(entity.get("name")));
						school = (StringUtils.toString(entity.get("school_name")));
						icon = (StringUtils.getImgUrlObj(entity.get("icon")));
						// membernum goes through toInt, so a missing value shows as a number
						// rather than as text.
						clubsnum = StringUtils.toInt(entity.get("membernum")) + "";
					}
					initView();
				}
			} else {
				// 提示连接网络失败
				Tools.showInfo(context,
						R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void EveryoneSayResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (everyoneSayResult != null && !"".equals(everyoneSayResult)) {
				if ("1".equals(everyoneSayResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) everyoneSayResult.get("data");
					int i;
					// Total decides whether the comment section shows at all. For example, Total 0
					// hides it even if Rows has entries.
					i = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, i + "<--->Total");
					if (i == 0) {
						layout_say.setVisibility(View.GONE);
					} else {
						layout_say.setVisibility(View.VISIBLE);
					}
					List<Object> results = (List<Object>) data.get("Rows");
					// Holds the pinned comment. If several rows are pinned, only the last is kept.
					// For example, rows A(pinned), B, C(pinned) give the list [C, B].
					Comment istop_cmt = null;
					for (int x = 0; x < results.size(); x++) {
						Map<String, Object> entity = (Map<String, Object>) results
								.get(x);
						Comment comment = new Comment();
						comment.setIcon(StringUtils.toString(entity.get("uicon")));
						comment.setCreateTime(StringUtils.toString(entity.get("createtime")));
						comment.setContent(StringUtils.toString(entity.get("content")));
						comment.setName(StringUtils.toString(entity.get("nickname")));
						comment.setZanNum(StringUtils.toInt(entity.get("zannum")));
						comment.setIssignup(StringUtils.toString(entity.get("istop")));
						comment.setCommentNum(StringUtils.toInt(entity.get("replays")));
						comment.setIsGuest(StringUtils.toString(entity.get("isclubsds")));
						comment.setUcode(StringUtils.toString(entity.get("cucode")));
						comment.setTeacherid(StringUtils.toString(entity.get("gid")));
						comment.setIsZan(StringUtils.toString(entity.get("iszaned")));
						comment.setCommentid(StringUtils.toString(entity
								.get("id")));
						List<Comment> commnetlists = new ArrayList<Comment>();
						List<Object> lists = (List<Object>) entity
								.get("replaylst");
						// Replies are read from each item's nested "properties" map. Only name,
						// content and time are copied.
						if (null != lists && lists.size() > 0) {
							for (int m = 0; m < lists.size(); m++) {
								Map<String, Object> map = (Map<String, Object>) lists.get(m);
								Map<String, Object> map_properties = (Map<String, Object>) map.get("properties");

								Comment comment_lists = new Comment();
								comment_lists.setName(StringUtils.toString(map_properties.get("nickname")));
								comment_lists.setContent(StringUtils.toString(map_properties.get("content")));
								comment_lists.setCreateTime(StringUtils.toString(map_properties.get("createtime")));

								commnetlists.add(comment_lists);
							}
							comment.setCommentlists(commnetlists);
						}
						// The istop value was stored through setIssignup, so getIssignup returns
						// it here.
						if (comment.getIssignup().equals("1")) {
							istop_cmt = comment;
						} else {
							dataEveryoneSay.add(comment);
						}
					}
					// 置顶排在第一位
					if (istop_cmt != null) {
						dataEveryoneSay.add(0, istop_cmt);
					}

					// A new adapter is attached to the list, which now has the pinned comment
					// first.
					listView_say.setAdapter(new EveryOneSayCommentListAdapter(context, dataEveryoneSay));
				} else {
					Tools.showInfo(context, "加载列表失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The club branch shows name, icon, member count and school filled by myMessageResultHandle,
	 * and only non-empty values replace the view text. The user branch shows the bundle's username
	 * and usericon. Both then request the comment preview.
	 */
	private void initView() {
		if ("1".equals(isclub)) {
			if (!icon.isEmpty()) {
				Glide.with(context).load(icon).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(iv_image_icon);
			}
			if (!name.isEmpty()) {
				tv_clubs_name.setText(name);
			}
			if (!clubsnum.isEmpty()) {
				tv_user_num.setText(clubsnum);
			}
			if (!school.isEmpty()) {
				tv_school.setText(school);
			}
		} else {
			tv_clubs_name.setText(username);
			Glide.with(context).load(usericon).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(iv_image_icon);
		}
		loaddata(REQUEST_COMMON_INFO);
	}

	/**
	 * Accepts the code "200", shows avatars for at most three members and counts all of them. For
	 * example, 5 members fill all three avatars and the text reads 本团5名团员.
	 */
	private void joinResultHandler() {
		try {
			if (joinshijianResult != null && !"".equals(joinshijianResult)) {
				if ("200".equals(joinshijianResult.get("code"))) {
					layout_join.setVisibility(View.VISIBLE);
					List<Object> results = (List<Object>) joinshijianResult.get("data");
					for (int index = 0; index < results.size(); index++) {
						// The cap of three matches the three avatar views in img_icons, so
						// get(index) stays in range.
						if (index == 3) {
							break;
						}
						Map<String, Object> entity = (Map<String, Object>) results.get(index);
						User user = new User();
						user.setUserIcon(StringUtils.getImgUrlObj(entity.get("ICON")));
						user.setUcode(StringUtils.toString(entity.get("UCODE")));
						user.setSchool(StringUtils.toString(entity.get("SCHOOL_NAME")));
						user.setNickname(StringUtils.toString(entity.get("NICKNAME")));
						user.setUserid(StringUtils.toInt(entity.get("USERID")) + "");
						img_icons.get(index).setVisibility(View.VISIBLE);
						Glide.with(context).load(user.getUserIcon()).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(img_icons.get(index));
						users.add(user);
					}
					tv_hallenge.setText(Html.fromHtml("<font color='#333333'>本团" + results.size() + "名团员"));
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Accepts the code "200". It turns the reply into one product entity, so shopdetail_list holds
	 * at most one entry after the clear. shopDetailIconsList feeds the intro image, the share
	 * picture and the picture viewer, and shopIconsList feeds the pager slides. On success it also
	 * starts the chat id request.
	 */
	private void shopdetailResultHanlde() {
		try {
			if (shopdetailResult != null && !"".equals(shopdetailResult)) {
				if ("200".equals(shopdetailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) shopdetailResult.get("data");


					// Clearing first keeps index 0 as the current product for every later get(0).
					if (shopdetail_list != null && shopdetail_list.size() > 0) {
						shopdetail_list.clear();
					}

					shopping_xinxi_entity entity = new shopping_xinxi_entity();
					entity.setCATEGORYCCODE(StringUtils.toInt(data.get("CATEGORYCCODE")) + "");
					entity.setNICKNAME(StringUtils.toString(data.get("NICKNAME")));
					entity.setPRICE(StringUtils.toString(data.get("PRICE")));
					// The price and id are also copied into fields so the buy button can send
					// them.
					goods_price=StringUtils.toString(data.get("PRICE"));
					entity.setCLUBSID(StringUtils.toInt(data.get("CLUBSID")) + "");
					entity.setSALE_PRICE(StringUtils.toString(data.get("SALE_PRICE")) + "");
					entity.setISUSEING(StringUtils.toInt(data.get("ISUSEING")) + "");
					entity.setID(StringUtils.toInt(data.get("ID")) + "");
					ID=StringUtils.toInt(data.get("ID")) + "";
					entity.setCOUPONSID(StringUtils.toInt(data.get("COUPONSID")) + "");
					entity.setBONUS(StringUtils.toInt(data.get("BONUS")) + "");
					entity.setUSERID(StringUtils.toInt(data.get("USERID")) + "");
					entity.setUCODE(StringUtils.toString(data.get("UCODE")));
					entity.setSICON(StringUtils.toString(data.get("SICON")));
					entity.setUSERICON(StringUtils.getImgUrlObj(StringUtils.toString(data.get("USERICON"))));
					entity.setCREATETIME(StringUtils.toString(data.get("CREATETIME")));
					entity.setICON(StringUtils.toString(data.get("ICON")));
					entity.setCONTENT(StringUtils.toString(data.get("CONTENT")));
					entity.setSHOP_NAME(StringUtils.toString(data.get("SHOP_NAME")));
					entity.setUPDATETIME(StringUtils.toString(data.get("UPDATETIME")));

					List<Object> detailIcons = (List<Object>) data.get("shopDetailIconsList");
					List<shopDetailIconsList_a> detailIconsList_a = new ArrayList<>();
					List<shopDetailIconsList_a> detailIconsList = new ArrayList<>();
					// A missing shopDetailIconsList would throw here. The catch below ends the
					// method before the pager or chat request runs.
					for (int w = 0; w < detailIcons.size(); w++) {
						Map<String, Object> detailIcons_detail = (Map<String, Object>) detailIcons.get(w);
						shopDetailIconsList_a detail = new shopDetailIconsList_a();
						detail.setICON(StringUtils.toString(detailIcons_detail.get("ICON")));
						detail.setCLUBSID(StringUtils.toInt(detailIcons_detail.get("CLUBSID")) + "");
						detail.setOBJID(StringUtils.toInt(detailIcons_detail.get("OBJID")) + "");
						detail.setNAME(StringUtils.toString(detailIcons_detail.get("NAME")));
						detail.setID(StringUtils.toInt(detailIcons_detail.get("ID")) + "");
						detail.setSICON(StringUtils.toString(detailIcons_detail.get("SICON")));
						detail.setCREATETIME(StringUtils.toString(detailIcons_detail.get("CREATETIME")));
						detail.setOBJTYPE(StringUtils.toInt(detailIcons_detail.get("OBJTYPE")) + "");
						detail.setUSERID(StringUtils.toInt(detailIcons_detail.get("USERID")) + "");
						detailIconsList_a.add(detail);
					}

					entity.setDetailIconsList(detailIconsList_a);


					List<Object> iconsList = (List<Object>) data.get("shopIconsList");
					for (int index = 0; index < iconsList.size(); index++) {
						Map<String, Object> iconsLists = (Map<String, Object>) iconsList.get(index);
						shopDetailIconsList_a detail = new shopDetailIconsList_a();
						detail.setCLUBSID(StringUtils.toInt(iconsLists.get("CLUBSID")) + "");
						detail.setOBJID(StringUtils.toInt(iconsLists.get("OBJID")) + "");
						detail.setID(StringUtils.toInt(iconsLists.get("ID")) + "");
						detail.setOBJTYPE(StringUtils.toInt(iconsLists.get("OBJTYPE")) + "");
						detail.setUSERID(StringUtils.toInt(iconsLists.get("USERID")) + "");
						detail.setICON(StringUtils.toString(iconsLists.get("ICON")));
						detail.setNAME(StringUtils.toString(iconsLists.get("NAME")));
						detail.setSICON(StringUtils.toString(iconsLists.get("SICON")));
						detail.setCREATETIME(StringUtils.toString(iconsLists.get("CREATETIME")));
						detailIconsList.add(detail);
					}

					entity.setIconsList(detailIconsList);

					shopdetail_list.add(entity);


					for (int q = 0; q < detailIconsList.size(); q++) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Glide's override asks for half the screen width by half of 170dp. For
						// example, width 1080 gives 540 pixels.
						Glide.with(context).load(detailIconsList.get(q).getICON()).override(width / 2, DensityUtil.dip2px(context, 170) / 2).into(imageView);
						imageViews.add(imageView);
					}

					// One dot per slide, each tagged with its index as an Integer. onPageSelected
					// finds them by that tag. Dot 0 starts focused to match setCurrentItem(0).
					for (int q = 0; q < imageViews.size(); q++) {
						//小圆点
						ImageView imageView = new ImageView(context);
						imageView.setTag(q);
						//设置布局 里面是一个线性布局  lp也就是这个布局
						int width2 = DensityUtil.dip2px(context, 8);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width2, width2);
						lp.setMargins(10, 10, 10, 10);
						imageView.setLayoutParams(lp);
						if (q == 0) {
							//默认是获取焦点的
							imageView.setBackgroundResource(R.drawable.page_focused);
						} else {
							imageView.setBackgroundResource(R.drawable.page_unfocused);
						}
						linearLayout.addView(imageView);
					}

					// The adapter is set only after imageViews is filled, because getCount reads
					// its size.
					viewPager.setAdapter(new myadapter());
					textView_name.setText(entity.getSHOP_NAME());
					viewPager.setCurrentItem(0);
					textView_jieshao.setText(entity.getCONTENT());
					textView_price.setText("创业价: " + entity.getPRICE());
					textView_price2.setText("原价: " + entity.getSALE_PRICE());
					// The bonus is shown as a whole number, so a value the parser cannot read
					// becomes whatever toInt returns, not raw text.
					int jijin = StringUtils.toInt(StringUtils.toInt(entity.getBONUS()));
					textView_jijin.setText(jijin+"");

					// The intro image is the first detail icon. It is passed through getImgUrl and
					// uses the default picture on error.
					if (detailIconsList_a.size() > 0) {
						Glide.with(context).load(StringUtils.getImgUrl(StringUtils.toString(detailIconsList_a.get(0).getICON()))).error(R.drawable.recommend_default).override(width / 2, DensityUtil.dip2px(context, 170) / 2).into(imageView_jieshao);

					}
					// Opens the picture viewer on all detail icons, starting at the first. Both
					// the full and small image fields get the same ICON address.
					imageView_jieshao.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							List<Picture> pictureLists = new ArrayList<Picture>();
							for (int w = 0; w < shopdetail_list.get(0).getDetailIconsList().size(); w++) {
								Picture vo = new Picture();
								String pic = shopdetail_list.get(0).getDetailIconsList().get(w).getICON();//获取图片地址
								String spic = shopdetail_list.get(0).getDetailIconsList().get(w).getICON();//获取图片地址
								vo.setIcon(pic);
								vo.setSicon(spic);
								pictureLists.add(vo);

							}


							Intent intent = new Intent(context, PictureManagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pictureLists", (Serializable) pictureLists);
							bundle.putInt("position", 0);
							intent.putExtra("initValues", bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
					// Requested only after the detail list is filled, because the club branch of
					// this request reads the owner's ucode from it.
					loaddata(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
				} else {
					Tools.showInfo(context, "请求列表失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 商城业务-聊天id获取处理
	 */
	private void businessChatIdResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			// Accepts only the code "200". On any other reply easemob_username stays empty, so the
			// contact button does nothing.
			if (businessChatIdResult != null && !"".equals(businessChatIdResult) && "200".equals(businessChatIdResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) businessChatIdResult.get("data");
				easemob_username = StringUtils.toString(data.get("easemob_username"));

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

		/**
		 * Pages over the prebuilt slide views in imageViews. instantiateItem adds the view at that
		 * position to viewPager and returns the view itself as the page key. isViewFromObject
		 * therefore matches by identity, and destroyItem removes the same view.
		 */
		public class myadapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
		                        Object object) {
			viewPager.removeView(imageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			viewPager.addView(imageViews.get(position));
			return imageViews.get(position);
		}
	}

}
