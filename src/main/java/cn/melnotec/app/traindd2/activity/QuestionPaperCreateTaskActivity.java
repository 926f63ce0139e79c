package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.KnowledgeRecordListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionPaperCreateTaskActivity extends BaseBackActivity {
    private static final String TAG = "QuestionPaperActivity";

    public static final int REQUEST_QUESTION_PAPER_RESULT_HANDLE = 11;
    public static final int REQUEST_QUESTION_PAPER_LIST_HANDLE = 12;
    public static final int REQUEST_DEL_RECORD = 13;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.et_publish_testpaper_name)
    private EditText etTestpaperName;

    @ViewInject(R.id.ll_publish_pcode)
    private LinearLayout llPcode;
    @ViewInject(R.id.tv_publish_pcode)
    private TextView tvPcode;
    @ViewInject(R.id.ll_publish_ccode)
    private LinearLayout llCcode;
    @ViewInject(R.id.tv_publish_ccode)
    private TextView tvCcode;

    @ViewInject(R.id.cb_paper_checkbox)
    private CheckBox cbPublic;

    @ViewInject(R.id.lv_record_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.tv_question)
    private TextView tvQuestion;
    @ViewInject(R.id.tv_record)
    private TextView tvRecord;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;


    private Intent intent;

    private AlertDialog dlg;

    private Map<String, Object> paperResult;

    private Map<String, Object> paperListResult;

    private Map<String, Object> delRecord;
    private String paperTitle;
    private String pcode;
    private String pname;
    private String ccode;
    private String cname;
    private String pid;
    private String name;
    private String codeName;

    private StringBuilder pids;

    private String noCategoryName = "综合";

    private CommonBiz commonBiz;
    private List<IkQuestion> records;
    private KnowledgeRecordListAdapter recordAdpter;
    private ListView lvRecordList;

    private int total;

    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup goes to ExceptionUtil, which can leave the screen partly
        // initialised.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_question_paper);
            init();
            setData();
            addListeners();
        } catch(Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try{
            // The launching intent is kept so the paper result can be returned through it in
            // setResult.
            if(intent == null) {
                intent = getIntent();
            }
            tvTitle.setText("我要出卷");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(0);
            btnRight.setText("生成试卷");
            // The paper name is limited to 30 characters, with the hint text passed for the limit
            // message.
            etTestpaperName.setFilters(StringUtils.inputFilter(30, context ,getResources().getString(R.string.select_testpaper_name_hint)));


            listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);


            lvRecordList = pullList.getRefreshableView();
            // Pull-to-refresh is off; the list only changes through onResume, deletes and the
            // server list reply.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);

            commonBiz = new CommonBiz(context);

            records = new ArrayList<IkQuestion>();
            recordAdpter = new KnowledgeRecordListAdapter(context, records);
            lvRecordList.setAdapter(recordAdpter);

            // 设置专业和科目分类提示
            tvPcode.setText(R.string.select_ik_pcode_hint);
            tvPcode.setTextColor(getResources().getColor(R.color.color_red));
            tvCcode.setText(R.string.select_ik_ccode_hint);
            tvCcode.setTextColor(getResources().getColor(R.color.color_red));

        } catch(Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Local records are reloaded on every return to this screen, so questions added by the
            // library or publish screens show up. Only an empty store triggers a fetch of the
            // server list.
            records = commonBiz.getRecord(biz.getUcode());
            if (records.size() <= 0) {
                loadData(REQUEST_QUESTION_PAPER_LIST_HANDLE);
            }else {
                recordAdpter.updateData(records);
            }

    }

    @Override
    protected void addListeners() {
        try{
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paperTitle = etTestpaperName.getText().toString();
                    if (StringUtils.isEmpty(paperTitle)) {
                        Tools.showInfo(context, "请输入试卷名称");
                    } else {

                        // With no major chosen, this falls back to the "综合" category from the
                        // local store. The name is set only when the lookup returns a code, so an
                        // empty lookup leaves pname as it was.
                        if (StringUtils.isEmpty(pcode)) {
                            pcode = commonBiz.getIkPcode(noCategoryName);
                            if (!StringUtils.isEmpty(pcode)) {
                                pname = noCategoryName;
                            }
                        }
                        // The subject lookup uses whatever pcode holds after the step above, so
                        // the fallback subject is looked up under the fallback major when no major
                        // was picked.
                        if (StringUtils.isEmpty(ccode)) {
                            ccode = commonBiz.getCcode(pcode, noCategoryName);
                            if (!StringUtils.isEmpty(ccode)) {
                                cname = noCategoryName;
                            }
                        }
                        // Sent as "canames", a space-joined pair. For example, "综合" and "综合" give
                        // "综合 综合".
                        codeName = pname + " " + cname;

                        // A paper needs between 5 and 20 recorded questions, both ends inclusive.
                        // The two entry buttons stop adding at 20, so this upper check only trips
                        // if the store already holds more.
                        if(records.size() <5){
                            Tools.showInfo(context, "五题以上才可生成试卷，请继续出题或收录");
                        }else if(records.size() > 20) {
                            Tools.showInfo(context, "最多20个题目");
                        }else {
                            // Joins the record ids with commas and no trailing comma. For example,
                            // ids 3, 7 and 9 give "3,7,9", which is sent as the "pids" body field.
                            pids = new StringBuilder();
                            for (int i = 0; i < records.size(); i++) {
                                if (i == records.size() - 1) {
                                    pids.append(records.get(i).getId());
                                } else {
                                    pids.append(records.get(i).getId()).append(",");
                                }
                            }
                            loadData(REQUEST_QUESTION_PAPER_RESULT_HANDLE);
                        }
                    }
                }
            });

            recordAdpter.setOnDelRecordListener(new KnowledgeRecordListAdapter.OnDelRecordListener() {
                @Override
                public void delClick(int questionId) {
                    // The server delete is fired and the local record is removed right away
                    // without waiting for the reply. The list is rebuilt from the store, not from
                    // the server answer.
                    loadData(String.valueOf(questionId));
                    commonBiz.delRecord(questionId);

                    records = commonBiz.getRecord(biz.getUcode());
                    recordAdpter.updateData(records);
                    if (records.size()<=0) {
                        listViewEmptyUtils.setEmptyText(R.string.knowledge_no_record);
                    }
                }
            });

            tvRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry to the question library is blocked at 20 records, matching the upper
                    // limit for generating a paper.
                    if(records.size() >=20) {
                        Tools.showInfo(context, "最多20个题目");
                    } else {
                        Bundle recordBundle = new Bundle();
                        // frompage 5 tells the library screen it was opened from here.
                        recordBundle.putInt("frompage", 5);
                        enterPage(IKQuestionLibraryActivity.class, recordBundle);
                    }
                }
            });

            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(records.size() >=20) {
                        Tools.showInfo(context, "最多20个题目");
                    } else {
                        if (StringUtils.isEmpty(pcode)) {
                            pcode = commonBiz.getIkPcode(noCategoryName);
                            if (!StringUtils.isEmpty(pcode)) {
                                pname = noCategoryName;
                            }
                        }
                        if (StringUtils.isEmpty(ccode)) {
                            ccode = commonBiz.getCcode(pcode, noCategoryName);
                            if (!StringUtils.isEmpty(ccode)) {
                                cname = noCategoryName;
                            }
                        }
                        codeName = pname + " " + cname;

                        Bundle bundle = new Bundle();
                        // frompage 1 with the category fields lets the publish screen file the new
                        // question under the same major and subject, or the fallback ones.
                        bundle.putInt("frompage", 1);
                        bundle.putString("pcode", pcode);
                        bundle.putString("ccode", ccode);
                        bundle.putString("codeName", codeName);
                        enterPage(PublishQuestionActivity.class, bundle);
                    }
                }
            });

            // 选择专业
            llPcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenKeyBoard();
                    // Picking a new major clears the subject, since a subject is chosen under a
                    // major. The subject label goes back to its red hint until a new subject comes
                    // back.
                    ccode = "";
                    tvCcode.setText(R.string.select_ik_ccode_hint);
                    tvCcode.setTextColor(getResources().getColor(R.color.color_red));
                    Bundle b = new Bundle();
                    b.putInt("frompage", 2);
                    enterPageForResult(SelectIKCategoryActivity.class, b,
                            4097);
                }
            });
            // 选择科目
            llCcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenKeyBoard();
                    // The subject picker needs a major code to list subjects under, so it stays
                    // closed until one is set.
                    if (StringUtils.isEmpty(pcode)) {
                        Tools.showInfo(context, "请选择主题");
                    } else {
                        Bundle b = new Bundle();
                        b.putString("pcode", pcode);
                        b.putInt("frompage", 2);
                        enterPageForResult(SelectIKCategoryActivity.class, b,
                                4097);
                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // The xUtils cache expiry is in milliseconds, so a repeat of the same request within one
        // second may be answered from cache.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch(flag) {
            case REQUEST_QUESTION_PAPER_RESULT_HANDLE:
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("pids", pids.toString());
                params.addBodyParameter("name", paperTitle);
                // The category fields are sent only when non-empty. After the fallback above they
                // can still be empty if the store has no "综合" entry.
                if (!StringUtils.isEmpty(pcode)) {
                    params.addBodyParameter("capcode", pcode);
                }
                if (!StringUtils.isEmpty(ccode)) {
                    params.addBodyParameter("caccode", ccode);
                }
                if (!StringUtils.isEmpty(codeName)) {
                    params.addBodyParameter("canames", codeName);
                }
                // The server expects the public flag as the strings "1" or "0".
                if (cbPublic.isChecked()) {
                    params.addBodyParameter("ispublic", "1");
                } else {
                    params.addBodyParameter("ispublic", "0");
                }
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_PUBLISH_PAPER, params, new MyHttpRequestCallBack(handler, REQUEST_QUESTION_PAPER_RESULT_HANDLE));
                break;

            case REQUEST_QUESTION_PAPER_LIST_HANDLE:
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_RECORD_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_QUESTION_PAPER_LIST_HANDLE));
                break;
        }
    }

    private void loadData(String questionId) {
        HttpUtils http = new HttpUtils();
        // Cache expiry of 100 ms, so a repeat delete of the same id right after the first may be
        // answered from cache.
        http.configCurrentHttpCacheExpiry(100);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        // objtype "0" is passed unchanged to the delete endpoint together with the question id.
        params.addQueryStringParameter("objtype", "0");
        params.addQueryStringParameter("objid", questionId);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_DEL_RECORD, params, new MyHttpRequestCallBack(handler, REQUEST_DEL_RECORD));
    }

    /**
     * Replies arrive here keyed by the request constant. Each case stores msg.obj in its field
     * before the matching handler method reads that field.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case REQUEST_QUESTION_PAPER_RESULT_HANDLE:
                        paperResult = (Map<String, Object>) msg.obj;
                        if (paperResult != null) {
                            LogUtil.i(TAG, paperResult.toString());
                        }
                        questionPaperResultHandle();
                        break;

                    case REQUEST_QUESTION_PAPER_LIST_HANDLE:
                        paperListResult = (Map<String, Object>) msg.obj;
                        if (paperListResult != null) {
                            LogUtil.i(TAG, paperListResult.toString());
                        }
                        questionPaperListResultHandle();
                        break;

                    case REQUEST_DEL_RECORD:
                        delRecord = (Map<String, Object>) msg.obj;
                        if (delRecord != null) {
                            LogUtil.i(TAG, delRecord.toString());
                        }
                        delRecordResultHandle();
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Only a "1" code gives feedback; any other reply or a null result is silent.
     */
    private void delRecordResultHandle() {
        try{
            if (delRecord != null && !"".equals(delRecord)) {
                if ("1".equals(delRecord.get("code"))) {
                    Tools.showInfo(context, "删除成功");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void questionPaperResultHandle() {
        try{
            handler.sendEmptyMessage(104);
            if (paperResult != null && !"".equals(paperResult)) {
                if ("1".equals(paperResult.get("code"))) { // 表示请求数据成功
                    CommonBiz commonBiz = new CommonBiz(context);
                    // On a "1" code every local record for this user is deleted before the
                    // returned rows are checked. So the store is emptied even when "Rows" comes
                    // back empty.
                    commonBiz.deleteAllRecord(biz.getUcode());
                    Map<String, Object> mData = (Map<String, Object>) paperResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) mData.get("Rows");
                    if (list.size() > 0) {
                        Map<String, Object> map = list.get(0);
                        pid = StringUtils.toString(map.get("paperid"));
                        name = StringUtils.toString(map.get("name"));
                        Bundle bundle = new Bundle();
                        bundle.putString("paperid", pid);
                        bundle.putString("papername", name);
                        intent.putExtra("mypaper", bundle);
                        // The caller gets the new paper's id and name in the "mypaper" bundle.
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        Tools.showInfo(context, "试卷提交失败，请稍后重试！");
                    }

                } else {
                    Tools.showInfo(context, "试卷提交失败，请稍后重试！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void questionPaperListResultHandle() {
        try{
            if (paperListResult != null && !"".equals(paperListResult)) {
                if ("1".equals(paperListResult.get("code"))) {
                    Map<String, Object> mData = (Map<String, Object>) paperListResult.get("data");
                    total = StringUtils.toInt(mData.get("Total"));
                    if (total == 0) {
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) mData.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        IkQuestion data = new IkQuestion();
                        data.setId(StringUtils.toString(map.get("id")));
                        data.setTitle(StringUtils.toString(map.get("title")));
                        data.setUserNickname(StringUtils.toString(map.get("nickname")));
                        commonBiz.addRecord(data, biz.getUcode());
                    }
                    // The server rows are first written into the local store. The list is then
                    // reloaded from the store, so the screen always shows store contents rather
                    // than the raw response.
                    records.clear();
                    records = commonBiz.getRecord(biz.getUcode());
                    if (records.size() <= 0) {
                        listViewEmptyUtils.setEmptyText(R.string.knowledge_no_record);
                    } else {
                        recordAdpter.updateData(records);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void createAlertDialog() {
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 将xml布局加载到当前的AlertDialog界面中显示
        window.setContentView(R.layout.questionpaperdialog);
        dlg.setCanceledOnTouchOutside(false);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirml);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("testId", pid);
                bundle.putString("testName", name);
                enterPage(TestPaperPreviewActivity.class, bundle);
                finish();
            }
        });

        // Every key is consumed. A first press of back, not a repeat, goes to onBackPressed, which
        // opens the preview.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, back opens the preview of the new paper with its id and
        // name instead of just leaving.
        if(dlg != null) {
            if(dlg.isShowing()){
                dlg.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("testId", pid);
                bundle.putString("testName", name);
                enterPage(TestPaperPreviewActivity.class, bundle);
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers share request code 4097. The reply is told apart only by which keys the
        // "initValues" bundle holds, and only the keys present overwrite the fields.
        if (requestCode == 4097 && data != null) {
            Bundle b = data.getBundleExtra("initValues"); // 由选择分类页面传过来的
            if (b != null) {
                if (b.containsKey("pcode")) {
                    pcode = b.getString("pcode");
                }
                if (b.containsKey("pname")) {
                    pname = b.getString("pname");
                    // A chosen name replaces the red hint and switches the label to the normal
                    // grey colour.
                    tvPcode.setText(pname);
                    tvPcode.setTextColor(getResources().getColor(R.color.color_666666));
                }

                if (b.containsKey("ccode")) {
                    ccode = b.getString("ccode");
                }
                if (b.containsKey("cname")) {
                    cname = b.getString("cname");
                    tvCcode.setText(cname);
                    tvCcode.setTextColor(getResources().getColor(R.color.color_666666));
                }
            }
        }
    }
}
