/*
 * Shows a club's points summary and a list of point details, and opens the turn-out page with
 * amounts derived from those points. setData reads the launch bundle, builds the list adapter and
 * fires two GET requests, and onResume fires them again. Each response comes back through the
 * handler under its request flag; the handler stores the map in a field and calls the matching
 * parse method. The summary parse fills groupIntegral, and the turn-out click does nothing until
 * it has been filled. Messages 101 and 102 show and dismiss the shared loading dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.GroupIntegral;
import cn.melnotec.app.entiy.IntegralDetail;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.GroupIntegralDetailAdapter;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描    述：团积分页面
 * </p>
 */
public class GroupIntegralActivity extends BaseBackActivity {
	private static final String TAG = "GroupIntegralActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回键
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	
	@ViewInject(R.id.tv_my_score_now)
	private TextView tv_my_score_now;// 我的可用积分
	@ViewInject(R.id.tv_my_score)
	private TextView tv_my_score;// 团成员
	@ViewInject(R.id.tv_my_integral)
	private TextView tv_my_integral;// 累计获得
	@ViewInject(R.id.lv_detail)
	private ListView lv_detail;// 明细
	@ViewInject(R.id.linear_turn_out)
	private LinearLayout linear_turn_out;// 线性：点击转出
	@ViewInject(R.id.btn_turn_out)
	private TextView btn_turn_out;// 点击转出

	private List<IntegralDetail> integralDetails;// 积分明细data
	private ListViewEmptyUtils listViewEmptyUtils;
	private GroupIntegralDetailAdapter adapter;// 积分明细adapter
	private DialogLoad progressDialog;// 加载的Dialog和刷新对象
	/**
	 * Taken from the size of the response's data map, not from the detail list; a value of zero
	 * sets the empty-list text.
	 */
	private int total;// 数据总数
	private Map<String, Object> groupDetailResult;// 请求明细接口获得的结果
	private Map<String, Object> groupResult;// 请求接口获得的结果
	/**
	 * Points divided by 300 and truncated to two places, recomputed on each turn-out click; for
	 * example, 1000 points gives 3.33.
	 */
	private double canTurnOut;// 可提现的总金额
	private double todayMoney;// 可提现的今日累计
	private String title;// 标题

	private String clubsid;// 团id
	private String clubLevel;//等级
	/**
	 * Only the value 1 shows the turn-out row; if the bundle has no such key, the field stays 0
	 * and the row is hidden.
	 */
	private int identitys;//是否有权限转出
	private static final int LOAD_GROUP_INTEGRAL_INFO = 161;// 加载团积分信息
	private static final int LOAD_GROUP_INTEGRAL_DETAIL = 111;// 加载团明细的handler

