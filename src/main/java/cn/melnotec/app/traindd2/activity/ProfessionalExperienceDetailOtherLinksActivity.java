/*
 * Fetches one job posting's details from the server and fills the detail screen with them, using
 * an id passed in the launching intent's "initValues" bundle. onCreate calls init, setData and
 * addListeners in that order. setData reads the id and calls loadData, which sends a GET whose
 * callback posts REQUEST_COUPONS_DETAIL to the handler. The handler stores the response map in
 * couponsResult and calls result, which copies the nested fields into a Coupon and passes it to
 * showViews to write into the injected views. The handler also turns share outcomes, given in arg1
 * of message 103, into toasts.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 职位详情(主页其它链接 跳转详情)
 */
public class ProfessionalExperienceDetailOtherLinksActivity extends BaseBackActivity{

	/** 日志标识 */
	private static final String TAG = "ProfessionalExperienceDetailOtherLinksActivity";
	/** 协议--->>职位详情 */
	private static final int REQUEST_COUPONS_DETAIL = 233;
	/** 标题 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/** 返回 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/** 菜单 */
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	/** 喜欢布局 */
	@ViewInject(R.id.layout_love)
	private LinearLayout layout_love;
	/** 喜欢显示文字 */
	@ViewInject(R.id.layout_love_txet)
	private TextView layout_love_txet;
	/** 职位名称 */
	@ViewInject(R.id.tv_position_name)
	private TextView tv_position_name;
	/** 奖金 */
	@ViewInject(R.id.tv_position_reward)
	private TextView tv_position_reward;
	/** 类型 */
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	/** 结算方式 */
	@ViewInject(R.id.tv_settlement_method)
	private TextView tv_settlement_method;
	/** 分类 */
	@ViewInject(R.id.tv_job_type)
	private TextView tv_job_type;
	/** 要求人数 */
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	
	/** 公司企业简介*/
	@ViewInject(R.id.tv_co_describe)
	private TextView tv_co_describe;
	/** 上班时间 收集简历 结束时间*/
	@ViewInject(R.id.tv_work_time)
	private TextView tv_work_time;
	/** 上班地点*/
	@ViewInject(R.id.tv_work_address)
	private TextView  tv_work_address;
	/** 联系方式*/
	@ViewInject(R.id.tv_work_contact_information)
	private TextView tv_work_contact_information;
	/** 公司名称*/
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	
	/**
	 * Last response map delivered by the handler; it stays null until the request returns, and
	 * result reads it.
	 */
	private Map<String, Object> couponsResult;
	
