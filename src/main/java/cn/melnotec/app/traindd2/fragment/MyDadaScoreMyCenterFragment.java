/*
 * Shows the user's current score balance and score history, and routes a button press to a
 * separate app. On creation it fires one GET for the score data; the HTTP callback posts the
 * result to the handler, which stores it in a field and calls the matching result method. Message
 * codes 101 and 102 show and close the loading dialog around each request. The button checks the
 * shown balance and the stored phone number, may fire a second request to look up a user id, then
 * opens the other app or its store page.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Credit;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyScoreHistoryListAdapter;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的嗒嗒作业学币
 */
public class MyDadaScoreMyCenterFragment extends BaseFragment {

	public static final String TAG = "MyNengoScoreMyCenterFragment";

	/** 学分历史记录列表 */
	@ViewInject(R.id.lv_score_history)
	private ListView lv_score_history;

	/**
	 * Raw balance string from the first row of the last score response, kept before formatting.
	 */
	private String surplusscore;
	@ViewInject(R.id.tv_score_now)
	private TextView tv_score_now;
	
	/** 我的奖学金按钮 */
	@ViewInject(R.id.btn_turn_to_my_scholarship)
	private Button btn_turn_to_my_scholarship;
	
	/**
	 * Created in setData before the first request, because loadData posts message 101 at once and
	 * the handler calls isShowing on it.
	 */
	private DialogLoad progressDialog;
	/** 用户的积分记录 */
	private ArrayList<Credit> credits;
	private MyScoreHistoryListAdapter adapter;
	private Map<String, Object> item;

	/**
	 * Each code is both the flag passed to loadData and the message code the handler switches on
	 * for that response.
	 */
	public static final int REQUEST_MY_CREDIT = 1;
	public static final int REQUEST_DADA_MESSAGE = 2;
	private Map<String, Object> dadaScoreResult;
	private Map<String, Object> dadaMessageResult;
	
