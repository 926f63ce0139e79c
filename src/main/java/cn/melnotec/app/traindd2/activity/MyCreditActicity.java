/*
 * Shows a member's credit total and a list of their credit history entries. setData chooses whose
 * record to show: hisUcode from "initValues", or else the logged-in user's ucode from biz; with
 * neither, it shows 0 and sends no request. loadData sends a GET with ucode and opttype, and gives
 * the response callback the handler and REQUEST_MY_CREDIT. The handler's REQUEST_MY_CREDIT case
 * stores msg.obj in myCredit and calls resultMyCredit. resultMyCredit takes the first entry of
 * data.Rows and passes it to showcredit, which fills the total and the list. Messages 101 and 102
 * show and hide the loading dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Credit;
import cn.melnotec.app.traindd2.R;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCreditActicity extends BaseBackActivity {

    protected static final String TAG = "MyCreditActicity";
    /**
     * Sent as the "opttype" query parameter on every request. Nothing in this class changes it.
     */
    private String opttype = "0";
    private Map<String, Object> myCredit;
    /**
     * Used both as the request flag and as the handler's message code, so it must not clash with
     * 101 or 102.
     */
    public static final int REQUEST_MY_CREDIT = 1;
    @ViewInject(R.id.tv_allcredit)
    private TextView tvscord;
    /**
     * 对方
     */
    private String hisUcode;

    private ArrayAdapter<String> cradapter;
    @ViewInject(R.id.my_credit_list)
    private ListView Crlist;
    private Map<String, Object> item;
    private String mtaskscore;
    private DialogLoad progressDialog;
    private ArrayList<Credit> credits;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvtitle;
    @ViewInject(R.id.tvyouandhis)
    private TextView tvYouAndHis;
    @ViewInject(R.id.btn_left)
    private Button bt;

    /**
     * The handler is created with no arguments during field initialisation, so it is bound to the
     * thread that builds the activity, and its cases can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case REQUEST_MY_CREDIT:
                    // A null msg.obj still reaches resultMyCredit, which then shows nothing new.
                    myCredit = (Map<String, Object>) msg.obj;
                    if (myCredit != null)
                        LogUtil.i(TAG, "myCredit" + myCredit.toString());
                    resultMyCredit();
                    // This dismissal and the 102 sent from resultMyCredit are both guarded by
                    // isShowing, so whichever comes second does nothing.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 101:
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    break;

                case 102:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        init();
        setData();
        addListeners();

    }

    @Override
    protected void setData() {
        Bundle initvalues = this.getIntent()
                .getBundleExtra("initValues");
        if (initvalues != null) {
            // hisUcode is read only when the bundle has no "scord" key. If "scord" is present, the
            // screen falls back to the logged-in user.
            if (!initvalues.containsKey("scord")) {
                if (initvalues.containsKey("hisUcode")) {
                    hisUcode = initvalues.getString("hisUcode");
                }

            }
        }

        credits = new ArrayList<Credit>();

        // The dialog must exist before loadData runs, because loadData posts 101 and the handler
        // calls progressDialog.show() when that message is processed.
        progressDialog = new DialogLoad(context);
        if (!StringUtils.isEmpty(hisUcode)) {

            loadData(REQUEST_MY_CREDIT, hisUcode);
            tvtitle.setText("Ta的学币");
            tvYouAndHis.setText("Ta目前的学币");

        } else {
            // With no hisUcode and no logged-in ucode, no request is sent, the total shows "0",
            // and the titles keep their layout defaults.
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                loadData(REQUEST_MY_CREDIT, biz.getUcode());
                tvtitle.setText("我的学币");
                tvYouAndHis.setText("您目前的学币");
            } else {
                tvscord.setText("0");
            }


        }

    }

    private void loadData(int flag, String ucode) {

        HttpUtils http = new HttpUtils();
        switch (flag) {
        case REQUEST_MY_CREDIT:
            handler.sendEmptyMessage(101);
            // The HTTP cache expiry for this GET is set to 2000 ms.
            http.configCurrentHttpCacheExpiry(2000);
            RequestParams params = RequestUtils.getRequestParams();

            params.addQueryStringParameter("ucode", ucode);
            params.addQueryStringParameter("opttype", opttype);
            http.send(HttpRequest.HttpMethod.GET,
                    "http://api.example/members/findMemberscore.do", params,
                    new MyHttpRequestCallBack(handler, flag));
            break;
        }
    }
    @SuppressWarnings("unchecked")
    protected void resultMyCredit() {
        try {
            // 102 is posted before the response is checked, so the dialog is hidden whether the
            // parse succeeds or not.
            handler.sendEmptyMessage(102);
            // Success requires the "code" value to equal the String "1". Only the first row is
            // shown. For example, {"code":"1","data":{"Rows":[row]}} reaches showcredit with row,
            // while an empty Rows list changes nothing on screen.
            if (myCredit != null && !"".equals(myCredit)
                    && "1".equals(myCredit.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) myCredit
                        .get("data");
                List<Map<String, Object>> list = (List<Map<String, Object>>) data
                        .get("Rows");
                if (list != null) {
                    if (list.size() > 0) {

                        item = list.get(0);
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
        // A missing or empty mtaskscore is displayed as "0" rather than blank.
        mtaskscore = StringUtils.toString(item.get("mtaskscore"));
        if (StringUtils.isEmpty(mtaskscore)) {
            tvscord.setText("0");
        } else {
            tvscord.setText(mtaskscore);
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) item
                .get("mscorelst");
        if (list != null) {

            if (list.size() > 0) {
                // strs holds one display label per history entry, at the same index as the Credit
                // added to credits.
                String[] strs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {

                    Map<String, Object> orderHistory = list.get(i);
                    LogUtil.i(TAG, orderHistory.toString());
                    Map<String, Object> properties = (Map<String, Object>) orderHistory
                            .get("properties");
                    LogUtil.i(TAG, properties.toString());
                    Credit credit = new Credit();
                    credit
                    .setCreatetime(StringUtils.toString(properties
                                    .get("createtime")));
                    credit.setTaskid(StringUtils.toString(properties
                            .get("taskid")));
                    credit.setClubsid(StringUtils.toString(properties
                            .get("clubsid")));
                    credit.setDescript(StringUtils.toString(properties
                            .get("descript")));
                    // A label is the first 10 characters of createtime, then descript, then score
                    // followed by "分", separated by spaces. A createtime like "YYYY-MM-DD
                    // hh:mm:ss" becomes "YYYY-MM-DD". A createtime that is shorter or missing
                    // throws here, and resultMyCredit's catch handles it before the adapter is
                    // set.
                    strs[i] = StringUtils
                            .toString(properties.get("createtime").toString()
                                    .substring(0, 10)
                                    + " "
                                    + properties.get("descript")
                                    + " "
                                    + properties.get("score") + "分");
                    credit.setScore(StringUtils.toString(properties
                            .get("score")));
                    credit.setMuserid(StringUtils.toString(properties
                            .get("muserid")));
                    credit.setMemberchildid(StringUtils.toString(properties
                            .get("memberchildid")));
                    LogUtil.i(TAG, credit.toString());
                    credits.add(credit);

                }
                // The list shows only the label strings, each placed in the credit_item text view
                // of the activity_credit_list row layout. The Credit objects are not bound to it.
                cradapter = new ArrayAdapter<String>(context,R.layout.activity_credit_list, R.id.credit_item, strs);
                Crlist.setAdapter(cradapter);
            }
        }
    }

    @Override
    protected void addListeners() {
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCreditActicity.this.finish();
            }
        });
    }

}
