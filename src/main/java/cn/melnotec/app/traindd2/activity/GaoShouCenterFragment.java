/*
 * Shows the signed-in user's own profile page. It requests the profile and the scholarship balance
 * over HTTP, then fills the header, the counters, the credit score, the balance and the school row
 * from the first row of each reply. Each request is started by loadData with a flag constant, and
 * the Handler's case for that same constant stores the reply in a map field and calls the matching
 * result method. Messages 101 and 102 on the same Handler show and hide the loading dialog around
 * the profile request. setData must run before onResume's reloads, because it sets ucode and
 * creates the dialog they use; it also fires one-shot dialogs driven by flags in biz, clearing
 * each flag so it acts once.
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
import cn.melnotec.app.huanxin.ui.ChatActivity;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 高手偶像=我的
 */
public class GaoShouCenterFragment extends BaseFragment {
	public static final String TAG = "GaoShouCenterFragment";
	/**
	 * Serves both as the loadData flag and as the Handler message code for the profile reply. The
	 * values 4 and 66 play the same double role for the scholarship request and the recommendation
	 * reward request.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 1;
	public static final int REQUEST_MY_SCHOLARSHIP = 4;
	private static final int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 66;   // 注册推荐高能奖的标记

	/**
	 * Built in setData. It rounds the avatar's corners with a 20 px radius, stretches the image to
	 * the view, and falls back to the default course drawable while loading, for an empty URI, or
	 * on failure.
	 */
	private DisplayImageOptions options;
	/**
	 * Created in setData before the first request. The 101 and 102 cases dereference it, and any
	 * exception there is passed to ExceptionUtil.
	 */
	private DialogLoad progressDialog;

	/**
	 * Holds the first row of the last handled response. The profile handler and the scholarship
	 * handler both overwrite it.
	 */
	private Map<String, Object> item;
	/**
	 * Each of these maps holds the last raw reply for its request; it is set from msg.obj just
	 * before its result method reads it.
	 */
	private Map<String, Object> myMessageResult;
	private Map<String, Object> scholarShip;
	/**
	 * The approved-withdrawal record from the scholarship row, or null when the server sends an
	 * empty string for it.
	 */
	private Map<String, Object> itemmakecash_succes;
	private Map<String, Object> createRewardResult;    // 注册推荐高能奖
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	// 用户头像
	@ViewInject(R.id.iv_able_icon)
	private ImageView iv_image_icon;
	// 用户昵称
	@ViewInject(R.id.tv_able_name)
	private TextView tv_able_name;
	// 用户签名
	@ViewInject(R.id.tv_able_signName)
	private TextView tv_able_signName;
	// 动态的数量
	@ViewInject(R.id.tv_my_dynamics)
	private TextView tv_my_dynamics;
	// 我的朋友数量
	@ViewInject(R.id.tv_my_friend)
	private TextView tv_my_friend;
	// 我的粉丝数量
	@ViewInject(R.id.tv_my_fans)
	private TextView tv_my_fans;
	// 评论的数量
	@ViewInject(R.id.tv_my_dianping)
	private TextView tv_my_dianping;
	// 公司名称
	@ViewInject(R.id.tv_company_name)
	private TextView tv_company_name;
	// 学校名称
	@ViewInject(R.id.layout_daxue_textview_SchoolName)
	private TextView textView_daxueName;
	
