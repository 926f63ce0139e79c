/*
 * Lists the practice-award works of the user whose code comes in the launching intent, grouped by
 * the keys of the server's productList. onCreate runs init, setData and addListeners. setData
 * builds the adapter over an empty list and sends one GET whose callback is built with the handler
 * and the request id. The handler stores the response map and calls practiceRewardResultHandle,
 * which refills the shared zuoPinPracticeReward list and passes it through getPracticeSortList
 * before giving it to the adapter. Pull-to-refresh is disabled; the refresh indicator only shows
 * while the one request is pending.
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.ZuoPinItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PersonChallengePracticeRewardWorksAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 	*
 	*内容摘要
 	* 实践奖作品清单
 */
public class MyAbilityListMorePracticeListActivity extends BaseBackActivity {
    private static final String TAG = "MyAbilityListCertificationListActivity";// log标记

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView pullList;// 下拉刷新listview

    /**
     * Used both as the loadData switch case and as the Message.what the handler dispatches on, so
     * the two uses must stay equal.
     */
    public static final int REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE = 2;// 实践奖作品列表

    /**
     * Raw response map taken from the handler message; practiceRewardResultHandle reads only this
     * field, so it must be set before that method runs.
     */
    private Map<String, Object> practiceRewardResult;// 实践奖作品列表数据
    private ListView lv_list;// 列表
    private PersonChallengePracticeRewardWorksAdapter practiceRewardWorksAdapter;// 列表适配器
    /**
     * Holds one ZuoPinItem per productList key; the adapter is built over this same list instance.
     */
    private List<ZuoPinItem> zuoPinPracticeReward;// 实践奖作品
    /**
     * Total number of works across all keys, recounted on each successful response and only
     * logged.
     */
    private int zuoPinMum = 0;// 拥有的作品数量
    /**
     * Code of the user whose works are listed; it is sent as the ucode query parameter and stays
     * null if the intent bundle lacks it.
     */
    private String hisUcode;// 用户id
    private String title;// 页面标题
    private ListViewEmptyUtils listViewEmptyUtils;// listview控制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_ability_list_more_practice_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 数据初始化
     */
    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);
            // Both extras are optional; a missing title passes null to setText and a missing
            // hisUcode sends a null ucode.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                    LogUtil.i(TAG, "title-------------------------:" + title);
                }
                if (bundle.containsKey("hisUcode")) {
                    hisUcode = bundle.getString("hisUcode");
                    LogUtil.i(TAG, "hisUcode----------------------:" + hisUcode);
                }
            }
            tv_title.setText(title);
            // 控制listview
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // DISABLED stops the user from pulling, so the indicator is driven only from code:
            // setRefreshing below shows it and message 104 hides it.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            lv_list = pullList.getRefreshableView();
            zuoPinPracticeReward = new ArrayList<ZuoPinItem>();
            // The adapter gets biz.getUcode(), the code held by biz, not hisUcode, the user whose
            // works are listed.
            practiceRewardWorksAdapter = new PersonChallengePracticeRewardWorksAdapter(context, zuoPinPracticeReward,
                    biz.getUcode());
            lv_list.setAdapter(practiceRewardWorksAdapter);
            // 请求数据
            loadData(REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE);
            // Shows the refreshing state right after the request is sent;
            // practiceRewardResultHandle clears it through message 104 when the response is
            // handled.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加控件监听
     */
    @Override
    protected void addListeners() {
        try {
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
     * 获取数据-请求数据
     *
     * @param what 请求标记
     */
    private void loadData(int what) {
        HttpUtils http = new HttpUtils();
        // Lets xUtils answer a repeated GET to the same URL from its cache for 500 ms instead of
        // going to the network.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        // Only one request id is handled; any other value sends nothing.
        switch (what) {
            case REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE:
                // 实践奖作品列表
                params.addQueryStringParameter("ucode", hisUcode);
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ABILITY_LIST_PRACTICE_WORDS_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE));
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and the
     * response is parsed and the list updated there.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE:// 实践奖作品清单
                        // msg.obj is cast to the parsed response map; a failed cast is caught
                        // below and passed to ExceptionUtil.
                        practiceRewardResult = (Map<String, Object>) msg.obj;
                        if (practiceRewardResult != null) {
                            LogUtil.i(TAG, "实践奖：" + practiceRewardResult.toString());
                        }
                        practiceRewardResultHandle();
                        break;
                    // Queued by practiceRewardResultHandle before parsing, so the indicator is
                    // hidden after a success, an error code or a null response.
                    case 104:// 刷新pulllistview
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * 实践奖作品请求结果处理
     */
    @SuppressWarnings("unchecked")
    private void practiceRewardResultHandle() {
        try {
            // Queued first so the indicator is still cleared if parsing below throws.
            handler.sendEmptyMessage(104);
            if (practiceRewardResult != null && !"".equals(practiceRewardResult)) {
                // code is compared with the string "200", so an Integer 200 in the map would go to
                // the failure log.
                if ("200".equals(practiceRewardResult.get("code"))) {
                    // Clearing before refilling makes a repeated response replace the list instead
                    // of appending to it.
                    if (zuoPinPracticeReward != null && zuoPinPracticeReward.size() != 0) {
                        zuoPinPracticeReward.clear();
                        zuoPinMum = 0;
                    }
                    Map<String, Object> data = (Map<String, Object>) practiceRewardResult.get("data");
                    Map<String, Object> productList = (Map<String, Object>) data.get("productList");
                    // The JSONObject serves only to iterate the keys of productList; the values
                    // are still read from the original map.
                    JSONObject jsonObject = new JSONObject(productList);
                    // 获取productList中所有的key
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Each key maps to a list of work maps; one ZuoPinItem per key collects
                        // them as gnj_zuopin entries, each tagged with the same key.
                        List list = (List<Map<String, Object>>) productList.get(key);
                        zuoPinMum += list.size();
                        ZuoPinItem zuoPinItem = new ZuoPinItem();
                        List<gnj_zuopin> trainServicelst = new ArrayList<gnj_zuopin>();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = (Map<String, Object>) list.get(i);
                            gnj_zuopin gnj_zuopin = new gnj_zuopin();
                            // 视频展示图片
                            List desc_iconList = (List) map.get("iconList");
                            // A missing or empty iconList leaves the work without an icon list;
                            // otherwise each entry's ICON value becomes one Picture.
                            if (desc_iconList != null && desc_iconList.size() > 0) {
                                List<Picture> desc_icon_list = new ArrayList<Picture>();
                                for (int j = 0; j < desc_iconList.size(); j++) {
                                    Picture picture = new Picture();
                                    Map<String, Object> map4 = (Map<String, Object>) desc_iconList.get(j);
                                    picture.setIcon(StringUtils.toString(map4.get("ICON")));
                                    desc_icon_list.add(picture);
                                }
                                gnj_zuopin.setIconlst(desc_icon_list);
                            }
                            // Numeric fields go through StringUtils.toInt and back to String, so
                            // the bean holds integer text; text fields are copied with
                            // StringUtils.toString.
                            gnj_zuopin.setCouponsid(StringUtils.toInt(map.get("coupons_id")) + "");
                            gnj_zuopin.setVoice(StringUtils.toString(map.get("voice")));
                            gnj_zuopin.setTaskid(StringUtils.toInt(map.get("taskid")) + "");
                            gnj_zuopin.setClubsid(StringUtils.toInt(map.get("clubsid")) + "");
                            gnj_zuopin.setScore(StringUtils.toInt(map.get("score")) + "");
                            gnj_zuopin.setUserid(StringUtils.toInt(map.get("userid")) + "");
                            gnj_zuopin.setType(StringUtils.toInt(map.get("type")) + "");
                            gnj_zuopin.setId(StringUtils.toInt(map.get("id")) + "");
                            gnj_zuopin.setCreatetime(StringUtils.toString(map.get("createtime")));
                            gnj_zuopin.setTitle(StringUtils.toString(map.get("title")));
                            gnj_zuopin.setVideoSicon(StringUtils.toString(map.get("videosicon")));
                            gnj_zuopin.setTournament_id(StringUtils.toInt(map.get("tournament_id")) + "");
                            gnj_zuopin.setName(StringUtils.toString(map.get("name")));
                            gnj_zuopin.setZannum(StringUtils.toInt(map.get("zannum")) + "");
                            gnj_zuopin.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
                            gnj_zuopin.setVideo(StringUtils.toString(map.get("video")));
                            gnj_zuopin.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
                            gnj_zuopin.setVideoicon(StringUtils.toString(map.get("videoicon")));
                            gnj_zuopin.setIcon(StringUtils.toString(map.get("icon")));
                            gnj_zuopin.setCondition_id(StringUtils.toInt(map.get("condition_id")) + "");
                            gnj_zuopin.setObjtype(StringUtils.toInt(map.get("objtype")) + "");
                            gnj_zuopin.setObjid(StringUtils.toInt(map.get("objid")) + "");
                            gnj_zuopin.setReviewnum(StringUtils.toInt(map.get("reviewnum")) + "");
                            gnj_zuopin.setSicon(StringUtils.toString(map.get("sicon")));
                            gnj_zuopin.setCtime(StringUtils.toString(map.get("ctime")));
                            gnj_zuopin.setSign(StringUtils.toInt(map.get("sign")) + "");
                            gnj_zuopin.setContent(StringUtils.toString(map.get("content")));
                            gnj_zuopin.setGuanka_id(StringUtils.toInt(map.get("guanka_id")) + "");
                            gnj_zuopin.setBrowsenum(StringUtils.toInt(map.get("browsenum")) + "");
                            gnj_zuopin.setCategoryname(StringUtils.toString(map.get("categoryname")));
                            gnj_zuopin.setFromapp(StringUtils.toInt(map.get("fromapp")) + "");
                            // Avatar, nickname and ucode come from biz, not from the response, so
                            // every work carries the same owner details.
                            gnj_zuopin.setUicon(StringUtils.getImgUrl(biz.getUserhttpicon()));
                            gnj_zuopin.setNickname(biz.getNickName());
                            gnj_zuopin.setUcode(biz.getUcode());
                            gnj_zuopin.setKey(key);
                            trainServicelst.add(gnj_zuopin);
                        }
                        zuoPinItem.setKey(key);
                        zuoPinItem.setZuopins(trainServicelst);
                        zuoPinPracticeReward.add(zuoPinItem);
                    }
                    LogUtil.i(TAG, "一共拥有的作品数：" + zuoPinMum);
                    // 作品列表回显
                    if (zuoPinPracticeReward.size() > 0) {
                        practiceRewardWorksAdapter.updateData(getPracticeSortList(zuoPinPracticeReward));
                    } else {
                        // Reached when productList has no keys; the empty-state text and image are
                        // shown and the adapter is not updated.
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！快去参加吧！", R.drawable.no_data);
                    }

                } else {
                    // Non-200 responses are only logged; the list and adapter keep their previous
                    // contents.
                    LogUtil.i(TAG, "实践奖作品清单无数据，请求失败");
                }
            } else {
                LogUtil.i(TAG, "实践奖作品清单无数据，请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 给实践奖作品排序
     *
     * @param zuoPinListAll 排序前的作品集合
     * @return 排序后的作品集合
     */
    private List<ZuoPinItem> getPracticeSortList(List<ZuoPinItem> zuoPinListAll) {
        // Sorts items by key in descending order, then groups the works inside each item by
        // couponsid; a null or empty input is returned as it came in.
        List<ZuoPinItem> zuoPinListAllSort = new ArrayList<ZuoPinItem>();
        if (zuoPinListAll != null && zuoPinListAll.size() > 0) {
            // 定义一个存放时间的数组
            String[] timeArray = new String[zuoPinListAll.size()];
            // 按照时间进行排序
            for (int i = 0; i < zuoPinListAll.size(); i++) {
                timeArray[i] = zuoPinListAll.get(i).getKey();
            }
            // Bubble sort on the keys with every dash removed and the rest converted by
            // StringUtils.toInt, larger first: keys "1-2" and "1-10" compare as 12 and 110, so
            // "1-10" ends up ahead.
            for (int i = 0; i < timeArray.length - 1; i++) {
                for (int k = 0; k < timeArray.length - 1 - i; k++) {
                    int a = StringUtils.toInt(timeArray[k].replace("-", ""));
                    int b = StringUtils.toInt(timeArray[k + 1].replace("-", ""));
                    if (a < b) {
                        String nowString = timeArray[k];
                        timeArray[k] = timeArray[k + 1];
                        timeArray[k + 1] = nowString;
                    }
                }
            }
            // Rebuilds the item list in sorted key order; the keys come from one map's key set, so
            // each key matches exactly one item.
            for (int i = 0; i < timeArray.length; i++) {
                for (int j = 0; j < zuoPinListAll.size(); j++) {
                    if (timeArray[i].equals(zuoPinListAll.get(j).getKey())) {
                        zuoPinListAllSort.add(zuoPinListAll.get(j));
                    }
                }
            }
            // couponsid相同的作品归纳为一个集合
            for (int i = 0; i < zuoPinListAllSort.size(); i++) {
                // Each item's works are split into groups of equal couponsid, kept in order of
                // first appearance.
                List<gnj_zuopin> zuoPins = zuoPinListAllSort.get(i).getZuopins();
                List<List<gnj_zuopin>> zuoPinsNew = new ArrayList<List<gnj_zuopin>>();
                for (int j = 0; j < zuoPins.size(); j++) {
                    List<gnj_zuopin> zuoPinNew = new ArrayList<gnj_zuopin>();
                    zuoPinNew.add(zuoPins.get(j));
                    // Later works with the same couponsid join the current group and are removed
                    // from zuoPins, with m stepped back to recheck the index the removal shifted
                    // into; couponsids 5, 7, 5 give groups [5, 5] and [7], and zuoPins shrinks to
                    // two entries.
                    for (int m = j + 1; m < zuoPins.size(); m++) {
                        if (zuoPins.get(j).getCouponsid().equals(zuoPins.get(m).getCouponsid())) {
                            zuoPinNew.add(zuoPins.get(m));
                            zuoPins.remove(m);
                            m--;
                        }
                    }
                    zuoPinsNew.add(zuoPinNew);
                }
                // Each item keeps the grouped lists alongside its zuopins list.
                zuoPinListAllSort.get(i).setZuopinsList(zuoPinsNew);
            }
        } else {
            zuoPinListAllSort = zuoPinListAll;
        }
        return zuoPinListAllSort;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every message still queued, such as a pending 104, so it is not handled after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
