/*
 * Shows another member's score totals and score history for the user code passed in the
 * "initValues" bundle. onCreate reads that code, then runs init, setData and addListeners. setData
 * builds the loading dialog, an empty history list and its adapter, then calls loadData, which
 * sends a GET request whose callback posts the parsed reply back to the handler. The handler
 * routes messages by their what value: 101 shows the dialog, 102 hides it, and REQUEST_MY_CREDIT
 * stores the reply in myCredit and calls resultMyCredit. resultMyCredit takes the first row and
 * passes it to showcredit, which fills the three totals and the list.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Credit;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyScoreHistoryListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyScoreMyCenterActivity2 extends BaseBackActivity{
	/** 日志标识 */
	public static final String TAG = "MyScoreMyCenterActivity2";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_score_now)
	private TextView tv_score_now;
	@ViewInject(R.id.tv_score_leiji)
	private TextView tv_score_leiji;
	@ViewInject(R.id.tv_scholarship_leiji)
	private TextView tv_scholarship_leiji;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_score_history)
	private ListView lv_score_history;

	/** 用户ID */
	private String ucode;
	/**
	 * Adapter over credits; showcredit refills that same list object and hands it back through
	 * updateData.
	 */
	private MyScoreHistoryListAdapter adapter;
	/** 对话框对象 */
	private DialogLoad progressDialog;
	private ArrayList<Credit> credits;
	/**
	 * Last reply posted to the handler; resultMyCredit reads it right after the handler sets it.
	 */
	private Map<String,Object> myCredit;
	private Map<String, Object> item;
	/**
	 * String forms of the accumulated score, current balance and converted amount from the most
	 * recent showcredit call.
	 */
	private String mtaskscore,surplusscore,convertmount;
	
	/** 操作请求标识：我的学分 */
	public static final int REQUEST_MY_CREDIT = 0x00000001;


	/**
	 * 处理信息转移
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {

				// Messages 101 and 102 come from loadData and resultMyCredit, so the dialog is
				// shown and closed on the handler's thread.
				switch (msg.what) {
					case REQUEST_MY_CREDIT:
						// 获取我的学分数据
						myCredit = (Map<String, Object>) msg.obj;
						if (myCredit != null) {
							LogUtil.i(TAG, "myCredit" + myCredit.toString());
						}
						resultMyCredit();
						break;
					case 101:
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler's own handleMessage run as well; for a plain Handler
			// that does nothing.
			return false;
		}
	});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_score_my_center2);

            // A missing "initValues" bundle throws here, and the catch then skips init, setData
            // and addListeners.
            ucode = getIntent().getBundleExtra("initValues").getString("ucode");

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
           tv_title.setText("TA的学币");
            // The dialog must exist before loadData runs, because loadData posts 101, and the
            // handler then calls progressDialog.isShowing.
            progressDialog = new DialogLoad(context);
            credits = new ArrayList<Credit>();
            // 设置适配器
            adapter = new MyScoreHistoryListAdapter(context,credits,"");
            lv_score_history.setAdapter(adapter);
            //获取自己的数据
            loadData(REQUEST_MY_CREDIT);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //返回
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

	/**
	 * @param flagType 请求标识
	 */
	private void loadData(int flagType) {
		HttpUtils http = new HttpUtils();
		switch (flagType) {
			case REQUEST_MY_CREDIT:
				// 显示加载框
				handler.sendEmptyMessage(101);
				// Responses to an identical GET are served from the xUtils cache for 2000 ms.
				http.configCurrentHttpCacheExpiry(2000);
				RequestParams params3 = RequestUtils.getRequestParams();
				params3.addQueryStringParameter("ucode", ucode);
				params3.addQueryStringParameter("opttype", "0");
				http.send(HttpRequest.HttpMethod.GET, "http://score-api.example/members/findMemberscore.do", params3, new MyHttpRequestCallBack(handler,REQUEST_MY_CREDIT));
				break;
		}
	}

	// 解析我的学分json数据
	@SuppressWarnings("unchecked")
	protected void resultMyCredit() {
		try {
			// 关闭提示框
			handler.sendEmptyMessage(102);
			// Only a reply whose "code" entry is the string "1" is used. A null reply or any other
			// code leaves the screen unchanged. The dialog is still closed, because 102 is sent
			// first.
			if (myCredit != null && !"".equals(myCredit) && "1".equals(myCredit.get("code"))) {
				// 获取我的学分数据
				Map<String, Object> datas = (Map<String, Object>) myCredit
						.get("data");
				// "data" must be a map holding a "Rows" list; otherwise the cast throws and the
				// catch passes the exception to ExceptionUtil. Only the first row is read.
				List<Map<String, Object>> maplist = (List<Map<String, Object>>) datas
						.get("Rows");
				if (maplist != null && maplist.size() > 0) {
					item = maplist.get(0);
					showcredit(item);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void showcredit(Map<String,Object> item) {
		// 解析出额数据
		DecimalFormat df = new DecimalFormat("#.##");
		mtaskscore = StringUtils.toString(item.get("mtaskscore"));
		surplusscore = StringUtils.toString(item.get("surplusscore"));
		convertmount = StringUtils.toString(item.get("convertmount"));

		if (StringUtils.isEmpty(mtaskscore)) {
			tv_score_leiji.setText("0");
		} else {
			double mtaskscore1 = StringUtils.toDouble(mtaskscore);
			String mtaskscore2=df.format(mtaskscore1);
			tv_score_leiji.setText(mtaskscore2);
		}
		if (StringUtils.isEmpty(surplusscore)) {
			tv_score_now.setText("0");
		} else {
			double surplusscore1= StringUtils.toDouble(surplusscore);
			String surplusscore2=df.format(surplusscore1);
			tv_score_now.setText(surplusscore2);
		}
		if (StringUtils.isEmpty(convertmount)) {
			tv_scholarship_leiji.setText("0");
		} else {
			double convertmount1=  StringUtils.toDouble(convertmount);
			String convertmount2=df.format(convertmount1);
			tv_scholarship_leiji.setText(convertmount2);
		}
		List<Map<String,Object>> mscorelst  = (List<Map<String,Object>>) item.get("mscorelst");
		// The history is replaced only when the reply has at least one record; an empty or absent
		// mscorelst keeps the previous list on screen.
		if (mscorelst != null && mscorelst.size() > 0) {
			if (credits != null && credits.size() > 0) {
				credits.clear();
			}
			for (int i = 0; i < mscorelst.size(); i++) {
				Map<String,Object> map=mscorelst.get(i);
				// Each record's fields sit in its nested "properties" map and are copied one by
				// one into a Credit as strings.
				Map<String,Object> date2= (Map<String, Object>) map.get("properties");
				Credit credit=new Credit();
				credit.setCreatetime(StringUtils.toString(date2.get("createtime")));
				credit.setTaskid(StringUtils.toString(date2.get("taskid")));
				credit.setObjtype(StringUtils.toString(date2.get("objtype")));
				credit.setClubsid(StringUtils.toString(date2.get("clubsid")));
				credit.setDescript(StringUtils.toString(date2.get("descript")));
				credit.setScore(StringUtils.toString(date2.get("score")));
				credit.setMuserid(StringUtils.toString(date2.get("muserid")));
				credit.setMemberchildid(StringUtils.toString(date2.get("memberchildid")));
				credits.add(credit);
			}
			adapter.updateData(credits);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that a late HTTP reply or dialog message is not handled after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