	/**
	 * Wraps the default drawable's resource id in the image loader's drawable scheme, so the same
	 * displayImage call can show it when no avatar URL exists.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.course_default));

	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that constructs
	 * the fragment. Every case sits inside one try block, so a bad cast or a missing view is
	 * reported to ExceptionUtil.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					// A null reply only skips this log line; myMessageResultHandle still runs and
					// reports the network error.
					if (myMessageResult != null) {
						LogUtil.i(TAG, "个人详情：" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				case REQUEST_MY_SCHOLARSHIP:
					scholarShip = (Map<String, Object>) msg.obj;
					if (scholarShip != null) {
						LogUtil.i(TAG, "我的奖学金：" + scholarShip.toString());
					}
					resultMyScholarShip();
					break;
				case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
					createRewardResult = (Map<String, Object>) msg.obj;
					if (createRewardResult != null) {
						LogUtil.i(TAG, "注册推荐高能奖：" + createRewardResult.toString());
					}
					createRewardResultHandle();
					break;
				case 101:
					// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler.handleMessage run afterwards as well; on a plain
			// Handler that method does nothing.
			return false;
		}
	});

	@ViewInject(R.id.re_able_center)
	private RelativeLayout re_able_center;
	@ViewInject(R.id.rl_other_credit)
	private RelativeLayout rl_other_credit;
	@ViewInject(R.id.re_center_attention)
	private RelativeLayout re_center_attention;
	// 礼物
	@ViewInject(R.id.rl_gift)
	private RelativeLayout rl_gift;
	// 我的奖学金
	@ViewInject(R.id.rl_other_scholarship)
	private RelativeLayout rl_other_scholarship;
	// 我的回答
	@ViewInject(R.id.rl_other_answer)
	private RelativeLayout rl_other_answer;
	// 绑定的推荐者
	@ViewInject(R.id.rl_interviewer)
	private RelativeLayout rl_interviewer;
	// 学校
	@ViewInject(R.id.layout_daxue)
	private LinearLayout layout_daxue;
	
	@ViewInject(R.id.re_share_apk)
	private RelativeLayout re_share_apk; // 分享注册
	
	@ViewInject(R.id.re_ask_neng)
	private RelativeLayout re_ask_neng; // 问能客服
	@ViewInject(R.id.re_feedback)
	private RelativeLayout re_feedback; // 反馈
	/**
	 * Copied from the profile's mobile field and written into biz only when it is not empty.
	 */
	private String bindingMobile;
	/**
	 * Read from biz in setData. It is sent as the query parameter of both the profile request and
	 * the scholarship request.
	 */
	private String ucode;
	private Double myScholarship;
	@ViewInject(R.id.lin_dianping)
	private LinearLayout lin_dianping;
	@ViewInject(R.id.lin_dynamics)
	private LinearLayout lin_dynamics;
	// 关注
	@ViewInject(R.id.lin_friends)
	private LinearLayout lin_friends;
	// 粉丝
	@ViewInject(R.id.lin_fans)
	private LinearLayout lin_fans;
	@ViewInject(R.id.tv_other_credit_text)
	private TextView tv_other_credit_text;
	@ViewInject(R.id.tv_other_scholarship_text)
	private TextView tv_other_scholarship_text;
	
	/**
	 * The balance text formatted to at most two decimals, without the currency suffix.
	 */
	private String moneyAll;
	private String frompage;   // 通过不同的页面进来显示不同的底部

	private String[] categrayalls;
	private String icon;  //头像
	/**
	 * Coupons parsed from the recommendation reward reply. It is created in setData before that
	 * reply can arrive, and it is cleared before each refill.
	 */
	private List<Coupon> createGetCoupon;
	private String categrayall;
	private String usernickname;
	
