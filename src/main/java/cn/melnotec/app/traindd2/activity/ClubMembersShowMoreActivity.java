/*
 * Shows every member of one club in a grid, lets the viewer search members by nickname, and,
 * depending on the viewer's role in the club, opens invite, delete, admin-toggle, kick or profile
 * actions from a tapped cell. setData reads the club from the intent bundle, binds the adapter to
 * clubsMembers and calls loadData; the xUtils callback posts the parsed response to the handler,
 * which stores it and dispatches to membersResultHandle or kickoutResultHandle. Those handlers
 * rebuild or trim clubsMembers, append placeholder "+"/"-" cells, and refresh the adapter. Any
 * result from a child activity triggers a full reload of the list.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubMembersGridViewAdapter2;
import cn.melnotec.app.traindd2.adapter.PopClubMemberSearchOneAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示全部团成员
 */
public class ClubMembersShowMoreActivity extends BaseBackActivity {
    @ViewInject(R.id.tv_title)      private MarqueeView tv_title;
    @ViewInject(R.id.gr_gridview) 	private GridView gr_gridview;
    @ViewInject(R.id.btn_left)		private Button btn_left;
    @ViewInject(R.id.et_search)      private EditText et_search;
    @ViewInject(R.id.ll_search)      private LinearLayout ll_search;

    /**
     * Wraps the same clubsMembers list that the handlers mutate, so every change to that list is
     * followed by updateData to redraw the grid.
     */
    private ClubMembersGridViewAdapter2 gvAdapter;
    private static final String TAG = "ClubMembersShowMoreActivity";

    /**
     * Created in setData and used only to inflate the search popup layout.
     */
    LayoutInflater inflater;
    private Club info;//团信息
    /**
     * The viewer's role in the club, parsed from the club's identitys value; per the role comments
     * below, 1 is club owner, 2 is ordinary member and 3 is admin, and every click branch keys on
     * it.
     */
    private int identitys;
    /**
     * Only forwarded to InviteMemberActivity in the invite bundle.
     */
    private int frompage;//从那个页面点击成员进入
    /**
     * Grid index of the member whose kick request is in flight; kickoutResultHandle removes the
     * entry at this index when the server confirms.
     */
    private int userpositionid;
    private DialogLoad progressDialog;
    /**
     * Current set of admin user ids; its size is the count checked against the limit of 5 admins.
     */
    private List<String> selecting = new ArrayList<String>();//正在选中的用户的ID
    /**
     * Admin ids as they were when the list was loaded, filled alongside selecting in
     * membersResultHandle.
     */
    private List<String> selected  = new ArrayList<String>();//以前选中的用户ID
    /**
     * These flags double as msg.what values for the handler, so they must stay distinct from 101
     * and 102, which show and hide the loading dialog.
     */
    private static final int FLAG_REQUEST_MEMBERS_LIST_HANDLE = 1;    //访问接口标识
    private static final int FLAG_REQUEST_KICKOUTMEMBER 	  = 2;    //踢出接口访问标识
    /**
     * Chat room id taken from the club and sent as the roomid parameter of the kick request.
     */
    private String roomid = null;//环信环房id
    /**
     * Real members first, then the placeholder cells appended by membersResultHandle; the list is
     * also serialized into bundles for InviteMemberActivity.
     */
    private List<User> clubsMembers;//圈主等圈员数据
    /**
     * Rebuilt on each search with the members whose nickname contains the keyword, and passed to
     * the popup adapter.
     */
    private List<User> clubsMembersSearch;
    private String keyWord;
    /**
     * Read from the intent bundle and only forwarded to the invite page.
     */
    private String vipId;
    /**
     * 返回数据
     **/
    private Map<String, Object> membersResult;
    /**
     * Both maps hold the last response for their request; the handler assigns them before calling
     * the matching result method, which reads them from the field rather than from a parameter.
     */
    private Map<String, Object> kickoutResult;