	/**
	 * The callback runs on the looper of the thread that builds the fragment. Every branch is
	 * wrapped so a bad response is passed to ExceptionUtil rather than thrown out of the handler.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_CREDIT://请求嗒嗒作业学币

					// An unchecked cast; a null result still reaches resultMyCredit so the loading
					// dialog gets closed.
					dadaScoreResult = (Map<String, Object>) msg.obj;
					if(dadaScoreResult!=null){
						LogUtil.i(TAG, "嗒嗒作业学币数据："+dadaScoreResult.toString());
					}
					resultMyCredit();
					break;
				case REQUEST_DADA_MESSAGE://获取嗒嗒信息数据

					dadaMessageResult = (Map<String, Object>) msg.obj;
					if(dadaMessageResult!=null){
						LogUtil.i(TAG, "嗒嗒信息数据："+dadaMessageResult.toString());
					}
					dadaMessageResultHandle();
					break;
				case 101://显示加载框
					// The isShowing checks make repeated 101 or 102 messages harmless, since both
					// requests send them.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102://关闭加载框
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
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// init, setData and addListeners run in this order after inflation, since setData
			// needs the list view and addListeners needs the button.
			thisView = inflater.inflate(R.layout.fragment_my_dada_score_my_center, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			progressDialog = new DialogLoad(context);
			credits = new ArrayList<Credit>();
			adapter = new MyScoreHistoryListAdapter(context, credits,"2");
			lv_score_history.setAdapter(adapter);
		
			// Only the score request runs on creation; the user-id request waits for a button
			// press.
			loadData(REQUEST_MY_CREDIT);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	
	@Override
	protected void addListeners() {
		try {
			btn_turn_to_my_scholarship.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
					
						// The check reads the displayed text, not surplusscore. An empty value,
						// "0" or "0.0" shows a notice; a balance such as "12.5" goes on.
						String dadaXueFen = tv_score_now.getText().toString();
						
						if(StringUtils.isEmpty(dadaXueFen)||"0".equals(dadaXueFen)||"0.0".equals(dadaXueFen)){
							
							Tools.showInfo(context, "您还没有嗒嗒作业学币");
						}else{
							
							// With no stored phone number there is nothing to look up, so the
							// login route is taken without a request.
							if(StringUtils.isEmpty(biz.getMyCenterPhone())){
								intentToDaDaLogin();
							}else{
								loadData(REQUEST_DADA_MESSAGE);
							}
							
						}
					}
				}

				
			});
			
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * 分发请求
	 * @param flag 1：获取嗒嗒作业学币请求 2：获取嗒嗒信息
	 * 
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// GET responses from this instance may be served from cache for up to 2000 ms.
		http.configCurrentHttpCacheExpiry(2 * 1000);// 设置缓存时间
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_MY_CREDIT://请求嗒嗒作业学币
			// Each request shows the dialog first; its result method sends 102 to close it.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode",biz.getUcode());
			params.addQueryStringParameter("opttype","0");
			params.addQueryStringParameter("objtype","23");
			params.addQueryStringParameter("diffType","1");
			http.send(HttpRequest.HttpMethod.GET, "http://score-api.example/members/findMemberscore.do", params, new MyHttpRequestCallBack(handler,REQUEST_MY_CREDIT));
		
			break;
		case REQUEST_DADA_MESSAGE://根据账号获取嗒嗒信息
			handler.sendEmptyMessage(101);
			// The stored phone number is sent as the name parameter to look up the user id.
			params.addQueryStringParameter("name", biz.getMyCenterPhone());
			http.send(HttpRequest.HttpMethod.GET, "http://user-api.example/questions2/getUserid.do", params, new MyHttpRequestCallBack(handler,REQUEST_DADA_MESSAGE));
			break;

		default:
			break;
		}

	}
	
	/**
	 * 获取学分信息结果处理
	 */
	protected void resultMyCredit() {
		try {
			// The dialog is closed before parsing, so it closes even if a cast below throws.
			handler.sendEmptyMessage(102);
			// The code must equal the string "1"; a missing code or any other value leaves the
			// balance and history unchanged.
			if (dadaScoreResult != null && !"".equals(dadaScoreResult) && "1".equals(dadaScoreResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) dadaScoreResult
						.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) data
						.get("Rows");
				if (rows != null && rows.size() > 0) {
					// Only the first row is read; any later rows are ignored.
					item = rows.get(0);
					showcredit(item);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 显示信息
	 * 
	 * @param item
	 */
	private void showcredit(Map<String, Object> item) {
		//自定义格式化
		DecimalFormat df = new DecimalFormat("#.##");
		surplusscore = StringUtils.toString(item.get("surplusscore"));
		if(StringUtils.isEmpty(surplusscore)){
			tv_score_now.setText("0");
		}else{
			double surplusScoreValue = StringUtils.toDouble(surplusscore);
			String formattedScore = df.format(surplusScoreValue);
			tv_score_now.setText(formattedScore);
		}
		
		List<Map<String, Object>> mscorelst = (List<Map<String, Object>>) item.get("mscorelst");

	
		// History is replaced only when the response has entries; an empty or missing list leaves
		// the previous rows on screen.
		if (mscorelst != null && mscorelst.size() > 0) {
			if (credits != null && credits.size() > 0) {
				// Clearing first stops a second response from appending duplicates.
				credits.clear();
			}
			for (int i = 0; i < mscorelst.size(); i++) {
				Map<String, Object> map = mscorelst.get(i);
				// An entry without properties throws here, which resultMyCredit catches, leaving
				// earlier entries in credits.
				Map<String, Object> properties = (Map<String, Object>) map
						.get("properties");

				Credit credit = new Credit();
				credit.setCreatetime(StringUtils.toString(properties.get("createtime")));
				credit.setTaskid(StringUtils.toString(properties.get("taskid")));
				credit.setObjtype(StringUtils.toString(properties.get("objtype")));
				credit.setClubsid(StringUtils.toString(properties.get("clubsid")));
				credit.setDescript(StringUtils.toString(properties.get("descript")));
				credit.setScore(StringUtils.toString(properties.get("score")));
				credit.setMuserid(StringUtils.toString(properties.get("muserid")));
				credit.setMemberchildid(StringUtils.toString(properties.get("memberchildid")));
				
				credits.add(credit);
			}

			// The same list object the adapter was built with is passed back after refilling.
			adapter.updateData(credits);
		}
	}
	
	/**
	 * 处理获取到的嗒嗒信息
	 */
	protected void dadaMessageResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			// Every failure path, whether a null result, a code other than "1" or no rows, sends
			// the user to the login route.
			if (dadaMessageResult != null && !"".equals(dadaMessageResult)) {
				if ("1".equals(dadaMessageResult.get("code"))) {//获取成功
					Map<String, Object> data = (Map<String, Object>) dadaMessageResult.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>)data.get("Rows");
					if (rows != null && rows.size() > 0) {// 有返回数据
						Map<String, Object> userInfoItem = rows.get(0);					
						// The id from the first row travels to the cash screen as an intent extra.
						String id = StringUtils.toString(userInfoItem.get("id"));
						//跳转
						intentToDaDaCash(id);
					}else{
						intentToDaDaLogin();
					}
				}else{
					intentToDaDaLogin();
				}
			}else{
				intentToDaDaLogin();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/** 跳转到直接嗒嗒登录页面 */
	private void intentToDaDaLogin(){
		if(isAppInstalled(context,"cn.melnotec.app.homework")){
		   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("info://"));		
		   startActivity(intent);
		}else{
			Uri uri = Uri.parse("market://details?id=cn.melnotec.app.homework");
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        try {
	            context.startActivity(goToMarket);
	        } catch (ActivityNotFoundException e) {
	            // A device with no store app only logs the error.
	            e.printStackTrace();
	        }
        }
	}
	
	/** 跳转到嗒嗒作业提现页面 */
	private void intentToDaDaCash(String id){
		if(isAppInstalled(context,"cn.melnotec.app.homework")){
		   // setPackage limits the custom action to the target package; the id and the user's
		   // ucode go along as extras.
		   Intent intent = new Intent("NGo_Wxinbinding", Uri.parse("info://"));
		   intent.setPackage("cn.melnotec.app.homework");
		   intent.putExtra("id", id);
		   intent.putExtra("ucode", biz.getUcode());
		   startActivity(intent);
		}else{
			Uri uri = Uri.parse("market://details?id=cn.melnotec.app.homework");
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        try {
	            context.startActivity(goToMarket);
	        } catch (ActivityNotFoundException e) {
	            e.printStackTrace();
	        }
        }
	}
	
	/**
	 * getPackageInfo with flag 0 throws NameNotFoundException for a missing package, which turns
	 * into false.
	 */
	private  boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
		
			return false;
		} else {
			
			return true;
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no late result or dialog message touches views after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
