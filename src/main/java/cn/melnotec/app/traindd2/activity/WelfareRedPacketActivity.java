/*
 * Shows one welfare red packet and lets the user claim or share it. The detail request starts from
 * the launch values read out of the intent bundle. Each HTTP request is sent with a callback bound
 * to `handler` and a request code, and the handler receives the response map under that code. The
 * handler stores the map and passes it to `welfareResultHandle` or `resultRed`.
 * `welfareResultHandle` fills the fields that `showViews` uses to draw progress, the claim button
 * and the remaining share. Messages 101 and 102 show and hide the shared loading dialog around
 * each request. A successful claim shows a reward dialog and reloads the detail, so the button
 * reflects the new state.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 
* @ClassName: WelfareRedPacketActivity
* @Description: 福利红包
*
 */
public class WelfareRedPacketActivity extends BaseBackActivity {
	
	/**Tag*/
	private static final String TAG = "WelfareRedPacketActivity";
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**红包图标*/
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	/**红包金额*/
	@ViewInject(R.id.tv_reward)
	private TextView tv_reward;
	/**红包内容*/
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	/**左按钮*/
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**右按钮*/
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	/**左时间*/
	@ViewInject(R.id.tv_time1)
	private TextView tv_time1;
	/**右时间*/
	@ViewInject(R.id.tv_time2)
	private TextView tv_time2;
	
	@ViewInject(R.id.tv_progress)
	private TextView tv_progress;
	
	@ViewInject(R.id.pb_progress)
	private ProgressBar pb_progress;
	
	@ViewInject(R.id.tv_state_left)
	private TextView tv_state_left;
	
	@ViewInject(R.id.btn_get)
	private Button btn_get;
	
	/** 邀请按钮 */
	@ViewInject(R.id.tv_to_invite)
	private TextView tv_to_invite;
	
	
	/**
	 * The launch values `redbonus_id`, `objid`, `objtype`, `isBelong`, `identitys` and the share
	 * values stay null, or 0 for `identitys`, when the bundle lacks their key.
	 */
	private String redbonus_id;
	private String objid;
	private String objtype;
	private String isBelong;
	private int identitys;
	private String shareName;
	private String shareText;
	private String shareIcon;
	

	/**加载框*/
	private DialogLoad progressDialog;
	
	/**图片样式*/
	private DisplayImageOptions options;
	
	/**福利接口返回*/
	private Map<String, Object> welfareResult;
	
	/**领取红包返回*/
	private Map<String, Object> redResult;
	
	/**请求福利红包详情*/
	private static final int REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE = 1;
	/**获取惊喜红包*/
	private static final int REQUEST_RED_SURPRISE = 2;
	
	/**福利红包详情数据*/
	private String CONTENT;
	/**
	 * These fields are filled from the detail response's "data" map and stay at their defaults
	 * until the first successful load.
	 */
	private int f_num;
	private int ISLONGTERM;
	private int PRICE;
	private String NAME;
	private String STARTTIME;
	private int R_MNUM;
	private int REDBONUS_NUM;
	private String ICON;
	private int ID;
	private String ENDTIME;
	private int receive_num;
	private int is_redreceived;
	private int clubsid;
	private int is_over;
	
	
	/** 分享结果 */
	private static final int SHARE_SUCESS = 103;
	
