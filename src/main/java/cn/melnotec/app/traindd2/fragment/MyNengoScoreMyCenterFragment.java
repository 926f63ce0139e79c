/*
 * Shows the signed-in member's current score, accumulated score, accumulated scholarship amount
 * and score history, and offers a button that opens MyCenterScoreTurnOutActivity. setData binds an
 * empty Credit list to MyScoreHistoryListAdapter and calls loadData. loadData shows the progress
 * dialog through message 101 and requests the score summary. The reply comes back through the
 * handler to resultMyCredit, which hides the dialog through message 102 and passes the first row
 * to showcredit. showcredit fills the fields that the button later forwards. A result of 4102 for
 * request 4097 triggers another load.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Credit;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyCenterScoreTurnOutActivity;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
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

public class MyNengoScoreMyCenterFragment extends BaseFragment {
	public static final String TAG = "MyNengoScoreMyCenterFragment";
	
	@ViewInject(R.id.tv_score_now) private TextView tv_score_now; 			// 能go分
	@ViewInject(R.id.tv_score_leiji) private TextView tv_score_leiji;		// 累计能go分
	@ViewInject(R.id.tv_scholarship_leiji) private TextView tv_scholarship_leiji;		// 累计能go学金
	@ViewInject(R.id.lv_score_history) private ListView lv_score_history;					// 积分历史
	@ViewInject(R.id.btn_turn_to_my_scholarship) private Button btn_turn_to_my_scholarship;				// 转赠能go学金
	private ArrayList<Credit> credits;
	private MyScoreHistoryListAdapter adapter; // 积分历史适配器
	
	/**
	 * 积分详情查询码
	 */
	public static final int REQUEST_MY_CREDIT = 1;

	private Map<String, Object> nengoScoreResult;

	/**
	 * These fields are filled only by showcredit from the first reply row. Until a reply arrives
	 * they are null or 0.0, and those are the values the button would forward.
	 */
	private String mtaskscore; 		// 历史总积分
	private String surplusscore;	// 当前积分
	private String convertmount;	// 累计兑换学金
	private String integral;
	private String integralLimit;
	private double todaymoney;
	private double todaymoney7;
	
	private DialogLoad progressDialog;
	
	/**
	 * Holds the first row of the last successful reply.
	 */
	private Map<String, Object> item;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_my_nengo_score_my_center, container, false);
			// 初始化控件
			init();
			// 初始化数据
			setData();
			// 监听事件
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
			
			// 积分历史
			credits = new ArrayList<Credit>();
			// The adapter is built over the same credits list that showcredit later clears and
			// refills.
			adapter = new MyScoreHistoryListAdapter(context, credits, "1");
			lv_score_history.setAdapter(adapter);
			
			// 加载积分历史和总积分
			loadData(REQUEST_MY_CREDIT);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void addListeners() {
		try {
			// 转赠能go学金点击
			btn_turn_to_my_scholarship.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 未登录时跳转到登录页面
					StatusRecordBiz statusBiz = new StatusRecordBiz(context);
					// An empty ucode counts as not logged in and leads to the login screen instead
					// of the transfer page.
					String ucode = statusBiz.getUcode();
					if(StringUtils.isEmpty(ucode)){
						Tools.showInfo(context, R.string.not_login);
						// 请登录
						Intent intent = new Intent(context, MyLoginActivity.class);
						startActivity(intent);
						// 开始动画，从右到左
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else{
						String biz_schoolId = biz.getSchoolId();
						// A school id that is empty or "0" means no school is set. In that case a
						// popup is shown, centred on the root layout, instead of opening the
						// transfer page.
						if(!StringUtils.isEmpty(biz_schoolId) && !"0".equals(biz_schoolId)){
							// isSoFastClick drops repeated taps, so at most one transfer page is
							// started per quick burst of clicks.
							if(!isSoFastClick()){
								//转赠能go学金
								Bundle bundle = new Bundle();
								bundle.putString("surplusscore", surplusscore);		// 当前积分
								bundle.putString("integral", integral);
								bundle.putString("integralLimit", integralLimit);
								bundle.putDouble("todaymoney", todaymoney);
								bundle.putDouble("todaymoney7", todaymoney7);
								// Request code 4097 is the one onActivityResult checks before
								// reloading.
								enterPageForResult(MyCenterScoreTurnOutActivity.class, bundle, 4097);
							}
						}else{
							schoolPopwindow = new school_popwindow(context,"您还未完善高校信息,完成高校选择后即可提现", click);
							schoolPopwindow.showAtLocation((View) thisView.findViewById(R.id.MyNengoScoreMyCenterActivity_a), Gravity.CENTER, 0, 0);
						}
					}
					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 缓存2秒
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		// 我的能go分数数据
		case REQUEST_MY_CREDIT:
			// The dialog is shown through the handler before sending. resultMyCredit posts 102 to
			// hide it once the reply is handled.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype","0");
			params.addQueryStringParameter("diffType","1");
			http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/members/findMemberscore.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_CREDIT));
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
					// 能go积分详情数据
				case REQUEST_MY_CREDIT:
					nengoScoreResult = (Map<String, Object>) msg.obj;
					if (nengoScoreResult != null) {
						LogUtil.i(TAG,"能go学币数据："+ nengoScoreResult.toString());
					}
					resultMyCredit();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run as well. That method is not
			// overridden here.
			return false;
		}
	});

	@SuppressWarnings("unchecked")
	protected void resultMyCredit() {
		try {
			// The dialog is dismissed first, so it closes even when the reply is null, has a code
			// other than "1", or has no rows. In those cases the screen keeps its previous values.
			handler.sendEmptyMessage(102);
			if (nengoScoreResult != null && !"".equals(nengoScoreResult)) {
				if ("1".equals(nengoScoreResult.get("code"))) {
					Map<String, Object> obj = (Map<String, Object>) nengoScoreResult.get("data");
					List<Object> list = (List<Object>) obj.get("Rows");
					if(list != null && list.size() > 0){
						// Only the first row is used; any further rows are ignored.
						item = (Map<String, Object>) list.get(0);
						showcredit(item);
					}
					
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void showcredit(Map<String, Object> item) {
		// "#.##" keeps at most two decimals and drops trailing zeros. For example, 100.0 shows as
		// "100", 12.5 as "12.5" and 3.14159 as "3.14".
		DecimalFormat df = new DecimalFormat("#.##");
		mtaskscore = StringUtils.toString(item.get("mtaskscore"));
		surplusscore = StringUtils.toString(item.get("surplusscore"));
		convertmount = StringUtils.toString(item.get("convertmount"));
		integral = StringUtils.toString(item.get("integral"));
		integralLimit = StringUtils.toString(item.get("integrallimit"));
		todaymoney = StringUtils.toDouble(item.get("todaymoney"));
		todaymoney7 = StringUtils.toDouble(item.get("todaymoney7"));
		
		// 历史积分
		if (StringUtils.isEmpty(mtaskscore)) {
			tv_score_leiji.setText("0");
		} else {
			double double_mtaskscore = StringUtils.toDouble(mtaskscore);
			String str_format = df.format(double_mtaskscore);
			tv_score_leiji.setText(str_format);
		}
		// 当前积分
		if (StringUtils.isEmpty(surplusscore)) {
			tv_score_now.setText("0");
		} else {
			double double_surplusscore = StringUtils.toDouble(surplusscore);
			String str_format = df.format(double_surplusscore);
			tv_score_now.setText(str_format);
		}
		// 累计兑换学金
		if (StringUtils.isEmpty(convertmount)) {
			tv_scholarship_leiji.setText("0");
		} else {
			double double_convertmount = StringUtils.toDouble(convertmount);
			String str_format = df.format(double_convertmount);
			tv_scholarship_leiji.setText(str_format);
		}
		// 积分明细
		List<Object> mscorelst = (List<Object>) item.get("mscorelst");
		// The history is replaced only when the new list is non-empty. A missing or empty
		// mscorelst leaves the earlier entries on screen.
		if (mscorelst != null && mscorelst.size() > 0) {
			if(credits != null && credits.size() > 0){
				credits.clear();
			}
			for (int i = 0;i < mscorelst.size(); i++) {
				Map<String, Object> lst = (Map<String, Object>) mscorelst.get(i);
				// Each history entry keeps its fields in a nested properties map, not at the top
				// level.
				Map<String, Object> properties = (Map<String, Object>) lst.get("properties");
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

	
			adapter.updateData(credits);
		}
	}
	
	school_popwindow schoolPopwindow;
	
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirm button opens MyCenterEditor and closes the popup. The delete control and
			// the two views only close it.
			if(v.getId()==R.id.school_popwindow_button){
				Intent intent = new Intent(context,MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			}
			else if(v.getId()==R.id.school_popwindow_delete){
				schoolPopwindow.dismiss();
			}
			else if(v.getId()==R.id.school_popwindow_view1||v.getId()==R.id.school_popwindow_view2){
				schoolPopwindow.dismiss();
			}
			
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request 4097 returning result 4102. Any other result leaves the
		// displayed values as they are.
		if(requestCode==4097&&resultCode==4102){
			loadData(REQUEST_MY_CREDIT);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending message, so queued dialog show and hide messages or replies are
		// not handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
