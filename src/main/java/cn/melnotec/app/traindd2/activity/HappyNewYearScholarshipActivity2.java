/*
 * Shows one scholarship coupon passed in through the intent, and lets the user claim it, queue for
 * it, sign for mailed material, open the page that uses it, share it or grab an attached red
 * packet. Requests are built in loadData, getComment and getzuopin and sent with xUtils, each with
 * a callback made from the single Handler and a flag. The Handler's switch stores the raw reply
 * map in a field and calls a matching handler method, which parses it into Coupon, Topic, Active
 * or TaskLinkItem objects and fills the views. couponIntent supplies the id for the detail,
 * comment, condition, works and queue requests. couponDetail is rebuilt on each successful detail
 * reply and is read by most click handlers. A Baidu location client keeps the user's position in
 * lat and lng so claims can be refused more than 3000 metres from the coupon's own coordinates.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActivieMainHighAwardAdapter;
import cn.melnotec.app.traindd2.adapter.PrepayRewardListAdapter2;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.timedown.TimeDownView1;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * 新年豪礼					
 */
public class HappyNewYearScholarshipActivity2 extends BaseBackActivity {
	private static final String TAG = "HappyNewYearScholarshipActivity2" ;
	/**
	 * The xUtils-injected views from here down to layout2 form two square tiles that preview the
	 * first two works returned by getzuopin; each field whose resource id ends in a2 belongs to
	 * the second tile.
	 */
	@ViewInject(R.id.high_energy_award_adapter_picView)
	ImageView imageView_pic ;//作品图片1
	@ViewInject(R.id.high_energy_award_adapter_picView_a2)
	ImageView imageView_pic2 ;//作品图片2
	@ViewInject(R.id.high_energy_award_adapter_spView)
	ImageView imageView_spIcon ;//视频播放标志1
	@ViewInject(R.id.high_energy_award_adapter_spView_a2)
	ImageView imageView_spIcon2 ;//视频播放标志2
	@ViewInject(R.id.high_energy_award_adapter_yuyinview)
	ImageView imageView_yuyin ;//语音播放标志1
	@ViewInject(R.id.high_energy_award_adapter_yuyinview_a2)
	ImageView imageView_yuyin2 ;//语音播放标志 2
	@ViewInject(R.id.high_energy_award_adapter_tx)
	ImageView imageView_tx ;//作者头像1
	@ViewInject(R.id.high_energy_award_adapter_tx_a2)
	ImageView imageView_tx2 ;//作者头像2
	@ViewInject(R.id.high_energy_award_adapter_gnl)
	TextView textView_gnj ;//作品挑战的高能奖
	@ViewInject(R.id.high_energy_award_adapter_gnl_a2)
	TextView textView_gnj2 ;//作品挑战的高能奖
	@ViewInject(R.id.high_energy_award_adapter_text)
	TextView textView_text ;//文字说说  1
	@ViewInject(R.id.high_energy_award_adapter_text_a2)
	TextView textView_text2 ;//文字说说    2
	@ViewInject(R.id.high_energy_award_adapter_nickname)
	TextView textView_nickname ;//昵称
	@ViewInject(R.id.high_energy_award_adapter_nickname_a2)
	TextView textView_nickname2 ;//昵称
	@ViewInject(R.id.high_energy_award_adapter_seeNum)
	TextView textView_seeNum ;//阅读数
	@ViewInject(R.id.high_energy_award_adapter_seeNum_a2)
	TextView textView_seeNum2 ;//阅读数
	@ViewInject(R.id.high_energy_award_adapter_zanNum)
	TextView textView_zanNum ;//赞数
	@ViewInject(R.id.high_energy_award_adapter_zanNum_a2)
	TextView textView_zanNum2 ;//赞数
	/**
	 * gnjResultHanlde appends parsed works here without clearing the list first; zuopin1 reads
	 * index 0 and zuopin2 reads index 1.
	 */
	List<gnj_zuopin> zuopinList = new ArrayList<>();
	/**
	 * Screen width in pixels, set by initview; half of it is both the tile size and the size Glide
	 * is told to decode work images to.
	 */
	int width ;

