/*
 * Shows one child screen inside this tab, picked from the user's login state and the member type
 * the server returns. On view creation, setData registers a broadcast receiver and either starts
 * loadData, when a user code is stored, or shows the login fragment at once. loadData sends an
 * asynchronous member-detail GET whose callback is given handler and REQUEST_MY_RESULT_HANDLE. The
 * handler case for that code stores msg.obj and calls myMessageResultHandle, which copies profile
 * fields into biz and passes usertype "1" to "4" to handlerFragmentType. Login, logout and
 * password broadcasts trigger reloads or a switch back to the login screen, with isFromLogin and
 * isbrodcase carrying state between the receiver, onResume and result handling.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.GaoShouCenterFragment;
import cn.melnotec.app.traindd2.activity.Merchant_Center;
import cn.melnotec.app.traindd2.activity.MyGrowUpOtherFragment;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 我的能力Fragment标签
 */
public class MyAbleListTagFragment extends BaseFragment
{
    private static final String TAG = "MyAbleListTagFragment";
    
    /**
     * Message code for the member-detail response; the handler's case for it reads msg.obj as the
     * parsed result map.
     */
    public final static int REQUEST_MY_RESULT_HANDLE = 1;   //个人信息标识
    /**
     * Message code the receiver posts on logout so the handler switches to the login fragment.
     */
    public static final int REQUEST_LOGIN = 2;
    
    /**
     * Created in setData, so the handler's 101 and 102 cases depend on setData having run first.
     */
    private DialogLoad progressDialog;
    
    /**
     * Latest member-detail response, written by the handler and read by myMessageResultHandle.
     */
    private Map<String, Object> myMessageResult;
    /**
     * Registered in setData and unregistered in onDestroy.
     */
    private SDKReceiver mReceiver; // 广播接收者，接收登录相关的广播
    
    /**
     * Child fragment manager set in setData; handlerFragmentType uses it, so setData must run
     * before any fragment switch.
     */
    private FragmentManager fragmentManager;
    /**
     * Each handlerFragmentType case 0 to 4 keeps only its own fragment field non-null and nulls
     * the other four.
     */
    private LogFragmentTwo logFragmentTwo;
    private MyGrowUpOtherFragment myGrowUpOtherFragment;
    private Merchant_Center merchant_Center;
    private MyTeacherWorkFragment myTeacherWorkFragment;
    private GaoShouCenterFragment gaoShouCenterFragment;
    /**
     * Set by the receiver on login-type broadcasts. myMessageResultHandle reads it to send one
     * follow-up broadcast for the user type, then clears it so a later reload does not send it
     * again.
     */
    private boolean isFromLogin = false; // 判断是否从其他页面注册登录过来

