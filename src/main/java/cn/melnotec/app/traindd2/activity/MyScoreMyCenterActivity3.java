/*
 * Shows the balance and score history for the user code passed as the "ucode" extra, and offers a
 * recharge button only when that code equals biz.getUcode(). onCreate looks up the views in
 * ininView, then runs init, setData and addListeners. The request itself is sent by loadData from
 * onResume, so the figures are fetched again each time the activity returns to the foreground, for
 * example after leaving the top-up page. The reply reaches the handler as message 100, which
 * stores it and calls resultMyCredit. resultMyCredit takes the first row and hands it to
 * showcredit, which sets the balance and the list.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的学币
 *
 */
public class MyScoreMyCenterActivity3 extends BaseBackActivity{
    ImageView imageView_back;
    Button button;
    TextView textView_Num;
    PullToRefreshListView listView;
    MyScoreHistoryListAdapter adapter;
    ArrayList<Credit> credits;
    Map<String, Object> nengoScoreResult;
    Map<String, Object> item;
    /**
     * Only message 100, the code given to the HTTP callback in loadData, is acted on. The 101 and
     * 102 messages sent by loadData and resultMyCredit match no branch and pass through with
     * nothing done.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what==100) {
                    nengoScoreResult= (Map<String, Object>) msg.obj;
                    if (nengoScoreResult != null) {
                        LogUtil.i(TAG, "能go学币数据：" + nengoScoreResult.toString());
                    }
                    resultMyCredit();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    String TAG = "MyScoreMyCenterActivity3";
    String ucode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_score_my_center3);
            ininView();
            init();
            setData();

            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Binds views by id; this must run before setData and addListeners, which use button, listView
     * and imageView_back.
     */
    private void ininView(){
        imageView_back = (ImageView) findViewById(R.id.imageview_back);
        button = (Button) findViewById(R.id.button_chongzhi);
        textView_Num = (TextView) findViewById(R.id.textView_Num);
        listView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView);

    }

    @Override
    protected void setData() {
        // If the extras hold no "ucode", getString returns null and the equals call throws;
        // onCreate's catch then skips addListeners.
        ucode = getIntent().getExtras().getString("ucode");
        if (ucode.equals(biz.getUcode())) {
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.INVISIBLE);
        }

        // 设置适配器
        adapter  = new MyScoreHistoryListAdapter(context,credits,"1");
        listView.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning from the top-up page triggers onResume, which reloads the balance.
                enterPage(NengoTopUpActivity.class);
            }
        });

    }

    private void loadData(){
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000);
        RequestParams params = RequestUtils.getRequestParams();
        handler.sendEmptyMessage(101);
        params.addQueryStringParameter("ucode", ucode);
        params.addQueryStringParameter("opttype", "0");
        // Adds diffType "2" to the same ucode and opttype query parameters.
        params.addQueryStringParameter("diffType", "2");
        http.send(HttpRequest.HttpMethod.GET, "http://score-api.example/members/findMemberscore.do", params, new MyHttpRequestCallBack(handler, 100));
    }

    // 解析我的学分json数据
    @SuppressWarnings("unchecked")
    protected void resultMyCredit() {
        try {
            // 关闭提示框
            handler.sendEmptyMessage(102);
            // Only replies whose "code" is the string "1" are used; otherwise the balance and list
            // keep their previous values.
            if (nengoScoreResult != null && !"".equals(nengoScoreResult) && "1".equals(nengoScoreResult.get("code"))) {
                // 获取我的学分数据
                Map<String, Object> datas = (Map<String, Object>) nengoScoreResult
                        .get("data");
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
        credits = new ArrayList<Credit>();
        // Same formatting as the balance elsewhere: 15.5 shows "15.5", 3.0 shows "3", and an empty
        // value shows "0".
        DecimalFormat df = new DecimalFormat("#.##");
        String surplusscore = StringUtils.toString(item.get("surplusscore"));
        if (StringUtils.isEmpty(surplusscore)) {
            textView_Num.setText("0");
        } else {
            double surplusscore1= StringUtils.toDouble(surplusscore);
            String surplusscore2=df.format(surplusscore1);
            textView_Num.setText(surplusscore2);
        }
        List<Map<String,Object>> mscorelst  = (List<Map<String,Object>>) item.get("mscorelst");
        // With an empty or missing mscorelst, updateData is not called and the adapter keeps its
        // previous records.
        if (mscorelst != null && mscorelst.size() > 0) {
            if (credits != null && credits.size() > 0) {
                credits.clear();
            }
            for (int i = 0; i < mscorelst.size(); i++) {
                Map<String,Object> map=mscorelst.get(i);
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
        // Removes queued messages so that a reply arriving after destruction is not handled.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate refreshes the data on every resume, including the
        // first one after creation.
        loadData();
        super.onResume();
    }
}