	/**
	 * initview resizes this layout and layout2 to squares of half the screen width.
	 */
	@ViewInject(R.id.high_energy_award_adapter_layout00)
	RelativeLayout layout ;//作品布局1
	@ViewInject(R.id.high_energy_award_adapter_layout_a22)
	RelativeLayout layout2 ;//作品布局2
	@ViewInject(R.id.high_energy_award_adapter_more)
	LinearLayout layout_morezuopin ;//更多作品
	@ViewInject(R.id.layout_love)
	private LinearLayout layout_love ;//喜欢数布局
	@ViewInject(R.id.layout_love_txet)
	private TextView layout_love_txet ;//喜欢数
	/**
	 * gnjResultHanlde hides this whole block when there are no works and makes layout_two
	 * invisible when there is only one.
	 */
	@ViewInject(R.id.high_energy_award_zuopin_layout_11)
	LinearLayout layout_gnj;//作品布局
	@ViewInject(R.id.high_energy_award_adapter_layout0_a)
	LinearLayout layout_two ;//第二个作品布局
	/**
	 * Set to true before a queue or material submission goes out and cleared by the reply handler
	 * or by a failed input check, so a second tap while a request is pending is ignored.
	 */
	private boolean operateLimitFlag = false; // 操作限制
	/**
	 * Apart from REQUEST_COUPONS_READ_URL, each of these flags is both the case key in loadData
	 * and the Message.what the reply comes back under, so the values must stay distinct from each
	 * other and from the Handler's literal cases 101, 102, 103 and 200.
	 */
	private static final int LOADING_COMMENT = 134; //加载评论的请求数据
	private static final int REQUEST_GET_REWARD_HANDLE = 3; //领取奖学金(包含活动)
	private static final int RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE = 2; //活动区域领取的门票
	private static final int REQUEST_LINE_UP_HANDLE = 4; //排队
	private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 5; //奖学金详情
	private static final int REQUEST_GET_MATERIAL_REWARD_HANDLE = 6; //领取物料
	private static final int REQUEST_RED_SURPRISE = 372 ; //红包领取
	private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 122; //实践奖学金领取详情获取达成条件数据
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 436;//列表数据
	private static final int REQUEST_COUPONS_READ_URL = 20; //阅读记录
	@ViewInject(R.id.btn_ask_little_can)
	private ImageView btn_ask_little_can ; //咨询客服
	@ViewInject(R.id.list_active)
	private NoScrollListView list_active ; //相关活动列表
	@ViewInject(R.id.rl_top_active)
	private RelativeLayout rl_top_active;//相关活动区域
	@ViewInject(R.id.image_surprise)
	private ImageView image_surprise ; //惊喜
	@ViewInject(R.id.lin_action4)
	private NoScrollListView lin_action4 ; //列表数据
	@ViewInject(R.id.btn_left)
	private Button btn_left ; //左上角按钮
	@ViewInject(R.id.btn_right)
	private Button btn_right ; //右上角分享按钮
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title ; //标题
	@ViewInject(R.id.iv_top_show)
	private ImageView iv_top_show ; //顶部图片
	@ViewInject(R.id.tv_quan_name)
	private TextView tv_quan_name ; //奖学金名称
	@ViewInject(R.id.tv_quan_time)
	private TextView tv_quan_time;//奖学金时间
	@ViewInject(R.id.tv_prepay_reward)
	private TextView tv_prepay_reward ; //预付赏金数额
	@ViewInject(R.id.btn_get)
	private Button btn_get ; //下方状态按钮
	@ViewInject(R.id.tv_state_show)
	private TextView tv_state_show ; //状态提示文字
	@ViewInject(R.id.tv_content)
	private TextView tv_content ; //小奖学金描述
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon ; //评论人头像
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;//评论人姓名
	@ViewInject(R.id.tv_comment_time)
	private TextView tv_comment_time ; //评论时间
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar ; //评分
	@ViewInject(R.id.tv_score)
	private TextView tv_score ; //评分
	@ViewInject(R.id.tv_comment_content)
	private TextView tv_comment_content ; //评论内容
	@ViewInject(R.id.tv_comment_number)
	private TextView tv_comment_number ; //评论数
	@ViewInject(R.id.tv_good_number)
	private TextView tv_good_number ; //点赞数
	@ViewInject(R.id.linear_comment)
	private LinearLayout linear_comment ; //评论区域，没有评论时隐藏
	@ViewInject(R.id.linear_comment_item)
	private LinearLayout linear_comment_item ; //最新评论
	@ViewInject(R.id.tv_active_more)
	private TextView tv_active_more; //更多评论
	@ViewInject(R.id.tv_more_active)
	private TextView tv_more_active ; //更多活动
	@ViewInject(R.id.v_view)
	private View v_view ; //评论下面的分割线
	@ViewInject(R.id.tv_clubs_recommend_title_more)
	private TextView tv_clubs_recommend_title_more ; //大家都在抢
	@ViewInject(R.id.linear_fold)
	private LinearLayout linear_fold ; //奖学金要求
	@ViewInject(R.id.iv_teacher_icon)
	private TextView iv_teacher_icon ; //学员标签
	@ViewInject(R.id.tv_scholarship_type)
	private TextView tv_scholarship_type ; //小奖学金类型
	@ViewInject(R.id.tv_yaoqiu)
	private TextView tv_yaoqiu ; //任务要求
	@ViewInject(R.id.tv_baomingshu)
	private TextView tv_baomingshu ; //报名数
	@ViewInject(R.id.tv_yuedushu)
	private TextView tv_yuedushu ; //阅读数
	@ViewInject(R.id.tv_fenxiangshu)
	private TextView tv_fenxiangshu ; //分享数
	@ViewInject(R.id.tv_zuopinshu)
	private TextView tv_zuopinshu ; //作品数
	@ViewInject(R.id.tv_regulation)
	private TextView tv_regulation ; //完成攻略
	@ViewInject(R.id.ll_huan_jie)
	private LinearLayout ll_huan_jie ; //环节
	/**
	 * Holds every activity parsed from the ticket reply; activeResultHandle copies at most its
	 * first five entries into activeList1, and only activeList1 is pushed to the adapter.
	 */
	private List<Active> activeList ; //活动列表数据
	private List<Active> activeList1 ; //活动列表数据
	private ActivieMainHighAwardAdapter activieMainHighAwardAdapter ; //活动的适配器
	private DisplayImageOptions options ;//显示图片配置
	private DisplayImageOptions options1 ;//显示图片配置
	/**
	 * Null until the first successful detail reply, then replaced by a new Coupon on each one; the
	 * claim request, the red packet request, showView and most click handlers read it, so they
	 * depend on a detail reply having arrived.
	 */
	private Coupon couponDetail; //小奖学金的所有信息
	private List<Topic> commentlist; //评论集合
	/**
	 * These maps hold the last raw reply for each request type; the Handler stores a reply here
	 * before calling the method that parses it.
	 */
	private Map<String, Object> gnj_Result; //高能奖作品数据
	private Map<String, Object> commentResult; //获取某项目的所有评论
	private Map<String, Object> activeResult; //活动数据
	private Map<String, Object> applyResult; //领取、报名
	private Map<String, Object> lineUpResult; //排队结果
	private Map<String, Object> scholarDetailResult; //小奖学金详情
	private Map<String, Object> applyMaterialResult; //领取物料
	private Map<String, Object> prepayRewardResult; //列表
	private Map<String, Object> redResult; //红包结果
	private List<Coupon> coupons ; //列表集合数据
	private PrepayRewardListAdapter2 prepayRewardListAdapter ; // 列表的适配器
	/**
	 * Set by the list row callbacks to the row's coupon; later branches of those callbacks read
	 * its type and object type.
	 */
	private Coupon couponItem; //列表里面的Item数据
	/**
	 * Read once by the next claim or queue request in loadData and then set back to null, so a
	 * later request from the main button falls back to couponIntent and couponDetail.
	 */
	private Coupon listRequestCoupon; //列表里点击的Item，请求时使用后清空
	/**
	 * Filled from the condition reply.
	 */
	private String ucode ; //请求的参数
	private Map<String, Object> detailResult; //小奖学金领取详情获取达成条件
	private List<TaskLinkItem> linkItems ; //条件、环节集合
	/**
	 * Filled from the condition reply and sent with the share-success analytics.
	 */
	private String coupons_id; //奖学金id
	private Coupon couponIntent; //上个Activity传过来的数据
	/**
	 * When frompage is "5" it is set from couponIntent's club id; the club-selection broadcast
	 * replaces it; loadData sends it as clubsidList or clubsid.
	 */
	private String clubid = ""; //传过来的clubid
	private String frompage; //从那里过来的page
	/**
	 * A value of "1" makes showView show the expired state and dialog; "1" or "2" also switches
	 * setData to the object types 31 and 32 for the personal label.
	 */
	private String frompageguoqi; //过期过来的
	/**
	 * References to the tapped list row's text views, stored by the list callbacks.
	 */
	private TextView btnLineUpItem ; //排队btn
	private TextView lineNumItem ; //排队数
	private TextView btnGetItem ; //领取btn
	private DialogLoad progressDialog ; //进度条
	private static final int UPDATE_TIME = 5000; //时间间隔
	/**
	 * Read from the intent only when frompage is "5"; in that case the main button acts only when
	 * this is "1".
	 */
	private String identitys;//身份标识
	private SaveProEntity saveProEntity ;
	/**
	 * Static, so it counts location callbacks across every instance of this activity; it is only
	 * written into the log text.
	 */
	private static int LOCATION_COUTNS = 0; //计数
	/**********上报的经纬度*********/
	private TextView locationInfoTextView = null;
	private Button startButton = null;
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = null;
	/**
	 * The user's last position as decimal strings, empty until the first location callback; lat2
	 * and lng2 hold the coupon's own position from the detail reply, and an empty lat2 or lng2
	 * skips the distance check.
	 */
	String lat = "";
	String lng = ""; 
	String lat2 = ""; 
	String lng2 = ""; 
	/************************/
	String love_userNum = ""; //喜欢的数量
	//完善高校信息的弹窗
	school_popwindow schoolPopwindow ;
	/**
	 * 广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Handles the club-selected broadcast: the chosen club id is stored and then a
			// material coupon (type 5) asks for a postal address first, while any other type sends
			// the claim request at once.
			if("cn.melnotec.traindd.club.create3".equals(action)){//广播获取奖学金(包括报名和领取)
				Bundle bundle=intent.getExtras();
				if(bundle.containsKey("clubid")){
					clubid=bundle.getString("clubid");
					LogUtil.i(TAG,"接收选择能力团界面传来的数据"+"clubid:"+clubid);
					if (StringUtils.isNotEmpty(clubid)) {
						// Reads couponDetail, so this path needs a detail reply to have arrived
						// before the broadcast.
						if (5 == couponDetail.getType()) {
							getMaterialDialog();
						} else {
							loadData(REQUEST_GET_REWARD_HANDLE);
						}
					}
				}
			}
			// After login or logout the detail and condition requests are repeated, since both
			// send the current ucode and their results depend on who is signed in.
			if(action.equals("cn.melnotec.traindd.login")
					||action.equals("cn.melnotec.traindd.logout")
					){
				LogUtil.i(TAG,"登录或退出更新数据------------------------------");
				loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
				loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
			}
		}
	};
	/**
	 * 描述：事件处理集合
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				case LOADING_COMMENT:
					commentResult=(Map<String, Object>) msg.obj;
					if (commentResult!=null) {
						LogUtil.i(TAG,"评论数据："+commentResult.toString());
					}
					getCommentResult();
					break;
				case REQUEST_GET_REWARD_HANDLE:
					applyResult=(Map<String, Object>) msg.obj;
					if (applyResult!=null) {
						LogUtil.i(TAG,"领取数据："+applyResult.toString());
					}
					setApplyResultHandle();
					break;
				case RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE:
					activeResult=(Map<String, Object>) msg.obj;
					if (activeResult!=null) {
						LogUtil.i(TAG,activeResult.toString());
					}
					activeResultHandle();
					break;
				case REQUEST_LINE_UP_HANDLE:
					lineUpResult=(Map<String, Object>) msg.obj;
					// The flag is cleared and the progress dialog hidden before the reply is
					// checked, so even a failed or empty reply lets the user tap queue again.
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					if (lineUpResult==null||"".equals(lineUpResult)) {
						Tools.showInfo(context, "网络不给力哦！");
						return false;
					}
					// On code "200" the detail is reloaded so showView redraws the button in its
					// queued state, and result code 4097 is set for whoever started this activity.
					if ("200".equals(lineUpResult.get("code"))) {
						Tools.showInfo(context, "排队成功！");
						loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
						setResult(4097);
					}else{
						Tools.showInfo(context, "排队失败！");
					}
					break;
				case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
					scholarDetailResult=(Map<String, Object>) msg.obj;
					if (scholarDetailResult!=null) {
						LogUtil.i(TAG,scholarDetailResult.toString());
					}
					scholarDetailResultHandle();
					break;
				case REQUEST_GET_MATERIAL_REWARD_HANDLE:
					applyMaterialResult=(Map<String, Object>) msg.obj;
					if (applyMaterialResult!=null) {
						LogUtil.i(TAG,applyMaterialResult.toString());
					}
					applyMaterialResultHandle();
					break;
				// Sent at the start of each loadData call; the isShowing check means repeated 101
				// messages show the dialog only once.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// Sent by the reply handlers once their request is answered.
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Share outcome: msg.obj is a Platform and arg1 is 1 for success, 2 for an error
				// and 3 for a cancel; only a success records the share and adds ability value in
				// analytics.
				case 103:	//分享设置回调处理
					Platform plat=(Platform) msg.obj;
					operateLimitFlag=false;
					switch (msg.arg1) {
						case 1:
						{
							Tools.showInfo(context,"分享成功");
							AnalysisTools.shareSuccess(context, "26", coupons_id, biz.getUcode(), "");
							AnalysisTools.addAbilityValue(biz.getUcode(), "24", couponIntent.getCouponsid(), "", biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "4", "分享高能奖");
						}
							break;
						case 2:
							Tools.showInfo(context,"分享出错");
							break;
						case 3:
							Tools.showInfo(context,"分享取消");
							break;
					}
					break;
				case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
					detailResult=(Map<String, Object>) msg.obj;
					if (detailResult!=null) {
						LogUtil.i(TAG,"晋级条件数据："+detailResult.toString());
					}
					resultTiaoJianHandle();
					break;
				case REQUEST_RED_SURPRISE:
					redResult=(Map<String, Object>) msg.obj;
					if (redResult!=null) {
						LogUtil.i(TAG,"红包领取结果："+redResult.toString());
					}
					resultRed();
					break;

				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					prepayRewardResult= (Map<String, Object>) msg.obj;
					if (prepayRewardResult!=null) {
						LogUtil.i(TAG,"列表数据"+prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				// Reply to getzuopin, which sends its request with flag 200.
				case 200:
					gnj_Result = (Map<String, Object>) msg.obj;
					if (gnj_Result!=null) {
						LogUtil.i(TAG,"高能奖作品："+gnj_Result.toString());
					}
					gnjResultHanlde();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false from a Handler.Callback lets the Handler's own handleMessage run as
			// well after this one.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initview resizes the injected tile layouts, setData creates the
		// adapters that addListeners then registers item listeners on, and getjwd starts location
		// last.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_happy_new_year_scholarship2);
			init();
			initview();
			setData();
			addListeners();
			getjwd();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	public void initview(){
		// Both work tiles become squares of half the screen width; on a 1080-pixel-wide screen
		// each is 540 by 540 pixels.
		DisplayMetrics metric =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		//高能奖作品
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		ViewGroup.LayoutParams params2 = layout2.getLayoutParams();
		params.width = width/2;//设置当前控件布局的宽度
		params.height = width/2;//设置当前控件布局的高度
		params2.width = width/2;//设置当前控件布局的宽度
		params2.height = width/2;//设置当前控件布局的高度
		layout.setLayoutParams(params);//将设置好的布局参数应用到控件中
		layout2.setLayoutParams(params2);
	}
	@Override
	protected void setData() {
		try {
			// Everything the caller passes arrives inside one bundle stored under "initValues".
			Bundle bundle=getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("couponIntent")){
					couponIntent=(Coupon) bundle.getSerializable("couponIntent");
				}
				if (bundle.containsKey("frompageguoqi")) {
					frompageguoqi =bundle.getString("frompageguoqi");
					LogUtil.i(TAG,"frompageguoqi---------" + frompageguoqi);
				}
				if (bundle.containsKey("frompage")) {
					frompage =bundle.getString("frompage");
					LogUtil.i(TAG,"frompage---------" + frompage);
				}
				}
			// From page "5" the identity flag and the club id come from the intent, so a claim can
			// use the caller's club without a selection step.
			if("5".equals(frompage)){
				identitys = bundle.getString("identitys") ;
				clubid = "" + couponIntent.getClubsid();
			}

			// The personal or team label uses a different set of personal object types for expired
			// entries (31, 32) than for live ones (4, 5, 11, 12); every other object type shows
			// the team label.
			if (StringUtils.isNotEmpty(frompageguoqi) && (frompageguoqi.equals("1") || frompageguoqi.equals("2"))) {
				if (couponIntent.getObject_type() == 31 || couponIntent.getObject_type() == 32 ) {
					tv_scholarship_type.setText("个人");
					tv_scholarship_type.setVisibility(View.VISIBLE);
				} else {
					tv_scholarship_type.setText("团");
					tv_scholarship_type.setVisibility(View.VISIBLE);
				}
			} else {
				if (couponIntent.getObject_type() == 4 || couponIntent.getObject_type() == 5 ||
						couponIntent.getObject_type() == 11 || couponIntent.getObject_type() == 12) {
					tv_scholarship_type.setText("个人");
					tv_scholarship_type.setVisibility(View.VISIBLE);
				}else {
					tv_scholarship_type.setText("团");
					tv_scholarship_type.setVisibility(View.VISIBLE);
				}
			}
		
			// Created here, before the first loadData, because the Handler's 101 and 102 cases
			// call it.
			progressDialog=new DialogLoad(context);
			// Options for the banner image, with a stock placeholder for loading, empty and failed
			// URLs.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.build();
			// Options for the commenter's avatar, drawn with rounded corners of 40 dp converted to
			// pixels.
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.build();
			// The receiver stays registered for this activity's whole life; onDestroy unregisters
			// it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.club.create3");//领取奖学金
			filter.addAction("cn.melnotec.traindd.login");
			filter.addAction("cn.melnotec.traindd.logout");
			registerReceiver(receiver, filter);
			// setCompoundDrawables draws only inside the drawable's bounds, so the bounds of 35 by
			// 40 pixels must be set first.
			Drawable drawablegonglue = getResources().getDrawable(R.drawable.icon_gonglue);// 这里是图片的路径
			drawablegonglue.setBounds(0, 0, 35, 40);
			tv_regulation.setCompoundDrawables(drawablegonglue, null, null, null);
			// Both NoScrollListViews are made non-focusable so they do not take focus.
			list_active.setFocusable(false);
			lin_action4.setFocusable(false);
			activeList = new ArrayList<Active>();
			activeList1 = new ArrayList<Active>();
			commentlist=new ArrayList<Topic>();
			linkItems = new ArrayList<>();
			coupons=new ArrayList<Coupon>(); 
			saveProEntity = new SaveProEntity();
			// The adapters are built over empty lists now and receive data later through
			// updateData when replies are parsed.
			activieMainHighAwardAdapter = new ActivieMainHighAwardAdapter(activeList,context);
			list_active.setAdapter(activieMainHighAwardAdapter);
			//列表
			prepayRewardListAdapter=new PrepayRewardListAdapter2(context, coupons);
			lin_action4.setAdapter(prepayRewardListAdapter);
			
			// Initial loads. A successful detail reply then chains the condition, active-ticket
			// and works requests.
			loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			loadData(REQUEST_COUPONS_READ_URL);
			getComment();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//高能奖作品跳转
			layout_morezuopin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle11 =new Bundle(); 
					bundle11.putSerializable("coupon", couponDetail);
					bundle11.putString("frompage", "1") ;
					bundle11.putString("coupons_id", couponIntent.getCouponsid());
					enterPage(high_energy_award_zuopin.class,bundle11);
				}
			});
			// Opens a chat with the customer service account; isSoFastClick drops rapid repeat
			// taps.
			btn_ask_little_can.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						// 会话类型设置
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", "service_helper");
						startActivity(intent);
					}
				}
			});
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The banner opens a browser page only when the detail carries a link.
			iv_top_show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtils.isNotEmpty(couponDetail.getLink())) {
						Bundle bundle=new Bundle();
						bundle.putString("shareTitle", couponDetail.getName());
						enterBrowserPage(bundle, couponDetail.getLink());
					}
				}
			});
			btn_get.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//未登录
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
						return ;
					}
					//商家不能
					if ("2".equals(biz.getUserType())) {
						Tools.showInfo(context,  "商家不能进行该项操作！");
						operateLimitFlag = false;
						return ;
					}
					// When opened from page "5" the button acts only for identity "1"; any other
					// identity makes the tap do nothing.
					if (!"5".equals(frompage) || "1".equals(identitys)) {
						// A second login check goes through a fresh StatusRecordBiz and, if it has
						// no ucode, shows the login page with a slide animation.
						StatusRecordBiz srBiz = new StatusRecordBiz(getApplicationContext());
                        if (StringUtils.isEmpty(srBiz.getUcode())) {
                            Tools.showInfo(getApplicationContext(), R.string.not_login);
                            Intent intent = new Intent(getApplicationContext(), MyLoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                            //未登录
                        } else if (!StringUtils.isEmpty
                                (biz.getSchoolId()) && !"0".equals(biz.getSchoolId())) {
							if (!isSoFastClick()) {
								// The action is chosen by the button's current text, which
								// showView sets, so the strings here must match those in showView
								// exactly.
								if ("立即领取".equals(btn_get.getText())) {
									// The distance check runs only when the coupon has
									// coordinates; if the user's own position has not arrived yet
									// the tap is refused with a wait message.
									if (lat2.length() > 0 && lng2.length() > 0) {
										if (lat.length() > 0 && lng.length() > 0) {
											LatLng p1 = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
											LatLng p2 = new LatLng(Double.valueOf(lat2), Double.valueOf(lng2));
											Double mm = getDistance(p1, p2);
											DecimalFormat df = new DecimalFormat("######0");
											// DecimalFormat with pattern "######0" rounds to a
											// whole number; 3000.4 metres becomes 3000 and passes,
											// while 3000.6 becomes 3001 and is refused as too far.
											int distanceMetres = (Integer.valueOf(df.format(mm))).intValue();
											if (distanceMetres > 3000) {
												Toast.makeText(getApplicationContext(), "请到指定位置领取", Toast.LENGTH_SHORT).show();
												return;
											}
										} else {
											Toast.makeText(getApplicationContext(), "定位中,请稍等", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									// A material coupon (type 5) and any object type other than 4
									// or 5 open club selection with frompage "3"; personal object
									// types 4 and 5 send the claim request directly.
									if (couponIntent.getType() == 5) {
										Bundle bundle = new Bundle();
										bundle.putString("frompage", "3");
										enterPage(SelectClubForActiveActivity.class, bundle);
									} else if (couponIntent.getObject_type() == 5 || couponIntent.getObject_type() == 4) {
										loadData(REQUEST_GET_REWARD_HANDLE);
									} else {
										Bundle bundle = new Bundle();
										bundle.putString("frompage", "3");
										enterPage(SelectClubForActiveActivity.class, bundle);
									}
								} else if ("去使用".equals(btn_get.getText())) {
									// Reached when the coupon is already claimed and not yet used.
									if (StringUtils.isEmpty(biz.getUcode())) {
										toLogin();
									} else {
										// showWhich is 1 once the condition reply carried
										// conditions; the requirement page then gets the condition
										// list and a SaveProEntity filled from the coupon and its
										// club.
										if (showWhich == 1) {
											saveProEntity.setCoupons_id(couponIntent.getCouponsid());
											saveProEntity.setCoupons_name(couponIntent.getName());
											saveProEntity.setClubsid("" + couponDetail.getClubsid());
											saveProEntity.setClubsname(couponDetail.getClub_name());
											saveProEntity.setCategorypcode(couponDetail.getCategorypcode());
											saveProEntity.setCategoryccode(couponDetail.getCategoryccode());
											saveProEntity.setCategoryname(couponDetail.getCategoryname());
											Bundle bundle = new Bundle();
											bundle.putSerializable("data", (Serializable) linkItems);
											bundle.putSerializable("saveProEntity", saveProEntity);
											enterPage(Scholarship_require_noFinish.class, bundle);
										} else {
											// Object types 3 and 5 open the contest page by
											// tournament id, 4 opens the publishing page for a
											// personal activity, 7 and 8 open the invite code
											// page, and every other type opens the publishing page
											// for the coupon's club.
											if (3 == couponDetail.getObject_type() || 5 == couponDetail.getObject_type()) {//能力大赛
												Bundle bundle = new Bundle();
												bundle.putString("id", couponDetail.getTournament_id());
												bundle.putString("couponsid", couponIntent.getCouponsid());
												bundle.putString("frompage", "6");
												LogUtil.i(TAG, "tournamentid------------------" + couponDetail.getTournament_id());
												enterPageForResult(BigGameDetailActivity1.class, bundle, 4097);
											} else if (4 == couponDetail.getObject_type()) {
												Bundle bundle = new Bundle();
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "1");
												enterPageForResult(PublishActionActivity.class, bundle, 4097);
											} else if (7 == couponDetail.getObject_type() || 8 == couponDetail.getObject_type()) {
												Bundle bundle = new Bundle();
												bundle.putString("couponsid", couponIntent.getCouponsid());
												bundle.putString("clubsid", "" + couponDetail.getClubsid());
												enterPage(CreateInviteCodeActivity.class, bundle);
											} else {
												Bundle bundle = new Bundle();
												bundle.putString("clubId", "" + couponDetail.getClubsid());
												bundle.putString("clubname", couponDetail.getClub_name());
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "1");
												enterPageForResult(PublishActionActivity.class, bundle, 4097);
											}
										}
									}
								} else if ("立即排队".equals(btn_get.getText())) {
									LogUtil.i(TAG, "立即排队");
									// The flag blocks a second queue request until the queue reply
									// clears it; the login check releases it again when it sends
									// the user to log in.
									if (!operateLimitFlag) {
										operateLimitFlag = true;
										if (StringUtils.isEmpty(biz.getUcode())) {
											toLogin();
											operateLimitFlag = false;
										} else {
											loadData(REQUEST_LINE_UP_HANDLE);
										}
									}
								} else if ("签收物料".equals(btn_get.getText())) {
									if (StringUtils.isEmpty(biz.getUcode())) {
										toLogin();
									} else {
										Bundle bundle = new Bundle();
										bundle.putString("couponsid", couponIntent.getCouponsid());
										enterPageForResult(SignReceiveMaterialActivity.class, bundle, 4097);// 邮寄地址
									}
								} else if ("已排队".equals(btn_get.getText())) {
									LogUtil.i(TAG, "已排队点击无反应");
								} else if ("已使用".equals(btn_get.getText())) {
									if (showWhich == 1) {
										saveProEntity.setCoupons_id(couponIntent.getCouponsid());
										saveProEntity.setCoupons_name(couponIntent.getName());
										saveProEntity.setClubsid("" + couponDetail.getClubsid());
										saveProEntity.setClubsname(couponDetail.getClub_name());
										saveProEntity.setCategorypcode(couponDetail.getCategorypcode());
										saveProEntity.setCategoryccode(couponDetail.getCategoryccode());
										saveProEntity.setCategoryname(couponDetail.getCategoryname());
										Bundle bundle = new Bundle();
										bundle.putSerializable("data", (Serializable) linkItems);
										bundle.putSerializable("saveProEntity", saveProEntity);
										enterPage(Scholarship_require_noFinish.class, bundle);
									} else {
										if (3 == couponDetail.getObject_type() || 5 == couponDetail.getObject_type()) {//能力大赛
											Bundle bundle = new Bundle();
											bundle.putString("id", couponDetail.getTournament_id());
											bundle.putString("frompage", "6");
											enterPageForResult(BigGameDetailActivity1.class, bundle, 4097);
										} else if (7 == couponDetail.getObject_type() || 8 == couponDetail.getObject_type()) {
											Bundle bundle = new Bundle();
											bundle.putString("couponsid", couponIntent.getCouponsid());
											bundle.putString("clubsid", "" + couponDetail.getClubsid());
											enterPage(CreateInviteCodeActivity.class, bundle);
										} else {
											Bundle bundle = new Bundle();
											bundle.putString("activitieid", couponDetail.getActivity_id());
											enterPage(ActionDetail3.class, bundle);
										}
									}
								} else if ("已抢完".equals(btn_get.getText())) {
									LogUtil.i(TAG, "已抢完点击无反应");
								} else if ("已过期".equals(btn_get.getText())) {
									LogUtil.i(TAG, "已过期点击无反应");
								} else if ("已签收".equals(btn_get.getText())) {
									LogUtil.i(TAG, "已签收点击无反应");
								}
							}
						} else {
							schoolPopwindow = new school_popwindow(getApplicationContext(), "您还未完善高校信息,完成高校选择后即可领取", click);
							schoolPopwindow.showAtLocation((View) findViewById(R.id.HappyNewYearScholarshipActivity2_a), Gravity.CENTER, 0, 0);
						}
					}
				}
			});
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareYearReward();
				}
			});
			// Object type 2 uses the coupon package id in the guide URL; every other type uses the
			// coupon id.
			tv_regulation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();
					bundle.putString("shareTitle", "完成攻略");
					String url=null;
					if (2 == couponDetail.getObject_type()) {
						url = RequestConstant.baseUrl + "index.php?c=matchdesc&m=schoshiprules&id=" + couponIntent.getCouponspackage_id();
					} else {
						url = RequestConstant.baseUrl + "index.php?c=matchdesc&m=schoshiprules&id=" + couponIntent.getCouponsid();
					}
					enterBrowserPage(bundle,url);
				}
			});
			// Opens the list of activities that use this coupon.
			tv_more_active.setOnClickListener(new OnClickListener() {//更多活动
				@Override
				public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("title", "使用此高能奖的活动");
						bundle.putString("couponsid", couponIntent.getCouponsid());
						enterPage(ActivesListActivity1.class,bundle);
				}
			});
			// Each activity row opens that activity's detail page by id.
			activieMainHighAwardAdapter.setOnItemClickListener(new ActivieMainHighAwardAdapter.OnItemClickListener() {//活动的Item的点击事件
				@Override
				public void ItemClickListener(Active active, int position) {
					Bundle bundle=new Bundle();
					bundle.putString("activitieid", active.getId());
					LogUtil.i(TAG, "activitieid======"+ active.getId());
					enterPage(ActionDetail3.class,bundle);
				}
			});
			// Opens the full comment list for object type "13" and this coupon id, marked as
			// coming from the scholarship detail page.
			tv_active_more.setOnClickListener(new OnClickListener() {//更多评论
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("objtype", "13");
						bundle.putString("named", couponDetail.getName());
						bundle.putString("objid", couponIntent.getCouponsid());
						bundle.putString("frompage", "3");// 奖学金详情过来
						enterPage(CommentList2Activity.class, bundle);
					}
				}
			});
			linear_comment_item.setOnClickListener(new OnClickListener() {//评论item点击事件
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// Reads the first parsed comment and copies its fields into the bundle;
						// contentCount is added only when that comment has follow-up replies.
						Topic topic=commentlist.get(0);
						Bundle bundle = new Bundle();
						bundle.putString("named", couponDetail.getName());
						bundle.putString("id", topic.getId());
						bundle.putString("objtype", topic.getObjtype());
						bundle.putString("challucode", topic.getChalluserid());
						bundle.putString("gnickname", topic.getGnickname());
						bundle.putString("content", topic.getContent());
						bundle.putString("createtime", topic.getCreatetime());
						bundle.putString("score", topic.getScore());
						bundle.putInt("star", StringUtils.toInt(topic.getStar()));
						bundle.putString("iszaned", topic.getIszaned());
						bundle.putInt("zannum", StringUtils.toInt(topic.getZannum()));
						bundle.putString("gicon", topic.getGicon());
						if(topic.getDianpingComment()!=null){
							bundle.putInt("contentCount", topic.getDianpingComment().size());
						}
						enterPage(CommentDetailActivity.class, bundle);
					}
				}
			});
			// Grabs the attached red packet after the same login and merchant checks as the main
			// button; success is handled in resultRed.
			image_surprise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
						return ;
					}
					//商家不能
					if ("2".equals(biz.getUserType())) {
						Tools.showInfo(context,  "商家不能进行该项操作！");
						operateLimitFlag = false;
						return ;
					}
					loadData(REQUEST_RED_SURPRISE);
				}
			});
			tv_clubs_recommend_title_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					enterPage(PrePayRewardListActivity2.class);
				}
			});
			// Callbacks from the recommended list rows; several of them reopen this activity for
			// another coupon and finish the current one, so only one detail page stays on the
			// stack.
			prepayRewardListAdapter.setOnItemClickListener(new PrepayRewardListAdapter2.OnItemClickListener() {
				//列表上面的点击事件
				@Override
				public void ItemTitleClickListener(int position, Coupon coupon) {
					//主的的item点击
					Bundle bundle4 = new Bundle();
					bundle4.putSerializable("couponIntent",coupon);
					enterPageForResult(HappyNewYearScholarshipActivity2.class,bundle4,4097);
					finish();
				}
				@Override
				public void LineUpCLickListener(int position, Coupon coupon,TextView btnLineUp,TextView lineNum) {
					// The row's coupon and text views are stored before branching so later steps
					// can reach them.
					couponItem=coupon;
					btnLineUpItem=btnLineUp;
					lineNumItem=lineNum;
					// An isQueue of 1 means the user has already queued, so the row opens that
					// coupon's detail page; otherwise a queue request is sent for the row's
					// coupon.
					if (1 == coupon.getIsQueue()) {//去使用
						Bundle bundle4 = new Bundle();
						bundle4.putSerializable("couponIntent",coupon);
						enterPageForResult(HappyNewYearScholarshipActivity2.class,bundle4,4097);
						finish();
					} else {//立即排队
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
								operateLimitFlag = false;
							}else {
								//商家不能
								if ("2".equals(biz.getUserType())) {
									Tools.showInfo(context,  "商家不能进行该项操作！");
									operateLimitFlag = false;
									return ;
								}
								// Setting listRequestCoupon makes the next queue request use this
								// row's coupon id instead of the page's own.
								listRequestCoupon = coupon;
								loadData(REQUEST_LINE_UP_HANDLE);
							}
						}
					}
				}
				@Override
				public void GetOrUseCLickListener(int position, Coupon coupon,TextView btnGet) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
						return ;
					}
					//商家不能
					if ("2".equals(biz.getUserType())) {
						Tools.showInfo(context,  "商家不能进行该项操作！");
						operateLimitFlag = false;
						return ;
					}
					StatusRecordBiz srBiz = new StatusRecordBiz(getApplicationContext());
					//未登录
					if (StringUtils.isEmpty(srBiz.getUcode())) {
						Tools.showInfo(getApplicationContext(),
								R.string.not_login);
						Intent intent = new Intent(getApplicationContext(),
								MyLoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						//未登录
					} else if (!StringUtils.isEmpty
							(biz.getSchoolId())&&!"0".equals(biz.getSchoolId())) {
					String lat1 = coupon.getLat();
					String lng1 = coupon.getLng();
						couponItem=coupon;
						btnGetItem=btnGet;
						// For a claimed coupon: isUsing 1 reopens the detail page, a material
						// coupon with isUsing 3 opens material signing, object type 3 opens the
						// contest page, and anything else reopens the detail page.
						if(1 == coupon.getIsReceived()){//去使用
							if (1 == coupon.getIsUsing()) {//已使用
								Bundle bundle4 = new Bundle();
								bundle4.putSerializable("couponIntent",coupon);
								enterPageForResult(HappyNewYearScholarshipActivity2.class,bundle4,4097);
								finish();
							} else if ((5 == couponItem.getType()) && (3 == coupon.getIsUsing())) { // 签收物料
								Bundle bundle = new Bundle();
								bundle.putString("couponsid", couponItem.getCouponsid());
								enterPageForResult(SignReceiveMaterialActivity.class, bundle, 4097);// 邮寄地址
							} else if (3 == coupon.getObject_type()){//能力大赛
								Bundle bundle =new Bundle();
								bundle.putString("id", coupon.getTournament_id());
								bundle.putString("frompage", "6");
								enterPageForResult(BigGameDetailActivity1.class, bundle, 4097);
							}else {//去使用
								Bundle bundle = new Bundle();
								bundle.putSerializable("couponIntent",coupon);
								enterPageForResult(HappyNewYearScholarshipActivity2.class,bundle,4097);
								finish();
							}
						}else {
							// Same 3000-metre rule as the main button, measured against this row's
							// coordinates instead of the page coupon's.
							if (lat1.length() > 0 && lng1.length() > 0) {
								if (lat.length() > 0 && lng.length() > 0) {
									LatLng p1 = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
									LatLng p2 = new LatLng(Double.valueOf(lat1), Double.valueOf(lng1));

									Double mm = getDistance(p1, p2);
									DecimalFormat df = new DecimalFormat("######0");
									int distanceMetres = (Integer.valueOf(df.format(mm))).intValue();
									if (distanceMetres > 3000) {
										Toast.makeText(getApplicationContext(), "请到指定位置领取", Toast.LENGTH_SHORT).show();
										return;
									}
								} else {

									Toast.makeText(getApplicationContext(), "定位中,请稍等", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// A claim is allowed only when a daily limit is set and not yet
							// reached; with a limit of 10, 9 claims today allow it and 10 do not,
							// while a limit of 0 is treated as sold out and reopens the detail
							// page.
							if(coupon.getDaylimit_num()!=0&&coupon.getDayReceived_num()<coupon.getDaylimit_num()){
								if (StringUtils.isEmpty(biz.getUcode())) {
									toLogin();
								} else if (couponItem.getType() == 5) {
									Bundle bundle = new Bundle();
									bundle.putString("frompage", "2");
									enterPage(SelectClubForActiveActivity.class, bundle);
								} else if (couponItem.getObject_type() == 5 || couponItem.getObject_type() == 4) {
									// Personal object types 4 and 5 claim directly, with
									// listRequestCoupon carrying the row's coupon id and amount
									// into the request.
									listRequestCoupon = couponItem;
									loadData(REQUEST_GET_REWARD_HANDLE);
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("frompage", "2");
									enterPage(SelectClubForActiveActivity.class, bundle);
								}
							}else {//已抢完
								Bundle bundle4 = new Bundle();
								bundle4.putSerializable("couponIntent",coupon);
								enterPageForResult(HappyNewYearScholarshipActivity2.class,bundle4,4097);
								finish();

							}
						}
					}else {
						schoolPopwindow = new school_popwindow(getApplicationContext(), "您还未完善高校信息,完成高校选择后即可发布动态", click);
						schoolPopwindow.showAtLocation((View) findViewById(R.id.PrePayRewardListActivity2_a), Gravity.CENTER, 0, 0);

					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Starts at 0; resultTiaoJianHandle sets it to 1 when the condition reply carries conditions,
	 * and nothing in this class sets it back to 0.
	 */
	private int showWhich = 0; //展示进行哪一个工作的标志
	/**
	 * 请求数据
	 * @param flag
	 */
	private void loadData(int flag) {
		// Each call builds its own HttpUtils with a cache expiry of 1000 ms, and the 101 message
		// shows the progress dialog before the request goes out.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		handler.sendEmptyMessage(101);
		switch (flag) {
		case REQUEST_COUPONS_READ_URL:
			this.handler.sendEmptyMessage(101);
			// Records that this coupon was read, with the device's MAC address and an empty club
			// id.
			params.addQueryStringParameter("objtype", "26");
			params.addQueryStringParameter("objid", couponIntent.getCouponsid());
			params.addQueryStringParameter("user_ip", "");
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp", "1");
			params.addQueryStringParameter("ucode", biz.getUcode());// 用户编码
			params.addQueryStringParameter("clubsid","");// 能力团编码
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_COUPONS_READ_URL,
					params,new MyHttpRequestCallBack(this.handler, 0));
			break;
		case REQUEST_GET_REWARD_HANDLE://领取预付赏金、报名高能奖学金(用于复活赛、积分赛)
			// A coupon set by a list row wins over the page's own coupon; it is cleared at once,
			// so the page coupon is used again on the next claim.
			Coupon rewardCoupon = listRequestCoupon != null ? listRequestCoupon : couponDetail;
			String rewardCouponsid = listRequestCoupon != null ? listRequestCoupon.getCouponsid() : couponIntent.getCouponsid();
			listRequestCoupon = null;
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("couponsid", rewardCouponsid);
			params.addQueryStringParameter("amount", rewardCoupon.getAmount());
			params.addQueryStringParameter("fromapp", "1");
			// Object type maps to objtype: 1 and 2 send "21" (2 also sends its package id), 3
			// sends "24", 4 sends "31", 5 sends "32", 7 sends "34" and 8 sends "35"; the personal
			// types 4 and 5 send club "0" and the rest send the selected club; any other type
			// sends neither.
			if(1== rewardCoupon.getObject_type()){
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("objtype", "21");
			}else if(2== rewardCoupon.getObject_type()){
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("couponspackage_id", "" + rewardCoupon.getCouponspackage_id());
				params.addQueryStringParameter("objtype", "21");
			}else if(3== rewardCoupon.getObject_type()){
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("objtype", "24");
			}else if(4== rewardCoupon.getObject_type()){
				params.addQueryStringParameter("clubsidList","0");
				params.addQueryStringParameter("objtype", "31");
			}else if(5== rewardCoupon.getObject_type()){
				params.addQueryStringParameter("clubsidList","0");
				params.addQueryStringParameter("objtype", "32");
			}else if (7  == rewardCoupon.getObject_type()) {
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("objtype", "34");
			}else if (8  == rewardCoupon.getObject_type()) {
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("objtype", "35");
			} 
			// Outside the list, amount comes from couponDetail, so such a claim needs a loaded detail.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_GET_PREPAY_REWARD_URL, params,new MyHttpRequestCallBack(this.handler,REQUEST_GET_REWARD_HANDLE));
			break;
		case RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE://活动区域已领取门票查询
			// Asks for the first page of five activities that have received tickets for this
			// coupon; activeResultHandle shows at most those five.
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			params.addQueryStringParameter("showCount", "5");
			params.addQueryStringParameter("currentPage", "1");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVE_ALREADY_GET_TICKET_URL, params,new MyHttpRequestCallBack(this.handler, RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE));
			break;
		case REQUEST_RED_SURPRISE://红包领取				
			// The red packet request is a POST with form fields and needs couponDetail's red bonus
			// id, so it depends on a detail reply.
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("redbonus_id", couponDetail.getRedbonus_id());
			params.addBodyParameter("fromapp","1");
			params.addBodyParameter("objid", couponIntent.getCouponsid());
			params.addBodyParameter("objtype", "45");
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_RED_SURPRISE, params,new MyHttpRequestCallBack(this.handler,REQUEST_RED_SURPRISE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_RED_SURPRISE));
			break;
		case REQUEST_LINE_UP_HANDLE://预付赏金能力团立即排队  报名 点击立即排队按钮
			// Queues the user for the coupon with objtype "1"; like the claim request it takes a
			// list row's coupon id once and then clears it.
			params.addQueryStringParameter("ucode",biz.getUcode());// 用户编号
			params.addQueryStringParameter("objtype","1");
			params.addQueryStringParameter("objid",listRequestCoupon != null ? listRequestCoupon.getCouponsid() : couponIntent.getCouponsid()); // 奖学金ID
			listRequestCoupon = null;
			params.addQueryStringParameter("fromapp","1");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_TICKET_LINE_UP_URL, params,new MyHttpRequestCallBack(this.handler, REQUEST_LINE_UP_HANDLE));
			break;
		case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE://小奖学金详情
			// The detail request; its reply drives scholarDetailResultHandle and, from there,
			// showView.
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params,new MyHttpRequestCallBack(this.handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
			break;
		case REQUEST_GET_MATERIAL_REWARD_HANDLE://领取物料
			this.handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubid);
			// username, userTel and userAddr are set by the material dialog's submit button just
			// before it calls this case, so this request must come after that dialog.
			params.addBodyParameter("username", username);
			params.addBodyParameter("userTel", userTel);
			params.addBodyParameter("userAddr", userAddr);
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("couponsid", couponIntent.getCouponsid());
			params.addBodyParameter("model", "" +couponDetail.getModel());
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_GET_MATERIAL_REWARD_URL, params,new MyHttpRequestCallBack(this.handler, REQUEST_GET_MATERIAL_REWARD_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_GET_MATERIAL_REWARD_URL));
			break;
		case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE://实践奖学金领取详情获取达成条件
			// Requests the conditions the user must meet for this coupon and their progress;
			// parsed by resultTiaoJianHandle.
			params.addQueryStringParameter("coupons_id", couponIntent.getCouponsid());
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params,new MyHttpRequestCallBack(this.handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
			break;
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB://预付赏金领取列表
			this.handler.sendEmptyMessage(101);
			// ucode is sent only when the user is logged in, so a guest still gets the list;
			// sortby is always "0".
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("sortby","0");
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.RESULT_PREPAY_REWARD_LIST_URL,params,
					new MyHttpRequestCallBack(this.handler,REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			break;
	}
	}
	/**
	 * 描述：奖学金详情处理
	 */
	private void scholarDetailResultHandle() { 
		// On code "200" couponDetail is replaced with a new Coupon before parsing; if the reply
		// has no couponDetail object its fields stay unset but showView and the condition request
		// still run.
		if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
			if ("200".equals(scholarDetailResult.get("code"))) {
				couponDetail=null;
				couponDetail = new Coupon();
				Map<String, Object> map = (Map<String, Object>) scholarDetailResult.get("data");
				Map<String, Object> obj = (Map<String, Object>) map.get("couponDetail");//小奖学金详情
				if(obj!=null&&!"".equals(obj)){
					couponDetail.setType(StringUtils.toInt(obj.get("type")));
					couponDetail.setEndtime(StringUtils.toString(obj.get("endtime")));
					couponDetail.setShare_num("" + StringUtils.toInt(obj.get("share_num")));
					couponDetail.setIcon(StringUtils.toString(obj.get("icon")));
					couponDetail.setStarttime(StringUtils.toString(obj.get("starttime")));
					couponDetail.setActivity_id(""+StringUtils.toInt(obj.get("activityid")));
					couponDetail.setClubsid(StringUtils.toInt(obj.get("clubsid")));
					couponDetail.setQueue_num(StringUtils.toInt(obj.get("queue_num")));
					couponDetail.setName(StringUtils.toString(obj.get("coupon_name")));
					couponDetail.setIsQueue(StringUtils.toInt(obj.get("isQueue")));
					couponDetail.setSicon(StringUtils.toString(obj.get("sicon")));
					couponDetail.setIsReceived(StringUtils.toInt(obj.get("isReceived")));
					couponDetail.setDaygrant_time(StringUtils.toString(obj.get("daygrant_time")));
					couponDetail.setDaylimit_num(StringUtils.toInt(obj.get("daylimit_num")));
					couponDetail.setObject_type(StringUtils.toInt(obj.get("object_type")));
					couponDetail.setContent(StringUtils.toString(obj.get("content")));
					couponDetail.setTask_num(""+StringUtils.toInt(obj.get("task_num")));
					couponDetail.setClub_name(StringUtils.toString(obj.get("club_name")));
					couponDetail.setIsUsing(StringUtils.toInt(obj.get("isUsing")));
					couponDetail.setLimit_num(StringUtils.toInt(obj.get("limit_num")));
					couponDetail.setAmount(""+StringUtils.toInt(obj.get("coupon_amount")));
					couponDetail.setEntered_num(""+StringUtils.toInt(obj.get("entered_num")));
					couponDetail.setReading_num(""+StringUtils.toInt(obj.get("reading_num")));
					couponDetail.setLink(StringUtils.toString(obj.get("link")));
					couponDetail.setCategorypcode(StringUtils.toString(obj.get("categorypcode")));
					couponDetail.setCategoryccode(StringUtils.toString(obj.get("categoryccode")));
					couponDetail.setCategoryname(StringUtils.toString(obj.get("categoryname")));
					couponDetail.setClubs_num(""+StringUtils.toInt(obj.get("clubs_num")));
					// read_share drives the love label; a value of 12 shows "12喜欢", and 0 hides
					// the label.
					love_userNum = ""+StringUtils.toInt(obj.get("read_share"));//分享阅读数量
					if (!love_userNum.equals("") && !love_userNum.equals("0")) {
						layout_love.setVisibility(View.VISIBLE);
						layout_love_txet.setText(love_userNum + "喜欢");
					} else {
						layout_love.setVisibility(View.GONE);
					}
					couponDetail.setModel(StringUtils.toInt(obj.get("model")));
					couponDetail.setIsDayreceived(StringUtils.toString(obj.get("isDayreceived")));
					couponDetail.setReceive_num(StringUtils.toInt(obj.get("receive_num")));
					couponDetail.setCouponsid(""+StringUtils.toInt(obj.get("couponsid")));//高能奖学金的ID
					couponDetail.setDayReceived_num(StringUtils.toInt(obj.get("dayReceived_num")));
					// The red packet fields are filled only for a non-zero redbonus_id; showView
					// checks the id for null and "0" before deciding whether to show the surprise
					// icon.
					if(StringUtils.toInt(obj.get("redbonus_id")) != 0){
						couponDetail.setRedbonus_id(""+StringUtils.toInt(obj.get("redbonus_id")));
						couponDetail.setRed_price(StringUtils.toString(obj.get("red_price")));
						couponDetail.setRed_name(StringUtils.toString(obj.get("red_name")));
						couponDetail.setRed_icon(StringUtils.toString(obj.get("red_icon")));
						couponDetail.setRedreceived(StringUtils.toString(obj.get("is_redreceived")));
						couponDetail.setIs_over(StringUtils.toString(obj.get("is_over")));
						couponDetail.setRedbonus_num(""+ StringUtils.toInt(obj.get("redbonus_num")));
					}
					// The coupon's own position, used by the main button's 3000-metre check; an
					// empty value disables that check.
					lat2 = StringUtils.toString(obj.get("lat"));
					lng2 = StringUtils.toString(obj.get("lng"));
				}
				//要求
				if(StringUtils.isNotEmpty(map.get("requireTournamentDetail").toString())){
					List<Map<String, Object>> mapList=(List<Map<String, Object>>) map.get("requireTournamentDetail");
					if (mapList.size()>0) {
						Map<String, Object> mapObj=mapList.get(0);
						couponDetail.setTournament_name(StringUtils.toString(mapObj.get("tournament_name")));
						couponDetail.setTournament_share_num(StringUtils.toInt(mapObj.get("tournament_share_num")));
						couponDetail.setTournament_apply_num(StringUtils.toInt(mapObj.get("tournament_apply_num")));
						couponDetail.setComplete_guanka_num(StringUtils.toInt(mapObj.get("complete_guanka_num")));
						couponDetail.setTournament_id(""+StringUtils.toInt(mapObj.get("tournament_id")));
					}
				}
				//展示
				showView();
				loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
			}
		}
	}
	/**
	 * 红包领取结果处理
	 */
	private void resultRed() {
		// A successful grab hides the surprise icon so it cannot be tapped again and opens the
		// reward dialog.
		try {
			handler.sendEmptyMessage(102);
			if (redResult == null || "".equals(redResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			}else{
				if ("200".equals(redResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) redResult.get("data");
					Tools.showInfo(context, "领取成功");
					image_surprise.setVisibility(View.GONE);
					createAlertDialog();
				}else{
					Tools.showInfo(context, "领取失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 获取评论结果处理
	 */
	protected void getCommentResult() {
		// Unlike the other replies, the comment reply counts as a success on code "1".
		try {
			if (progressDialog!=null) {
				handler.sendEmptyMessage(102);
			}
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					linear_comment.setVisibility(View.VISIBLE);
					v_view.setVisibility(View.VISIBLE);
					Map<String, Object> data = (Map<String, Object>) commentResult.get("data");// 获取response的data
					// Comments from an earlier reply are cleared so a reload does not append
					// duplicates.
					if (commentlist != null && commentlist.size() > 0) {
						commentlist.clear();
					}
					// A Total of 0 hides the comment area and its divider even though the code was
					// a success.
					int resultNumber = StringUtils.toInt(data.get("Total"));
					if (resultNumber==0) {
						linear_comment.setVisibility(View.GONE);
						v_view.setVisibility(View.GONE);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");// 获取rows
					for (int ic = 0; ic < list.size(); ic++) {
						Map<String, Object> obj = list.get(ic);
						// 解析数据
						Topic topic = new Topic(); //评论集合
						topic.setGicon(StringUtils.toString(obj.get("gicon")));
						topic.setObjtype(StringUtils.toString(obj.get("objtype")));
						topic.setObjId(StringUtils.toString(obj.get("objid")));
						topic.setNickName(StringUtils.toString(obj.get("nickname")));
						topic.setUserid(StringUtils.toString(obj.get("userid")));
						topic.setScore(StringUtils.toString(obj.get("score")));
						topic.setStar(StringUtils.toString(obj.get("star")));
						topic.setId(StringUtils.toString(obj.get("id")));
						topic.setContent(StringUtils.toString(obj.get("content")));
						topic.setCreatetime(StringUtils.toString(obj.get("createtime")));
						topic.setGnickname(StringUtils.toString(obj.get("gnickname")));
						topic.setGid(StringUtils.toString(obj.get("gid")));
						topic.setIszaned(StringUtils.toString(obj.get("iszaned")));
						topic.setZannum(StringUtils.toString(obj.get("zannum")));
						topic.setReplays(StringUtils.toString(obj.get("replays")));
						topic.setFromapp(StringUtils.toString(obj.get("fromapp")));
						topic.setChalluserid(StringUtils.toString(obj.get("challuserid")));
						topic.setGsicon(StringUtils.toString(obj.get("gsicon")));
						List<Comment> cList=new ArrayList<Comment>();//追评论
						// Follow-up replies sit under each entry's "properties" map; a comment
						// with none keeps no reply list, which the comment click handler checks
						// for.
						List<Map<String, Object>> replaylstList = (List<Map<String, Object>>) obj.get("replaylst");
						if (replaylstList != null && replaylstList.size() > 0) {
							for (int i = 0; i < replaylstList.size(); i++) {
								Map<String, Object> mapobj=replaylstList.get(i);
								Map<String, Object> properties = (Map<String, Object>) mapobj.get("properties");
								Comment comment=new Comment();  //追评论
								comment.setName(StringUtils.toString(properties.get("nickname")));
								comment.setContent(StringUtils.toString(properties.get("content")));
								comment.setCreateTime(StringUtils.toString(properties.get("createtime")));
								cList.add(comment);
							}
							topic.setDianpingComment(cList);
						}
						commentlist.add(topic);//评论集合
					}
					if (commentlist!=null&&commentlist.size()>0) {
						// Only the first comment is shown on this page; the rest are reached
						// through the more-comments link.
						imageLoader.displayImage(commentlist.get(0).getGicon(), iv_user_icon, options1); //加载评论第一条的头像
						tv_user_name.setText(commentlist.get(0).getGnickname()); //评论者姓名
						tv_comment_time.setText(commentlist.get(0).getCreatetime()); //评论时间
						// The star value is halved for the rating bar, so a star of "9" shows 4.5.
						room_ratingbar.setRating(StringUtils.toFloat(commentlist.get(0).getStar())/2);//评分
						tv_score.setText(commentlist.get(0).getScore());//评分
						tv_comment_content.setText(commentlist.get(0).getContent());//评论内容
						tv_comment_number.setText(commentlist.get(0).getReplays());//评论数
						tv_good_number.setText(commentlist.get(0).getZannum());//点赞数
						LogUtil.i(TAG,"当前页数据条数："+list.size());
					}
				} else {
					Tools.showInfo(context, "加载数据失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 活动区域已领取门票查询处理
	 */
	private void activeResultHandle() {
		try {
			// A null reply or a code other than "200" hides the activity area.
			handler.sendEmptyMessage(102);
			if (activeResult == null || "".equals(activeResult)) {
				rl_top_active.setVisibility(View.GONE);
			}else {
				if ("200".equals(activeResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) activeResult.get("data");
					// Old entries are cleared only when the list is not empty, so a reload
					// replaces them instead of appending.
					if (activeList!=null&&activeList.size()>0) {
						activeResult.clear();
						activeList.clear();
						activeList1.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("varList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map =list.get(i);
						Active active=new Active();
						active.setId(""+StringUtils.toInt(map.get("id")));
						active.setEnd_time(StringUtils.toString(map.get("endtime")));
						active.setName(StringUtils.toString(map.get("title")));
						active.setIcon(StringUtils.toString(map.get("icon")));
						active.setStart_time(StringUtils.toString(map.get("starttime")));
						active.setSicon(StringUtils.toString(map.get("sicon")));
						active.setClubsid(""+StringUtils.toInt(map.get("clubsid")));
						active.setStatus(StringUtils.toInt(map.get("activty_status")));
						active.setApplynum(StringUtils.toInt(map.get("applynum")));
						active.setAbility_label(StringUtils.toString(map.get("ability_label")));
						activeList.add(active);
					}
					// The nested checks copy at most the first five activities into activeList1;
					// with seven activities five are shown, with two only two.
					if (activeList.size()>0) {
						rl_top_active.setVisibility(View.VISIBLE);
						activeList1.add(activeList.get(0));
					} else {
						rl_top_active.setVisibility(View.GONE);
					}
					if (activeList.size()>1) {
						activeList1.add(activeList.get(1));
						if (activeList.size()>2) {
							activeList1.add(activeList.get(2));
							if (activeList.size()>3) {
								activeList1.add(activeList.get(3));
								if (activeList.size()>4) {
									activeList1.add(activeList.get(4));
								} 
							}
						} 
					}
					activieMainHighAwardAdapter.updateData(activeList1);
				}else {
					rl_top_active.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 描述：领取处理
	 */
	private void setApplyResultHandle() {
		try {
			// The flag is cleared and the dialog hidden before the result is checked, so the user
			// can try again after any reply.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (applyResult == null || "".equals(applyResult)) {
				Tools.showInfo(context, "网络不给力哦！");
			}else{
				// On success the claim is recorded in analytics, the detail reloads so the button
				// moves to its claimed state, and result code 4097 is set for the caller.
				if ("200".equals(applyResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) applyResult.get("data");// 获取data
					Tools.showInfo(context, "领取成功！");
					AnalysisTools.addAbilityValue(biz.getUcode(), "24", couponIntent.getCouponsid(), "", biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名高能奖");
					loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
					setResult(4097);
				}else {
					Tools.showInfo(context, "领取失败！");
				}
			} 
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows a dialog with the coupon's amount and its entry, read, share and work counts; its
	 * confirm button opens the activity publishing page, or login for a guest.
	 */
	private void getSuccessDialog() {
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.get_ok_in_new_year_scholar_dialog);
		//设置点击空白处不消失
		dlgIn.setCanceledOnTouchOutside(false);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
		TextView tv_text5 = (TextView) window.findViewById(R.id.tv_text5);
		TextView tv_text6 = (TextView) window.findViewById(R.id.tv_text6);
		tv_text1.setText("奖学金面值：" + couponDetail.getAmount() + "元");
		tv_text3.setText("报名数 " + couponDetail.getEntered_num());
		tv_text4.setText("阅读数 " + couponDetail.getReading_num());
		tv_text5.setText("分享数 " + couponDetail.getShare_num());
		tv_text6.setText("作品数 " + couponDetail.getTask_num());
		ImageView iv_dismiss_two = (ImageView) window.findViewById(R.id.iv_dismiss_two);
		iv_dismiss_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
		Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
		btn_i_know.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					enterPage(PublishActionActivity.class);// 发布活动界面
				}
			}
		});
	}
	/**
	 * Filled by the material dialog's submit button and read by the material request in loadData.
	 */
	private String username;//获取用户name
	private String userTel;//获取用户phone
	private String userAddr;//获取用户addr
	/**
	 * 领取物料
	 */
	private void getMaterialDialog() {
		// Clears the flag so the dialog's submit button starts out usable.
		operateLimitFlag = false;
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		LinearLayout relativeLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.get_material_dialog, null);
		dlgShareRegulation.setView(relativeLayout);
		dlgShareRegulation.show();
		dlgShareRegulation.setCanceledOnTouchOutside(false);
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.get_material_dialog);
		dlgShareRegulation.setContentView(R.layout.get_material_dialog);

		ImageView iv_cancle = (ImageView) window.findViewById(R.id.iv_cancle);
		final EditText et_name = (EditText) window.findViewById(R.id.et_name);
		final EditText et_phone = (EditText) window.findViewById(R.id.et_phone);
		final EditText et_address = (EditText) window.findViewById(R.id.et_address);
		Button btn_submit = (Button) window.findViewById(R.id.btn_submit);

		iv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dlgShareRegulation.dismiss();
			}
		});

		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isSoFastClick()) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						username = et_name.getText().toString();
						userTel = et_phone.getText().toString();
						userAddr = et_address.getText().toString();

						// Checks run in order: name, phone, address, then phone format; each
						// failure shows a message and clears the flag so the user can submit
						// again.
						if (StringUtils.isEmpty(username)) {
							Tools.showInfo(context, "请输入收货人姓名");
							operateLimitFlag = false;
							return;
						}

						if (StringUtils.isEmpty(userTel)) {
							Tools.showInfo(context, "请输入联系电话");
							operateLimitFlag = false;
							return;
						}

						if (StringUtils.isEmpty(userAddr)) {
							Tools.showInfo(context, "请输入收货地址");
							operateLimitFlag = false;
							return;
						}
						if (!StringUtils.isMobile(userTel)) {
							Tools.showInfo(context, "手机号不正确");
							operateLimitFlag = false;
							return;
						}
						// The dialog closes before the request is sent; the result is shown by
						// applyMaterialResultHandle.
						dlgShareRegulation.dismiss();
						loadData(REQUEST_GET_MATERIAL_REWARD_HANDLE);
					}
				}
			}
		});
	}

	/**
	 * 领取物料处理
	 */
	private void applyMaterialResultHandle() {
		try {
			// A successful material claim reloads the detail so the button moves on to its signing
			// state.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (applyMaterialResult == null || "".equals(applyMaterialResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			}else{
				if ("200".equals(applyMaterialResult.get("code"))) {
					Tools.showInfo(context, "领取成功");
					loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
				}else{
					Tools.showInfo(context, "领取失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returning page, whatever its request or result code, adds ability value in
		// analytics and reloads the detail and conditions.
		super.onActivityResult(requestCode, resultCode, data);
		AnalysisTools.addAbilityValue(biz.getUcode(), "24", couponIntent.getCouponsid(), "", biz.getLableName(), "20", biz.getAbilityLable(), "", "", "0", "17", "完成高能奖");
		loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
		loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Sends a page-view event with the time spent and the coupon name, or an empty name if the
		// detail never arrived.
		super.onDestroy();
		 AnalysisTools.sendMessage(biz.getUcode(), "3", couponIntent.getCouponsid(),
				 "2", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "浏览"+(couponDetail==null||couponDetail.getName()==null?"":couponDetail.getName())+"高能奖详情页", "", "", "", "", "", "");
		// 注销广播
		unregisterReceiver(receiver);
		// Location updates are stopped and pending Handler messages removed so callbacks that
		// arrive later do not touch this destroyed activity.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		handler.removeCallbacksAndMessages(null);
	}
	//根据领取状态设置按钮
	private void showView(){
		LogUtil.i(TAG,"高能奖详情信息的展示");
		// Falls back to a fixed title when the detail has no name.
		if (StringUtils.isNotEmpty(couponDetail.getName())) {
			tv_title.setText(couponDetail.getName());//标题
		} else {
			tv_title.setText("高能奖详情");//标题
		}
		imageLoader.displayImage(couponDetail.getIcon(), iv_top_show, options); //标题图片
		tv_quan_name.setText(couponDetail.getName());//奖学金名称
		tv_prepay_reward.setText(couponDetail.getAmount());//预付赏金的数额
		// Each time keeps only the part before its second colon, so a value ending in 08:30:00
		// shows as ending in 08:30; each time string must contain at least one colon.
		tv_quan_time.setText("使用期限 "+couponDetail.getStarttime().split(":")[0] + ":" + couponDetail.getStarttime().split(":")[1] +
				"至" + couponDetail.getEndtime().split(":")[0] + ":" +couponDetail.getEndtime().split(":")[1]);//奖学金使用时间期限
		// The surprise icon is shown only when a red packet is attached and both its received and
		// over values are the string "0.0".
		if (couponDetail.getRedbonus_id()!=null&&!"0".equals(couponDetail.getRedbonus_id())) {
			if ("0.0".equals(couponDetail.getRedreceived()) && "0.0".equals(couponDetail.getIs_over())) {
				image_surprise.setVisibility(View.VISIBLE);
			}
		}
		int type=couponDetail.getType();
		// Button state for a claimed coupon: a material coupon (type 5) shows sign for isUsing 0
		// or 3 and signed for 4, while other types show used for isUsing 1 and go-to-use
		// otherwise.
		if (1==couponDetail.getIsReceived()) {//已领取
			if (type==5) {//签收物料
				if (couponDetail.getIsUsing()==0) {
					btn_get.setText("签收物料");
					tv_state_show.setText("");//状态提示文字
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape));
				}else if (3==couponDetail.getIsUsing()) {
					btn_get.setText("签收物料");
					tv_state_show.setText("");//状态提示文字
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape));
				}else if (4==couponDetail.getIsUsing()) {
					btn_get.setText("已签收");
					tv_state_show.setText("");//状态提示文字
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
				}
			}else {
				if (1==couponDetail.getIsUsing()) {
					btn_get.setText("已使用");
					tv_state_show.setText("");//状态提示文字
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
				}else {
					btn_get.setText("去使用");
					tv_state_show.setText("已领取");//状态提示文字
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape));
				}
			}
		}else {//未领取
			// Unclaimed: a daily limit that is set and not yet reached shows claim now; a limit of
			// 0 or a reached limit shows sold out.
			if (couponDetail.getDaylimit_num()!=0&&couponDetail.getDayReceived_num()<couponDetail.getDaylimit_num()) {//还可以领取
				btn_get.setText("立即领取");
				tv_state_show.setText("");//状态提示文字
				btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape));
			}else {
				btn_get.setText("已抢完");
				tv_state_show.setText("");//状态提示文字
				btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
			}
		}
		// An expired entry overrides whatever state was chosen above and also opens the expired
		// dialog.
		if (StringUtils.isNotEmpty(frompageguoqi)) {
			if ("1".equals(frompageguoqi)) {
				btn_get.setText("已过期");
				tv_state_show.setText("");//状态提示文字
				btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
				createAlertDialogExceedDeadline();
			}
		}
		tv_content.setText(couponDetail.getContent());//描述
		// Each detail reply repeats the activity and works requests; the works list is appended
		// to, not replaced.
		loadData(RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE);//加载活动信息
		//高能奖作品数据
		getzuopin();
	}
	/**
	 * 请求评论数据
	 */
	protected void getComment() {
		// Comment list request for object type "13" and this coupon id; ucode is added only for a
		// logged-in user so the reply can mark the user's own likes.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params3 = RequestUtils.getRequestParams();		
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params3.addQueryStringParameter("ucode", biz.getUcode());
		}
		params3.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));//mac地址
		params3.addQueryStringParameter("objtype", "13");
		params3.addQueryStringParameter("objid", couponIntent.getCouponsid());
		params3.addQueryStringParameter("zandetype", "20");
		params3.addQueryStringParameter("order", "1");
		LogUtil.i(TAG, "评论:----" + Tools.getRequstUrl(params3, "http://api.example/common/findGuestReviewList.do"));
		http.send(HttpRequest.HttpMethod.GET,"http://api.example/common/findGuestReviewList.do",params3,new MyHttpRequestCallBack(this.handler,LOADING_COMMENT));
	}

	/**
	 * 描述：分享
	 */
	private void  shareYearReward(){
		String shareTitle = couponDetail.getName();
		String shareText = null;
		String shareUrl = null;
		// 获取当前日期，格式：yyyy-MM-dd
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String ymd = df.format(new Date());
		// Today's date is joined with the daily grant time; while isOutOfDate reports that moment
		// as not yet passed, the queue text and queue page are shared, and after it the grabbed
		// text and award page are shared.
		if (!StringUtils.isOutOfDate(ymd + " "+ couponDetail.getDaygrant_time())) {
			shareText = "我刚刚发现了一个高额奖学金，排队即可领取，快来看看吧！";
			shareUrl = RequestConstant.baseUrl+"index.php?c=community&m=highenergyprizeline&cid="+couponIntent.getCouponsid()+"&type="+couponDetail.getModel();
		} else {
			shareText = "我刚抢了"+couponDetail.getAmount()+"元的奖学金，再不抢就没有了！";
			shareUrl = RequestConstant.baseUrl+"index.php?c=community&m=operateawarddetails&cid="+couponIntent.getCouponsid()+"&model="+couponDetail.getModel();
		}
		String shareIcon = null;
		// Uses the coupon's icon when present, otherwise a bundled image copied out of assets.
		if (StringUtils.isNotEmpty(couponDetail.getIcon())) {
			LogUtil.i(TAG, "分享时奖学金-----------------原型图");
			shareIcon = couponDetail.getIcon();
		} else {
			LogUtil.i(TAG, "分享时奖学金-----------------默认图");
			shareIcon = StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
		}
		LogUtil.i(TAG, "shareTitle-----------------" + shareTitle);
		LogUtil.i(TAG, "shareText-----------------" + shareText);
		LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
		LogUtil.i(TAG, "shareIcon-----------------" + shareIcon);
		// 分享
		ShareUtils.showShare(false, null, context, handler, shareTitle,shareText, shareIcon, shareUrl, false);
	}
	/**
	 * 设置最后时间并显示
	 *
	 * @param daygrant
	 */
	private void setLastTime(String daygrant,int seconds,TimeDownView1 timedownview) {
		// Turns a start time plus an offset in seconds into day, hour, minute and second parts
		// counted from now; a remaining 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4
		// seconds.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = c.getTime();
		try {
		    // The daygrant string must match yyyy-MM-dd HH:mm:ss; a parse failure only prints the
		    // stack trace and leaves the countdown untouched.
		    Date date = df.parse(daygrant);
			c.setTime(date);
			//这里修改秒数
			c.add(Calendar.SECOND, seconds);
			long ll = c.getTime().getTime() - dt.getTime();
			long day = ll / (60 * 60 * 24 * 1000);
			long hour = ll / (60 * 60 * 1000) - day * 24;
			long min = ll / (60 * 1000) - day * 24 * 60 - hour * 60;
			long s = ll / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
			int[] time = {
					StringUtils.toInt(String.valueOf(day)),
					StringUtils.toInt(String.valueOf(hour)),
					StringUtils.toInt(String.valueOf(min)),
					StringUtils.toInt(String.valueOf(s)) };
			timedownview.setTimes(time);
			// The countdown is started only if it is not already running, so repeated calls just
			// reset its times.
			if (!timedownview.isRun()) {
				timedownview.run();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
		/**
		 * Handles the school-information popup: its confirm button opens profile editing, and the
		 * close button or either background view dismisses it.
		 */
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.school_popwindow_button) {
					Intent intent = new Intent(getApplicationContext(),
							MyCenterEditor.class);
					startActivity(intent);
					schoolPopwindow.dismiss();
				} else if (v.getId() == R.id.school_popwindow_delete ||
						v.getId()==R.id.school_popwindow_view1||
						v.getId()==R.id.school_popwindow_view2) {
					schoolPopwindow.dismiss();
				}
			}
		};

	//定位
	public void getjwd() {
		// Opens GPS with bd09ll coordinates, the same system the getDistance check assumes for
		// both points; the listener is registered after start and kept in a field so onDestroy can
		// unregister it.
		locationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		locationClient.setLocOption(option);
		locationClient.start();
		// 注册位置监听器
		locationClient.registerLocationListener(locationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix overwrites lat and lng, so the distance check always uses the newest
				// position; the rest only builds a log message.
				if (location != null) {
					StringBuffer sb = new StringBuffer(256);
					sb.append("Time : ");
					sb.append(location.getTime());
					sb.append("\nError code : ");
					sb.append(location.getLocType());
					sb.append("\nLatitude : ");
					lat = "" + location.getLatitude();
					sb.append(location.getLatitude());
					sb.append("\nLontitude : ");
					lng = "" + location.getLongitude();
					sb.append(location.getLongitude());
					sb.append("\nRadius : ");
					sb.append(location.getRadius());
					if (location.getLocType() == BDLocation.TypeGpsLocation) { // GPS定位结果
						sb.append("\nSpeed : ");
						sb.append(location.getSpeed());
						sb.append("\nSatellite : ");
						sb.append(location.getSatelliteNumber());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { // 网络定位结果
						sb.append("\nAddress : ");
						sb.append(location.getAddrStr());
					}
					LOCATION_COUTNS++;
					sb.append("\n检查位置更新次数：");
					sb.append(String.valueOf(LOCATION_COUTNS));
					Log.e("经纬度信息:", sb.toString());
				}
			}
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}
	//获取两个经纬度之间的距离（米）
	public  double getDistance(LatLng p1, LatLng p2) {
		// The factor converts degrees to radians, and the spherical law of cosines with a radius
		// of 6371 km gives the arc length, multiplied by 1000 for metres.
		double LAT1 = 0.017453292519943295 * p1.latitude;
		double LAT2 = 0.017453292519943295 * p2.latitude;
		double LON1 = 0.017453292519943295 * p1.longitude;
		double LON2 = 0.017453292519943295 * p2.longitude;
		double R = 6371.0;//地球半径，千米
		// Two points 0.01 degrees of latitude apart on one meridian give 0.01 × 0.0174533 × 6371 ≈
		// 1.112 km, about 1112 metres, inside the 3000-metre limit; identical points give acos(1),
		// which is 0.
		double distance = Math.acos(Math.sin(LAT1) * Math.sin(LAT2)
				+ Math.cos(LAT1) * Math.cos(LAT2) * Math.cos(LON2 - LON1)) * R;
		return distance * 1000;
	}

	public void getzuopin(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();

		// Object types 3 and 5 ask for model "2" and types 1, 2 and 4 ask for model "1"; any other
		// type sends no model.
		if (5 == couponDetail.getObject_type() || 3 == couponDetail.getObject_type()) {
			params1.addBodyParameter("model", "2");
		} else if (1 == couponDetail.getObject_type() || 2 == couponDetail.getObject_type() ||4 == couponDetail.getObject_type()) {
			params1.addBodyParameter("model", "1");
		}
		params1.addBodyParameter("coupons_id", couponIntent.getCouponsid());
		// Only the first page of 20 works is requested; the tiles show at most two of them.
		params1.addBodyParameter("pageNo", String.valueOf(1));
		params1.addBodyParameter("pageRows", String.valueOf(20));
		LogUtil.i("http",Tools.getRequstUrl(params1,RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN));
		http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN,params1,new MyHttpRequestCallBack(this.handler, 200));

	}
	public void gnjResultHanlde(){
		// A null reply shows a network error and leaves the tiles as they were.
		if (gnj_Result == null || "".equals(gnj_Result)) {
			Tools.showInfo(context, R.string.network_not_work);
			return ;
		}
		if ("200".equals(gnj_Result.get("code"))) {
			Map<String, Object> mapDatas=(Map<String, Object>)gnj_Result.get("data");//作品集合
			List<Map<String, Object>> zuopinlst=(List<Map<String, Object>>) mapDatas.get("zuopinlst");
			for (int i=0;i<zuopinlst.size();i++){
				Map<String, Object> map=zuopinlst.get(i);
				gnj_zuopin gnj_zuopins=new gnj_zuopin();
				gnj_zuopins.setUicon(StringUtils.toString(map.get("uicon")));//头像
				gnj_zuopins.setUnickname(StringUtils.toString(map.get("unickname")));//名字
				gnj_zuopins.setUcode(StringUtils.toString(map.get("ucode")));
				gnj_zuopins.setUsicon(StringUtils.toString(map.get("usicon")));
				gnj_zuopins.setTournament_id(StringUtils.toString(map.get("TOURNAMENT_ID")));
				gnj_zuopins.setIcon(StringUtils.toString(map.get("ICON")));
				gnj_zuopins.setSicon(StringUtils.toString(map.get("SICON")));
				String icon=StringUtils.toString(map.get("ICON"));
				String sicon=StringUtils.toString(map.get("SICON"));
				// ICON and SICON are comma-separated lists split into parallel lists; the picture
				// viewer pairs them by index, so SICON needs at least as many entries as ICON.
				Log.e("path",Arrays.asList(icon.split(",")).toString());
				gnj_zuopins.setList_icon(Arrays.asList(icon.split(",")));
				gnj_zuopins.setList_sicon(Arrays.asList(sicon.split(",")));
				gnj_zuopins.setActivity_id(StringUtils.toString(map.get("activity_id")));
				gnj_zuopins.setVideo(StringUtils.toString(map.get("VIDEO")));
				gnj_zuopins.setVideoicon(StringUtils.toString(map.get("VIDEOICON")));
				gnj_zuopins.setContent(StringUtils.toString(map.get("CONTENT")));
				gnj_zuopins.setVoice(StringUtils.toString(map.get("VOICE")));
				gnj_zuopins.setDescript(StringUtils.toString(map.get("DESCRIPT")));
				gnj_zuopins.setVideoSicon(StringUtils.toString(map.get("VIDEOSICON")));
				gnj_zuopins.setId(StringUtils.toString(map.get("ID")));
				gnj_zuopins.setTaskid(StringUtils.toString(map.get("TASKID")));
				gnj_zuopins.setLinkid(StringUtils.toString(map.get("LINKID")));
				gnj_zuopins.setBrowsenum(StringUtils.toString(map.get("BROWSENUM")));//浏览数
				gnj_zuopins.setZannum(StringUtils.toString(map.get("ZANNUM")));//赞数
				gnj_zuopins.setCOUPONS_NAME(StringUtils.toString(map.get("COUPONS_NAME")));//高能奖名称
				zuopinList.add(gnj_zuopins);
			}
			int size=zuopinList.size();
			Log.e("size",""+size);
			// Two or more works fill both tiles, one work fills the first and makes the second
			// invisible so the layout keeps its space, and none hides the block.
			if(zuopinList.size()>=2){
				layout_gnj.setVisibility(View.VISIBLE);
				zuopin1();
				zuopin2();
			}else if(zuopinList.size()==1){
				layout_gnj.setVisibility(View.VISIBLE);
				layout_two.setVisibility(View.INVISIBLE);
				zuopin1();
			}else {
				layout_gnj.setVisibility(View.GONE);
			}

		}else {
			Tools.showInfo(context, R.string.get_hot_topic_false);
			layout_gnj.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the first tile from the first work, choosing in order video, voice, picture and then
	 * plain text, based on which field is non-empty.
	 */
	public void zuopin1(){
		String seenumber=zuopinList.get(0).getBrowsenum();
		String zannumber=zuopinList.get(0).getZannum();
		// Drops the last two characters of each count, so "15.0" would show as "15"; each count
		// string needs at least two characters.
		textView_seeNum.setText(seenumber.substring(0,seenumber.length()-2));
		textView_zanNum.setText(zannumber.substring(0,zannumber.length()-2));
		textView_gnj.setText("正在挑战:"+zuopinList.get(0).getCOUPONS_NAME());

		Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(0).getUicon())).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_tx);
		textView_nickname.setText(zuopinList.get(0).getUnickname());//名字
		final String video=zuopinList.get(0).getVideo();
		final String voice=zuopinList.get(0).getVoice();
		String pic=zuopinList.get(0).getIcon();
		String content=zuopinList.get(0).getContent();
		if (!video.equals("")) {
			imageView_spIcon.setVisibility(View.VISIBLE);
			imageView_yuyin.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.VISIBLE);
			textView_text.setVisibility(View.GONE);

			// A video work shows its cover image, and tapping it opens the player with the video
			// URL.
			Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(0).getVideoicon())).placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width/2, width/2).into(imageView_pic);
			imageView_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();//视频播放
					bundle.putString("playurl",video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
		} else if (!voice.equals("")) {
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.VISIBLE);
			imageView_pic.setVisibility(View.GONE);
			textView_text.setVisibility(View.GONE);
		} else if (!pic.equals("")) {
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.VISIBLE);
			textView_text.setVisibility(View.GONE);

			// A picture work shows only its first image as the cover; tapping it opens the viewer
			// with every image starting at position 0.
			Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(0).getList_icon().get(0))).placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width/2, width/2).into(imageView_pic);

			imageView_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					List<Picture> pictureLists=new ArrayList<>();
					pictureLists.clear();
					for (int i=0;i<zuopinList.get(0).getList_icon().size();i++){
						Picture picture=new Picture();
						picture.setIcon(StringUtils.getImgUrl(zuopinList.get(0).getList_icon().get(i)));//图片
						picture.setSicon(StringUtils.getImgUrl(zuopinList.get(0).getList_sicon().get(i)));//缩图
						pictureLists.add(picture);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",(Serializable)pictureLists);
					bundle.putInt("position",0);
					Intent pictureManagerIntent = new Intent(context, PictureManagerActivity.class);
					pictureManagerIntent.putExtra("initValues", bundle);
					context.startActivity(pictureManagerIntent);
				}
			});
		} else if (!content.equals("")) {
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.GONE);
			textView_text.setVisibility(View.VISIBLE);
			imageView_pic.setVisibility(View.GONE);
			textView_text.setText(content);
		}
	}
	/**
	 * Same as zuopin1 but for the second work and the second tile's views.
	 */
	public void zuopin2(){
		String seenumber2=zuopinList.get(1).getBrowsenum();
		String zannumber2=zuopinList.get(1).getZannum();
		// Drops the last two characters of each count, as in the first tile.
		textView_seeNum2.setText(seenumber2.substring(0,seenumber2.length()-2));
		textView_zanNum2.setText(zannumber2.substring(0,zannumber2.length()-2));
		textView_gnj2.setText("正在挑战:"+zuopinList.get(1).getCOUPONS_NAME());

		Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(1).getUicon())).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_tx2);
		textView_nickname2.setText(zuopinList.get(1).getUnickname());//名字
		final String video=zuopinList.get(1).getVideo();
		final String voice=zuopinList.get(1).getVoice();
		String pic=zuopinList.get(1).getIcon();
		String content=zuopinList.get(1).getContent();
		if (!video.equals("")) {
			imageView_spIcon2.setVisibility(View.VISIBLE);
			imageView_yuyin2.setVisibility(View.GONE);
			imageView_pic2.setVisibility(View.VISIBLE);
			textView_text2.setVisibility(View.GONE);

			Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(1).getVideoicon())).placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width/2, width/2).into(imageView_pic2);
			imageView_pic2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();//视频播放
					bundle.putString("playurl",video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			});
		} else if (!voice.equals("")) {
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.VISIBLE);
			imageView_pic2.setVisibility(View.GONE);
			textView_text2.setVisibility(View.GONE);

		} else if (!pic.equals("")) {
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.GONE);
			imageView_pic2.setVisibility(View.VISIBLE);
			textView_text2.setVisibility(View.GONE);

			Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(1).getList_icon().get(0))).placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width/2, width/2).into(imageView_pic2);
			imageView_pic2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					List<Picture> pictureLists=new ArrayList<>();
					pictureLists.clear();
					for (int i=0;i<zuopinList.get(1).getList_icon().size();i++){
						Picture picture=new Picture();
						picture.setIcon(StringUtils.getImgUrl(zuopinList.get(1).getList_icon().get(i)));//图片
						picture.setSicon(StringUtils.getImgUrl(zuopinList.get(1).getList_sicon().get(i)));//缩图
						pictureLists.add(picture);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",(Serializable)pictureLists);
					bundle.putInt("position",0);
					Intent pictureManagerIntent = new Intent(context, PictureManagerActivity.class);
					pictureManagerIntent.putExtra("initValues", bundle);
					context.startActivity(pictureManagerIntent);
				}
			});
		} else if (!content.equals("")) {
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.GONE);
			textView_text2.setVisibility(View.VISIBLE);
			imageView_pic2.setVisibility(View.GONE);
			textView_text2.setText(content);
		}
	}
	private void rewardResultHandle() {
		try {
			// Hides the progress dialog before checking the reply.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (prepayRewardResult == null || "".equals(prepayRewardResult)) {
				Tools.showInfo(context, "网络不给力啊！");
			}else{
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) prepayRewardResult.get("data");
					// The previous list entries are cleared so a reload does not duplicate rows.
					if (coupons.size() > 0&&coupons!=null) {
						coupons.clear();
						prepayRewardResult.clear();
					}
					StringUtils.toInt(map.get("total"));
					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("ClubCouponList");
					//最多展示前三条
					for (int i = 0; i < 3 && i < list.size(); i++) {
						Map<String, Object> object = list.get(i);
						Coupon item = new Coupon();
						int object_type = StringUtils.toInt(object.get("object_type"));
						int type = StringUtils.toInt(object.get("type"));
						item.setObject_type(object_type);
						item.setType(type);
						// Package coupons (object type 2) keep most of their fields in a nested
						// couponsList map, while the package id, top flag, usage flag, activity id
						// and position come from the outer entry.
						if (object_type == 2) {
							Map<String, Object> obj = (Map<String, Object>) object.get("couponsList");
							item.setPackage_id(StringUtils.toInt(object.get("package_id")));
							item.setPackage_name(StringUtils.toString(object.get("package_name")));
							item.setIstop("" + StringUtils.toInt(object.get("istop")));
							item.setPackage_icon(StringUtils.toString(object.get("package_icon")));
							item.setPackage_sicon(StringUtils.toString(object.get("package_sicon")));
							item.setEndtime(StringUtils.toString(obj.get("endtime")));
							item.setShare_num("" + StringUtils.toInt(obj.get("share_num")));
							item.setIcon(StringUtils.toString(obj.get("icon")));
							item.setStarttime(StringUtils.toString(obj.get("starttime")));
							item.setSicon(StringUtils.toString(obj.get("sicon")));
							item.setContent(StringUtils.toString(obj.get("content")));
							item.setAmount(StringUtils.toString(obj.get("amount")));
							item.setCouponspackage_id(StringUtils.toInt(object.get("couponspackage_id")));
							item.setTask_num("" + StringUtils.toInt(obj.get("task_num")));
							item.setName(StringUtils.toString(obj.get("name")));
							item.setLimit_num(StringUtils.toInt(obj.get("limit_num")));
							item.setEntered_num("" + StringUtils.toInt(obj.get("entered_num")));
							item.setReading_num("" + StringUtils.toInt(obj.get("reading_num")));
							item.setCouponsid("" + StringUtils.toInt(obj.get("couponsid")));
							item.setModel(StringUtils.toInt(obj.get("model")));
							item.setIsDayreceived(StringUtils.toString(obj.get("isDayreceived")));
							item.setQueue_num(StringUtils.toInt(obj.get("queue_num")));
							item.setIsQueue(StringUtils.toInt(obj.get("isQueue")));
							item.setIsReceived(StringUtils.toInt(obj.get("isReceived")));
							item.setDaygrant_time(StringUtils.toString(obj.get("daygrant_time")));
							item.setDaylimit_num(StringUtils.toInt(obj.get("daylimit_num")));
							item.setReceive_num(StringUtils.toInt(obj.get("receive_num")));
							item.setDayReceived_num(StringUtils.toInt(obj.get("dayReceived_num")));
							item.setIsUsing(StringUtils.toInt(object.get("isUsing")));
							item.setActivity_id("" + StringUtils.toInt(object.get("activity_id")));
							item.setLat(StringUtils.toString(object.get("lat")));//纬度
							item.setLng(StringUtils.toString(object.get("lng")));//经度
						} else {
							item.setEndtime(StringUtils.toString(object.get("endtime")));
							item.setIstop("" + StringUtils.toInt(object.get("istop")));
							item.setShare_num("" + StringUtils.toInt(object.get("share_num")));
							item.setIcon(StringUtils.toString(object.get("icon")));
							item.setModel(StringUtils.toInt(object.get("model")));
							item.setIsDayreceived(StringUtils.toString(object.get("isDayreceived")));
							item.setStarttime(StringUtils.toString(object.get("starttime")));
							item.setQueue_num(StringUtils.toInt(object.get("queue_num")));
							item.setIsQueue(StringUtils.toInt(object.get("isQueue")));
							item.setSicon(StringUtils.toString(object.get("sicon")));
							item.setIsReceived(StringUtils.toInt(object.get("isReceived")));
							item.setDaygrant_time(StringUtils.toString(object.get("daygrant_time")));
							item.setDaylimit_num(StringUtils.toInt(object.get("daylimit_num")));
							item.setContent(StringUtils.toString(object.get("content")));
							item.setAmount(""+StringUtils.toInt(object.get("amount")));
							item.setTask_num("" + StringUtils.toInt(object.get("task_num")));
							item.setName(StringUtils.toString(object.get("name")));
							item.setLimit_num(StringUtils.toInt(object.get("limit_num")));
							item.setReceive_num(StringUtils.toInt(object.get("receive_num")));
							item.setEntered_num("" + StringUtils.toInt(object.get("entered_num")));
							item.setReading_num("" + StringUtils.toInt(object.get("reading_num")));
							item.setCouponsid("" + StringUtils.toInt(object.get("couponsid")));
							item.setDayReceived_num(StringUtils.toInt(object.get("dayReceived_num")));
							item.setIsUsing(StringUtils.toInt(object.get("isUsing")));
							item.setActivity_id("" + StringUtils.toInt(object.get("activity_id")));
							item.setLat(StringUtils.toString(object.get("lat")));//纬度
							item.setLng(StringUtils.toString(object.get("lng")));//经度
							// For other types the contest requirement comes from the first entry
							// of touranmentRequirement, if any.
							List<Map<String, Object>> listMap=(List<Map<String, Object>>) object.get("touranmentRequirement");
							if (listMap!=null&&listMap.size()>0) {
								Map<String, Object> mapObj=listMap.get(0);
								item.setTournament_name(StringUtils.toString(mapObj.get("tournament_name")));
								item.setTournament_share_num(StringUtils.toInt(mapObj.get("tournament_share_num")));
								item.setTournament_apply_num(StringUtils.toInt(mapObj.get("tournament_apply_num")));
								item.setComplete_guanka_num(StringUtils.toInt(mapObj.get("complete_guanka_num")));
								item.setTournament_id(""+StringUtils.toInt(mapObj.get("tournament_id")));
							}

						}
						coupons.add(item);
					}
					// The adapter is handed the refilled list so the rows redraw.
					prepayRewardListAdapter.updateData(coupons);
				}else {
					Tools.showInfo(context, "网络请求失败！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 *  加载领取条件数据处理handler
	 */
	private void resultTiaoJianHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (detailResult == null || "".equals(detailResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			}else{
				if ("200".equals(detailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
					// Old conditions are cleared so a reload replaces them.
					if (linkItems!=null&&linkItems.size()>0) {
						linkItems.clear();
					}
					coupons_id = StringUtils.toString(data.get("coupons_id"));
					ucode = StringUtils.toString(data.get("ucode"));
					List<Map<String, Object>> conditionlist = (List<Map<String, Object>>) data.get("conditionList");
						// With at least one condition the page switches to the condition list and
						// showWhich becomes 1; with none the summary for showWhich 0 is shown.
						if(conditionlist!=null && conditionlist.size()>0){
							showWhich = 1;
							for (int i = 0; i < conditionlist.size(); i++) {
								TaskLinkItem linkItem = new TaskLinkItem();
								Map<String, Object> conditionMap = conditionlist.get(i);
								// Each condition's content is a JSON string parsed with org.json;
								// a malformed string throws JSONException, which the catch below
								// hands to ExceptionUtil, so no condition list is shown.
								JSONObject content = new JSONObject(StringUtils.toString(conditionMap.get("content")));//条件的json字符串
								if (content != null) {
									TaskLinkItem taskContent = new TaskLinkItem();//条件
									taskContent.setContent(StringUtils.toString(content.get("content")));
									// Only content and opttype are read unconditionally;
									// org.json's get throws if either is missing, while the other
									// keys are copied only when present.
									if (content.has("num")) {
										taskContent.setNumber(StringUtils.toInt(content.get("num")));
									}
									if (content.has("starttime")) {
										taskContent.setStarttime(StringUtils.toString(content.get("starttime")));
									}
									if (content.has("endtime")) {
										taskContent.setEndtime(StringUtils.toString(content.get("endtime")));
									}
									if (content.has("objid")) {
										taskContent.setObjid("" + StringUtils.toInt(content.get("objid")));
									}
									if (content.has("url")) {
										taskContent.setShareURL(StringUtils.toString(content.get("url")));
									}
									if (content.has("urldesc")) {
										taskContent.setUrlDesc(StringUtils.toString(content.get("urldesc")));
									}
									if (content.has("cycle")) {
										taskContent.setCycle(StringUtils.toString(content.get("cycle")));
									}
									if (content.has("rate")) {
										taskContent.setRate("" + StringUtils.toInt(content.get("rate")));
									}
									if (content.has("noless")) {
										taskContent.setNoless(StringUtils.toString(content.get("noless")));
									}
									taskContent.setOpttype(StringUtils.toInt(content.get("opttype")));
									linkItem.setTaskLinkContent(taskContent);
									LogUtil.i("111111111筛选条件", "content = " + taskContent.getContent() + "\nopttype = " + taskContent.getOpttype());
								}
								// Work the user has submitted for this condition, if any,
								// including its audit state and images.
								if (conditionMap.containsKey("productioninfo")) {
									Map<String, Object> produmap = (Map<String, Object>) conditionMap.get("productioninfo");//提交信息
									linkItem.setContent(StringUtils.toString(produmap.get("content")));//行为内容
									linkItem.setVoice(StringUtils.toString(produmap.get("voice")));//语音
									linkItem.setVideo(StringUtils.toString(produmap.get("video")));//视频
									linkItem.setVideoicon(StringUtils.toString(produmap.get("videoicon")));//视频封面
									linkItem.setProduction_id("" + StringUtils.toInt(produmap.get("id")));
									linkItem.setAudit("" + StringUtils.toInt(produmap.get("audit")));
									List<Map<String, Object>> iconlst = (List<Map<String, Object>>) produmap.get("iconlst");//图片的集合
									if(iconlst!=null&&iconlst.size()>0){
										List<Picture> pictures = new ArrayList<>();
										for (int j = 0; j < iconlst.size(); j++) {
											Picture picture = new Picture();
											Map<String, Object> dMap =
													iconlst.get(j);
											LogUtil.i("11111111", dMap.toString());
											picture.setIcon(StringUtils.toString(dMap.get("ICON")));
											pictures.add(picture);
										}
										linkItem .setPictures(pictures);
									}
									LogUtil.i("111111111", "content = " + linkItem.getContent() + "\nvoice = " + linkItem.getVoice() + "\nvideo = " +
											linkItem.getVideo() + "\nvideoicon = " + linkItem.getVideoicon() + "\niconlst = " + linkItem.getPictures());
								}
								// Status and bhv_cnt drive what showLinkList shows for this
								// condition: done, not done, or progress.
								linkItem.setCoupons_id("" + StringUtils.toInt(conditionMap.get("coupons_id")));
								linkItem.setId("" + StringUtils.toInt(conditionMap.get("id")));
								linkItem.setModel(StringUtils.toInt(conditionMap.get("model")));
								linkItem.setGuanka("" + StringUtils.toInt(conditionMap.get("guanka")));
								linkItem.setStatus("" + StringUtils.toInt(conditionMap.get("status")));
								linkItem.setBhv_cnt("" + StringUtils.toInt(conditionMap.get("bhv_cnt")));
								linkItem.setMid("" + StringUtils.toInt(conditionMap.get("mid")));
								linkItems.add(linkItem);
							}
							showTiaoJinaYaoQiu(showWhich,linkItems);
						}else{
							showTiaoJinaYaoQiu(showWhich,null);
						}
				}else{
					// A reply with any code other than "200" falls back to the summary chosen by
					// the current showWhich.
					showTiaoJinaYaoQiu(showWhich,null);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 展示条件还是环节页面
	 * @param showWhichFlag 展示标志
	 */
	private void showTiaoJinaYaoQiu(int showWhichFlag,List<TaskLinkItem> tiaoJianList) {
		// 0 shows the fixed requirement summary chosen by object type; 1 replaces it with the
		// condition list from the condition reply.
		switch (showWhichFlag) {
			case 0:
				linear_fold.setVisibility(View.VISIBLE);
				// Object types 1, 2 and 4 show entry, read, share and work counts; 3 and 5 show
				// contest details; 7 and 8 show only the number of new teams and hide the other
				// three lines.
				if (couponDetail.getObject_type() == 1){
					tv_yaoqiu.setText("发布活动，完成指定条件");
					tv_baomingshu.setText("报名数 " + couponDetail.getEntered_num());
					tv_yuedushu.setText("阅读数 " + couponDetail.getReading_num());
					tv_fenxiangshu.setText("分享数 " + couponDetail.getShare_num());
					tv_zuopinshu.setText("作品数 " + couponDetail.getTask_num());
				}else if (couponDetail.getObject_type() == 2){
					tv_yaoqiu.setText("发布活动，完成指定条件");
					tv_baomingshu.setText("报名数 " +  couponDetail.getEntered_num());
					tv_yuedushu.setText("阅读数 " +  couponDetail.getReading_num());
					tv_fenxiangshu.setText("分享数 " + couponDetail.getShare_num());
					tv_zuopinshu.setText("作品数 " + couponDetail.getTask_num());
				}else if (couponDetail.getObject_type() == 3){
					tv_yaoqiu.setText("代表能力团参加能力大赛，完成指定条件");
					tv_baomingshu.setText("参加" + couponDetail.getTournament_name());
					tv_yuedushu.setText("参加人数 " + couponDetail.getTournament_apply_num());
					tv_fenxiangshu.setText("每人完成关卡数 " + couponDetail.getComplete_guanka_num());
					tv_zuopinshu.setText("分享能力大赛次数 " + couponDetail.getTournament_share_num());
				}else if (couponDetail.getObject_type() == 4){
					tv_yaoqiu.setText("发布活动，完成指定条件");
					tv_baomingshu.setText("报名数 " + couponDetail.getEntered_num());
					tv_yuedushu.setText("阅读数 " + couponDetail.getReading_num());
					tv_fenxiangshu.setText("分享数 " + couponDetail.getShare_num());
					tv_zuopinshu.setText("作品数 " + couponDetail.getTask_num());
				}else if (couponDetail.getObject_type() == 5){
					tv_yaoqiu.setText("代表能力团参加能力大赛，完成指定条件");
					tv_baomingshu.setText("参加" + couponDetail.getTournament_name());
					tv_yuedushu.setText("参加人数 " + couponDetail.getTournament_apply_num());
					tv_fenxiangshu.setText("每人完成关卡数 " + couponDetail.getComplete_guanka_num());
					tv_zuopinshu.setText("分享能力大赛次数 " + couponDetail.getTournament_share_num());
				}else if (couponDetail.getObject_type() == 7 || couponDetail.getObject_type() == 8){//隐藏 阅读数、分享数、作品数
					tv_yaoqiu.setText("完成指定条件获得高能奖");
					tv_baomingshu.setText("创建新团"+couponDetail.getClubs_num()+"个");
					tv_yuedushu.setVisibility(View.GONE);
					tv_fenxiangshu.setVisibility(View.GONE);
					tv_zuopinshu.setVisibility(View.GONE);
				}
				break;
			case 1:
				showLinkList(tiaoJianList);
				break;
		}
	}
	/**
	 * 展示达成条件列表
	 */
	private void showLinkList(List<TaskLinkItem> tiaoJianList) {
		// The container is emptied first so a reload does not stack duplicate rows.
		ll_huan_jie.removeAllViews();
		ll_huan_jie.setVisibility(View.VISIBLE);
		for (int i = 0 ; i < tiaoJianList.size() ; i ++){
			TaskLinkItem taskLinkItem = tiaoJianList.get(i);
			View viewitem = View.inflate(context, R.layout.high_award_condition_layout, null);
			TextView tv_content= (TextView) viewitem.findViewById(R.id.tv_content);
			TextView tv_detail= (TextView) viewitem.findViewById(R.id.tv_detail);
			tv_content.setText(taskLinkItem.getTaskLinkContent().getContent());
			// opttype 15 with status "0" shows not done; opttypes 15 to 19 with status "1" show
			// done; everything else shows progress as bhv_cnt over the target, such as "2/5" for 2
			// of 5.
			if(taskLinkItem.getTaskLinkContent().getOpttype()==15 && "0".equals(taskLinkItem.getStatus())){
				tv_detail.setText("未完成");
			}else if(taskLinkItem.getTaskLinkContent().getOpttype()==15||taskLinkItem.getTaskLinkContent().getOpttype()==16||
					taskLinkItem.getTaskLinkContent().getOpttype()==17||taskLinkItem.getTaskLinkContent().getOpttype()==18||
					taskLinkItem.getTaskLinkContent().getOpttype()==19 ){
				if("1".equals(taskLinkItem.getStatus())){
					tv_detail.setText("已完成");
				}else {
					tv_detail.setText(taskLinkItem.getBhv_cnt () +"/" + taskLinkItem.getTaskLinkContent().getNumber());
				}
			}else{
				tv_detail.setText (taskLinkItem.getBhv_cnt () +"/" + taskLinkItem.getTaskLinkContent().getNumber());
			}
			ll_huan_jie.addView(viewitem);
		}
	}
	/**
	 * Shown after a successful red packet grab; its share button closes the dialog and clicks the
	 * share button, which runs shareYearReward.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.receive_surprise_dialog);
		Button btn_share_now = (Button) window.findViewById(R.id.btn_share_now);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		// The amount text is set only for a red bonus id other than "0"; otherwise the layout's
		// own text is kept.
		if(!"0".equals(couponDetail.getRedbonus_id())){
			tv_text.setText("恭喜您获得" + couponDetail.getRed_price() + "元奖学金");
		}
		btn_share_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				btn_right.performClick();
			}
		});
		ImageView iv_dismiss_one = (ImageView) window.findViewById(R.id.iv_dismiss_one);
		iv_dismiss_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Shown for an expired entry; its button opens the coupon list and finishes this page, while
	 * the close icon only dismisses the dialog.
	 */
	private void createAlertDialogExceedDeadline() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.high_award_exceed_deadline);
		Button btn_creat_now = (Button) window.findViewById(R.id.btn_creat_now);

		btn_creat_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				enterPage(PrePayRewardListActivity2.class);
				finish();
			}
		});
		ImageView iv_dismiss_one = (ImageView) window.findViewById(R.id.iv_dismiss_one);
		iv_dismiss_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

}