	/**
	 * Set when a claim request is sent and cleared in `resultRed`, so only one claim request is
	 * outstanding at a time.
	 */
	private boolean oprateLimitFlag = false;
	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views; any
	 * exception in a case is passed to `ExceptionUtil` instead of propagating.
	 */
	private Handler handler =new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		try {
    			switch (msg.what) {
				case 101:
					// The show and dismiss checks make repeated 101 or 102 messages harmless.
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102:
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE:
					// A null `obj` still reaches `welfareResultHandle`, which then shows the
					// network toast.
					welfareResult = (Map<String, Object>) msg.obj;
					if(welfareResult!=null){
						LogUtil.i(TAG, "福利详情："+welfareResult.toString());
					}
					welfareResultHandle();
					break;
				case REQUEST_RED_SURPRISE:
					redResult = (Map<String, Object>) msg.obj;
					if(redResult!=null){
						LogUtil.i(TAG, "领取结果："+redResult.toString());
					}
					resultRed();
					break;
				case SHARE_SUCESS:
					Platform plat = (Platform) msg.obj;
					// `arg1` 1 means success, 2 error and 3 cancel; any other value is ignored.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						// Only a successful share is reported to analytics, with code "34" for
						// objtype "47" and "7" for "46"; other objtypes record nothing.
						if("47".equals(objtype)){//高校
							AnalysisTools.shareSuccess(context, "34", objid, biz.getUcode(), ""); 
						}else if("46".equals(objtype)){//能力团
							AnalysisTools.shareSuccess(context, "7", objid, biz.getUcode(), ""); 
						}
						
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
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
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// `setData` starts the detail request at once, so the layout must already be set.
			setContentView(R.layout.activity_club_welfare_red_packet);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		try {
			// A missing "identitys" leaves 0, which for objtype "46" later blocks both claiming
			// and inviting.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("objid")){
					objid = bundle.getString("objid");
				}
				if(bundle.containsKey("redbonus_id")){
					redbonus_id = bundle.getString("redbonus_id");
				}
				if(bundle.containsKey("objtype")){
					objtype = bundle.getString("objtype");
				}
				if(bundle.containsKey("identitys")){
					identitys = bundle.getInt("identitys");
				}
				if(bundle.containsKey("isBelong")){
					isBelong = bundle.getString("isBelong");
				}
				if(bundle.containsKey("shareName")){
					shareName = bundle.getString("shareName");
				}
				if(bundle.containsKey("shareText")){
					shareText = bundle.getString("shareText");
				}
				if(bundle.containsKey("shareIcon")){
					shareIcon = bundle.getString("shareIcon");
				}
			}
			// 初始化加载对话框
			progressDialog = new DialogLoad(this.context);
			//设置图片样式
			options = new DisplayImageOptions.Builder()//
			.showImageOnLoading(R.drawable.recommend_default)//
			.showImageForEmptyUri(R.drawable.recommend_default)//
			.showImageOnFail(R.drawable.recommend_default)//
			.cacheInMemory(true)//
			.cacheOnDisk(true)//
			.considerExifParams(true)//
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
			.build();
			//请求数据
			loadData(REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE);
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
			
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSoFastClick()){
						return;
					}
					// The URL stays empty for objtypes other than "47" and "46". Example: objtype
					// "46", objid "12" and redbonus_id "5" give
					// "...&clubsid=12&schoolid=&red_id=5".
					String shareUrl ="";
					if("47".equals(objtype)){//高校
						shareUrl = RequestConstant.baseUrl+"index.php?c=receive_spree&m=redpages&clubsid=&schoolid="+objid+"&red_id="+redbonus_id;
					}else if("46".equals(objtype)){//能力团
						shareUrl = RequestConstant.baseUrl+"index.php?c=receive_spree&m=redpages&clubsid="+objid+"&schoolid=&red_id="+redbonus_id;
					}

