/*
 * Collects a sponsorship application (name, phone, QQ, school, club and an optional category pair)
 * and posts it to the server, with a rotating banner of sponsor offers above the form. setData
 * reads the launch bundle into frompage, shareTitle and couponIntent, and addListeners then wires
 * the form. Every network call goes through loaddata, whose callback reaches the single handler
 * under the request constant; handleMessage stores the raw result map in a field and then calls
 * the matching result method. When frompage is "1" the banner and category pickers are hidden and
 * the category data come from couponIntent; otherwise the two wheel pickers fill choicePcode and
 * choiceCcode. The handler also drives banner auto-rotation and receives share results.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.datepicker.wheelview.ArrayWheelAdapter;
import cn.melnotec.app.utils.datepicker.wheelview.WheelView;
import cn.melnotec.app.view.Code;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 申请赞助
 */
public class ApplyScholarshipActivity extends BaseBackActivity {
    private static final String TAG = "ApplyScholarshipActivity";
    /**
     * Fields marked with ViewInject carry the layout id each view is bound from; setData and
     * addListeners dereference them directly, so an unbound field there ends in
     * ExceptionUtil.handle.
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_share)
    private Button btn_share;
    @ViewInject(R.id.edt_input_name)
    private EditText edt_input_name;
    @ViewInject(R.id.edt_input_phone)
    private EditText edt_input_phone;
    @ViewInject(R.id.edt_input_qq)
    private EditText edt_input_qq;
    @ViewInject(R.id.edt_input_school)
    private EditText edt_input_school;
    @ViewInject(R.id.edt_input_club)
    private EditText edt_input_club;
    @ViewInject(R.id.tv_input_kind)
    private TextView tv_input_kind;
    @ViewInject(R.id.tv_input_kind2)
    private TextView tv_input_kind2;
    @ViewInject(R.id.iv_check_code)
    private ImageView iv_check_code;
    @ViewInject(R.id.edt_input_check)
    private EditText edt_input_check;
    @ViewInject(R.id.btn_apply)
    private Button btn_apply;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.ll_point)
    private LinearLayout ll_point;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.rl_vp)
    private RelativeLayout rl_vp;
    @ViewInject(R.id.ll_pcode)
    private LinearLayout ll_pcode;
    @ViewInject(R.id.ll_ccode)
    private LinearLayout ll_ccode;
    /**
     * One Coupon per banner entry in server order; its size bounds the dot loop in onPageSelected,
     * and index i here matches imageViews index i and the dot tagged i.
     */
    private List<Coupon> coupons;
    /**
     * Banner pages, index-aligned with coupons; the pager adapter serves these views directly and
     * MSG_CHANGE_PHOTO cycles through its size.
     */
    private List<ImageView> imageViews;
    private String shareTitle;
    /**
     * Index of the page the next rotation tick will select; it is used, then advanced, and reset
     * to 0 once it reaches imageViews.size().
     */
    private int current = 0;
    /**
     * handleMessage dispatches on msg.what, so 2 here, the three request constants (1, 0x337,
     * 0x33B) and the share code 103 must all stay distinct.
     */
    private static final int MSG_CHANGE_PHOTO = 2;
    /**
     * Delay in milliseconds between banner switches; each tick schedules the next, so the banner
     * moves every 3 seconds until onDestroy removes the message.
     */
    private static final int PHOTO_CHANGE_TIME = 3000;
    private static final int REQUEST_APPLY_ZANZHU_HANDLE = 0X0337;// 申请赞助
    private static final int REQUEST_VIEWPAGER_ICON = 0X033B;// 查询轮播图
    /**
     * Raw response maps as delivered through the handler; each is stored before its result method
     * runs, and that method reads the field instead of taking a parameter.
     */
    private Map<String, Object> zanzhuresultHandler;
    private Map<String, Object> iconresultHandler;
    /**
     * Replaced on every showPopupWindow call; the cancel and complete listeners dismiss whichever
     * window was created last.
     */
    private PopupWindow mPopWindow;
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 0X0001;// 导航分类
    private Map<String, Object> userMainResult;
    /**
     * The two fixed top-level categories; the wheel index 0 or 1 chosen here decides which pcode
     * goes into choicePcode.
     */
    final String[] items = {"益能行", "千校互联"};
    /**
     * Category codes sent with the application when frompage is not "1"; empty until the user
     * picks in the wheels, and picking a new top category clears choiceCcode.
     */
    String choicePcode = "";
    String choiceCcode="";
    /**
     * Parallel arrays built by resultHandle from the category list, so index i in the second
     * picker selects ccode[i]; null until that response arrives, which the type picker checks
     * before opening.
     */
    String[] items2 = null;
    String[] ccode=null;
    private String clubs;
    private String name;
    private String qq;
    private String phone;
    private String school;
    private String kind;
    private String kind2;
    /**
     * "0" by default, which shows the full form with banner and pickers; "1" hides them and
     * submits couponIntent's data instead.
     */
    private String frompage="0";
    /**
     * Read only when the bundle also carries frompage, and used only when frompage is "1".
     */
    private Coupon couponIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setData and addListeners touch the view fields, and
        // addListeners follows setData because it branches on the frompage value that setData
        // reads; any exception goes to ExceptionUtil.handle instead of propagating.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_scholarship);
            this.init();
            this.setData();
            this.addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // Launch values arrive in a Bundle extra named initValues; with no bundle, frompage
            // stays "0", shareTitle stays null and the default title is shown.
            Bundle bd=getIntent().getBundleExtra("initValues");
            if(bd!=null){
                if(bd.containsKey("shareTitle")){
                    shareTitle = (String) bd.get("shareTitle");
                }
                if(bd.containsKey("frompage")){
                    frompage = (String) bd.get("frompage");
                    // couponIntent is looked up only inside the frompage check, so a bundle
                    // carrying couponIntent without frompage leaves it null.
                    if(bd.containsKey("couponIntent")){
                        couponIntent=(Coupon)bd.getSerializable("couponIntent");
                    }
                }
            }
            if(StringUtils.isNotEmpty(shareTitle)){
                tv_title.setText(shareTitle);
            }else{
                tv_title.setText("赞助合作");
            }
            coupons = new ArrayList<>();
            imageViews = new ArrayList<>();
            // Shows a newly created captcha bitmap; the submit check compares against
            // Code.getInstance().getCode(), taken from the same singleton that drew this image.
            iv_check_code.setImageBitmap(Code.getInstance().createBitmap());
            // Only the exact string "1" hides the banner and category rows; any other value, "0"
            // included, shows them and requests the banner list.
            if("1".equals(frompage)){
                rl_vp.setVisibility(View.GONE);
                ll_pcode.setVisibility(View.GONE);
                ll_ccode.setVisibility(View.GONE);
            }else{
                ll_pcode.setVisibility(View.VISIBLE);
                ll_ccode.setVisibility(View.VISIBLE);
                rl_vp.setVisibility(View.VISIBLE);
                //查询轮播图
                loaddata(REQUEST_VIEWPAGER_ICON);
            }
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
            // Shares a link built from RequestConstant.baseUrl with an image from the asset cache;
            // ShareUtils is given the handler, whose case 103 handles the share outcome.
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "一键申请奖学金分享");
                    String imgPath = StringUtils.getAssetsCacheFile(context, "img_one_key_apply_award.png");
                    String remark = RequestConstant.baseUrl + "index.php?c=community&m=keyscholarship";
                    ShareUtils.showShare(false,null,getApplicationContext(),handler,"一建申请社团经费",shareTitle,imgPath,remark,false);
                }
            });
            // Tapping the captcha image replaces it with a new bitmap from the same Code singleton
            // used by the submit check.
            iv_check_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_check_code.setImageBitmap(Code.getInstance().createBitmap());
                }
            });
            // Picker listeners are attached only for frompage "0"; in mode "1" those rows are
            // hidden, and for any other value the rows show but do nothing when tapped.
            if("0".equals(frompage)){
                tv_input_kind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(items,"请选择赞助所属分类",tv_input_kind);
                    }
                });
                tv_input_kind2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type picker opens only after the category response has filled items2
                        // and a category name is shown in tv_input_kind; otherwise the user is
                        // told to choose a category first.
                        if(items2!=null&&tv_input_kind.getText().toString()!=null&&StringUtils.isNotEmpty(tv_input_kind.getText().toString().trim())){
                            showPopupWindow(items2,"请选择赞助类型",tv_input_kind2);
                        }else{
                            Tools.showInfo(context,"请先选择赞助分类");
                        }
                    }
                });
            }

            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a ucode the user is sent to log in and nothing is read from the
                    // form.
                    if(StringUtils.isEmpty(biz.getUcode())){
                        toLogin();
                    }else{
                        // Trimmed values are kept in fields because loaddata reads them from there
                        // when it builds the POST body.
                        name=edt_input_name.getText().toString().trim();
                        phone=edt_input_phone.getText().toString().trim();
                        qq=edt_input_qq.getText().toString().trim();
                        school=edt_input_school.getText().toString().trim();
                        clubs=edt_input_club.getText().toString().trim();
                        kind=tv_input_kind.getText().toString().trim();
                        kind2=tv_input_kind2.getText().toString().trim();
                        // Checks run in a fixed order, and the first failure shows its own message
                        // and stops: name, phone present, phone format, captcha present, captcha
                        // match, school, club, then, only in mode "0", category and type. QQ is
                        // not checked and may be sent empty.
                        if(StringUtils.isNotEmpty(name)){
                            if(StringUtils.isNotEmpty(phone)){
                                if(StringUtils.isMobile(phone)){
                                    if(edt_input_check.getText()!=null){
                                        if(StringUtils.isNotEmpty(edt_input_check.getText().toString())){
                                            // Both sides are upper-cased and the typed text is
                                            // trimmed first, so typing " abcd " matches a code
                                            // ABCD.
                                            if(edt_input_check.getText().toString().trim().toUpperCase()
                                                    .equals(Code.getInstance().getCode().toUpperCase())){
                                                if(StringUtils.isNotEmpty(school)){
                                                    if(StringUtils.isNotEmpty(clubs)){
                                                        // Mode "0" requires both picker texts; any other
                                                        // mode submits straight away, and loaddata then
                                                        // takes the categories from couponIntent in mode "1"
                                                        // or from the stored picker codes otherwise.
                                                        if("0".equals(frompage)){
                                                            if(StringUtils.isNotEmpty(kind)){
                                                                if(StringUtils.isNotEmpty(kind2)){
                                                                    loaddata(REQUEST_APPLY_ZANZHU_HANDLE);
                                                                }else{
                                                                    Tools.showInfo(context,"请选择赞助类型");
                                                                }
                                                            }else{
                                                                Tools.showInfo(context,"请选择赞助分类");
                                                            }
                                                        }else{
                                                            loaddata(REQUEST_APPLY_ZANZHU_HANDLE);
                                                        }

                                                    }else{
                                                        Tools.showInfo(context,"请输入社团名称");
                                                    }
                                                }else{
                                                    Tools.showInfo(context,"请输入学校名称");
                                                }
                                            }else{
                                                Tools.showInfo(context,"验证码错误");
                                            }
                                        }else{
                                            Tools.showInfo(context,"请输入验证码");
                                        }
                                    }else{
                                        Tools.showInfo(context,"请输入验证码");
                                    }
                                }else{
                                    Tools.showInfo(context,"请输入正确的手机号");
                                }
                            }else{
                                Tools.showInfo(context,"请输入手机号");
                            }
                        }else{
                            Tools.showInfo(context,"请输入姓名");
                        }
                    }

                }
            });
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Dots are found by their Integer tag, set to the loop index in
                    // pageresultHandle; the selected page's dot gets the focused drawable and
                    // every other dot the unfocused one.
                    for (int i = 0; i < coupons.size(); i++) {
                        ImageView view = (ImageView) ll_point.findViewWithTag(i);
                        if (position == i) {
                            view.setBackgroundResource(R.drawable.page_focused);
                            Log.e("position", position + "选中");
                        } else {
                            view.setBackgroundResource(R.drawable.page_unfocused);
                            Log.e("position", position + "没有选中");
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 请求数据
     *
     * @param REQUEST  请求参数标识
     */
    private void loaddata(int REQUEST) {
        // A new HttpUtils is made for each call; with a 5000 ms cache expiry, an identical GET
        // repeated within five seconds can be answered from xUtils' cache.
        HttpUtils httpUtils = new HttpUtils();
        //设置缓存5秒
        httpUtils.configCurrentHttpCacheExpiry(5000);
        // Base parameters come from RequestUtils.getRequestParams(); each branch adds only its own
        // fields, and each passes its own constant to MyHttpRequestCallBack so handleMessage can
        // route the reply.
        RequestParams params = RequestUtils.getRequestParams();
        switch (REQUEST) {
            case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                //导航分类
                params.addQueryStringParameter("pubtype","3");
                // Asks for the sub-categories of the top category held in choicePcode, so
                // choicePcode must already be set when this request is made.
                params.addQueryStringParameter("pcode", choicePcode);
                httpUtils.send(HttpRequest.HttpMethod.GET, "http://trainddapi.example/risezs/findTestCategoryList.do", params, new
                        MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                break;
            case REQUEST_APPLY_ZANZHU_HANDLE:
                // ucode comes from the logged-in user; the text values were stored by the submit
                // handler just before this call.
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("name", name);
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("qq", qq);
                params.addBodyParameter("school_name", school);
                params.addBodyParameter("clubs_name", clubs);
                // In mode "1" the category codes, content, id and amount come from couponIntent,
                // which must not be null here, and type is fixed at 5; in any other mode the
                // picker codes are sent, even if still empty.
                if("1".equals(frompage)){
                    params.addBodyParameter("categorypcode", couponIntent.getCategorypcode());
                    params.addBodyParameter("categoryccode", couponIntent.getCategoryccode());
                    params.addBodyParameter("activity_content", couponIntent.getContent());
                    params.addBodyParameter("operateid", couponIntent.getId());
                    params.addBodyParameter("scholarship", couponIntent.getAmount());
                    params.addBodyParameter("type", "5");
                }else{
                    params.addBodyParameter("categorypcode", choicePcode);
                    params.addBodyParameter("categoryccode", choiceCcode);
                }

                //申请赞助
                LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_APPLY_ZANZHU_URL));
                httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_APPLY_ZANZHU_URL, params, new
                        MyHttpRequestCallBack(handler, REQUEST_APPLY_ZANZHU_HANDLE));
                break;
            // The banner list is a GET with only the base parameters; its result is handled by
            // pageresultHandle.
            case REQUEST_VIEWPAGER_ICON:
                //轮播图
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_APPLY_ZANZHU_VIEWPAGER_URL, params, new
                        MyHttpRequestCallBack( handler, REQUEST_VIEWPAGER_ICON));
                break;
        }
    }

    /**
     * 轮播图
     */
    @SuppressWarnings("unchecked")
    private void pageresultHandle() {
        try {
            // A null result hides the banner area, and so does a code other than the String "200".
            if (this.iconresultHandler != null && !"".equals(iconresultHandler)) {
                Object code = iconresultHandler.get("code");
                if("200".equals(code)){
                    // Sponsors are read from data.sponsorlist; each entry becomes a Coupon, a
                    // banner ImageView and a dot, all appended at the same index i.
                    Map<String, Object> map = (Map<String, Object>) iconresultHandler.get("data");
                    List<Map<String, Object>> tuijian = (List<Map<String, Object>>) map.get("sponsorlist");
                    for (int i = 0; i < tuijian.size(); i++) {
                        final Map<String, Object> item = tuijian.get(i);
                        final Coupon coupon = new Coupon();
                        coupon.setEndtime(StringUtils.toString(item.get("endtime")));
                        // Numeric fields pass through StringUtils.toInt and back to text, so
                        // amount, id and both category codes are stored as integer strings;
                        // operateid is stored as the coupon id.
                        coupon.setAmount(StringUtils.toInt(item.get("amount")) + "");
                        coupon.setContent(StringUtils.toString(item.get("content")));
                        coupon.setIcon(StringUtils.toString(item.get("icon")));
                        coupon.setTitle(StringUtils.toString(item.get("title")));
                        coupon.setStarttime(StringUtils.toString(item.get("starttime")));
                        coupon.setId(StringUtils.toInt(item.get("operateid")) + "");
                        coupon.setCategorypcode(StringUtils.toInt(item.get("categorypcode")) + "");
                        coupon.setSicon(StringUtils.toString(item.get("sicon")));
                        coupon.setCategoryccode(StringUtils.toInt(item.get("categoryccode")) + "");
                        coupons.add(coupon);
                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(StringUtils.toString(item.get("icon"))).into(image);
                        imageViews.add(image);
                        // Tapping a banner opens the detail page with this entry's Coupon under
                        // the key couponIntent; the final local coupon is captured per iteration,
                        // so each image opens its own entry.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bd=new Bundle();
                                bd.putSerializable("couponIntent",coupon);
                                enterPage(ApplyScholarshipDetailActivitv.class,bd);
                            }
                        });
                        //导航栏
                        ImageView iv = new ImageView(context);
                        iv.setTag(i);
                        // Each dot is 8 dp square converted to pixels, with 10 px margins on every
                        // side; its tag i is how onPageSelected finds it again.
                        int tempSize = DensityUtil.dip2px(context, 8);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tempSize, tempSize);
                        params.setMargins(10, 10, 10, 10);
                        iv.setLayoutParams(params);
                        if (i == 0) {
                            //默认选中第一张图片
                            iv.setBackgroundResource(R.drawable.page_focused);
                        } else {
                            iv.setBackgroundResource(R.drawable.page_unfocused);
                        }
                        ll_point.addView(iv);
                    }
                    // The adapter hands out the prebuilt views in imageViews directly, adding and
                    // removing them by position; isViewFromObject compares identity because
                    // instantiateItem returns the view itself as its key.
                    view_pager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return imageViews.size();
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            view_pager.removeView(imageViews.get(position));
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            view_pager.addView(imageViews.get(position));
                            return imageViews.get(position);
                        }
                    });
                    view_pager.setCurrentItem(0);
                    // Rotation starts only when the pager already holds more than one child view;
                    // once started it keeps rescheduling itself from handleMessage.
                    if (view_pager.getChildCount() > 1) {
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    }
                }else{
                    rl_vp.setVisibility(View.GONE);
                }
            }else {
                rl_vp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void resultHandle() {
        try {
            if (this.userMainResult != null && !"".equals(userMainResult)) {
                Object code = userMainResult.get("code");
                // This endpoint signals success with the String "1", unlike the "200" checked for
                // the banner and the application; any other code leaves items2 and ccode as they
                // were.
                if ("1".equals(code)) {
                    Map<String, Object> resultMap = (Map<String, Object>) userMainResult.get("data");
                    List<Map<String, Object>> categoryData = (List<Map<String, Object>>) resultMap.get("Rows");
                    // Both arrays are sized to the full row list and filled at the same index; a
                    // row whose type is not "2" leaves null at its index in both arrays.
                    items2=new String[categoryData.size()];
                    ccode=new String[categoryData.size()];
                    for(int i=0;i<categoryData.size();i++){
                        Map<String,Object>map=categoryData.get(i);
                        if("2".equals(map.get("type"))){
                            items2[i]=StringUtils.toString(map.get("name"));
                            ccode[i]=StringUtils.toString(map.get("code"));
                            LogUtil.i("aaaaaaaaaaaaaa",items2[i]);
                        }
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void applyResultHandler() {
        try {
            if (this.zanzhuresultHandler != null && !"".equals(zanzhuresultHandler)) {
                Object code = zanzhuresultHandler.get("code");
                // Success requires code to equal the String "200"; anything else, or a null
                // result, shows the network message and keeps the form open.
                if ("200".equals(code)) {
                    Map<String, Object> resultMap = (Map<String, Object>) zanzhuresultHandler.get("data");
                    // Mode "1" only confirms and closes; otherwise the page opens
                    // ChoiceReturnModeActivity with the new application id, records an
                    // ability-value entry for the user and closes, so going back does not return
                    // to this form.
                    if("1".equals(frompage)){
                        Tools.showInfo(context, "申请已提交");
                        finish();
                    }else{
                        //加能力值
                        Bundle bd = new Bundle();
                        bd.putString("id", StringUtils.toString(resultMap.get("id")));
                        enterPage(ChoiceReturnModeActivity.class, bd);
                        AnalysisTools.addAbilityValue(biz.getUcode(), "13", StringUtils.toString(resultMap.get("id")), "", biz.getLableName(), "0.1", biz.getAbilityLable(),
                                "", "", "0", "3","申请赞助");
                        finish();
                    }

                } else {
                    Tools.showInfo(context, R.string.network_not_work);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示popupwindow
     *
     * @param items 可选项
     * @param title 标题
     * @param tv 显示选择结果的控件
     */
    @SuppressLint("InflateParams")
    private void showPopupWindow(final String []items,String title,final TextView tv) {
        // 一个自定义的布局，作为显示的内容
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.apply_choice_your_kind, null);
        // Dims the activity window to 70% opacity while the picker is open; the same attributes
        // object is set back to 1.0 in the dismiss listener, which runs for cancel, complete and
        // outside taps alike.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopWindow.setContentView(contentView);
        // 控制popupwindow点击屏幕其他地方消失
        mPopWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
        mPopWindow.setTouchable(true); // 设置popupwindow可点击
        mPopWindow.setFocusable(true); // 获取焦点
        mPopWindow.setSplitTouchEnabled(true);
        // Outside touch and focus are enabled so tapping elsewhere dismisses the window; on older
        // platform versions a background drawable is also needed for that to work.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //关闭时恢复窗口透明度
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }

        });
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        final TextView tv_title=(TextView)contentView.findViewById(R.id.tv_title);
        TextView tv_complete = (TextView) contentView.findViewById(R.id.tv_complete);
        final WheelView wv_choice = (WheelView) contentView.findViewById(R.id.wv_choice);
        // The wheel lists the given items without wrapping, and its current index is used directly
        // as an index into items.
        ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(items, 2);
        wv_choice.setAdapter(adapter1);
        wv_choice.setCyclic(false);
        tv_title.setText(title);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's title tells which picker this was: the category title clears the
                // type text and choiceCcode, since a type from the previous category no longer
                // fits, and stores the pcode for wheel index 0 or 1.
                tv.setText(items[wv_choice.getCurrentItem()]);
                if("请选择赞助所属分类".equals(tv_title.getText().toString())){
                    tv_input_kind2.setText("");
                    choiceCcode="";
                    // This compares two fixed literals, so the pair of codes used does not depend
                    // on input; as the literals differ, the second pair is the one stored.
                    if("http://tishengtestapi.example/".equals("http://trainddapi.example/")){
                        if(wv_choice.getCurrentItem()==0){
                            choicePcode="106900";
                        }else{
                            choicePcode="106800";
                        }
                    }else{
                        if(wv_choice.getCurrentItem()==0){
                            choicePcode="107600";
                        }else{
                            choicePcode="108000";
                        }
                    }
                }else{
                    // For the type picker the wheel index selects the matching code from ccode,
                    // which is index-aligned with items2.
                    choiceCcode=ccode[wv_choice.getCurrentItem()];
                }
                // Both branches then request the category list again with the current choicePcode,
                // so items2 and ccode are rebuilt after every confirmation.
                loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
                mPopWindow.dismiss();
            }
        });
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_apply_scholarship, null);
        // Shown full width along the bottom edge, anchored through a newly inflated copy of the
        // activity layout.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending rotation message stops the self-rescheduling loop, which would
        // otherwise keep touching view_pager after the activity is destroyed.
        handler.removeMessages(MSG_CHANGE_PHOTO);
        super.onDestroy();
    }

    /**
     * 自定义handler,处理消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                    // Each response case stores msg.obj in its field first because the result
                    // methods read that field; a null msg.obj counts as failure in each of them.
                    userMainResult = (Map<String, Object>) msg.obj;
                    if (userMainResult != null) {
                        LogUtil.i(TAG,"导航分类："+userMainResult.toString());
                    }
                    resultHandle();
                    break;
                case REQUEST_APPLY_ZANZHU_HANDLE:
                    zanzhuresultHandler = (Map<String, Object>) msg.obj;
                    if (zanzhuresultHandler != null) {
                        LogUtil.i(TAG,"赞助数据："+zanzhuresultHandler.toString());
                    }
                    applyResultHandler();
                    break;
                case REQUEST_VIEWPAGER_ICON:
                    iconresultHandler = (Map<String, Object>) msg.obj;
                    if (iconresultHandler != null) {
                        LogUtil.i(TAG,"轮播图数据："+iconresultHandler.toString());
                    }
                    pageresultHandle();
                    break;
                case MSG_CHANGE_PHOTO:
                    // 切换广告栏
                    if (current < imageViews.size()) {
                        // current is used, then advanced: with three images the ticks select pages
                        // 0, 1 and 2 while current climbs to 3, then the else branch resets it and
                        // selects page 0.
                        view_pager.setCurrentItem(current++);
                    } else {
                        current = 0;
                        view_pager.setCurrentItem(0);
                    }
                    // Each tick schedules the next one, so rotation goes on until onDestroy
                    // removes MSG_CHANGE_PHOTO.
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
                case 103:
                    // 分享回调
                    Platform pt = (Platform) msg.obj;
                    // arg1 carries the share outcome; only success reports a share event to
                    // AnalysisTools with the user's ucode, and any other arg1 value shows nothing.
                    switch (msg.arg1) {

                        case 1: {
                            // 成功
                            Tools.showInfo(context,"分享成功");
                            AnalysisTools.shareSuccess(context,"9","0",biz.getUcode(),"");
                            break;
                        }
                        case 2: {
                            // 失败
                            Tools.showInfo(context,"分享出错");
                            break;
                        }
                        case 3: {
                            // 取消
                            Tools.showInfo(context,"分享取消");
                            break;
                        }
                    }
                    break;
            }
        }
    };
}
