/*
 * Shows a list of alliances fetched from the server, either those the current user has joined or
 * those tied to one club, chosen by the frompage value in the launching intent's initValues
 * bundle. onCreate runs init, setData and addListeners in that order, and setData reads the
 * bundle, sets the title, builds the empty list and adapter, then starts a GET request whose
 * response comes back to handler. The handler drives the loading dialog and the refresh state
 * through numbered messages, and passes the response map to unionResultHandle. That method refills
 * unionEntities in place, since the adapter holds that same list, or shows an empty-state image.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainUnionListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的联盟列表
 *
 *
 */
public class MyUnionListActivity extends BaseBackActivity {

    private static final String TAG = "MainUnionListActivity";

    /**
     * Both the request flag and the handler's message what for the list response; the handler also
     * uses 101, 102 and 104 to show the dialog, hide it and end the refresh, so a new code must
     * not clash with any of these.
     */
    private static final int FLAG_UNION_LIST=1;  //联盟列表加载数据
    /**
     * Last response map taken from msg.obj; when it is null, unionResultHandle shows the
     * no-network image.
     */
    private Map<String,Object> unionResult;      //接口返回的联盟数据
    private List<UnionEntity> unionEntities;     //联盟实体类数组
    private MainUnionListAdapter adapter;
    private DialogLoad progressDialog;
    private ListView lvList;
    @ViewInject(R.id.lv_clubs_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private ListViewEmptyUtils listViewEmptyUtils;


    private String frompage;     //来自那个页面的跳转，1表示来自于加入我的联盟列表，2来自于某个部落的联盟

    private String clubsid;
    private String clubname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_union_list);
            // setData must run before addListeners, because addListeners attaches the item
            // listener to adapter, which only setData creates.
            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {

        try{

            // Every key is optional and a missing bundle or key leaves the field null; a frompage
            // other than "1" or "2" keeps the layout's own title and sends neither ucode nor
            // clubsid.
            Bundle bundle=getIntent().getBundleExtra("initValues");
            if(bundle!=null){
                if(bundle.containsKey("frompage")){
                    frompage=bundle.getString("frompage");
                }
                if(bundle.containsKey("clubsid")){
                    clubsid=bundle.getString("clubsid");
                }
                if(bundle.containsKey("clubname")){
                    clubname=bundle.getString("clubname");
                }

            }

            if("1".equals(frompage)){
                tv_title.setText("我的联盟学院");
            }else if("2".equals(frompage)){
                // For example, a clubname of "A" gives the title "A的联盟学院".
                tv_title.setText(clubname+"的联盟学院");
            }


            progressDialog=new DialogLoad(context);

            // Pull gestures are off, so the list is filled only by the single load started below.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            listViewEmptyUtils=new ListViewEmptyUtils(context,pullList);

            lvList=pullList.getRefreshableView();


            unionEntities=new ArrayList<UnionEntity>();
            // The adapter is built over unionEntities itself, so unionResultHandle can clear and
            // refill this list before it calls updateData.
            adapter=new MainUnionListAdapter(context,unionEntities);
            lvList.setAdapter(adapter);

            loadData(FLAG_UNION_LIST);

            // The response arrives later through handler, and message 104 ends this refreshing
            // state when it does.
            pullList.setRefreshing(false);

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {

        try{
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            adapter.setOnItemClickListener(new MainUnionListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(UnionEntity union,int position) {
                    if (!isSoFastClick()){
                        //进入联盟详情页面
                        Bundle bundle=new Bundle();
                        // The whole UnionEntity is passed as a Serializable under the key "union";
                        // taps that isSoFastClick rejects do nothing.
                        bundle.putSerializable("union", union);
                        enterPage(UnionDetailActivity.class, bundle);
                    }
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }


    //通过RequestUtil工具类获取：
    private void loadData(int flag){
        HttpUtils http=new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params= RequestUtils.getRequestParams();
        switch (flag){
            case FLAG_UNION_LIST:
                // The loading dialog is shown through the handler, and unionResultHandle queues
                // 102 to hide it again.
                handler.sendEmptyMessage(101);//显示loading

                //当从我的加入的联盟列表时需要该参数
                if("1".equals(frompage)){
                    // For frompage "1", ucode is always sent; for "2", it is sent only when it is
                    // not empty, and clubsid is sent as read from the bundle.
                    params.addQueryStringParameter("ucode",biz.getUcode());  //用户编号
                }else if("2".equals(frompage)){
                    //当从某个部落的联盟列表时需要该参数
                    if(StringUtils.isNotEmpty(biz.getUcode())){
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }

                    params.addQueryStringParameter("clubsid",clubsid); //部落id
                }


                //发起请求
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_UNION_LIST_URL,
                        params, new MyHttpRequestCallBack(handler, FLAG_UNION_LIST));

                break;
        }
    }

    /**
     * Created on the activity's thread, so it may touch the dialog and the list; any what value
     * other than the four cases is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    case FLAG_UNION_LIST:
                        //加载联盟列表
                        unionResult=(Map<String,Object>)msg.obj;
                        if(unionResult!=null){
                            LogUtil.i(TAG,"联盟列表："+unionResult.toString());
                        }
                        // Runs even when the map is null, so that the no-network image is shown.
                        unionResultHandle();
                        break;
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
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                }


            }catch (Exception e){
               ExceptionUtil.handle(e);
            }
        }
    };

    private void unionResultHandle(){
        try{
            // Both messages are queued rather than handled directly, so they take effect after
            // this method returns; 102 is queued only if the dialog is showing now, and case 102
            // checks again.
            handler.sendEmptyMessage(104);
            if (progressDialog!=null && progressDialog.isShowing()){
                handler.sendEmptyMessage(102);
            }
            if(unionResult!=null && !"".equals(unionResult)){
                // Only a code equal to the string "200" counts as success, because equals does not
                // match a numeric 200.
                if("200".equals(unionResult.get("code"))){
                    Map<String,Object> dataMap=(Map<String,Object>)unionResult.get("data");
                    // Cleared in place because the adapter holds this same list object.
                    if(unionEntities!=null && unionEntities.size()>0) {
                        unionEntities.clear();
                    }
                    // A missing data or alliance_lst entry throws here, after the clear above, and
                    // the exception goes to ExceptionUtil.handle.
                    List<Map<String,Object>> unions=(List<Map<String,Object>>)dataMap.get("alliance_lst");
                    Map<String,Object> unionMap=null;
                    for(int i=0;i<unions.size();i++){
                        unionMap=unions.get(i);
                        UnionEntity entity=new UnionEntity();
                        // Numeric fields pass through StringUtils.toInt and back to text, so if
                        // toInt yields 5 the entity holds "5".
                        entity.setIsstop(""+StringUtils.toInt(unionMap.get("ISTOP")));
                        entity.setName(StringUtils.toString(unionMap.get("NAME")));
                        entity.setAbility_labelnam(StringUtils.toString(unionMap.get("ABILITY_LABELNAME")));
                        entity.setClubsnum(""+StringUtils.toInt(unionMap.get("CLUBSNUM")));
                        entity.setCreatetime(StringUtils.toString(unionMap.get("CREATETIME")));
                        entity.setCitycode(StringUtils.toString(unionMap.get("CITYCODE")));
                        entity.setDescript(StringUtils.toString(unionMap.get("DESCRIPT")));
                        entity.setIcon(StringUtils.toString(unionMap.get("ICON")));
                        entity.setAbility_lable(StringUtils.toString(unionMap.get("ABILITY_LABEL")));
                        entity.setId(""+StringUtils.toInt(unionMap.get("ID")));
                        entity.setCitynames(StringUtils.toString(unionMap.get("CITYNAMES")));
                        entity.setIsdel(""+StringUtils.toInt(unionMap.get("ISDEL")));
                        entity.setAreacode(StringUtils.toString(unionMap.get("AREACODE")));
                        entity.setUserid(""+StringUtils.toInt(unionMap.get("USERID")));
                        unionEntities.add(entity);

                    }
                    LogUtil.i(TAG,"当联盟列表数据条数："+unionEntities.size());

                    // An empty alliance_lst shows the no-data text and image instead of updating
                    // the adapter.
                    if(unionEntities.size()>0){
                        adapter.updateData(unionEntities);
                    }else{
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }

                }else {
                    // Any other code only shows a toast, and the list keeps its current rows.
                    Tools.showInfo(context, "加载联盟列表失败");
                }
            }else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        }
        catch (Exception e){
         ExceptionUtil.handle(e);

        }

    }



    //页面销毁，清空handler里面的未执行的任务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages such as 102 and 104, so handleMessage does not touch the dialog or
        // the list after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