					// `NAME`, `CONTENT` and `ICON` come from the detail response and are still
					// null if it has not arrived.
					ShareUtils.showShare(false, null, context, handler,NAME,CONTENT,ICON, shareUrl, false);
				}
			});
			tv_to_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSoFastClick()){
						return;
					}
					// This membership gate is the same as the one on `btn_get`: for a team the
					// user must have a nonzero `identitys`, and for a school `isBelong` must not
					// be "0".
					if("46".equals(objtype)&& identitys==0){
						Tools.showInfo(context, "请先加入该能力团");
					}else if("47".equals(objtype)&& "0".equals(isBelong)){
						Tools.showInfo(context, "请先前往个人中心设置该高校");
					}else{
						// The URL stays empty when objtype is neither "47" nor "46".
						String url = "";
						if("47".equals(objtype)){//高校
							url = RequestConstant.baseUrl+"index.php?c=clubs&m=schooldetails&sid="+objid;
						}else if("46".equals(objtype)){//能力团
							url = RequestConstant.clubChattinUrl+"&clubsid="+objid+"&ucode="+biz.getUcode();
						}
						ShareUtils.showShare(false, null, context, handler,shareName,shareText,shareIcon, url, false);
					}
				}
			});
			btn_get.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSoFastClick()){
						return;
					}
					if("46".equals(objtype)&& identitys==0){
						Tools.showInfo(context, "请先加入该能力团");
					}else if("47".equals(objtype)&& "0".equals(isBelong)){
						Tools.showInfo(context, "请先前往个人中心设置该高校");
					}else{
						// `ifCanGet` is true only after `showViews` found the task finished, the
						// activity not over and the packet not yet received. The flag drops taps
						// made while a claim is still pending.
						if(ifCanGet && !oprateLimitFlag){//向网络请求
							oprateLimitFlag = true;
							loadData(REQUEST_RED_SURPRISE);
						}
					}
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 
	* @Title: loadData
	* @Description: 请求网络
	* @param handlecode   网络请求值
	 */
	private void loadData(int handlecode) {
		// A new `HttpUtils` is built per call, and cached GET responses are limited to 1000 ms.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// An unknown code sends nothing and does not show the loading dialog.
		switch (handlecode) {
				// 福利红包详情
				case REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE:
					handler.sendEmptyMessage(101);
					// The user code is optional for the detail request but always sent for the
					// claim.
					if (StringUtils.isNotEmpty(this.biz.getUcode())) {
						params.addQueryStringParameter("ucode", this.biz.getUcode());
					}
					params.addQueryStringParameter("objtype", objtype);
					params.addQueryStringParameter("objid",objid);
					params.addQueryStringParameter("redbonus_id", redbonus_id);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_WELFARE_RED_PACKET_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE));
					break;
				//获取惊喜红包
				case REQUEST_RED_SURPRISE:
					handler.sendEmptyMessage(101);
					params.addQueryStringParameter("ucode", this.biz.getUcode());
					params.addQueryStringParameter("redbonus_id", redbonus_id);
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("objid",objid);
					params.addQueryStringParameter("objtype",objtype);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_RED_SURPRISE, params, new MyHttpRequestCallBack(handler, REQUEST_RED_SURPRISE));
					break;
		}

	}
	
	/**
	 * False until a loaded detail enables claiming.
	 */
	private boolean ifCanGet = false;
	/**
	 * 
	 * @Title: welfareResultHandle
	 * @Description: 福利详情处理
	 */
	private void welfareResultHandle() {
		try {
			// The loading dialog is dismissed first, whatever the outcome.
			handler.sendEmptyMessage(102);
			if (welfareResult != null && !"".equals(welfareResult)) {
				// The code must equal the string "200"; any other value, including a non-string,
				// takes the failure toast.
				if ("200".equals(welfareResult.get("code"))) {//成功，加载数据
					// If "data" is missing, the first `data.get` throws and the exception goes to
					// `ExceptionUtil`, leaving the views unchanged.
					Map<String, Object> data = (Map<String, Object>) welfareResult.get("data");//data
					is_over = StringUtils.toInt(data.get("is_over"));//0否1是 是否已过期
					PRICE = StringUtils.toInt(data.get("PRICE"));//红包金额
					NAME = StringUtils.toString(data.get("NAME"));//红包名称
					clubsid = StringUtils.toInt(data.get("clubsid"));//红包所属能力团
					STARTTIME = StringUtils.toString(data.get("STARTTIME"));//活动开始时间
					REDBONUS_NUM = StringUtils.toInt(data.get("REDBONUS_NUM"));//总数量
					ICON = StringUtils.toString(data.get("ICON"));//红包图片
					ISLONGTERM = StringUtils.toInt(data.get("ISLONGTERM"));//0不是长期1是长期
					CONTENT = StringUtils.toString(data.get("CONTENT"));//红包内容
					f_num = StringUtils.toInt(data.get("f_num"));//已完成
					ID = StringUtils.toInt(data.get("ID"));//红包id
					ENDTIME = StringUtils.toString(data.get("ENDTIME"));//活动结束时间
					is_redreceived = StringUtils.toInt(data.get("is_redreceived"));//0未领取1已领取
					receive_num = StringUtils.toInt(data.get("receive_num"));//已领取红包数量
					R_MNUM = StringUtils.toInt(data.get("R_MNUM"));//总任务数量
					
					showViews();
					
				} else {
					Tools.showInfo(this.context, "网络请求失败！");
				}
			} else {
				Tools.showInfo(this.context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**设置显示数据*/
	private void showViews() {
		try {
			//标题
			tv_title.setText(NAME);
			//图片
			imageLoader.displayImage(StringUtils.getImgUrl(ICON), iv_top,options);
			// 金额
			tv_reward.setText("奖学金" + PRICE + "元");
			//内容
			tv_content.setText(CONTENT);
			tv_content.setText(CONTENT);
			// Only `ISLONGTERM` equal to 1 shows the long-term text; every other value shows the
			// start and end times.
			if(ISLONGTERM==1){
				tv_time2.setText("长期有效");
			}else{
				tv_time2.setText(STARTTIME+"-"+ENDTIME);
			}
			
			// The percentage is f_num/R_MNUM×100, rounded to two decimals by "#.##" and parsed
			// back. Values strictly between 0 and 1 become 1 so that small progress still shows;
			// the rest are truncated. Example: 1/200 gives 0.5, which becomes 1, and 3/7 gives
			// "42.86", which becomes 42. When `R_MNUM` is 0 the percentage stays 0, which avoids
			// dividing by zero.
			int already_getInt = 0;
			if(R_MNUM!=0){
				double already_get = ((double)f_num/(double)R_MNUM)*100;
				
				DecimalFormat df = new DecimalFormat("#.##");
				String already_get1 = df.format(already_get);
				double already_get2 = df.parse(already_get1).doubleValue();
				if(already_get2<1&&already_get2!=0){
					already_getInt = 1;
				}else{
					already_getInt = (int)already_get2;
				}
			}
			pb_progress.setProgress(already_getInt);//进度
			tv_progress.setText(f_num+"/"+R_MNUM);//X/Y
			
			// 0/0 also counts as finished. `ifCanGet` becomes true only when the activity is not
			// over and the packet is not yet received. An ended activity keeps the inactive look
			// with the "点击领取" text.
			if(f_num>=R_MNUM){//完成任务
				if(is_over==1){//活动结束
					ifCanGet = false;
					btn_get.setText("点击领取");
					btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
				}else{
					if(is_redreceived==1){
						ifCanGet = false;
						btn_get.setText("已领取");
						btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
					}else{
						ifCanGet = true;
						btn_get.setText("点击领取");
						btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape));
					}
				}
			}else{//未完成任务
				ifCanGet = false;
				btn_get.setText("点击领取");
				btn_get.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_new_year_scholar_shape2));
			}
			
			// The remaining share uses the same rounding. Example: 1000 total with 996 received
			// gives 0.4, which shows as 1%. A negative ratio, when more were received than issued,
			// also falls under the below-1 rule and shows 1%.
			int redLeft = REDBONUS_NUM-receive_num;
			int already_leftInt = 0;
			if(REDBONUS_NUM!=0){
				double already_left = ((double)redLeft/(double)REDBONUS_NUM)*100;
				
				DecimalFormat df = new DecimalFormat("#.##");
				String already_left1 = df.format(already_left);
				double already_left2 = df.parse(already_left1).doubleValue();
				if(already_left2<1&&already_left2!=0){
					already_leftInt = 1;
				}else{
					already_leftInt = (int)already_left2;
				}
			}
			tv_state_left.setText("剩余"+already_leftInt+"%");//剩余x%
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**获取红包之后的处理*/
	private void resultRed() {
		try {
			// The loading dialog and the claim lock are released before the result is checked, so
			// any outcome allows another tap.
			handler.sendEmptyMessage(102);
			oprateLimitFlag = false;
			if (redResult != null && !"".equals(redResult)) {
				// On "200" the detail is reloaded so that the button turns to its received state.
				// "1101" means a packet of the same kind was already taken.
				if ("200".equals(redResult.get("code"))) {//成功，加载数据
					@SuppressWarnings("unused")
					Map<String,Object> map = (Map<String,Object>)redResult.get("data");
					getRewardDialog();
					//重新加载数据
					loadData(REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE);
				} else if("1101".equals(redResult.get("code"))){
					Tools.showInfo(context, "您已领取过同类红包");
				}else{
					Tools.showInfo(context, "领取失败");
				}
			} else {
				// A null result means the request produced no response map.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**获得奖金对话框*/
	private void getRewardDialog() {
		// The dialog is shown before its window content is replaced, because showing an
		// `AlertDialog` installs its own content and would overwrite a layout set earlier.
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		dlgIn.show();
		Window window = dlgIn.getWindow();
		
		window.setContentView(R.layout.welfare_red_packet_get_reward_success_dialog);
		//金额
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		// `PRICE` comes from the detail loaded before the claim, since the reload has only just
		// been requested.
		tv_text1.setText("恭喜您获得"+PRICE+"元");
		//分享
		Button btn_share = (Button) window.findViewById(R.id.btn_share);
		// The share button only closes the dialog.
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages still queued, so pending results are not applied to a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}
}