	/**
	 * Both start empty, so until a profile reply fills them the school row opens the empty-school
	 * page.
	 */
	private String school_id="";
	private String school_name="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init runs first so the injected views exist before setData writes to them and
		// addListeners attaches listeners to them.
		try {
			thisView = inflater.inflate(R.layout.fragment_gao_shou_center, container, false);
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
		// Reloads the profile and the balance each time the fragment resumes, so edits made on the
		// pages opened from here are shown on return.
		try {
			LogUtil.i(TAG, "onResume-----更新个人信息和我的高能奖");
			// On first display, setData has already requested the profile, so it is fetched twice.
			loadData(REQUEST_MY_RESULT_HANDLE);
			loadData(REQUEST_MY_SCHOLARSHIP);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// frompage stays null when no argument is given; that takes the else branch and hides
			// the back button.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					LogUtil.i(TAG, "frompage----" + frompage);
				}
			}
			// Only frompage "1" shows the back button. Its listener casts the host activity to
			// MyCenterTwoActivity.
			if ("1".equals(frompage)) {
				btnLeft.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.GONE);
			}
			tvTitle.setText("我的");
			btnRight.setText("设置");
			btnRight.setVisibility(View.VISIBLE);
			// Resource id 0 removes the button's background, so only its text shows.
			btnRight.setBackgroundResource(0);
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
					.build();

			// The dialog and ucode must be set before this first loadData, because that request
			// shows the dialog and sends ucode.
			progressDialog = new DialogLoad(context);
			ucode = biz.getUcode();
			
			loadData(REQUEST_MY_RESULT_HANDLE);

			// 注册成功的弹框
			if ( biz.getIsHaveNew()){
				getSuccessDialog();
				biz.setIsHaveNew(false);
			}
			createGetCoupon = new ArrayList<Coupon>();
			
			// 注册填写推荐人进入（推荐高能奖）
			if (biz.getRegisterCenterIn()){
				biz.setRegisterCenterIn(false);
				loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MyCenterTwoActivity) getActivity()).finishThis();
				}
			});
			// Except for the back button, each listener here acts only when isSoFastClick returns
			// false.
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MySetingActivity.class);
					}

				}
			});

			// 进入到填写高手资料的页面
			iv_image_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The bundle is empty, so the editor receives no extras from this page.
						Bundle bundle = new Bundle();
						enterPage(GaoShouCenterEditor.class, bundle);
					}
				}
			});
			// 进入到填写高手资料的页面
			re_able_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(GaoShouCenterEditor.class, bundle);
					}
				}
			});
			// 打开个人动态页面
			lin_dynamics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Intent intent = new Intent(getActivity(), homepager_dongtai.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});

			// 进入到关注页面的列表
			lin_friends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The follow and fan lists get the user's own ucode under "ucode", while
						// the gift and attention pages get it under "hisUcode".
						Bundle bundle = new Bundle();
						bundle.putString("ucode", biz.getUcode());
						enterPage(AttentionListActivity.class, bundle);
					}
				}
			});
			// 进入到粉丝的页面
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
			// 进入到其余用户的点评页面
			lin_dianping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(GameTaskCommentActivity2.class, bundle);
					}
				}
			});

			// 进入到老用户的信用积分
			rl_other_credit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyScoreMyCenterActivity.class);
					}
				}
			});
			// 进入到给其他用户发的高能奖
			rl_other_scholarship.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyScholarshipActivity.class);
					}
				}
			});
			// 进入到其它用户的礼物的列表
			rl_gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						enterPage(MyCenterGiftsListActivity.class, bundle);
					}
				}
			});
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
			// 进入到这个人的回答的列表
			rl_other_answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(MyCenterAnswersListActivity.class);
					}
				}
			});
			
			// 大学
			layout_daxue.setOnClickListener(new View.OnClickListener() {
				
                  @Override
                  public void onClick(View view) {
                	  if (!isSoFastClick()) {
                		  // school_name and school_id come from the last profile reply. For
                		  // example, a non-empty name with id "12" opens MySchool_Detail with id
                		  // "12", while an empty name or id "0" opens MySchool_none.
                		  if(school_name.equals("")){
                        	   enterPage(MySchool_none.class);        	   
                           }else{   
                              if(!school_id.equals("0")){
                            	  Bundle data = new Bundle();
                            	  data.putString("id", school_id);
                                  enterPage(MySchool_Detail.class,data);
                              }else{
                            	 enterPage(MySchool_none.class);
                              }
         			      }
					}
				}
			});
			
			// 绑定的推荐者
			rl_interviewer.setOnClickListener(new View.OnClickListener() {
				
                  @Override
                  public void onClick(View view) {
                	  if (!isSoFastClick()) {
					     enterPage(Allpeople_Interviewer.class);
                    }
				}
			});
			
          // 分享注册
			re_share_apk.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                	  if (!isSoFastClick()) {
					     String shareTitle = "万家名企入驻能go，海量工作，机会任你挑！";
					     String shareText = "国内首创展现青少年社会能力实践平台，等待您的加入！";
					     // The share link is the constant prefix with the user's ucode appended,
					     // so each user's link carries their own code.
					     String shareUrl = RequestConstant.REQUEST_SHARE_APK_TO_OTHER_URL+biz.getUcode();
					     String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
					     LogUtil.i(TAG, "shareUrl-----------------"+shareUrl);
					     ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
                	  }
				}
			});
			
			// 问能客服
			re_ask_neng.setOnClickListener(new View.OnClickListener() {
				
                  @Override
                  public void onClick(View v) {     
                	  if (!isSoFastClick()) {               		  
                          Intent mIntent = new Intent(context, ChatActivity.class);
                          mIntent.putExtra("frompage", 1);
                          mIntent.putExtra("chatType", 1);
                          mIntent.putExtra("userId","shixiaoxiao");
                          startActivity(mIntent);
					}
				}
			});
			
			
			// 反馈
			re_feedback.setOnClickListener(new View.OnClickListener() {
				
                  @Override
                  public void onClick(View v) {     
                	  if (!isSoFastClick()) { 
                		  enterPage(FeedbackActivity.class);                    
					}
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * Starts one asynchronous GET per call and picks the endpoint and query by flag. The reply
	 * goes to MyHttpRequestCallBack together with the handler and the same flag, and
	 * handleMessage's case for that flag processes it. An unknown flag sends nothing.
	 */
	private void loadData(int flag) {
		final HttpUtils http = new HttpUtils();
		// The cached GET response expires after 1000 * 2 = 2000 ms, so the onResume reload that
		// follows setData's request may be answered from the cache.
		http.configCurrentHttpCacheExpiry(1000 * 2);
		final RequestParams params1 = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_MY_RESULT_HANDLE:
			// 获取个人基本信息
			handler.sendEmptyMessage(101);
			params1.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/findMemberDetail.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		
		
		case REQUEST_MY_SCHOLARSHIP:
			params1.addQueryStringParameter("ucode", ucode);
			params1.addQueryStringParameter("opttype", "1");
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/findMemberscore.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_MY_SCHOLARSHIP));
			break;
		case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
			// 注册推荐高能奖
			params1.addQueryStringParameter("automatic", "2");
			params1.addQueryStringParameter("userid", biz.getUserid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL, params1,
					new MyHttpRequestCallBack(handler, REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户的信息
	 */
	protected void myMessageResultHandle() {
		try {
			// The dialog is hidden first, so it closes on success, on an error code and on a
			// missing reply alike.
			handler.sendEmptyMessage(102);
			// A null reply shows the network error toast, while a reply whose code is not "1" is
			// only logged.
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
					// data is taken out before the reply map is cleared, so the rows stay
					// reachable through it.
					if (myMessageResult != null && !"".equals(myMessageResult)) {
						myMessageResult.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Only the first row is shown. A missing or empty Rows list leaves the views
					// unchanged.
					if (list != null && list.size() > 0) {
						item = list.get(0);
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

	/**
	 * Fills the header from one profile row. Empty fields mostly leave the previous text in place,
	 * but the follow, fan and comment counts and the signature line are always rewritten.
	 */
	private void showView(Map<String, Object> item) {
		icon = StringUtils.toString(item.get("icon"));
		// A locally stored avatar in biz is preferred over the server icon. Only the server icon
		// is written back to biz, and when neither exists the default drawable URI is shown.
		if (StringUtils.isNotEmpty(biz.getUsericonOne())) {
			imageLoader.displayImage(biz.getUsericonOne(), iv_image_icon, options);
		} else if (StringUtils.isNotEmpty(icon)) {
			imageLoader.displayImage(icon, iv_image_icon, options);
			biz.setUserHttpIcon(icon);
		} else {
         imageLoader.displayImage(defaultDrawableUrl, iv_image_icon, options);
		}
		
		String company_name = StringUtils.toString(item.get("company_name"));
		if(!company_name.isEmpty()){
			tv_company_name.setText(company_name);
		}
		
		usernickname = StringUtils.toString(item.get("nickname"));
		if (StringUtils.isNotEmpty(usernickname)) {
			// The nickname arrives URL-encoded. One with a malformed % sequence was typed as is
			// and is shown undecoded.
			tv_able_name.setText(StringUtils.urlDecode(usernickname));
		}
		String trendscount = StringUtils.toString(item.get("trendscount"));
		if (StringUtils.isNotEmpty(trendscount)) {
			tv_my_dynamics.setText(trendscount);
		}
		String attentionNum = StringUtils.toString(item.get("pattentions"));
		tv_my_friend.setText(attentionNum);
		String fansNum = StringUtils.toString(item.get("fans"));
		tv_my_fans.setText(fansNum);
		int comments = StringUtils.toInt(item.get("comments"));
		tv_my_dianping.setText(comments + "");

		bindingMobile = StringUtils.toString(item.get("mobile"));
		if (StringUtils.isNotEmpty(bindingMobile)) {
			biz.setMobile(bindingMobile);
		}

		String signature = StringUtils.toString(item.get("signature"));
		if (StringUtils.isNotEmpty(signature)) {
			tv_able_signName.setText("签名: " + StringUtils.urlDecode(signature));
		} else {
			tv_able_signName.setText("个性签名正在酝酿中...");
		}
		// Formats the task score to at most two decimals with no trailing zeros. For example, 85.0
		// shows "85分" and 7.126 shows "7.13分".
		double scord = StringUtils.toDouble(item.get("taskscore"));
		DecimalFormat df = new DecimalFormat("#.##");
		String scoreAll = df.format(scord);
		if (StringUtils.isNotEmpty(scoreAll)) {
			tv_other_credit_text.setText(scoreAll + "分");
		}
		
		// school_name is assigned even when empty, so the school row's click follows the latest
		// reply, while the label keeps its old text.
		school_name = StringUtils.toString(item.get("school_name"));
		if(!school_name.isEmpty()){
			textView_daxueName.setText(school_name);
		}
			
		// The school row's listener compares this value with "0".
		school_id = StringUtils.toString(item.get("school_id"));
		
	}

	/**
	 * 
	 * @describe 我的奖学金显示的内容
	 */
	protected void resultMyScholarShip() {
		try {
			// As in the profile handler, a null reply shows the network error toast, but a code
			// other than "1" is ignored without a log.
			if (scholarShip != null && !"".equals(scholarShip)) {
				if ("1".equals(scholarShip.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) scholarShip.get("data");
					if (scholarShip != null && !"".equals(scholarShip)) {
						scholarShip.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					if (list != null && list.size() > 0) {
						item = list.get(0);
						// 我的奖学金
						myScholarship = StringUtils.toDouble(StringUtils.toString(item.get("mtaskamount")));
						// The server sends an empty string when there is no approved withdrawal
						// and a map otherwise, so the empty case is set to null before the cast.
						if ("".equals(StringUtils.toString(item.get("makecash_succes")))) {
							itemmakecash_succes = null;
						} else {
							itemmakecash_succes = (Map<String, Object>) item.get("makecash_succes");
						}

						DecimalFormat df = new DecimalFormat("#.##");
						moneyAll = df.format(myScholarship);
						tv_other_scholarship_text.setText(moneyAll + "元");

						if (itemmakecash_succes != null && !"".equals(itemmakecash_succes)) {
							String createtime = StringUtils.toString(itemmakecash_succes.get("createtime"));
							String amount = StringUtils.toString(itemmakecash_succes.get("amount"));
							String nickname = StringUtils.toString(itemmakecash_succes.get("nickname"));
							String code = StringUtils.toString(itemmakecash_succes.get("code"));
							String pay_wx_nickname = StringUtils.toString(itemmakecash_succes.get("pay_wx_nickname"));
							String id = StringUtils.toString(itemmakecash_succes.get("id"));
							LogUtil.i(TAG, "提现审核通过后：钱：" + amount + "时间：" + createtime + "流水号：" + code);
							// An approved record without a serial code never opens the dialog.
							if (StringUtils.isNotEmpty(code)) {

								// The serial code is stored in biz after its dialog is shown, so
								// each approved withdrawal raises the dialog once. Later replies
								// with the same code only write a log line.
								if (code.equals(biz.getMyCenterFundsOkCode())) {
									LogUtil.i(TAG, "近次提现审核成功记录没有改变，本地保存的流水号：" + biz.getMyCenterFundsOkCode());
								} else {
									LogUtil.i(TAG, "本地保存的流水号-------------------------------" + biz.getMyCenterFundsOkCode());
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
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismisses a visible loading dialog and removes every queued message and callback from
		// the handler, so replies already queued are not handled after detach.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @describe 提现成功弹框
	 */
	private void createShareDialog(final String createtime, final String amount, final String nickname,
			final String code, final String pay_wx_nickname, final String id) {
		// Shows the withdrawal-approved dialog. Unlike the other two dialogs, it keeps the default
		// cancel-on-outside-touch. Its button opens PersonalCertificateActivity with the record's
		// fields and then closes the dialog.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		// The dialog is shown first, then its window gets the custom layout, and the button is
		// looked up on that window.
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.get_reward_success_dialog);
		Button btn_see_now = (Button) window.findViewById(R.id.btn_see_now);

		btn_see_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("time", createtime);
				bundle.putString("nickname", nickname);
				// The extra names differ from the field names: "account" carries pay_wx_nickname
				// and "money" carries amount.
				bundle.putString("account", pay_wx_nickname);
				bundle.putString("money", amount);
				bundle.putString("floatnumber", code); // 流水号
				bundle.putString("id", id);
				bundle.putString("frompage", "2");
				enterPage(PersonalCertificateActivity.class, bundle);
				dlgShareRegulation.dismiss();
			}
		});
	}
	
	/**
	 * 
	 * @describe 新人注册成功的弹框
	 */
	private void getSuccessDialog() {
		// Welcome dialog for a new registration, shown once from setData. An outside touch does
		// not close it; it closes through its close icon, or through the link to
		// PrePayRewardListActivity2, which also dismisses it.
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.dlg_prepay_reward_new_user);
		dlgIn.setCanceledOnTouchOutside(false);
		TextView tv_goto_see = (TextView) window.findViewById(R.id.tv_goto_see);

		tv_goto_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPage(PrePayRewardListActivity2.class);
				dlgIn.dismiss();
			}
		});

		// 关闭框
		ImageView tv_dis = (ImageView) window.findViewById(R.id.tv_dis);
		tv_dis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
	}
	
	/**
	 * 注册推荐高能奖
	 */
	private void createRewardResultHandle() {
		try {
			if (createRewardResult != null && !"".equals(createRewardResult)) {

				// This endpoint signals success with code "200", not the "1" that the other two
				// replies use.
				if ("200".equals(createRewardResult.get("code"))) {
					// Coupons from an earlier reply are removed, so the dialog shows only this
					// reply's coupons.
					if (createGetCoupon != null && createGetCoupon.size() > 0) {
						createGetCoupon.clear();
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) createRewardResult.get("data");

					// An empty or missing data list opens no dialog.
					if (lists != null && lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							Map<String, Object> item = lists.get(i);
							Coupon coupon = new Coupon();
							coupon.setName(StringUtils.toString(item.get("NAME")));
							coupon.setEndtime(StringUtils.toString(item.get("ENDTIME")));
							coupon.setStarttime(StringUtils.toString(item.get("STARTTIME")));
							// AMOUNT and COUPONID pass through toInt before being stored as
							// strings, so both end up as integer text.
							coupon.setAmount(StringUtils.toInt(item.get("AMOUNT")) + "");
							coupon.setTypeString(StringUtils.toString(item.get("TYPE")));
							coupon.setCouponsid(StringUtils.toInt(item.get("COUPONID")) + "");
							createGetCoupon.add(coupon);
						}
						// 进行弹框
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
	 * @describe 首次注册时候提示将要获取的推货高能奖内容
	 */
	@SuppressWarnings("unchecked")
	private void createClubRewardDialog(final List<Coupon> createGetCoupon) {

		// Shows at most the first two coupons; any further coupons are not displayed. Each filled
		// slot opens HappyNewYearScholarshipActivity2 with its Coupon under "couponIntent". The
		// dialog stays open after a slot is tapped and closes only through the X, because outside
		// touches are disabled.
		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		dl.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.high_energy_award_is_comming_soon);
		// 第一个项目
		RelativeLayout rl_recommend_coupon = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon);
		TextView tv_award_is_comming_soon_name = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name);
		TextView tv_award_is_comming_soon_money = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money);
		TextView ty_coupon_type = (TextView) window.findViewById(R.id.ty_coupon_type);
		TextView tv_award_is_comming_soon_time = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time);

		// 第二个项目
		RelativeLayout rl_recommend_coupon1 = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon1);
		TextView tv_award_is_comming_soon_name1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name1);
		TextView tv_award_is_comming_soon_money1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money1);
		TextView ty_coupon_type1 = (TextView) window.findViewById(R.id.ty_coupon_type1);
		TextView tv_award_is_comming_soon_time1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time1);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);

		// The only caller passes a non-empty list, so from there this branch always runs.
		if (createGetCoupon.size() > 0) {
			tv_award_is_comming_soon_name.setText(createGetCoupon.get(0).getName());
			tv_award_is_comming_soon_money.setText("￥" + createGetCoupon.get(0).getAmount());
			ty_coupon_type.setText(createGetCoupon.get(0).getTypeString());
			tv_award_is_comming_soon_time
					.setText("使用期限" + createGetCoupon.get(0).getStarttime() + "-" + createGetCoupon.get(0).getEndtime());
			// 点击进入到高能奖的支付页面
			rl_recommend_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The Coupon is cast to Serializable so the bundle can carry it to the payment
					// page.
					bundle.putSerializable("couponIntent", (Serializable) createGetCoupon.get(0));
					enterPage(HappyNewYearScholarshipActivity2.class, bundle);
				}
			});

			if (createGetCoupon.size() > 1) {
				rl_recommend_coupon1.setVisibility(View.VISIBLE);
				tv_award_is_comming_soon_name1.setText(createGetCoupon.get(1).getName());
				tv_award_is_comming_soon_money1.setText("￥" + createGetCoupon.get(1).getAmount());
				ty_coupon_type1.setText(createGetCoupon.get(1).getTypeString());
				tv_award_is_comming_soon_time1
						.setText("使用期限" + createGetCoupon.get(1).getStarttime() + "-" + createGetCoupon.get(1).getEndtime());
				// 点击进入到高能奖的支付页面
				rl_recommend_coupon1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", (Serializable) createGetCoupon.get(1));
						enterPage(HappyNewYearScholarshipActivity2.class, bundle);
					}
				});

			} else {
				// INVISIBLE rather than GONE keeps the empty second slot's space in the layout.
				rl_recommend_coupon1.setVisibility(View.INVISIBLE);
			}

		}

		// 点击X的作用
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dl.dismiss();
			}
		});
	}

}