    /**
     * 处理请求
     */
    private Handler handler = new Handler(){
        // Runs on the main thread, so the dialog and grid can be touched here; 101 and 102 come
        // from this activity itself, while 1 and 2 come from the callback built in loadData with
        // the same flag.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101://显示加载动画
                        // Checking isShowing first keeps a second 101 from re-showing an already
                        // visible dialog.
                        if(!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                        break;
                    case 102://取消加载动画
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        break;
                    case FLAG_REQUEST_MEMBERS_LIST_HANDLE:
                        membersResult = (Map<String, Object>) msg.obj;
                        // 访问成功处理成员列表
                        if(membersResult != null){
                            LogUtil.i(TAG, "成员列表："+membersResult.toString());
                        }
                        membersResultHandle();
                        break;
                    case FLAG_REQUEST_KICKOUTMEMBER: // 踢团员访问
                        kickoutResult = (Map<String, Object>) msg.obj;
                        if(kickoutResult != null){
                            LogUtil.i(TAG, "kickoutResult"+kickoutResult.toString());
                        }
                        kickoutResultHandle();
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message, including a failed cast of msg.obj, goes
                // to ExceptionUtil.handle and the message is dropped.
                ExceptionUtil.handle(e);
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // init, setData and addListeners run in this order, so views and fields are set up
            // before any listener can fire.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_members_show_more);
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
            setSwipeBackEnable(false);
            tv_title.setText(R.string.ClubMembersShowMoreActivity);
            // Must be created before loadData below, because loadData sends 101 and the handler
            // calls isShowing on this dialog.
            progressDialog = new DialogLoad(context);
            inflater = LayoutInflater.from(context);
            // All inputs arrive in a bundle under "initValues"; clubInfo, frompage and vipId are
            // each optional at this point.
            Bundle param = getIntent().getBundleExtra("initValues");
            if(param != null){
                if(param.containsKey("clubInfo")){
                    info =(Club) param.getSerializable("clubInfo");
                    roomid = info.getEasemob_chat_room_id();//环信环房id
                    LogUtil.i(TAG, "roomid:"+info.getEasemob_chat_room_id());
                }
                if(param.containsKey("frompage")){
                    frompage = param.getInt("frompage");
                }
                if(param.containsKey("vipId")){
                    vipId = param.getString("vipId");
                }
            }
            // From here on info is dereferenced unconditionally, so the caller has to pass
            // clubInfo; without it the exception goes to ExceptionUtil.handle and neither the
            // adapter nor the request is set up.
            identitys = StringUtils.toInt(info.getIdentitys().toString());
            clubsMembers = new ArrayList<User>();
            clubsMembersSearch = new ArrayList<>();
            gvAdapter = new ClubMembersGridViewAdapter2(context, clubsMembers,identitys,true);//圈员模式
            gr_gridview.setAdapter(gvAdapter);
            // The list starts empty and is filled when the member-list response reaches the
            // handler.
            loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE, null);//访问接口获取圈员数据
            
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Handles both the IME send action and a hardware Enter key; for IME actions
                    // event may be null, hence the null check before reading the key code.
                    if(actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        keyWord = et_search.getText().toString();
                        // An empty keyword shows a hint and returns false, so the editor action is
                        // not consumed.
                        if(StringUtils.isEmpty(keyWord)){
                            Tools.showInfo(context, "请输入要搜索的内容");
                            return false;
                        }
                        clubsMembersSearch.clear();//清空集合
                        for(int i = 0; i < clubsMembers.size(); i++){
                            if(StringUtils.isNotEmpty(clubsMembers.get(i).getNickname())){
                                // Case-sensitive substring match on the nickname, e.g. keyword
                                // "an" matches "Jane" and "Anna"'s "nn"-free neighbour "Dan" but
                                // not "ANN"; members without a nickname are skipped.
                                if(clubsMembers.get(i).getNickname().contains(keyWord)){
                                    clubsMembersSearch.add(clubsMembers.get(i));
                                }
                            }
                        }
                        if(clubsMembersSearch.size()>0){
                            // The biz flag allows one popup at a time: it is cleared before
                            // opening and set again only in the popup's dismiss listener, so
                            // further searches while a popup is open show nothing.
                            if(biz.getIsOneShowPop()){
                                biz.setIsOneShowPop(false);
                                openSearchWindow(clubsMembersSearch);
                            }
                        }else{
                            Tools.showInfo(context, "无此团员哦！");
                        }
                        // Returning true consumes the action even when no member matched.
                        return true;
                    }
                    return false;
                }
            });

            gr_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Owners and admins get the management actions; their list may end with a "+"
                    // cell (isadd 1) and, with more than one member, a "-" cell (isadd 2).
                    if(identitys == 1 || identitys == 3){//圈主模式或管理员模式
                        User user = clubsMembers.get(position);
                        // isadd 1 marks the "+" placeholder; the invite page receives the whole
                        // list, placeholders included.
                        if(user.getIsadd() == 1){//(0：修改人数，1：添加人数，2：删除人数)
                            Bundle param = new Bundle();
                            param.putString("clubId", info.getClubId());
                            param.putString("vipId", vipId);
                            param.putInt("frompage", frompage);
                            param.putSerializable("clubsMembers", (Serializable) clubsMembers);
                            enterPageForResult(InviteMemberActivity.class, param, 0x1002);
                        }else{
                            // isadd 2 is the "-" placeholder, which only exists when both
                            // placeholders were appended, so the last two entries are the "+" and
                            // "-" cells and are dropped here before the delete page opens.
                            if(user.getIsadd() == 2){//添加删除人数
                                //删除两个默认的添加删除图标
                                clubsMembers.remove(clubsMembers.size()-1);
                                clubsMembers.remove(clubsMembers.size()-1);

                                // The loop only serves to start DeleteClubsMemberActivity once: an
                                // admin needs at least one ordinary member (role 2) in the list,
                                // while an owner opens it on the first pass.
                                for(int i = 0;i < clubsMembers.size(); i++){
                                    if(identitys == 3){//此时为管理员
                                        if(clubsMembers.get(i).getRole() == 2){//团员
                                            Intent intent = new Intent();
                                            Bundle param = new Bundle();
                                            param.putSerializable("clubInfo", info);
                                            param.putInt("identitys", identitys);
                                            intent.setClass(context, DeleteClubsMemberActivity.class);
                                            intent.putExtra("initValues", param);
                                            // Setting i to the last index ends the loop after this
                                            // launch, so the delete page is started only once.
                                            i = clubsMembers.size()-1;
                                            startActivityForResult(intent, 0x1002);
                                        }
                                    }else{//此时为圈主
                                        Intent intent = new Intent();
                                        Bundle param = new Bundle();
                                        param.putSerializable("clubInfo", info);
                                        param.putInt("identitys", identitys);
                                        intent.setClass(context, DeleteClubsMemberActivity.class);
                                        intent.putExtra("initValues", param);
                                        i = clubsMembers.size()-1;
                                        startActivityForResult(intent, 0x1002);
                                    }
                                }
                                //刷新
                                gvAdapter.updateData(clubsMembers);
                            }else{
                                // Admin-toggle mode: tapping a member flips between admin (role 3)
                                // and ordinary member (role 2), tracked in selecting; the owner
                                // (role 1) cannot be toggled.
                                if(user.isSettingMnager()){//设置管理员模式(0：默认，1：圈主，2：团员，3：管理员)
                                    if(user.getRole() == 1){
                                        Tools.showInfo(context, "团长自己已经是管理员了");
                                    }else{
                                        if(user.getRole() == 3){//已经是管理员了，需要取消
                                            removeSeletected(user.getUserid());//清除以前的选择
                                            user.setRole(2);//将以前的设置为团员
                                        }else if(user.getRole() == 2 || user.getRole() == 0){//普通用户，则添加为管理员
                                            // Checked here as well as in addSeletected so the user
                                            // gets a message; e.g. with 5 ids in selecting, a
                                            // sixth promotion is refused and the role stays
                                            // unchanged.
                                            if(selecting.size() >= 5){//设置的管理员不能超过5
                                                Tools.showInfo(context, "最多只能设置5个管理员");
                                                return;
                                            }
                                            addSeletected(user.getUserid());//添加新的选择
                                            user.setRole(3);//设置为管理员
                                        }
                                        gvAdapter.updateData(clubsMembers);//刷新列表
                                    }
                                }else if(user.isIsdel()){//踢圈员模式
                                    // Saved before the request so kickoutResultHandle can remove
                                    // the same cell once the server answers.
                                    userpositionid = position;
                                    // Owners may kick anyone but themselves; admins may kick only
                                    // ordinary members who are not VIP; any other role only gets a
                                    // failure message.
                                    if(identitys == 1){//圈主踢人
                                        if(user.getRole() == 1){//团长只能退群
                                            Tools.showInfo(context, "群主不能踢出自己");
                                        }else{
                                            //请求接口，踢人
                                            if(StringUtils.isEmpty(user.getUcode())){
                                                Tools.showInfo(context, "踢出失败");
                                            }else{
                                                loadData(FLAG_REQUEST_KICKOUTMEMBER, user);//访问接口
                                            }
                                        }
                                    }else if(identitys == 3){//管理员模式
                                        if(user.getRole() == 1 || user.getRole() == 3){//管理员只能踢团员
                                            Tools.showInfo(context, "管理员不能踢出团长和管理员");
                                        }else{//踢VIP
                                            // isVip is stored as the string form of the server's
                                            // isprivilege field, and only "1" counts as VIP.
                                            if("1".equals(user.getIsVip())){//是VIP，不能踢
                                                Tools.showInfo(context, "管理员不能踢出VIP");
                                            }else{//开始踢团员

                                                if(StringUtils.isEmpty(user.getUcode())){
                                                    Tools.showInfo(context, "踢出失败");
                                                }else{
                                                    loadData(FLAG_REQUEST_KICKOUTMEMBER, user);//访问接口
                                                }
                                            }
                                        }
                                    }else{//普通成员
                                        Tools.showInfo(context, "踢出失败");
                                    }
                                }else{//查看个人主页
                                    // Without a ucode there is nothing to pass to the profile
                                    // page, so only a message is shown.
                                    if(StringUtils.isEmpty(user.getUcode())){
                                        Tools.showInfo(context, "无法查看Ta的个人中心");
                                    }else{
                                        Bundle param = new Bundle();
                                        if(user.getRole() == 1){
                                            param.putString("ucode", user.getUcode());
                                            Intent intent = new Intent(context, HisCenterActivity.class);
                                            intent.putExtra("initValues", param);
                                            startActivity(intent);
                                        }else{
                                            param.putString("ucode", user.getUcode());
                                            Intent intent = new Intent(context, HisCenterActivity.class);
                                            intent.putExtra("initValues", param);
                                            startActivity(intent);
                                        }

                                    }
                                }
                            }
                        }
                    }else if(identitys == 2){//普通成员查看个人资料
                        // For ordinary members the last cell is taken to be the single "+"
                        // placeholder, which opens the invite page.
                        if(position == clubsMembers.size()-1){//点击添加，邀请
                            Bundle param = new Bundle();
                            param.putInt("frompage", frompage);
                            param.putString("clubId", info.getClubId());
                            param.putSerializable("clubsMembers", (Serializable) clubsMembers);
                            enterPageForResult(InviteMemberActivity.class, param, 0x1002);
                        }else{
                            User user = clubsMembers.get(position);
                            if(StringUtils.isEmpty(user.getUcode())){
                                Tools.showInfo(context, "无法查看Ta的个人中心");
                            }else{
                                Bundle param = new Bundle();
                                if(user.getRole() == 1){
                                    param.putString("ucode", user.getUcode());
                                    enterPage(HisCenterActivity.class, param);
                                }else{
                                    param.putString("ucode", user.getUcode());
                                    enterPage(HisCenterActivity.class, param);
                                }

                            }
                        }
                    }else{
                        // Any other role value (for example 0) can only open profiles, and every
                        // cell is treated as a real member.
                        User user = clubsMembers.get(position);
                        if(StringUtils.isEmpty(user.getUcode())){
                            Tools.showInfo(context, "无法查看Ta的个人中心");
                        }else{
                            Bundle param = new Bundle();
                            if(user.getRole() == 1){
                                param.putString("ucode", user.getUcode());
                                enterPage(HisCenterActivity.class, param);
                            }else{
                                param.putString("ucode", user.getUcode());
                                enterPage(HisCenterActivity.class, param);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 访问接口
     */
    private void loadData(int flag, User user) {
        try {
            // 发起请求
            HttpUtils http = new HttpUtils();
            // xUtils takes this expiry in milliseconds, so a cached response for the same GET URL
            // is reused for at most one second.
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = null;
            params = RequestUtils.getRequestParams();//获取公共访问参数
            switch (flag) {
                case FLAG_REQUEST_MEMBERS_LIST_HANDLE: //请求团员列表
                    // The loading dialog is requested before the asynchronous send; the result
                    // handler sends 102 to hide it.
                    handler.sendEmptyMessage(101);//加载动画
                    params.addQueryStringParameter("clubsid", info.getClubId());
                    params.addQueryStringParameter("pageNo", "1");
                    // Page 1 with 1000 rows is used to fetch the whole roster in one request, so a
                    // club with more than 1000 members would show only the first 1000.
                    params.addQueryStringParameter("pageRows", "1000");//一千条
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsMemberList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_MEMBERS_LIST_HANDLE));
                    break;
                case FLAG_REQUEST_KICKOUTMEMBER: // 踢团员
                    handler.sendEmptyMessage(101);//加载动画
                    // user must be non-null for this flag; its ucode names the member to remove,
                    // and the club id, name and chat room id tell the server where to remove them
                    // from.
                    params.addQueryStringParameter("ucode", user.getUcode());//被踢成员的code
                    params.addQueryStringParameter("clubsid", info.getClubId());// 俱乐部id
                    params.addQueryStringParameter("name", info.getClubName());// 俱乐部名称
                    params.addQueryStringParameter("roomid", roomid);// 环信聊天室id
                    params.addQueryStringParameter("opttype", "2");//1为添加成员2为删除成员(管理员使用)
                    params.addQueryStringParameter("fromapp", "1");//是否来自App1：APP2：Web
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/delClubsMember.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_KICKOUTMEMBER));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理成员列表返回值
     */
    private void membersResultHandle() {
        try {
            // Hiding the dialog first means every return path below also clears it.
            handler.sendEmptyMessage(102);//取消动画
            if (membersResult == null || "".equals(membersResult)){// 网络反馈异常
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            // Success requires the response's code to equal the String "1"; any other value,
            // including a missing code, counts as failure.
            if (!"1".equals(membersResult.get("code"))){// 返回错误
                Tools.showInfo(context, "团成员列表请求失败");
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) membersResult.get("data");// 把返回的数据强制转换为Map
            // Cleared before parsing so a reload replaces the roster instead of appending to it.
            if(clubsMembers.size()>0)clubsMembers.clear();
            // Each row becomes a User; icon, nickname, ucode, isprivilege and identitys map to the
            // matching User fields.
            List<Map<String, Object>> activityList = (List<Map<String, Object>>) data.get("Rows");// 获取成员集合
            //将所有数据转换为成员对象
            for(int i = 0; i < activityList.size();i++ ){
                Map<String, Object> map = activityList.get(i);
                User clubMenber = new User();
                clubMenber.setUserid(StringUtils.toString(map.get("userid")));//用户id
                clubMenber.setUserIcon(StringUtils.toString(map.get("icon")));//头像
                clubMenber.setNickname(StringUtils.toString(map.get("nickname")));//昵称
                clubMenber.setUcode(StringUtils.toString(map.get("ucode")));//返回Code
                clubMenber.setIsVip(StringUtils.toString(map.get("isprivilege")));//是否VIP
                clubMenber.setRole(StringUtils.toInt(map.get("identitys")));//角色是否是管理员
                //记录已有的管理员
                if(clubMenber.getRole() == 3 ){//管理员3
                    selected.add(clubMenber.getUserid());//以前的
                    selecting.add(clubMenber.getUserid());//以前的
                }
                // Every real member starts in plain view mode, with no delete, admin-toggle or add
                // marker.
                clubMenber.setIsdel(false);//默认不显示删除
                clubMenber.setSettingMnager(false);//默认不显示设置管理员
                clubMenber.setIsadd(0);//默认是修改人数(0：修改人数，1：添加人数，2：删除人数)
                clubsMembers.add(clubMenber);
            }

            //(0：默认，1：圈主，2：团员，3：管理员)
            if(clubsMembers.size()>1){//多个成员
                if(identitys == 1 || identitys == 3){//圈主或管理员模式，显示"+"和"-"
                    User member = new User();
                    member.setIsdel(false);//不显示删除
                    member.setSettingMnager(false);//不显示设置管理员
                    member.setIsadd(1);//1：添加人数
                    clubsMembers.add(member);
                    member = new User();
                    member.setIsdel(false);//不显示删除
                    member.setSettingMnager(false);//不显示设置管理员
                    member.setIsadd(2);//2：删除人数
                    clubsMembers.add(member);
                }else if(identitys == 2){//普通成员，只显示"+"
                    User member = new User();
                    member.setIsdel(false);//不显示删除
                    member.setSettingMnager(false);//不显示设置管理员
                    member.setIsadd(1);//1：添加人数
                    clubsMembers.add(member);
                }
            }else if(identitys == 1){//圈主模式，只显示"+"
                User member = new User();
                member.setIsdel(false);//不显示删除
                member.setIsadd(1);//1：添加人数
                clubsMembers.add(member);
            }
            // Redraws the grid with the parsed members and placeholders.
            gvAdapter.updateData(clubsMembers);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理踢团员请求返回值
     */
    private void kickoutResultHandle() {
        try {
            // As in membersResultHandle, the dialog is hidden before any early return.
            handler.sendEmptyMessage(102);//取消动画
            if (kickoutResult == null || "".equals(kickoutResult)){// 网络反馈异常
                Tools.showInfo(this, R.string.network_not_work);
                return;
            }
            if("1".equals(kickoutResult.get("code"))){//删除成功，重新刷新列表
                // Removes the cell at the index saved when the member was tapped, without
                // reloading the roster from the server.
                clubsMembers.remove(userpositionid);
                //刷新数据
                gvAdapter.updateData(clubsMembers);
                //更新成员数
                int members = StringUtils.toInt(info.getMemberNum())-1;
                // The count is decremented and floored at 1, e.g. "4" becomes "3" while "1" would
                // become 0 and is raised back to 1.
                if(members < 1)members = 1;//保证最后也有一个人，圈主在
                info.setMemberNum(members+"");
                Intent intent = new Intent();
                Bundle param = new Bundle();
                info.setMemberNum(String.valueOf(members));
                param.putSerializable("clubInfo", info);
                intent.putExtra("initValues", param);
                // The updated club is handed back under "initValues", so the activity that opened
                // this page receives the new member count when this page finishes.
                setResult(Activity.RESULT_OK, intent);
            }else{
                Tools.showInfo(context, "踢出失败");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 判断用户在不在管理员里
     */
    private boolean containSelected(String userid) {
        // Linear scan of selecting; a null or empty id is never reported as present.
        if(!StringUtils.isEmpty(userid)){
            for(int i = 0;i < selecting.size(); i++){
                if(userid.equals(selecting.get(i))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除某一个选中的人员
     */
    private void removeSeletected(String userid) {
        if(!StringUtils.isEmpty(userid)){
            // Removes only the first matching id and stops, since the list index shifts after
            // removal.
            for(int i = 0;i < selecting.size(); i++){
                if(userid.equals(selecting.get(i))){
                    selecting.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 添加新的人员进去
     */
    private void addSeletected(String userid) {
        if(!StringUtils.isEmpty(userid)){
            // Silently ignores additions beyond 5 admins and ids already present, so selecting
            // never exceeds 5 entries through this method.
            if(selecting.size() >= 5){//设置的管理员不能超过5
                return;
            }
            if(!containSelected(userid)){
                selecting.add(userid);
            }
        }
    }


    /**
     * 请求邀请好友响应返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and result, including a cancel, and always reloads the full
        // roster so invites, deletions and placeholders are rebuilt from the server.
        super.onActivityResult(requestCode, resultCode, data);
        clubsMembers.clear();
        loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE, null);//重新请求
    }

    /**
     * 弹出搜索好友
     */
    private void openSearchWindow(List<User> datas) {
        // 加载popupView
        View popView = inflater.inflate(R.layout.pop_search_club_member_one, null);

        // 加载数据，展示列表
        ListView lv_list =    (ListView) popView.findViewById(R.id.lv_list);

        // The popup lists only the matched members; tapping one opens that member's profile by
        // ucode.
        final PopClubMemberSearchOneAdapter searchOneAdapter = new PopClubMemberSearchOneAdapter(context,datas);
        lv_list.setAdapter(searchOneAdapter);
        searchOneAdapter.setOnItemClickListener(new PopClubMemberSearchOneAdapter.OnItemClickListener() {
            @Override
            public void itemClickLis(int position, User user) {
                Bundle param = new Bundle();
                param.putString("ucode", user.getUcode());
                Intent intent = new Intent(context, HisCenterActivity.class);
                intent.putExtra("initValues", param);
                startActivity(intent);
            }
        });

        // 创建一个PopuWidow对象，get  width and height
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the popup takes key and touch input, including the back key, while it is
        // open.
        popupWindow.setFocusable(true);
        // Setting a background drawable is what lets a PopupWindow dismiss on an outside touch or
        // the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Anchored under the search bar with no offset, filling the area below it.
        popupWindow.showAsDropDown(ll_search, 0, 0);

        // 关闭后允许再次弹出
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Re-enables the one-popup gate checked in the search listener, so the next search
                // can open a new popup.
                biz.setIsOneShowPop(true);
            }
        });
    }




}
