/*
 * Shows a club's members in a checkable list and removes the chosen ones from the club through the
 * clubs API. Members are picked either by ticking rows and pressing the right button, or by a
 * nickname search whose matches appear in a popup. Both paths check the caller's identitys against
 * each target's role, store the targets in delUcode and delUserids, and open a confirm dialog
 * whose OK button sends the removal request. Replies reach the handler through
 * MyHttpRequestCallBack, keyed by the two request flags, and the handler passes them to
 * membersResultHandle or kickoutResultHandle. Messages 101 and 102 show and hide the loading
 * dialog around each request.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.DeleteClubsMemberAdapter;
import cn.melnotec.app.traindd2.adapter.SearchToDeleteAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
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
 * 踢出团员
 *
 */
public class DeleteClubsMemberActivity extends BaseBackActivity{

    private static final String TAG = "DeleteClubsMemberActivity";


    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.et_search)
    private EditText et_search;

    /**
     * 团员列表
     */
    @ViewInject(R.id.lv_delete_list)
    private PullToRefreshListView pullListView;
    /**
     * The inner ListView taken from pullListView in setData; the adapter is attached to it, not to
     * the pull wrapper.
     */
    private ListView listView;


    /**
     * 搜索
     */
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.btn_right)
    private Button btn_right;

    /**
     * Backs the adapter. Positions in adapter.mChecked and listItemID index into this list, so it
     * must stay in server order between loading and the delete click.
     */
    private List<User> clubsMembers;
    private DeleteClubsMemberAdapter adapter;
    private DialogLoad progressDialog;
    /**
     * 团员列表请求标记
     */
    private static final int FLAG_REQUEST_MEMBERS_LIST_HANDLE = 1;
    /**
     * Last member-list reply, stored by the handler just before membersResultHandle reads it; it
     * may be null.
     */
    private  Map<String,Object> membersResult;

    /**团员踢出请求标记*/
    private static final int FLAG_REQUEST_KICKOUTMEMBER = 2;
    private  Map<String,Object> kickoutResult;
    //待删除的成员数据
    private String delUcode;
    /**
     * Comma-joined userids in the same order as delUcode, or a single id when one member is
     * chosen, e.g. "u1,u2" for two checked rows.
     */
    private String delUserids;
    /**
     * 俱乐部信息
     */
    private Club clubInfo;
    /**
     * Caller's own identity from the bundle, 0 if the key is absent. Only the values 1 and 3 are
     * allowed to remove members; any other value makes every attempt fail with a toast.
     */
    private int identitys;
    //搜索关键字
    private String keyWord;
    /**
     * Reused for each search: cleared first, then filled with the matching members from
     * clubsMembers.
     */
    private List<User> search_list;
    /**
     * Ucodes of the checked members, rebuilt on each delete press. list1 holds their userids at
     * the same indices.
     */
    private List<String> list = new ArrayList<String>();
    private List<String> list1 = new ArrayList<String>();
    /**
     * Positions of the checked rows; e.g. mChecked [false, true, true] gives [1, 2].
     */
    private List<Integer> listItemID = new ArrayList<Integer>();

    /**
     * Created on the UI thread, so result handling and dialog show/dismiss run on the main thread
     * even though the HTTP replies arrive through callbacks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
             /**请求团员列表的界面handle处理*/
                case FLAG_REQUEST_MEMBERS_LIST_HANDLE:
                    // A null obj is kept as is, and the result method then reports it as a network
                    // failure.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    membersResult = result;
                    if (membersResult != null) {
                        LogUtil.i(TAG, "成员列表："+ membersResult.toString());
                    }

                    membersResultHandle();
                    break;
                case FLAG_REQUEST_KICKOUTMEMBER:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> result1 = (Map<String, Object>) msg.obj;
                    kickoutResult = result1;
                    if (kickoutResult != null) {
                        LogUtil.i(TAG, "kickoutResult" + kickoutResult.toString());
                    }
                    kickoutResultHandle();
                    break;
                // 显示进度框
                case 101:
                    progressDialog.show();
                    break;
                // 隐藏进度框
                case 102:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init, setData and addListeners must run in this order: setData builds the adapter and
        // member list that the listeners read. Any exception goes to ExceptionUtil and leaves the
        // screen partly set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_delete_clubs_member);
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
            // Pull gestures are turned off because the whole member list comes in a single request
            // of up to 1000 rows.
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // clubInfo is needed later by loadData for clubsid; if it is absent, the request
            // throws and setData's catch handles it.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("clubInfo")) {
                    clubInfo = (Club) bundle.getSerializable("clubInfo");
                }

                if (bundle.containsKey("identitys")) {
                    identitys = bundle.getInt("identitys");
                }
            }

            progressDialog = new DialogLoad(context);
            tv_title.setText("移除团员");
            btn_right.setVisibility(View.VISIBLE);
            // Clears the button's background so the right button shows only its text.
            btn_right.setBackgroundResource(0);
            btn_right.setText(R.string.delete);
            listView = pullListView.getRefreshableView();
            clubsMembers = new ArrayList<User>();
            search_list = new ArrayList<User>();
            adapter = new DeleteClubsMemberAdapter(context, clubsMembers);
            listView.setAdapter(adapter);
            // First member-list request; rows appear only after the reply reaches the handler with
            // flag 1.
            loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {

            pullListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Ends the refresh at once; neither direction loads anything.
                            pullListView.onRefreshComplete();

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            pullListView.onRefreshComplete();
                        }
                    });

            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {
                    finish();
                }
            });

            btn_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Resets the collections from an earlier press so that a second press does not
                    // append duplicates.
                    listItemID.clear();
                    list.clear();
                    list1.clear();
                    for (int i = 0; i < adapter.mChecked.size(); i++) {
                        if (adapter.mChecked.get(i)) {
                            listItemID.add(i);
                        }
                    }
                    // Validation stops at the first checked member that breaks a rule, shows a
                    // toast and sends nothing. With identitys 1, role 1 is refused; with identitys
                    // 3, roles 1 and 3 are refused.
                    if (listItemID.size() >= 1) {
                        for (int i = 0; i < listItemID.size(); i++) {
                            if (StringUtils.isEmpty(clubsMembers.get(listItemID.get(i)).getUcode())) {
                                Tools.showInfo(context, "踢出失败");
                                return;
                            } else {
                                if (identitys == 1) {
                                    if (clubsMembers.get(listItemID.get(i)).getRole() == 1) {
                                        Tools.showInfo(context, "无法踢出群主");
                                        return;
                                    }
                                } else if (identitys == 3) {
                                    if (clubsMembers.get(listItemID.get(i)).getRole() == 1
                                            || clubsMembers.get(listItemID.get(i)).getRole() == 3) {
                                        Tools.showInfo(context, "管理员不能踢出团长和管理员");
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "踢出失败");
                                    return;
                                }
                            }
                            delUcode = clubsMembers.get(listItemID.get(i)).getUcode();
                            delUserids = clubsMembers.get(listItemID.get(i)).getUserid();
                            list.add(delUcode);
                            list1.add(delUserids);
                        }
                        // Joins the collected ids. With ucodes a, b and c the loop builds "a,b,c,"
                        // and the trim below gives "a,b,c". With one member the loop assigns "a"
                        // directly, so no trim is needed.
                        delUcode = "";
                        delUserids = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (list.size() != 1) {
                                delUcode += list.get(i) + ",";
                                delUserids += list1.get(i) + ",";
                            } else {
                                delUcode = list.get(i);
                                delUserids = list1.get(i);
                            }
                        }
                        if (list.size() != 1) {
                            delUcode = delUcode.substring(0, delUcode.length() - 1);
                            delUserids = delUserids.substring(0, delUserids.length() - 1);
                        }
                        // Only asks for confirmation; the request is sent from the dialog's OK
                        // button.
                        createAlertDialog(list.size());
                    } else {
                        Tools.showInfo(context, "请至少选择一名团员");
                    }
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Reacts both to the keyboard's search action and to a hardware Enter key,
                    // whose event may be null for IME actions.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        keyWord = et_search.getText().toString();
                        if (StringUtils.isEmpty(keyWord)) {
                            Tools.showInfo(context, "请输入要搜索的内容");
                            // Returning false leaves the key to default handling, so the empty
                            // field keeps focus.
                            return false;
                        }
                        String decodedKeyWord;
                        // Each nickname is tested against the raw text and against its URL-decoded
                        // form. The else-if adds each member at most once, even when both forms
                        // match.
                        decodedKeyWord = StringUtils.urlDecode(keyWord);
                        search_list.clear();
                        // Matching is a plain substring test on nickname. Members with an empty
                        // nickname are never matched.
                        for (int i = 0; i < clubsMembers.size(); i++) {
                            if (StringUtils.isNotEmpty(clubsMembers.get(i).getNickname()) && clubsMembers.get(i).getNickname()
                                    .contains(keyWord)) {
                                search_list.add(clubsMembers.get(i));
                            } else if (StringUtils.isNotEmpty(clubsMembers.get(i).getNickname()) && clubsMembers.get(i).getNickname()
                                    .contains(decodedKeyWord)) {
                                search_list.add(clubsMembers.get(i));
                            }
                        }
                        if (search_list.size() > 0) {
                            // The flag is set false while the popup is open; a row tap or any
                            // dismiss sets it back to true.
                            biz.setIsOneShowPop(false);
                            openSearchWindow(search_list);
                        } else {
                            Tools.showInfo(context, "无此团员哦！");
                        }
                        return true;
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 请求数据
     *
     * @param flag 请求标记
     */
    private void loadData(int flag) {
        // Shows the loading dialog before either request; each result method sends 102 to hide it
        // again.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // Sets a 1000 ms response-cache expiry on this HttpUtils instance, so a member-list
        // request sent soon after an earlier one may reuse its reply.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            /**请求团员列表*/
            case FLAG_REQUEST_MEMBERS_LIST_HANDLE:
                // Asks for page 1 with up to 1000 rows, which is the only page this screen ever
                // loads.
                params.addQueryStringParameter("clubsid", clubInfo.getClubId());
                params.addQueryStringParameter("pageNo", "1");// 第几页
                params.addQueryStringParameter("pageRows", "1000");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://clubs-api.example/clubs/findClubsMemberList.do", params,
                        new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_MEMBERS_LIST_HANDLE));
                break;
            case FLAG_REQUEST_KICKOUTMEMBER:
                handler.sendEmptyMessage(101);
                // Uses delUcode and delUserids as last set by the delete button or by a search-row
                // tap. They must be filled before the dialog's OK button calls this method.
                params.addQueryStringParameter("ucode", delUcode);
                params.addQueryStringParameter("userids", delUserids);
                params.addQueryStringParameter("clubsid", clubInfo.getClubId());
                params.addQueryStringParameter("name", clubInfo.getClubName());
                params.addQueryStringParameter("roomid", clubInfo.getEasemob_chat_room_id());
                params.addQueryStringParameter("opttype", "2");
                params.addQueryStringParameter("fromapp", "1");
                http.send(HttpRequest.HttpMethod.POST,
                        "http://clubs-api.example/clubs/delClubsMember.do", params,
                        new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_KICKOUTMEMBER));
                // Logs the full request URL with its parameters for debugging.
                LogUtil.i(TAG, Tools.getRequstUrl(params,
                        "http://clubs-api.example/clubs/delClubsMember.do"));
                break;
            default:
                break;
        }
    }

    /**
     * 团成员列表接口handle处理
     */
    private void membersResultHandle() {
        try {
            // Hides the loading dialog first, so it closes on success, on error and on exceptions
            // alike.
            handler.sendEmptyMessage(102);
            if (membersResult != null
                    && !"".equals(membersResult)) {
                // Success is the string "1". An Integer 1 in the map would not match, because
                // String.equals never equals an Integer.
                if ("1".equals(membersResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) membersResult
                            .get("data");
                    // Refills the same list object, because the adapter and listItemID positions
                    // refer to it.
                    if (clubsMembers.size() > 0) {
                        clubsMembers.clear();
                    }
                    // Each row map becomes a User. The server's identitys field is stored as role,
                    // which the removal rules later test.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map1 =  list.get(i);
                        User user = new User();
                        user.setUcode(StringUtils.toString(map1.get("ucode")));
                        user.setUserid(StringUtils.toString(map1.get("userid")));
                        user.setRole(StringUtils.toInt(map1.get("identitys")));
                        user.setNickname(StringUtils.toString(map1.get("nickname")));
                        user.setUserIcon(StringUtils.toString(map1.get("icon")));
                        user.setIsinvited("0");
                        clubsMembers.add(user);
                    }
                    // Pushes the refilled list to the adapter so the rows and their check states
                    // redraw.
                    adapter.updateData(clubsMembers);
                } else {
                    Tools.showInfo(context, "团成员列表请求失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * 踢出团员接口handle处理
     */
    private void kickoutResultHandle() {
        try {
            // Hides the loading dialog before the reply is inspected.
            handler.sendEmptyMessage(102);

            if (kickoutResult != null
                    && !"".equals(kickoutResult)) {
                // On success, the member list is requested again so the screen reflects the server
                // after the removal.
                if ("1".equals(kickoutResult.get("code"))) {
                    Tools.showInfo(context, "踢出成功");
                    // 请求成功后，更新数据
                    loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE);
                    clubsMembers.remove(listItemID.get(0));
                } else {
                    Tools.showInfo(context, "踢出失败");
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 删除确认dialog
     */
    private void createAlertDialog(int count) {
        // The dialog is shown before its window content is replaced, because the custom layout is
        // set on the window that show creates.
        AlertDialog dlg = new AlertDialog.Builder(context).create(); // 先得到构造器

        dlg.show();

        Window window = dlg.getWindow();

        window.setContentView(R.layout.action_delete_dialog);

        TextView tv_main_change_city_title = (TextView) window.findViewById(R.id.tv_main_change_city_title);
        // count comes from the caller: the number of checked members, or 1 from a search-row tap.
        tv_main_change_city_title.setText("您已选择" + count + "位团员，是否删除？");
        TextView tv_main_change_city_text = (TextView) window.findViewById(R.id.tv_main_change_city_text);

        tv_main_change_city_text.setVisibility(View.GONE);


        Button btn_change_sure = (Button) window
                .findViewById(R.id.btn_change_sure);

        // OK sends the removal request with the current delUcode and delUserids, then closes the
        // dialog.
        btn_change_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(FLAG_REQUEST_KICKOUTMEMBER);
                dlg.dismiss();
            }
        });

        Button btn_change_cancle = (Button) window.findViewById(R.id.btn_change_cancle);
        btn_change_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    /**
     * 搜索框
     * @param clubsMembersSearch 搜索到的团员
     */
    private void openSearchWindow(final List<User> clubsMembersSearch) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_club_member_one, null);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
        SearchToDeleteAdapter searchToDeleteAdapter = new SearchToDeleteAdapter(context, clubsMembersSearch);
        lv_list.setAdapter(searchToDeleteAdapter);

        // A full-screen, focusable popup. A background drawable is set so that touches outside it
        // and the back key can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored directly below the search bar.
        popupWindow.showAsDropDown(ll_search, 0, 0);

        searchToDeleteAdapter.setOnItemClickListener(new SearchToDeleteAdapter.OnItemClickListener() {
            @Override
            public void itemClickLis(int item, String ucode, String userid) {
                // The targets are stored before validation. If a rule fails they stay set but are
                // not sent, because no dialog opens.
                delUcode = ucode;
                delUserids = userid;
                biz.setIsOneShowPop(true);
                // Applies the same identitys and role rules as the delete button, for the single
                // tapped member.
                if (StringUtils.isEmpty(clubsMembersSearch.get(item).getUcode())) {
                    Tools.showInfo(context, "踢出失败");
                    return;
                } else if (identitys == 1) {
                    if (clubsMembersSearch.get(item).getRole() == 1) {
                        Tools.showInfo(context, "无法踢出群主");
                        return;
                    }
                } else if (identitys == 3) {
                    if (clubsMembersSearch.get(item).getRole() == 1
                            || clubsMembersSearch.get(item).getRole() == 3) {
                        Tools.showInfo(context, "管理员不能踢出团长和管理员");
                        return;
                    }
                } else {
                    Tools.showInfo(context, "踢出失败");
                    return;
                }
                // Closes the popup and asks to confirm one removal.
                popupWindow.dismiss();
                createAlertDialog(1);
            }
        });
        // Restores the flag on every dismiss, including back presses and outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                biz.setIsOneShowPop(true);
            }
        });
    }

}
