/*
 * Shows one school's topics, loaded a page at a time from a server into a pull-to-refresh list,
 * with a sort popup, picture, video and voice actions, and a publish button. setData reads the
 * school id and name, ties the adapter to topicList and sends the first request. loadData posts
 * the request with a callback bound to handler and REQUEST_SCHOOL_TOPIC_LIST_HANDLE. handleMessage
 * stores msg.obj for that code in topicResult and calls topicResultHandle, which fills topicList
 * and updates pageNo and isMore. Pull-down and a sort change reset pageNo to 1, and pull-up loads
 * only while isMore is true.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolTopicActivity extends BaseBackActivity {

    public static final String TAG = "SchoolTopicActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.AbilityCommunity_layout)
    private LinearLayout layout;

    @ViewInject(R.id.lv_topic_list)
    private PullToRefreshListView pullToRefreshListView;// 下拉刷新

    /**
     * This is the inner ListView returned by getRefreshableView; the adapter is set on it rather
     * than on the pull-to-refresh wrapper.
     */
    private ListView lvTopic;
    /**
     * Set by topicResultHandle to whether fewer rows are loaded than the server's total, and read
     * by onPullUpToRefresh to decide between loading and only ending the refresh.
     */
    private boolean isMore = false;
    /**
     * The 1-based page to request next, sent with a fixed page size of 20. It is reset to 1 by
     * setData, pull-down and a sort change, and it is incremented only after a page that leaves
     * the loaded count below total.
     */
    private int pageNo = 1;


    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private DialogLoad progressDialog;// 数据加载提示控件
    private ArrayAdapter<String> arrayAdapterPopList;
    private SchoolTopicListAdapter adapter;

    /**
     * The same list object is passed to the adapter. topicResultHandle clears it or appends to it
     * in place, then calls notifyDataSetChanged.
     */
    private List<HotTopic> topicList;
    private String school_id,school_name;
    /**
     * The server's "Total" row count for the current school and sort order; topicResultHandle
     * compares the loaded count against it to drive paging.
     */
    private int total;



    private AudioPlayer audioPlayer;
    /**
     * This animation, the shared voice_imgview and audioPlayer carry one playback across
     * voiceClickListener, the completion listener and removeAudioAnimation.
     */
    private AnimationDrawable animationDrawable;
    private ImageView voice_imgview;
    /**
     * The popup row at position 0, 1 or 2 sets orderby to "0", "1" or "2" in openPopupWindow.
     */
    private String[] honorStra = { "时间排序", "热度排序", "回复排序" };
    /**
     * Sent as the "orderby" body parameter on every list request. It starts at "0", which matches
     * the first popup row.
     */
    private String orderby = "0";
    private boolean oprateLimitFlag = false;

    /**
     * Holds the last list response. handleMessage sets it before calling topicResultHandle, which
     * reads only this field.
     */
    private Map<String, Object> topicResult;

    /**
     * Used both as the flag that loadData switches on and as the message code that handleMessage
     * routes to topicResultHandle.
     */
    public static final int REQUEST_SCHOOL_TOPIC_LIST_HANDLE = 1;

    /**
     * The screen width in pixels, set in onCreate before setData. It is passed to the adapter and
     * to the detail page.
     */
    int width;

    /**
     * A Handler created in a field initializer is bound to the main thread's looper, so all view
     * work here runs on the UI thread. Code 101 shows the loading dialog, 102 dismisses it, 100
     * and 104 end the pull-to-refresh, and REQUEST_SCHOOL_TOPIC_LIST_HANDLE handles a list
     * response. Any exception in these cases is passed to ExceptionUtil.handle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        // The isShowing check keeps repeated 101 messages from showing the dialog
                        // again.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    // 没有更多页时也结束刷新
                    case 100:
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;

                    case REQUEST_SCHOOL_TOPIC_LIST_HANDLE:
                        // An unchecked cast; a null obj still reaches topicResultHandle, which
                        // then shows the network error message.
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i(TAG, "话题列表：" + topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    @ViewInject(R.id.btn_publish_topic)
    private Button btn_publish_topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_school_topic);
            // The screen width is read before setData because setData passes it to the adapter.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            width = dm.widthPixels;
            int height = dm.heightPixels;

            // setData creates adapter and audioPlayer, which addListeners registers listeners on.
            // Swapping the two calls would throw a NullPointerException, and the catch below would
            // only pass it on to ExceptionUtil.handle.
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

            // 获取传递的参数
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            // Without the "initValues" bundle, school_id stays null and the title falls back to
            // the string resource.
            if (bundle != null) {
                if (bundle.containsKey("id")) {
                    school_id = bundle.getString("id");
                }

                if (bundle.containsKey("name")) {
                    school_name = bundle.getString("name");
                }
            }

            // Created before addListeners, which attaches the completion listener to it.
            audioPlayer = new AudioPlayer();

            if (StringUtils.isNotEmpty(school_name)) {
                tv_title.setText(school_name);
            } else {
                tv_title.setText(R.string.SchoolTopicActivity);
            }

            listViewEmptyUtils = new ListViewEmptyUtils(
                    context, pullToRefreshListView);

            progressDialog = new DialogLoad(context);// 加载提示控件

            lvTopic = pullToRefreshListView.getRefreshableView();
            topicList = new ArrayList<HotTopic>();
            adapter = new SchoolTopicListAdapter(context,
                    topicList, width);// 适配器
            lvTopic.setAdapter(adapter);

            // Starting at page 1 makes the first successful response clear topicList rather than
            // append to it.
            pageNo = 1;
            loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);

            // Puts the list into its refreshing state without scrolling to the header. Message 104
            // from topicResultHandle ends it.
            pullToRefreshListView.setRefreshing(false);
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
                public void onClick(View view) {
                    finish();
                }
            });
            //弹窗,话题排序型号选择
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPopupWindow();
                }
            });

            adapter.setOnItemClickListener(new SchoolTopicListAdapter.OnItemClickListener() {
                @Override
                public void pictureClickListener(HotTopic hotTopic, int index) {
                    if (!isSoFastClick()){
                        // Copies icon and sicon of every properties2 entry into Picture objects so
                        // the viewer gets the whole gallery. The single-picture callback always
                        // opens at position 0.
                        List<Picture> pictureLists = new ArrayList<Picture>();
                        for (int i = 0; i < hotTopic.getProperties2List().size(); i++) {
                            Picture picture = new Picture();
                            String pic = hotTopic.getProperties2List().get(i).getIcon();
                            String sicon = hotTopic.getProperties2List().get(i).getSicon();

                            picture.setIcon(pic);
                            picture.setSicon(sicon);
                            pictureLists.add(picture);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pictureLists",
                                (Serializable) pictureLists);
                        bundle.putInt("position", 0);
                        enterPage(PictureManagerActivity.class, bundle);
                    }

                }


                @Override
                public void picturesClickListener(HotTopic hotTopic, int index, int i) {
                        if (!isSoFastClick()) {
                            // Builds the same gallery as pictureClickListener, but opens the
                            // viewer at i, the position of the tapped picture in the grid.
                            List<Picture> pictureLists = new ArrayList<Picture>();
                            for (int z = 0; z < hotTopic.getProperties2List().size(); z++) {
                                Picture picture = new Picture();
                                String pic = hotTopic.getProperties2List().get(z).getIcon();
                                String sicon = hotTopic.getProperties2List().get(z).getSicon();

                                picture.setIcon(pic);
                                picture.setSicon(sicon);
                                pictureLists.add(picture);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pictureLists",
                                    (Serializable) pictureLists);
                            bundle.putInt("position", i);
                            enterPage(PictureManagerActivity.class, bundle);
                        }
                }

                @Override
                public void ItemClickListener(HotTopic hotTopic, int index) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("width",width);
                        bundle.putString("theme_id", hotTopic.getId());
                        // The detail page is started for a result with request code 20, and it
                        // receives the screen width and the topic id.
                        enterPageForResult(AbilityCommunity_detail.class, bundle,
                                20);
                    }
                }

                //视频播放
                @Override
                public void videoClickListener(HotTopic hotTopic, int index) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("playurl", hotTopic.getVideo());
                        enterPage(VideoPlayActivity.class, bundle);

                    }
                }

                //语音播放
                @Override
                public void voiceClickListener(HotTopic hotTopic, int index,ImageView imageView) {
                    if (!isSoFastClick()) {


                        // Stored before the toggle so that the completion listener and
                        // removeAudioAnimation act on the image of the most recently tapped item.
                        voice_imgview = imageView;
                        // One tap toggles playback. If anything is playing, from this item or
                        // another, it stops the player and the running animation. Otherwise it
                        // plays this item's voice, or shows a failure toast when the voice is
                        // empty.
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            audioPlayer.stop();
                            animationDrawable.stop();
                        } else {
                            if (audioPlayer != null) {
                                try {
                                    if (!audioPlayer.isPlaying()) {
                                        // getVoice holds the value stored with
                                        // StringUtils.toString in topicResultHandle. An empty
                                        // value shows the toast and starts no animation.
                                        if (hotTopic.getVoice().equals("")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "播放失败", Toast.LENGTH_SHORT).show();

                                        } else {
                                            // The animation starts before play is called so that
                                            // the icon is already moving when the audio begins.
                                            addAudioAnimation(imageView);
                                            audioPlayer.play(hotTopic.getVoice());
                                        }
                                    } else {
                                        removeAudioAnimation(imageView);
                                    }
                                } catch (Exception e) {
                                    ExceptionUtil.handle(e);
                                }
                            }
                        }
                    }
                }
            });


            // 下拉刷新
            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Pull-down restarts from page 1, so the next successful response
                            // replaces the list instead of extending it.
                            pageNo = 1;
                            loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // 判断是否还有更多页
                            if (isMore) {
                                loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);
                            } else {
                                // With no more pages, no request is sent; message 100 only ends
                                // the pull-up animation.
                                handler.sendEmptyMessage(100);
                            }
                        }
                    });

            audioPlayer
                    .setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {

                        @Override
                        public void onCompletion() {
                            // removeAudioAnimation also stops the player. Then the static frame is
                            // set as the background of the last tapped image.
                            removeAudioAnimation(voice_imgview);
                            voice_imgview
                                    .setBackgroundResource(R.drawable.audio_playing_03);
                        }
                    });


            //发布话题
            btn_publish_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()){
                        Bundle bundle = new Bundle();
                        bundle.putString("school_id",school_id);
                        // The publish page gets the current school_id and is started with request
                        // code 4097.
                        enterPageForResult(AbilityCommunity_add.class, bundle, 4097);

                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);

        }
    }

    /*
     * 获取话题列表数据
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);

        RequestParams params = RequestUtils.getRequestParams();

        // Only REQUEST_SCHOOL_TOPIC_LIST_HANDLE builds a request. Any other value sends nothing, and
        // the refresh indicator is never cleared.
        switch (flag) {
            case REQUEST_SCHOOL_TOPIC_LIST_HANDLE:
                // The ucode parameter is sent only when the stored value is non-empty. The other
                // four parameters are always sent, even when school_id is null.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                params.addBodyParameter("school_id", school_id);
                params.addBodyParameter("orderby", orderby);
                params.addBodyParameter("pageNo", "" + pageNo);
                params.addBodyParameter("pageRows", "" + 20);

                LogUtil.i("http", Tools.getRequstUrl(params,
                        "http://api.example/theme/findTheme.do"));
                // The request runs asynchronously. This method returns at once, and the response
                // comes back to handler with code REQUEST_SCHOOL_TOPIC_LIST_HANDLE.
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findTheme.do",
                        params, new MyHttpRequestCallBack(handler,
                                REQUEST_SCHOOL_TOPIC_LIST_HANDLE));
                break;
        }
    }

    /*
     * 解析话题列表数据
     */
    private void topicResultHandle() {
        try {
            // 刷新完成
            handler.sendEmptyMessage(104);
            // 提示框消失
            handler.sendEmptyMessage(102);

            if (topicResult != null && !"".equals(topicResult)) {
                // Success requires "code" to equal the string "1". Any other value, including a
                // non-string 1, leads to the failure toast, and the list is left unchanged.
                if ("1".equals(topicResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) topicResult.get("data");

                    // Page 1 replaces the old rows, for refresh and for re-sorting. The clear
                    // happens only on a successful response, so a failed refresh keeps the rows
                    // already shown.
                    if (pageNo == 1 && topicList != null && topicList.size() > 0) {
                        topicList.clear();
                    }
                    total = StringUtils.toInt(data.get("Total"));

                    // The empty-list text and image are set only when the server reports zero
                    // topics.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("本校还没有同学发布话题，快去发布第一条吧", R.drawable.no_data);
                    }

                    // Each row is a map whose fields are stored as strings through
                    // StringUtils.toString. "type" goes through toInt first, so the stored type is
                    // always an integer written as text.
                    List list = (List) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) list.get(i);
                        HotTopic ht = new HotTopic();
                        ht.setId(StringUtils.toString(item.get("id")));
                        ht.setIstop(StringUtils.toString(item.get("istop")));
                        ht.setNickname(StringUtils.toString(item.get("nickname")));
                        ht.setSicon(StringUtils.toString(item.get("sicon")));
                        ht.setIcon(StringUtils.toString(item.get("icon")));
                        ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));
                        ht.setPost_num(StringUtils.toString(item.get("post_num")));
                        ht.setContent(StringUtils.toString(item.get("content")));
                        ht.setIs_show(StringUtils.toString(item.get("is_show")));
                        ht.setTitle(StringUtils.toString(item.get("title")));
                        ht.setCreate_time(StringUtils.toString(item.get("create_time")));
                        ht.setUicon(StringUtils.toString(item.get("uicon")));
                        ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));
                        ht.setUsicon(StringUtils.toString(item.get("usicon")));
                        ht.setUcode(StringUtils.toString(item.get("ucode")));
                        ht.setIsattened(StringUtils.toString(item.get("isattened")));
                        ht.setCreatetime(StringUtils.toString(item.get("createtime")));
                        ht.setVideoicon(StringUtils.toString(item.get("videoicon")));
                        ht.setVideo(StringUtils.toString(item.get("video")));
                        ht.setVoice(StringUtils.toString(item.get("voice")));
                        ht.setType(""+StringUtils.toInt(item.get("type")));

                        List list_pic = (List) item.get("tlist");
                        List<properties2> properties2s = new ArrayList<properties2>();
                        // A row without "tlist" gets an empty picture list, so the picture click
                        // loops run zero times for it. Each "tlist" entry carries its data under a
                        // "properties" map.
                        if (list_pic != null && list_pic.size() > 0) {
                            for (int k = 0; k < list_pic.size(); k++) {
                                Map<String, Object> data2 = (Map<String, Object>) ((Map<String, Object>) list_pic.get(k)).get("properties");
                                properties2 pr = new properties2();
                                pr.setCreatetime(StringUtils.toString(data2.get("createtime")));
                                pr.setId(StringUtils.toString(data2.get("id")));
                                // icon and sicon are trimmed here because they later become the
                                // image addresses handed to the picture viewer.
                                pr.setIcon(StringUtils.toString(data2.get("icon")).trim());
                                pr.setObjtype(StringUtils.toString(data2.get("objtype")));
                                pr.setObjid(StringUtils.toString(data2.get("objid")));
                                pr.setName(StringUtils.toString(data2.get("name")));
                                pr.setClubsid(StringUtils.toString(data2.get("clubsid")));
                                pr.setUserid(StringUtils.toString(data2.get("userid")));
                                pr.setSicon(StringUtils.toString(data2.get("sicon")).trim());
                                properties2s.add(pr);

                                StringUtils.toString(data2.get("icon")).trim();

                                Log.e(TAG,StringUtils.toString(data2.get("icon")).trim());

                            }
                        }

                        ht.setProperties2List(properties2s);
                        topicList.add(ht);
                    }
                    // For example, with total 45 and 20 rows per page: after page 1, 20 < 45 gives
                    // pageNo 2. After page 2, 40 < 45 gives pageNo 3. After page 3, 45 is not
                    // below 45, so isMore becomes false and pageNo stays 3.
                    if (topicList.size() < total) {
                        pageNo++;
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Tools.showInfo(context, "获取话题列表失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 弹出的值选择popwin
     */
    private void openPopupWindow() {
        // 加载popwindow布局
        View contentView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.pop_vp_fm_popupwndow2, null);
        ListView listView = (ListView) contentView
                .findViewById(R.id.list_pop2);
        // The popup rows are the three honorStra labels, so a row position maps directly to an
        // orderby value.
        arrayAdapterPopList = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.bang_select_list_item2, R.id.tv_bang_select_item,
                honorStra);
        listView.setAdapter(arrayAdapterPopList);

        // 获取popwindow
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(getApplicationContext(), 90),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        popupWindow.setFocusable(true);
        // Giving a focusable PopupWindow a background drawable is what lets a tap outside it or
        // the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popwin不被键盘挡住
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置弹出的popwin的位置
        popupWindow.showAsDropDown(layout, -80, 0);

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each choice sets orderby, restarts at page 1 so the response replaces the list,
                // and sends the request. It then queues 101 to show the dialog, which 102 from
                // topicResultHandle dismisses.
                popupWindow.dismiss();
                if (position == 0) {
                    orderby = "0";
                    pageNo = 1;
                    loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);
                    handler.sendEmptyMessage(101);
                }
                if (position == 1) {
                    orderby = "1";
                    pageNo = 1;
                    loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);
                    handler.sendEmptyMessage(101);
                }
                if (position == 2) {
                    orderby = "2";
                    pageNo = 1;
                    loadData(REQUEST_SCHOOL_TOPIC_LIST_HANDLE);
                    handler.sendEmptyMessage(101);
                }
            }
        });
    }

    // 添加 播放动画
    protected void addAudioAnimation(ImageView voice_imgview) {

        // getDrawable can be cast to AnimationDrawable only because audio_playing_animation is set
        // as the image just before.
        voice_imgview.setImageResource(R.drawable.audio_playing_animation);

        animationDrawable = (AnimationDrawable) voice_imgview.getDrawable(); // 获取动画资源
        animationDrawable.start(); // 开始播放动画

    }

    // 移除播放动画
    protected void removeAudioAnimation(ImageView voice_imageView) {

        // This needs animationDrawable to have been set by an earlier addAudioAnimation, or it
        // throws a NullPointerException. It resets the shared voice_imgview field, not the
        // parameter, and it stops the player as well.
        animationDrawable.stop(); // 停止播放动画
        voice_imgview.setImageResource(R.drawable.audio_playing_03);

        audioPlayer.stop();

    }


    @Override
    protected void onDestroy() {
        // 停止播放
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        super.onDestroy();
        // Drops queued refresh, dialog and result messages so that they are not handled against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
