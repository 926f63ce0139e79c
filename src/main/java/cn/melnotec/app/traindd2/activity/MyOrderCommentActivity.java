/*
 * Collects a star rating and comment text for an order review and posts them to a review service.
 * Validation runs on the right-button click, then loadData sends the request. A Handler owns all
 * UI updates: it shows the loading dialog, hides it, and handles the response. operateLimitFlag
 * blocks a second submit until validation fails or setApplyResultHandle clears it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 我的订单-->评论页面
 */
public class MyOrderCommentActivity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private MarqueeView  tv_title;
	@ViewInject(R.id.btn_left)
	private Button	  	 btn_left;
	@ViewInject(R.id.btn_right)
	private Button	     btn_right;
	@ViewInject(R.id.rb_apply_score)
	private RatingBar 	  rb_apply_score;
	@ViewInject(R.id.et_content)
	private EditText 	  et_content;
	private DialogLoad 	  progressDialog;
	private static final  String TAG="MyOrderCommentActivity";
	
	/**
	 * True from a valid submit click until the response is handled, so another click cannot start
	 * a parallel request.
	 */
	private boolean	   operateLimitFlag 		= false;
	private static final  int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE=1;//提交评价申请
	private  Coupon 	  coupon;
	/**
	 * Whole stars only, taken from the RatingBar on each submit click.
	 */
	private  int 		  score;
	private  String 	  applyContent;
	private  Map<String, Object> applyResult;
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The layout is set first because setData and addListeners use views from it.
			setContentView(R.layout.activity_my_order_comment);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null&&bundle.containsKey("couponDetail")) {
				coupon=(Coupon) bundle.getSerializable("couponDetail");
			}
			tv_title.setText("评价");
			
			btn_right.setVisibility(View.VISIBLE);
			// setBackground needs API 16, which is why this method and onCreate carry the
			// JELLY_BEAN annotation.
			btn_right.setBackground(null);
			btn_right.setText("提交");
			progressDialog=new DialogLoad(context);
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
			et_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					et_content.setCursorVisible(true);// 再次点击显示光标
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both guards must pass: a quick repeat tap is ignored, and so is any tap
					// while a request is pending.
					if(!isSoFastClick()&&operateLimitFlag==false){//防止频繁操作
						operateLimitFlag=true;
						// The float rating is truncated, so 3.5 stars becomes 3; 0 means no star
						// was chosen.
						score=(int)rb_apply_score.getRating();//评分
						applyContent=et_content.getText().toString();//评论内容
						if(score==0){//星星个数
							Tools.showInfo(context, "您还没有打分");
							// Each failed check clears the flag again so the user can correct the
							// input and resubmit.
							operateLimitFlag=false;
						}else if(StringUtils.isEmpty(applyContent)){//评论内容不能为空
							Tools.showInfo(context, "请输入评价");
							operateLimitFlag=false;
						}else if(BaseBackActivity.containsEmoji(applyContent)){//不能含有表情符号
							Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
							operateLimitFlag=false;
						}else{
							loadData();
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 提交评价申请
	 */
	private void loadData() {
		// Message 101 shows the loading dialog before the request starts.
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);// 设置缓存时间
		final RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());//用户编码
		// Stars are scaled to a 0–100 value: 4 stars is sent as "80".
		params.addBodyParameter("score", score*20+"");//评分
		params.addBodyParameter("objtype", "23");
		params.addBodyParameter("content", applyContent);//评论内容
		params.addBodyParameter("objid", "商品ID");
		// The callback hands the response to the handler under what=1, which leads to
		// setApplyResultHandle.
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do",params,new MyHttpRequestCallBack(handler, REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
	}
	/**
	 * Dispatches on what: 1 is the response, 101 shows the dialog, 102 hides it, and other values
	 * are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE:
					// A null obj reaches setApplyResultHandle unchanged and there produces the
					// network message.
					applyResult=(Map<String, Object>) msg.obj;
					if(applyResult!=null){
						LogUtil.i(TAG, "提交结果:"+applyResult.toString());
					}
					setApplyResultHandle();
					break;
				case 101:
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102:
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	private void  setApplyResultHandle(){
		try {
			// The flag is cleared and the dialog hidden before the outcome is checked, so both
			// happen on success and on failure.
			operateLimitFlag=false;//重置防止频繁操作flag
			handler.sendEmptyMessage(102);
			if(applyResult != null && !"".equals(applyResult)){
				// Success only when "code" equals the string "1", as addRaidersReview.do answers its
				// other callers; any other value counts as a failure.
				if("1".equals(applyResult.get("code"))){
					Tools.showInfo(context, "评论成功！");
					// The activity closes only on success; on failure it stays open with the input
					// kept for a retry.
					finish();
				}else{
					Tools.showInfo(context, "评论失败！");
				}
			}else{
				Tools.showInfo(context, "网络不给力哦！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
    @Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Clears queued messages so a late response cannot update the dialog of a destroyed
  		// activity.
  		handler.removeCallbacksAndMessages(null);
  	}
}