	/** 查询详情id*/
	private String coupons_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData writes to tv_title and starts the request, so it runs only after setContentView
		// and init.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_professional_experience_detail_other_links);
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
			// If the bundle or its "couponsid" key is absent, coupons_id stays null and loadData
			// is still called.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null && bundle.containsKey("couponsid")){
				coupons_id = bundle.getString("couponsid");
			}
			tv_title.setText("职位详情");
			loadData(REQUEST_COUPONS_DETAIL);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.showInfo(context, "分享");
			}
		});
		
	}

	
	/**
	 * 加载数据
	 * 
	 * @param flag
	 */
	@SuppressWarnings("unchecked")
	private void loadData(int flag) {
		// The cache expiry is in milliseconds, so a repeated identical GET within about one second
		// may be answered from xUtils' cache.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_COUPONS_DETAIL:
			// Posts 101 before the request goes out; result posts 102 once the response has been
			// handled, giving a start and end signal around the request.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("couponsid", coupons_id);
			// ucode is added only when it is non-empty, so otherwise the query carries only
			// couponsid.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			
			// The callback is built with this handler and REQUEST_COUPONS_DETAIL, and the matching
			// handler case casts msg.obj to a Map, so the response must arrive under that code
			// with a Map in obj.
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_COUPONS_DETAIL));
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COUPONS_DETAIL:
					// A null obj leaves couponsResult null, and result then shows nothing.
					couponsResult = (Map<String, Object>) msg.obj;
					if (couponsResult != null) {
						LogUtil.i(TAG, "职位详情详情：" + couponsResult.toString());
					}
					result();
					break;
				case 103:
					Platform platform = (Platform) msg.obj;
					// arg1 is 1 for success, 2 for error and 3 for cancel; any other value shows
					// no toast.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}
	
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});

	/**
	 * 结果处理
	 */
	@SuppressWarnings("unchecked")
	protected void result() {
		try {
			handler.sendEmptyMessage(102);
			// The code field must equal the string "200"; a numeric 200 in the map would fail this
			// check, and nothing would be displayed.
			if (couponsResult != null && !"".equals(couponsResult)
					&& "200".equals(couponsResult.get("code"))) {
				Coupon coupon = new Coupon();
				// The detail map sits at data.couponDetail; if "data" is missing, the resulting
				// exception goes to the catch below and the views keep their layout text.
				Map<String, Object> item =(Map<String, Object>) ((Map<String, Object>) couponsResult.get("data")).get("couponDetail");
				// A null item still reaches showViews, with a Coupon whose fields were never set.
				if(item == null || "".equals(item)){
				}else{
					coupon.setCoupons_name(StringUtils.toString(item.get("coupon_name")));//标题
					coupon.setName(StringUtils.toString(item.get("name")));//名称
					// The like count becomes a string here; for example, read_share 12 gives "12",
					// which shows as "12喜欢".
					coupon.setReading_num(StringUtils.toInt(item.get("read_share"))+"");//喜欢数
					coupon.setSalary_style(StringUtils.toString(item.get("salary_style")));//结算方式
					coupon.setWage_unit(StringUtils.toString(item.get("wage_unit")));//类型
					coupon.setContent(StringUtils.toString(item.get("content")));//公司简介
					coupon.setJob_name(StringUtils.toString(item.get("job_name")));//分类
					// Example: coupon_amount 50 gives "50", which showViews displays as "50元".
					coupon.setAmount(StringUtils.toInt(item.get("coupon_amount"))+"");//奖励金额
					coupon.setLimit_num(StringUtils.toInt(item.get("limit_num")));//要求人数
					coupon.setStarttime(StringUtils.toString(item.get("starttime")));//开始时间
					coupon.setEndtime(StringUtils.toString(item.get("endtime")));//结束时间
					coupon.setWork_hours(StringUtils.toString(item.get("work_hours")));//上班时间
					coupon.setWork_place(StringUtils.toString(item.get("work_place")));//上班地点
					coupon.setTelephone(StringUtils.toString(item.get("telephone")));//电话
					coupon.setComp_name(StringUtils.toString(item.get("comp_name")));//公司名称
				}
				//显示
				showViews(coupon);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 填值
	 * @param coupon
	 */
	private void showViews(Coupon coupon) {
		//标题
		tv_title.setText(coupon.getCoupons_name());
		//喜欢
		layout_love_txet.setText(coupon.getReading_num()+"喜欢");
		//职位
		tv_position_name.setText(coupon.getCoupons_name());
		//奖励金额
		tv_position_reward.setText(coupon.getAmount()+"元");
		//类型
		tv_type.setText(coupon.getWage_unit());
		//结算方式
		tv_settlement_method.setText(coupon.getSalary_style());
		//分类
		if(coupon.getJob_name() != null){
			// A null job name leaves whatever text the layout already has.
			tv_job_type.setText(coupon.getJob_name());
		}
		//要求人数
		tv_num.setText(coupon.getLimit_num()+"人");
		//公司企业简介
		tv_co_describe.setText(coupon.getContent());
		//上班时间 收集简历 结束时间
		tv_work_time.setText(StringUtils.serviceTimeToRegular(coupon.getStarttime())+"-"+StringUtils.serviceTimeToRegular(coupon.getEndtime())
				+"\n"+ coupon.getWork_hours());
		//上班地点
		tv_work_address.setText(coupon.getWork_place());
		//联系方式
		tv_work_contact_information.setText(coupon.getTelephone());
		//公司名称
		tv_company.setText(coupon.getComp_name());
	}

}
