/*
 * Sends user-behaviour tracking and statistics requests to the server through xUtils HttpUtils.
 * Each sender returns early when ucode is empty. Otherwise it starts from the common RequestUtils
 * parameters, appends its own fields, logs the full request URL, and fires an asynchronous
 * request. Every request's callback gets the same static handler and the SEND_REQUEST code, and
 * that handler logs any result map it receives. A separate stopwatch pair also shares static
 * state: getSysTime stores a start time, and getDurationTime later reads it.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melnotec.app.traindd2.constant.RequestConstant;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * http埋点 工具类
 */
public class AnalysisTools {

    //    记录当前系统时间，计算停留时间用
    private static long NOW_TIME, DUR_TIME;
    private static final String TAG = "AnalysisTools";
    //    用户行为记录
    public static final int SEND_REQUEST = 42;
    /**
     * Holds the last result map the handler received. Each SEND_REQUEST message overwrites it, and
     * all callers share it.
     */
    private static Map<String, Object> result;
    /**
     * Created when the class is initialised, with the Looper of the thread that first touches the
     * class. That thread must have a Looper (usually the main thread), or the Handler constructor
     * throws.
     */
    public static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what == SEND_REQUEST) {//用户行为记录
                    // A null msg.obj passes the cast, hence the null check. A non-Map object
                    // throws ClassCastException, which the catch below hands to ExceptionUtil.
                    result = (Map<String, Object>) msg.obj;
                    if (result != null) Log.i(TAG, result.toString());
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    //    记录当前系统时间
    public static void getSysTime() {
        // Start mark for getDurationTime. It must be called first; otherwise NOW_TIME is still 0
        // and the duration counts from the epoch.
        NOW_TIME = System.currentTimeMillis();
    }


    //    返回浏览时长，单位为秒（s）
    public static String getDurationTime() {
        long base = 1000;
        // Integer division truncates to whole seconds. For example, NOW_TIME 10000 and a current
        // time of 12999 give DUR_TIME 2999, which returns "2".
        DUR_TIME = System.currentTimeMillis() - NOW_TIME;
        String durtime = DUR_TIME / base + "";
        return durtime;
    }


    //    用户行为记录
    public static void sendMessage(String ucode, String act_objtype, String act_obj,
                                   String bhv_type, String bhv_amt, String lat, String lng, String content,
                                   String pro_objtype, String pro_objid, String pro_bhvtype, String condition_id,
                                   String coupons_id, String clubsid) {
        try {
            // An empty ucode skips the request silently. A null ucode throws NullPointerException
            // here, which the catch passes to ExceptionUtil.
            if (!ucode.isEmpty()) {
                // A new client is built for every call, with a 1000 ms HTTP cache expiry set on
                // that instance.
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(1000);
                // The common request parameters come first, and the behaviour fields below are
                // added as POST body parameters. Null arguments are passed straight through.
                RequestParams params = RequestUtils.getRequestParams();
                params.addBodyParameter("ucode", ucode);
                params.addBodyParameter("act_objtype", act_objtype);//活动类型（
//                1、比赛列表\n2、陪练列表\n3、陪训列表\n4、有道无术记录列表\n5、列表\n6、每日一课列表\n7、每日一课\n8、帖子详情\n9、陪训、陪练详情\n10、陪训、陪练完成后分享\n11、比赛详情\n12、跟谁学搜索列表\n13、每日一课评论\n14、分享\n15、广告大图\n16、话题页面')
                params.addBodyParameter("act_obj", act_obj);//活动对象ID（
//                活动对象ID')
                params.addBodyParameter("bhv_type", bhv_type);//行为操作类型（
//                1:点击列表侧别\n2、点击列表教练，查看教练页面\n3、点击列表学员，查看学员个人页面\n4、点击切磋\n5、参加百包，完成付款\n6、添加购物车，点击立即购买，完成支付\n7、时间段，学习时间计算\n8、小班课择优录取，点击添加\n9、点击评论，添加\n10、点击点赞，删除\n11、点击打赏部分功能')
                params.addBodyParameter("bhv_amt", bhv_amt);//行为间隔（
//                行为间隔单位：秒')
                params.addBodyParameter("lat", lat);//纬度
                params.addBodyParameter("lng", lng);//经度
                params.addBodyParameter("content", content);//评论内容
//            双重绑定
                params.addBodyParameter("pro_objtype", pro_objtype);//活动类型
                params.addBodyParameter("pro_objid", pro_objid);//活动id
                params.addBodyParameter("pro_bhvtype", pro_bhvtype);//产品操作类型')
                params.addBodyParameter("condition_id", condition_id);//产品id
                params.addBodyParameter("coupons_id", coupons_id);//奖券id')
                params.addBodyParameter("clubsid", clubsid);//俱乐部id')
                // Logs the URL built from the parameters, for debugging only; the request itself
                // is sent on the next line.
                LogUtil.i("http_埋点", Tools.getRequstUrl(params, RequestConstant.SEND_USER_BEHAVIOR));
                // Asynchronous POST. The callback receives the shared handler and SEND_REQUEST, so
                // the result is handled by the static handler above.
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.SEND_USER_BEHAVIOR, params,
                        new MyHttpRequestCallBack(handler, SEND_REQUEST));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //用户行为记录 type ：1分享大本营 2有道无术 3学校 4文章 5俱乐部 6私教 7私课 8其他
//    itemid ：各自对应ID： 0官方有道无术
    public static void sendMessage2(String ucode, String objtype, String bhv_type, String itemid, String content) {
        try {
            if (!ucode.isEmpty()) {
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(1000);
                RequestParams params = RequestUtils.getRequestParams();
                params.addBodyParameter("ucode", ucode);//用户编号
                params.addBodyParameter("objtype", objtype);//活动类型
                params.addBodyParameter("bhv_type", bhv_type);//操作类型
                params.addBodyParameter("itemid", itemid);//活动ID
                params.addBodyParameter("content", content);//评论内容
                params.addBodyParameter("fromapp", "1");//1是安卓,2是苹果
                LogUtil.i("http_埋点_2", Tools.getRequstUrl(params, RequestConstant.SEND_USER_BEHAVIOR_2));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.SEND_USER_BEHAVIOR_2, params,
                        new MyHttpRequestCallBack(handler, SEND_REQUEST));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //有道无术课程分享成功统计
    public static void shareSuccess(Context context, String objtype, String objid, String ucode, String clubsid) {
        // Unlike the other senders, this one has no try/catch, so a null ucode or any exception
        // while building or sending reaches the caller. Parameters go in the query string of a GET
        // request.
        if (!ucode.isEmpty()) {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("objtype", objtype);//活动类型(0学校，1有道无术，3俱乐部，4话题，5文章活动，6私教，7私课，8其它)
            params.addQueryStringParameter("objid", objid);//活动ID
            params.addQueryStringParameter("user_ip", "");//用户IP地址
            // The only place context is used: it supplies the device identifier.
            params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));//手机识别码
            params.addQueryStringParameter("fromapp", "1");//1是安卓,2是苹果
            params.addQueryStringParameter("ucode", ucode);//用户UCODE
            params.addQueryStringParameter("clubsid", clubsid);//社区clubsid
            http.send(HttpRequest.HttpMethod.GET,
                    RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL, params,
                    new MyHttpRequestCallBack(handler, SEND_REQUEST));
        }
    }

    /**
     * @param ucode          用户编号
     * @param objtype        objtype：标签分类1大本营标签,2学校标签
     * @param objid          objid：标签分类ID:大本营标签分类为0，学校标签分类为学校ID
     * @param clubsid        社区ID
     * @param lable_name     标签名
     * @param ability_value  ability_value：能力值，正整数
     * @param ability_lable  ability_lable：能力标签归属，请填写对应的标签id或者相关名字赋值
     * @param guestid
     * @param tournament_id
     * @param type           type：新增操作类型（0：默认，1：有道无术修改个人资料，2：有道无术赛果，3:有道无术被打赏，4：战队，5：陪练，6：陪训，7：陪陪，8：删除，9：兑换，10：陪跑，11：新增,12：现金）
     * @param opttype        调用接口端（1：后台，2：app端)
     * @param descript       执行操作说明
     */
    public static void addAbilityValue(String ucode, String objtype, String objid, String clubsid, String lable_name, String ability_value,
                                       String ability_lable, String guestid, String tournament_id, String type, String opttype, String descript) {
        try {
            // Same guard as the other senders: an empty ucode skips the request, and a null ucode
            // is caught below.
            if (!ucode.isEmpty()) {
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(1000);
                RequestParams params = RequestUtils.getRequestParams();
                params.addBodyParameter("ucode", ucode);//ucode：用户编号
                params.addBodyParameter("objtype", objtype);//objtype：标签分类1大本营标签,2学校标签
                params.addBodyParameter("objid", objid);//objid：标签分类ID:大本营标签分类为0，学校标签分类为学校ID
                // clubsid, guestid and tournament_id are added only when non-empty. Every other
                // field is always sent.
                if (StringUtils.isNotEmpty(clubsid))
                    params.addBodyParameter("clubsid", clubsid);//clubsid：社区ID
                params.addBodyParameter("fromapp", "1");//1是安卓,2是苹果
                // The request keys differ from the parameter names: lable_name is sent as
                // ability_label, and ability_lable is sent as ability_id.
                params.addBodyParameter("ability_label", lable_name); //标签名
                params.addBodyParameter("ability_value", ability_value); // ability_value：能力值，正整数
                params.addBodyParameter("ability_id", ability_lable); // ability_lable：能力标签归属，请填写对应的标签id或者相关名字赋值

                if (StringUtils.isNotEmpty(guestid))
                    params.addBodyParameter("guestid", guestid);//赛果接口专用
                if (StringUtils.isNotEmpty(tournament_id))
                    params.addBodyParameter("tournament_id", tournament_id);//赛果接口专用
                params.addBodyParameter("type", type);// type：新增操作类型（0：默认，1：有道无术修改个人资料，2：有道无术赛果，3:有道无术被打赏，4：战队，5：陪练，6：陪训，7：陪陪，8：删除，9：兑换，10：赠送,11：新增)
                params.addBodyParameter("opttype", opttype);// 调用接口端（1：后台，2：app端)
                params.addBodyParameter("descript", descript);// descript:执行操作说明
                LogUtil.i("http_能力值", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_ABILITY_URL));
                // Asynchronous POST, reported through the shared handler like the behaviour
                // records.
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_ABILITY_URL, params,
                        new MyHttpRequestCallBack(handler, SEND_REQUEST));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


}
