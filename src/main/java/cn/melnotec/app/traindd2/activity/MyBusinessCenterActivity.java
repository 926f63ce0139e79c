package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 我的-商家
 */
public class MyBusinessCenterActivity extends BaseBackActivity{
	
	private static final String TAG="MyBusinessCenterActivity";
	private DialogLoad progressDialog;
	@ViewInject(R.id.btn_back)
	private Button btnGoback;
	@ViewInject(R.id.btn_complete)
	private Button btnComplete;
	@ViewInject(R.id.iv_usericon)
	private ImageView ivIcon;
	@ViewInject(R.id.tv_username)
	private TextView tvName;
	@ViewInject(R.id.tv_userphone)
	private TextView tvPhone;
	@ViewInject(R.id.tv_userdescription)
	private TextView tvDescription;
	@ViewInject(R.id.rl_scan)
	private RelativeLayout rlScan;
	@ViewInject(R.id.rl_my_business_center)
	private RelativeLayout rlInfomation;
	@ViewInject(R.id.rl_my_hall)
	private RelativeLayout rlHall;
	@ViewInject(R.id.rl_my_activity)
	private RelativeLayout rlActivity;
	@ViewInject(R.id.rl_my_course)
	private RelativeLayout rlCourse;
	@ViewInject(R.id.tv_business_centernum)
	private TextView tvInfomationNum;
	@ViewInject(R.id.tv_my_coursetnum)
	private TextView tvCoruseNum;
	@ViewInject(R.id.tv_my_activitynum)
	private TextView tvActivityNum;
	@ViewInject(R.id.tv_my_hallnum)
	private TextView tvHallNum;
	@ViewInject(R.id.btn_business_centernum)
	private Button btnUnReadNum;
	private Map<String,Object> businessResult;
	/**
	 * 请求网络数据
	 */
	private static final int REQUEST_BUSINESS_RESULT_HANDLE = 0x0a;
	private static final int REQUEST_UNREADEMESSAGE_RESULT_HANDLE = 0x0b;
	private String icon;
	private String tid;
	private Map<String,Object> unReadResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_business);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		progressDialog = new DialogLoad(context);
		Bundle bundle= getIntent().getBundleExtra("initValues");
		if(bundle!=null&&bundle.containsKey("tid")){
			tid = bundle.getString("tid");
		}
		loadData(REQUEST_BUSINESS_RESULT_HANDLE);
		loadData(REQUEST_UNREADEMESSAGE_RESULT_HANDLE);
	}

	@Override
	protected void addListeners() {
		try{
			btnGoback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// 点击 ”完善个人信息
			btnComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 4097: 商家信息修改的请求码
					enterBrowserPage(RequestConstant.completeBusinessUrl+"&id="+tid, 4097);
				}
			});
			// 点击 扫描
			rlScan.setOnClickListener(new View.OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					
				}
			});
			// 点击 商家信息
			rlInfomation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "businessinformation");
					// 4098: 商家消息的请求码
					enterPageForResult(MessageListActivity.class, bundle, 4098);
				}
			});
			// 点击 课程，讲座
			rlCourse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					enterPage(BusinessCourseListActivity.class);
				}
			});
			// 点击 活动
			rlActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					enterPage(BusinessActivityListActivity.class);
				}
			});
			// 点击 场馆
			rlHall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					enterPage(BusinessLectureHallListActivity.class);
				}
			});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 加载数据
	 * @param dataNum
	 */
	private void loadData(int dataNum){
		try{ 
			HttpUtils http=new HttpUtils();
			switch(dataNum){
			case REQUEST_BUSINESS_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(1000);
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("teacherid", tid);
				http.send(HttpRequest.HttpMethod.GET, "http://appapi.example/teachers/findMerchantDeatil.do", params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_RESULT_HANDLE));
				break;
			case REQUEST_UNREADEMESSAGE_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(1000);
				RequestParams m = RequestUtils.getRequestParams();
				m.addQueryStringParameter("ucode", biz.getUcode());
				m.addQueryStringParameter("opttype", "1");
				http.send(HttpRequest.HttpMethod.GET, "http://appapi.example/members/findUnReadSysmsgCount.do", m, new MyHttpRequestCallBack(handler, REQUEST_UNREADEMESSAGE_RESULT_HANDLE));
				break;
			default:
				break;
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@SuppressWarnings("unchecked") 
	private void businessResultHandle(){
		try{
			handler.sendEmptyMessage(102);
			if(businessResult==null||"".equals(businessResult)){
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if("1".equals(businessResult.get("code")))
			{
				Map<String,Object>data=(Map<String,Object>)businessResult.get("data");
				List<Map<String,Object>>rows=(List<Map<String,Object>>)data.get("Rows");
				for(int i=0;i<rows.size();i++){
					Map<String,Object>m=rows.get(i);
					showView(m);
				}
			}else{
				Tools.showInfo(context, "加载我的舞台界面失败");
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);	
		}
		
	}
	@SuppressWarnings("unchecked")
	private void unReadMessageResultHandle(){
		try {
			handler.sendEmptyMessage(102);
			if(unReadResult==null||"".equals(unReadResult)){
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if("1".equals(unReadResult.get("code"))) {
				Map<String,Object>data = (Map<String,Object>)unReadResult.get("data");
				List<Map<String,Object>>rows = (List<Map<String,Object>>)data.get("Rows");
				if(rows==null||rows.size()==0){
					return;
				}
				String scount=(String)rows.get(0).get("count");
				String mcount=(String)rows.get(0).get("mcount");
				int count=StringUtils.toInt(mcount)+StringUtils.toInt(scount);
				if(count>0){
					btnUnReadNum.setVisibility(View.VISIBLE);
					if(count>=100){
						btnUnReadNum.setText("99+");
					}else{
						btnUnReadNum.setText(count+"");
					}
				}else{
					btnUnReadNum.setVisibility(View.INVISIBLE);
				}
			} 
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void showView(Map<String,Object> m){
		DisplayImageOptions options=new DisplayImageOptions.Builder().
		showImageOnLoading(R.drawable.usericon_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 70)))
        .build();
		icon=StringUtils.toString(m.get("icon"));
		imageLoader.displayImage(icon, ivIcon, options);
		String name=StringUtils.toString(m.get("name"));
		String mobile=StringUtils.toString(m.get("mobile"));
		String desc=StringUtils.toString(m.get("desc"));
		StringUtils.toString(m.get("mcount"));
		StringUtils.toString(m.get("ccount"));
		StringUtils.toString(m.get("acount"));
		tvName.setText(name);
		tvPhone.setText(mobile);
		if(StringUtils.isEmpty(desc)){
			tvDescription.setText("商家介绍正在酝酿中...");
		}else{
			tvDescription.setText(desc);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if(requestCode==4097){
				loadData(REQUEST_BUSINESS_RESULT_HANDLE);
			}
			if(requestCode==4098)
			{
				loadData(REQUEST_UNREADEMESSAGE_RESULT_HANDLE);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 101:
					progressDialog.show();
					break;
				case 102:
					progressDialog.dismiss();
					break;
				case REQUEST_BUSINESS_RESULT_HANDLE:
					businessResult=(Map<String,Object>)msg.obj;
					if(businessResult!=null){
						LogUtil.i(TAG,businessResult.toString());
					}
					businessResultHandle();
					break;
				case REQUEST_UNREADEMESSAGE_RESULT_HANDLE:
					unReadResult=(Map<String,Object>)msg.obj;
					if(unReadResult!=null){
						LogUtil.i(TAG,unReadResult.toString());
					}
					unReadMessageResultHandle();
					break;
				}
			}catch(Exception e){
				ExceptionUtil.handle(e);
			}
		}
	};
}