	GroupIntegral groupIntegral;// 团积分bean
	/**
	 * Created as a field while the activity is built on the main thread, so parsing and dialog
	 * changes run there; every case hands any exception to ExceptionUtil instead of rethrowing it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case LOAD_GROUP_INTEGRAL_DETAIL:
					groupDetailResult = (Map<String, Object>) msg.obj;
					if (null != groupDetailResult) {
						LogUtil.i(TAG, groupDetailResult.toString());
					}
					ClubIntegralResultHandle();
					break;
				case LOAD_GROUP_INTEGRAL_INFO:
					groupResult = (Map<String, Object>) msg.obj;
					if (null != groupResult) {
						LogUtil.i(TAG, "groupResult" + groupResult.toString());
					}
					groupResultResultHandle();
					break;
				// Sent before each request; the show is skipped if the dialog is already up, so
				// the two back-to-back requests show it once.
				case 101:// 显示Dialog
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// Sent only from the summary handler, so the dialog closes when the summary
				// response arrives, whichever response comes first.
				case 102:// 关闭Dialog
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_integral);
		try {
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
			// 获取前一个界面的传值
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");// 标题
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");// 明细列表id
				}
				if (bundle.containsKey("level")) {
					clubLevel = bundle.getString("level");//等级（获取转出信息接口使用）
				}
				if (bundle.containsKey("identitys")) {
					identitys = bundle.getInt("identitys");//是否有权限转出
				}
			}
			if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}else{
				tv_title.setText("团积分");
			}
			if(1==identitys){
				linear_turn_out.setVisibility(View.VISIBLE);//如果有权限则显示转出
			}else{
				linear_turn_out.setVisibility(View.GONE);//如果没有权限就隐藏转出
			}
			// 加载Dialog和刷新View对象
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_detail);
			// 实例化团积分明细的ListDatas和Adapter
			integralDetails = new ArrayList<IntegralDetail>();
			adapter = new GroupIntegralDetailAdapter(context, integralDetails);
			lv_detail.setAdapter(adapter);
			loadData(LOAD_GROUP_INTEGRAL_INFO);// 加载团积分信息
			loadData(LOAD_GROUP_INTEGRAL_DETAIL);// 加载团明细
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 点击返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_turn_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// groupIntegral stays null until a summary response with code "200" has been
					// parsed, so any click before that is ignored.
					if (null == groupIntegral) {
						return;
					}
					// Both point strings are trimmed before parsing; "1000" leads to canTurnOut =
					// 1000 / 300 = 3.33 after truncation.
					double integral = Double.parseDouble(groupIntegral.getRest_integral().trim());// 可提现总积分
					try {
						canTurnOut = div(integral, new Double("300"), 2);// 可转出
						todayMoney = div(new Double(groupIntegral.getToday_integral().trim()), new Double("300"), 2);// 今日转出
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putDouble("turnmoney", canTurnOut);// 可转出金额
					bundle.putDouble("todaymoney", todayMoney);// 今日累计金额
					bundle.putString("level", clubLevel);
					bundle.putString("clubsid", clubsid);
					enterPage(GroupTurnOutActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = null;
			switch (flag) {
			case LOAD_GROUP_INTEGRAL_DETAIL:
				// 加载明细
				http.configCurrentHttpCacheExpiry(1000L);
				handler.sendEmptyMessage(101);// 创建Dialog
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("clubsid", clubsid);
				// The callback is given the handler and the flag; the flag is the message code
				// that the handler's switch dispatches on.
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GROUP_INTEGRAL_DETAIL, params, new MyHttpRequestCallBack(handler, LOAD_GROUP_INTEGRAL_DETAIL));
				break;
			case LOAD_GROUP_INTEGRAL_INFO:
				http.configCurrentHttpCacheExpiry(1000L);
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("clubsid", clubsid);
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GROUP_INTEGRAL_DETAILS, params, new MyHttpRequestCallBack(handler, LOAD_GROUP_INTEGRAL_INFO));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this runs right after onCreate, so both requests are sent a second time;
		// later it refreshes the data whenever the page resumes, for example on returning from the
		// turn-out page.
		loadData(LOAD_GROUP_INTEGRAL_INFO);//加载团信息
		loadData(LOAD_GROUP_INTEGRAL_DETAIL);//加载明细
	}

	// 对结果进行处理
	private void ClubIntegralResultHandle() {
		try {
			// 对请求的结果进行判断
			if ((null != groupDetailResult) && (!"".equals(groupDetailResult))) {
				// 对结果码状态判断
				if ("200".equals(groupDetailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) groupDetailResult.get("data");
					// 对得到的动态ListDatas进行clear（）操作
					if ((null != integralDetails) && (integralDetails.size() > 0)) {
						integralDetails.clear();
					}
					total = StringUtils.toInt(data.size());
					LogUtil.i(TAG, total + "<--->total");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无明细", R.drawable.no_data);
					}
					// Each entry's fields are copied as strings into a new IntegralDetail, keeping
					// the response order.
					List<Map<String, Object>> detailList = (List<Map<String, Object>>) data.get("detailList");
					// 解析动态的数据添加到list中
					for (int i = 0; i < detailList.size(); i++) {
						Map<String, Object> integralDetailObject = detailList.get(i);
						IntegralDetail integralDetail = new IntegralDetail();
						// objtype goes through StringUtils.toInt and is stored as that number's
						// decimal text.
						integralDetail.setObjtype(StringUtils.toInt(integralDetailObject.get("objtype"))+"");
						integralDetail.setTournament_id(StringUtils.toString(integralDetailObject.get("tournament_id")));
						integralDetail.setClubsid(StringUtils.toString(integralDetailObject.get("clubsid")));
						integralDetail.setName(StringUtils.toString(integralDetailObject.get("name")));
						integralDetail.setScore(StringUtils.toString(integralDetailObject.get("score")));
						integralDetail.setCreatetime(StringUtils.toString(integralDetailObject.get("createtime")));
						integralDetails.add(integralDetail);
					}
					// adapter更新数据
					adapter.updateData(integralDetails);
				} else {
					Tools.showInfo(context, "加载明细列表失败");
				}
			} else {
				// A null result is treated as a network failure and shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 团接口请求结果判断
	private void groupResultResultHandle() {
		try {
			// The dialog is closed for any response, including a null or empty one. This happens
			// before the code is checked.
			handler.sendEmptyMessage(102);// 关闭Dialog
			// A null or empty map, or a code other than the String "200", leaves the labels and
			// groupIntegral unchanged.
			if ((null != groupResult) && (groupResult.size() != 0)) {
				if ("200".equals(groupResult.get("code"))) {
					Map<String, Object> mapDatas = (Map<String, Object>) groupResult.get("data");
					groupIntegral = new GroupIntegral();
					groupIntegral.setRest_integral(StringUtils.toString(mapDatas.get("rest_integral")));
					groupIntegral.setClubs_num(StringUtils.toString(mapDatas.get("clubs_num")));
					groupIntegral.setToday_integral(StringUtils.toString(mapDatas.get("today_integral")));
					groupIntegral.setTotal_money(StringUtils.toString(mapDatas.get("total_money")));
					tv_my_score_now.setText(groupIntegral.getRest_integral());// 我的可用积分
					tv_my_score.setText(groupIntegral.getClubs_num());// 团成员
					tv_my_integral.setText(groupIntegral.getTotal_money());// 累计获得
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字直接舍去。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 * @throws IllegalAccessException
	 *            scale小于0时抛出
	 */

	public static double div(double v1, double v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		// Each BigDecimal holds the exact binary value of its double, and ROUND_DOWN truncates
		// toward zero at scale places: 1000 / 300 at scale 2 gives 3.33, and -1000 / 300 gives
		// -3.33. A zero divisor makes divide throw ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
	}
}
