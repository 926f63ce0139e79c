/*
 * Shows the current user's question list, opens a question's detail page, and deletes questions.
 * The handler dispatches three codes: 100 stores the list reply and parses it, 150 shows the list
 * or the empty layout, and 200 stores the delete reply. Both network calls pass the handler and
 * their code to the callback, so every result is handled on the handler's thread. onResume
 * refetches while isupdate is true. Adding a question sets isupdate, opening a detail clears it,
 * and a successful delete refetches directly.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.question_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Allpeople_Interviewer_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Allpeople_Interviewer extends BaseBackActivity {
    ImageView imageView_back;
    ImageView imageView_add;
    Button button_add;
    LinearLayout layout;
    PullToRefreshListView listView;
    Map<String, Object> list_Result;
    Map<String, Object> delete_Result;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                list_Result = (Map<String, Object>) msg.obj;
                if (list_Result != null) {
                    LogUtil.i(TAG + "列表", list_Result.toString());
                }
                list_ResultHandler();
            }

            if (msg.what == 150) {
                // Handled after parsing; the adapter is attached again each time, and with no rows
                // the empty layout with its add button is shown instead of the list.
                if (list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
            }
            if (msg.what == 200) {
                delete_Result = (Map<String, Object>) msg.obj;
                if (delete_Result != null) {
                    LogUtil.i(TAG + "删除结果", delete_Result.toString());
                }
                delete_ResultHandler();
            }
        }
    };
    String TAG = "Allpeople_Interviewer";
    List<question_entity> list = new ArrayList<question_entity>();
    Allpeople_Interviewer_adapter adapter;
    SeekBar seekBar_a;
    TextView time1_a;//语音的总时间
    TextView time2_a;//语音的播放的时间
    /**
     * With pageNo at 1, each successful list reply clears the old rows before adding the new ones,
     * so refetches do not duplicate entries.
     */
    int pageNo = 1;
    /**
     * Starts true so the first onResume loads the list.
     */
    boolean isupdate = true;
    ImageView imageView_voiceIcon;
    private boolean isplaying = false;
    private int now_position = -1;
    private int now_progress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allpeople__interviewer);

        // initView must run before setData and addListeners, because the listeners use the views,
        // and adapter.click needs the adapter that setData creates.
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageview_back);//返回键
        imageView_add = (ImageView) findViewById(R.id.imageview_add);//添加面试官
        button_add = (Button) findViewById(R.id.button_add);//添加面试官的按钮
        layout = (LinearLayout) findViewById(R.id.layout);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
    }


    @Override
    protected void setData() {

        // The adapter holds the same list that list_ResultHandler fills, and it only reaches the
        // list view when message 150 arrives.
        adapter = new Allpeople_Interviewer_adapter(getApplicationContext(), list);


    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the add page should show the new question, so the next onResume
                // refetches.
                isupdate = true;
                enterPage(question_type.class);
            }
        });
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isupdate = true;
                enterPage(question_type.class);
            }
        });
        adapter.click(new Allpeople_Interviewer_adapter.onclicklistener() {
            @Override
            public void layout_click(int po) {
                // Viewing a detail does not change the list, so the refetch on return is skipped.
                isupdate = false;
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + list.get(po).getPid());
                enterPage(question_detail.class, bundle);
            }

            @Override
            public void button_delete(int po) {
                // Positions from the adapter index list, and the question is deleted by its pid.
                delete("" + list.get(po).getPid());
            }
        });

    }

    public void getquestion() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams requestParams = RequestUtils
                .getRequestParams();
        requestParams.addQueryStringParameter("ucode", biz.getUcode());
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.REQUEST_ALLQUESTION_LIST_URL,
                requestParams, new MyHttpRequestCallBack(handler,
                        100));
    }

    public void list_ResultHandler() {
        if (list_Result == null || "".equals(list_Result)) {
            Tools.showInfo(getApplicationContext(), "失败");
        } else {
            // Only code "200" is success here; a null reply or any other code only shows a failure
            // message and keeps the current rows.
            if ("200".equals(list_Result.get("code"))) {
                if (pageNo == 1) {
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                }
                // "data" is read directly as the array of question rows, each a map keyed by the
                // field names below.
                List<Object> rows = (List<Object>) list_Result
                        .get("data");
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) rows
                            .get(i);
                    question_entity question_entity = new question_entity();
                    question_entity.setIcon(StringUtils.toString(map.get("icon")));
                    question_entity.setVoice(StringUtils.toString(map.get("voice")));
                    question_entity.setScore(StringUtils.toInt(map.get("score")));
                    question_entity.setIncludenum(StringUtils.toInt(map.get("includenum")));
                    question_entity.setPid(StringUtils.toInt(map.get("pid")));
                    question_entity.setSicon(StringUtils.toString(map.get("sicon")));
                    question_entity.setCtime(StringUtils.toString(map.get("ctime")));
                    question_entity.setCanames(StringUtils.toString(map.get("canames")));
                    question_entity.setCreatetime(StringUtils.toString(map.get("createtime")));
                    question_entity.setTitle(StringUtils.toString(map.get("title")));
                    question_entity.setDowntime(StringUtils.toInt(map.get("downtime")));
                    question_entity.setCapcode(StringUtils.toString(map.get("capcode")));
                    question_entity.setCreateid(StringUtils.toInt(map.get("createid")));
                    question_entity.setZannum(StringUtils.toInt(map.get("zannum")));
                    question_entity.setCaccode(StringUtils.toString(map.get("caccode")));
                    question_entity.setSharenum(StringUtils.toInt(map.get("sharenum")));
                    question_entity.setVideo(StringUtils.toString(map.get("video")));
                    question_entity.setVideoicon(StringUtils.toString(map.get("videoicon")));
                    list.add(question_entity);

                }

                // Showing the list is posted as message 150 instead of done inline, so it runs
                // after this message finishes.
                handler.sendEmptyMessage(150);
            } else {
                Tools.showInfo(getApplicationContext(), "失败");
            }
        }
    }


    public void delete(String id) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams requestParams = RequestUtils
                .getRequestParams();
        // Only the pid is sent, and the reply comes back to the handler as code 200.
        requestParams.addQueryStringParameter("pid", id);
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.REQUEST_ALLQUESTION_LIST_DELETE_URL,
                requestParams, new MyHttpRequestCallBack(handler,
                        200));
    }

    public void delete_ResultHandler() {
        if (delete_Result == null || "".equals(delete_Result)) {
            Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_SHORT).show();
        } else {
            if ("200".equals(delete_Result.get("code"))) {
                Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                //进行一遍刷新...
                getquestion();
            } else {
                Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isupdate stays false after returning from a detail page until an add click sets it
        // again.
        if (isupdate) {
            getquestion();
        }

    }
}