    /** 处理请求结果及进度框 */
    private Handler handler = new Handler(new Handler.Callback()
    {
        // Returning false hands the message on to the Handler's own handleMessage, which this
        // plain Handler does not override.
        public boolean handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case REQUEST_MY_RESULT_HANDLE:
                        // 个人信息
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null)
                        {
                            LogUtil.i(TAG, "个人信息：" + myMessageResult.toString());
                        }
                        myMessageResultHandle();
                        break;
                    case REQUEST_LOGIN:
                        // Logout path: rebuilds the login fragment and removes every other child
                        // fragment.
                        handlerFragmentType(0);
                        break;
                    case 101:
                        // Guards against showing the dialog again when several 101 messages arrive
                        // before a 102.
                        if (!progressDialog.isShowing())
                        {
                            progressDialog.show();
                        }
                        break;
                        
                    case 102:
                        progressDialog.dismiss();
                        break;
                }
            }
            catch (Exception e)
            {
                // A failing case is logged through ExceptionUtil rather than thrown on the
                // handler's thread.
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        try
        {
            // The layout must hold the R.id.fragment_content container that handlerFragmentType
            // fills.
            thisView = inflater.inflate(R.layout.fragment_able_listtag, container, false);
            init();
            // setData can start the network load or show the login fragment, so the view is
            // inflated before it runs.
            setData();
            addListeners();
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }
    
    @Override
    protected void setData()
    {
        try
        {
            // Reset on each view creation so a stale login flag cannot trigger a follow-up
            // broadcast.
            isFromLogin = false;
            progressDialog = new DialogLoad(context);
            // A child manager keeps the swapped screens nested inside this fragment rather than in
            // the activity.
            fragmentManager = this.getChildFragmentManager();
            //注册login广播
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.melnotec.traindd.login");
            iFilter.addAction("cn.melnotec.traindd.logout");
            iFilter.addAction("cn.melnotec.traindd.login_broadcase");
            iFilter.addAction("cn.melnotec.traindd.update.password.success");
            mReceiver = new SDKReceiver();
            // Registered on the context; the matching unregister is in onDestroy.
            context.registerReceiver(mReceiver, iFilter);
            // With a stored user code the details are fetched and the screen is chosen once they
            // arrive; with none, the login fragment is shown at once.
            if(!StringUtils.isEmpty(biz.getUcode())){
            	loadData();
            }else{
            	handlerFragmentType(0);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    protected void addListeners()
    {
        
    }
    
    private void loadData()
    {
        try
        {
            HttpUtils http = new HttpUtils();
            // A 2000 ms cache expiry on this client, so a repeat of the same GET within two
            // seconds may be answered from the xUtils cache.
            http.configCurrentHttpCacheExpiry(2000L);
            RequestParams params = RequestUtils.getRequestParams();
            // The stored user code selects which member the server describes.
            params.addQueryStringParameter("ucode", biz.getUcode());
            // Asynchronous request; the response is posted back through handler with
            // REQUEST_MY_RESULT_HANDLE and handled in myMessageResultHandle.
            http.send(HttpRequest.HttpMethod.GET, "http://appapi.example/members/findMemberDetail.do",params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 显示我的资料信息
     */
    protected void myMessageResultHandle()
    {
        try
        {
            // A null result is taken as a network failure and only shows a message, leaving the
            // current child fragment as it is.
            if (myMessageResult != null && !"".equals(myMessageResult))
            {
                // Only code "1" counts as success; any other code shows the login-failed message
                // and returns to the login fragment.
                if ("1".equals(myMessageResult.get("code")))
                {
                    Map<String, Object> map = (Map<String, Object>) myMessageResult.get("data");
                    // Only the first row is used; a missing or empty Rows list leaves stored
                    // fields and the current fragment unchanged.
                    List<Map<String, Object>> myMessageList = (List<Map<String, Object>>) map.get("Rows");
                    if (myMessageList != null && myMessageList.size() > 0)
                    {
                        Map<String, Object> myMessageMap = myMessageList.get(0);
                        // Each field is written to biz below only when non-empty, so blank server
                        // values do not overwrite what is stored locally.
                        String nickname = StringUtils.toString(myMessageMap.get("nickname"));
                        String realname = StringUtils.toString(myMessageMap.get("true_name"));
                        String sex = StringUtils.toString(myMessageMap.get("sex"));
                        String icon = StringUtils.toString(myMessageMap.get("icon"));
                        String stage = StringUtils.toString(myMessageMap.get("stage"));
                        String binding_mobile = StringUtils.toString(myMessageMap.get("binding_mobile"));
                        String isclubsds = StringUtils.toString(myMessageMap.get("isclubsds"));
                        String userType = StringUtils.toString(myMessageMap.get("usertype"));
                        String schoolId = StringUtils.toString(myMessageMap.get("school_id"));
                        String schoolName = StringUtils.toString(myMessageMap.get("school_name"));
                        if(StringUtils.isNotEmpty(nickname))
                        {   
                            LogUtil.i(TAG, "1本地保存用户昵称："+nickname);
                            biz.setNickName(nickname);
                        }
                        if(StringUtils.isNotEmpty(realname))
                        {
                            LogUtil.i(TAG, "本地保存用户真名："+realname);
                            biz.setTrue_name(realname);
                        }
                        if(StringUtils.isNotEmpty(sex))
                        {   
                            LogUtil.i(TAG, "1本地保存用户性别："+sex);
                            biz.setMySex(sex);
                        }
                        if(StringUtils.isNotEmpty(icon))
                        {   
                            // The remote icon URL is stored at once, then the bitmap is fetched on
                            // a separate thread because loadImageSync blocks until the image is
                            // loaded.
                            biz.setUserHttpIcon(icon);
                            LogUtil.i(TAG, "1本地保存用户头像："+icon);
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        Bitmap bitmap = imageLoader.loadImageSync(icon);
                                        if (bitmap != null)
                                        {
                                            // The saved file path replaces the stored local icon
                                            // only when a bitmap was actually loaded.
                                            biz.setUserIcon(BitmapUtils.save(bitmap,FileManager.getUserIconPath(context)));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        ExceptionUtil.handle(e);
                                    }
                                }
                            }).start();
                        }
                        if(StringUtils.isNotEmpty(stage))
                        {
                            LogUtil.i(TAG, "1本地保存用户年龄段："+stage);
                            biz.setCheckAge(stage);
                        }
                        if(StringUtils.isNotEmpty(binding_mobile))
                        {
                            LogUtil.i(TAG, "1本地保存用户绑定手机号："+binding_mobile);
                            biz.setMyCenterPhone(binding_mobile);
                        }
                        // The type is stored here before the branches below read it to pick a
                        // screen.
                        if(!StringUtils.isEmpty(userType)){
                            LogUtil.i(TAG, "0本地保存用户判断类型："+userType);
                            biz.setUserType(userType);
                        }
                        // School id and name are stored only as a pair; if either is empty neither
                        // is written.
                        if(StringUtils.isNotEmpty(schoolId) && StringUtils.isNotEmpty(schoolName)){
                            LogUtil.i(TAG, "1本地保存高校信息school_id："+schoolId+"school_name:"+schoolName);
                            biz.setSchoolId(schoolId);
                            biz.setSchoolName(schoolName);
                        }
                        // usertype "1" to "4" selects handlerFragmentType 1 to 4. For example, "3"
                        // shows the teacher-work fragment and, if isFromLogin is set, first sends
                        // the THREE broadcast and clears the flag. Any other value switches
                        // nothing.
                        if("1".equals(userType))
                        {
                            if(isFromLogin){ 
                                isFromLogin = false;
                                Intent intent = new Intent();         
                                intent.setAction("cn.melnotec.traindd.INTENT_BROADCAST_LOGIN_DATAO_ONE");     
                                context.sendBroadcast(intent);
                            }   
                            handlerFragmentType(1);
                        }
                        else if ("2".equals(userType))
                        {
                            if(isFromLogin){ 
                                isFromLogin = false;
                                Intent intent = new Intent();         
                                intent.setAction("cn.melnotec.traindd.INTENT_BROADCAST_LOGIN_DATAO_TWO");     
                                context.sendBroadcast(intent);
                            }
                            handlerFragmentType(2);
                        }
                        else if ("3".equals(userType))
                        {
                            if(isFromLogin){ 
                                isFromLogin = false;
                                Intent intent = new Intent();         
                                intent.setAction("cn.melnotec.traindd.INTENT_BROADCAST_LOGIN_DATAO_THREE");     
                                context.sendBroadcast(intent);
                            }
                            handlerFragmentType(3);
                        }
                        else if ("4".equals(userType))
                        {
                            if(isFromLogin){ 
                                isFromLogin = false;
                                Intent intent = new Intent();         
                                intent.setAction("cn.melnotec.traindd.INTENT_BROADCAST_LOGIN_DATAO_FOUR");     
                                context.sendBroadcast(intent);
                            }
                            handlerFragmentType(4);
                        }
                    }
                }
                else
                {
                    // A non-success code is treated as a failed login, so the user is sent back to
                    // the login screen.
                    Tools.showInfo(context, "登入失败，请重新登入");
                    handlerFragmentType(0);
                }
            }
            else
            {
                // Reached only when the stored result is null.
                Tools.showInfo(context, R.string.network_not_work);
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }
    
    private void handlerFragmentType(int type)
    {
        // All hides, adds and removes for one switch go into this single transaction, committed at
        // the end.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the tracked fragments before the target is added or rebuilt.
        hideFragments(transaction);
        switch (type)
        {
            case 0:
                //未登录
                if (logFragmentTwo == null)
                {
                    logFragmentTwo = new LogFragmentTwo();
                    transaction.add(R.id.fragment_content, logFragmentTwo);
                }
                else
                {
                    // An existing target is removed and replaced by a new instance, so each switch
                    // rebuilds that screen instead of reusing its old state.
                    transaction.remove(logFragmentTwo);
                    logFragmentTwo = null;
                    logFragmentTwo = new LogFragmentTwo();
                    transaction.add(R.id.fragment_content, logFragmentTwo);
                    transaction.show(logFragmentTwo);
                }
                // 移除其余fragment
                if (myGrowUpOtherFragment != null)
                {
                    transaction.remove(myGrowUpOtherFragment);
                    myGrowUpOtherFragment = null;
                }
                if (merchant_Center != null)
                {
                    transaction.remove(merchant_Center);
                    merchant_Center = null;
                }
                if (myTeacherWorkFragment != null)
                {
                    transaction.remove(myTeacherWorkFragment);
                    myTeacherWorkFragment = null;
                }
                if (gaoShouCenterFragment != null)
                {
                    transaction.remove(gaoShouCenterFragment);
                    gaoShouCenterFragment = null;
                }
                break;
            case 1:
                if (myGrowUpOtherFragment == null)
                {
                    myGrowUpOtherFragment = new MyGrowUpOtherFragment();
                    transaction.add(R.id.fragment_content, myGrowUpOtherFragment);
                }
                else
                {
                    transaction.remove(myGrowUpOtherFragment);
                    myGrowUpOtherFragment = null;
                    myGrowUpOtherFragment = new MyGrowUpOtherFragment();
                    transaction.add(R.id.fragment_content, myGrowUpOtherFragment);
                    transaction.show(myGrowUpOtherFragment);
                }
                // 移除其余fragment
                if (logFragmentTwo != null)
                {
                    transaction.remove(logFragmentTwo);
                    logFragmentTwo = null;
                }
                if (merchant_Center != null)
                {
                    transaction.remove(merchant_Center);
                    merchant_Center = null;
                }
                if (myTeacherWorkFragment != null)
                {
                    transaction.remove(myTeacherWorkFragment);
                    myTeacherWorkFragment = null;
                }
                if (gaoShouCenterFragment != null)
                {
                    transaction.remove(gaoShouCenterFragment);
                    gaoShouCenterFragment = null;
                }
                break;
            case 2:
                if (merchant_Center == null)
                {
                    merchant_Center = new Merchant_Center();
                    transaction.add(R.id.fragment_content, merchant_Center);
                }
                else
                {
                    transaction.remove(merchant_Center);
                    merchant_Center = null;
                    merchant_Center = new Merchant_Center();
                    transaction.add(R.id.fragment_content, merchant_Center);
                    transaction.show(merchant_Center);
                }
                // 移除其余fragment
                if (logFragmentTwo != null)
                {
                    transaction.remove(logFragmentTwo);
                    logFragmentTwo = null;
                }
                if (myGrowUpOtherFragment != null)
                {
                    transaction.remove(myGrowUpOtherFragment);
                    myGrowUpOtherFragment = null;
                }
                if (myTeacherWorkFragment != null)
                {
                    transaction.remove(myTeacherWorkFragment);
                    myTeacherWorkFragment = null;
                }
                if (gaoShouCenterFragment != null)
                {
                    transaction.remove(gaoShouCenterFragment);
                    gaoShouCenterFragment = null;
                }
                break;
            case 3:
                // Case 3 follows the same pattern: add or rebuild the teacher-work fragment, then
                // remove the other four.
                if (myTeacherWorkFragment == null)
                {
                    myTeacherWorkFragment = new MyTeacherWorkFragment();
                    transaction.add(R.id.fragment_content, myTeacherWorkFragment);
                }
                else
                {
                    transaction.remove(myTeacherWorkFragment);
                    myTeacherWorkFragment = null;
                    myTeacherWorkFragment = new MyTeacherWorkFragment();
                    transaction.add(R.id.fragment_content, myTeacherWorkFragment);
                    transaction.show(myTeacherWorkFragment);
                }
                if (logFragmentTwo != null)
                {
                    transaction.remove(logFragmentTwo);
                    logFragmentTwo = null;
                }
                if (myGrowUpOtherFragment != null)
                {
                    transaction.remove(myGrowUpOtherFragment);
                    myGrowUpOtherFragment = null;
                }
                if (merchant_Center != null)
                {
                    transaction.remove(merchant_Center);
                    merchant_Center = null;
                }
                if (gaoShouCenterFragment != null)
                {
                    transaction.remove(gaoShouCenterFragment);
                    gaoShouCenterFragment = null;
                }
                break;
            case 4:
                // 高手
                if (gaoShouCenterFragment == null)
                {
                    gaoShouCenterFragment = new GaoShouCenterFragment();
                    transaction.add(R.id.fragment_content, gaoShouCenterFragment);
                }
                else
                {
                    transaction.remove(gaoShouCenterFragment);
                    gaoShouCenterFragment = null;
                    gaoShouCenterFragment = new GaoShouCenterFragment();
                    transaction.add(R.id.fragment_content, gaoShouCenterFragment);
                    transaction.show(gaoShouCenterFragment);
                }
                if (logFragmentTwo != null)
                {
                    transaction.remove(logFragmentTwo);
                    logFragmentTwo = null;
                }
                if (myGrowUpOtherFragment != null)
                {
                    transaction.remove(myGrowUpOtherFragment);
                    myGrowUpOtherFragment = null;
                }
                if (merchant_Center != null)
                {
                    transaction.remove(merchant_Center);
                    merchant_Center = null;
                }
                if (myTeacherWorkFragment != null)
                {
                    transaction.remove(myTeacherWorkFragment);
                    myTeacherWorkFragment = null;
                }
                break;
        }
        // 提交事务
        transaction.commitAllowingStateLoss();
    }
    
    // 隐藏Fragment
    private void hideFragments(FragmentTransaction transaction)
    {
        // Only fragment fields that are currently set are hidden.
        if (logFragmentTwo != null)
        {
            transaction.hide(logFragmentTwo);
        }
        if (myGrowUpOtherFragment != null)
        {
            transaction.hide(myGrowUpOtherFragment);
        }
        if (myTeacherWorkFragment != null)
        {
            transaction.hide(myTeacherWorkFragment);
        }
        if (gaoShouCenterFragment != null)
        {
            transaction.hide(gaoShouCenterFragment);
        }
    }

    /**
     * Set by the login-or-registration broadcast so the reload waits until this fragment resumes.
     */
    private boolean isbrodcase = false;
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads once per flagged broadcast, then clears the flag so later resumes do not
        // refetch.
        if(isbrodcase)
        {
            loadData();
            isbrodcase = false;
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the fragment.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if (mReceiver != null)
        {
            // Unregisters the receiver registered in setData so broadcasts stop reaching a
            // destroyed fragment.
            context.unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * 广播接收器
     */
    public class SDKReceiver extends BroadcastReceiver
    {
        /**
         * Turns each received action into a reload, a deferred reload or a switch to the login
         * screen, setting isFromLogin where the reload follows a login.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("cn.melnotec.traindd.login"))
            {
                LogUtil.i(TAG, "登入成功");
                // The flag is set before loadData so the coming result sends the type-specific
                // follow-up broadcast.
                isFromLogin = true;
                loadData();
            }else if (action.equals("cn.melnotec.traindd.login_broadcase")){
                LogUtil.i(TAG, "注册完成个人信息或登录收到广播");
                // Only flags here; onResume performs the reload, and isFromLogin then triggers the
                // follow-up broadcast.
                isbrodcase = true;
                isFromLogin = true;
            }
            else if (action.equals("cn.melnotec.traindd.logout"))
            {
                LogUtil.i(TAG, "退出登入成功");
                // The switch to the login fragment goes through the handler's REQUEST_LOGIN case;
                // the ONE broadcast is sent right away.
                handler.sendEmptyMessage(REQUEST_LOGIN);
                Intent intentThree = new Intent();         
                intentThree.setAction("cn.melnotec.traindd.INTENT_BROADCAST_LOGIN_DATAO_ONE");     
                context.sendBroadcast(intentThree);
            }
            else if (action.equals("cn.melnotec.traindd.update.password.success"))
            {
                LogUtil.i(TAG, "修改密码成功");
                // isFromLogin is left unchanged, so a password-change reload refreshes the data
                // without a login follow-up broadcast unless the flag is already set.
                loadData();
            }
            else if (action.equals("cn.melnotec.traindd.regeist"))
            {
                LogUtil.i(TAG, "注册界面");
                // Treated like a login: the flag is set so the reload's result sends the follow-up
                // broadcast.
                isFromLogin = true;
                loadData();
            }
        }
    }
}
