/*
 * Shows one company service task, passed in as a serialized Company under "initValues" /
 * "companyservicetask", and handles its single action button. setData reads the task into
 * companyTask and fills every view through showView. The button listener later reads the same
 * field. A separate request path, loadData, shows the progress dialog through handler message 101
 * and sends the task's push id. Its response comes back to the same handler as message 1, which
 * hides the dialog with message 102 and opens a success dialog when the code is "200".
 * operateLimitFlag is shared by the click listener and the result handler so only one action runs
 * at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

/**
 * @Description: 俱乐部直聘邀约（企业服务）详情
 */
public class ClubCompanyServiceDetailActivity extends BaseBackActivity {
	private static final String TAG = "ClubCompanyServiceDetailActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Set while an action is in progress, and clicks are ignored until it is cleared again, either
	 * in the click branch itself or in setApplyResultHandle.
	 */
	private boolean operateLimitFlag = false; // 操作限制
	private DialogLoad progressDialog;
	/**
	 * The what value tied to the network response. It has to differ from 101 and 102, which the
	 * same handler uses for the progress dialog.
	 */
	private static final int REAULT_TO_COMPLATE_COMPANY_TASK_HANDLE = 1;// 提交立即去完成企业服务任务返回结果标识
	/**
	 * Response map of the last request, stored by handler just before setApplyResultHandle reads
	 * it.
	 */
	private Map<String, Object> applyResult;
	/**
	 * Set only in setData from the intent bundle, then read by showView, the click listener and
	 * loadData.
	 */
	private Company companyTask;
	@ViewInject(R.id.tv_service_descript)
	private TextView tv_service_descript;
	@ViewInject(R.id.tv_company_name)
	private TextView tv_company_name;
	@ViewInject(R.id.tv_apply_num)
	private TextView tv_apply_num;
	@ViewInject(R.id.tv_share_num)
	private TextView tv_share_num;
	@ViewInject(R.id.tv_browser_num)
	private TextView tv_browser_num;
	@ViewInject(R.id.tv_zuo_num)
	private TextView tv_zuo_num;
	@ViewInject(R.id.tv_start_time)
	private TextView tv_start_time;
	@ViewInject(R.id.tv_browser_now)
	private TextView tv_browser_now;
	@ViewInject(R.id.tv_money_will)
	private TextView tv_money_will;
	@ViewInject(R.id.tv_time_show)
	private TextView tv_time_show;
	@ViewInject(R.id.tv_service_title)
	private TextView tv_service_title;
	@ViewInject(R.id.btn_accepto_task)
	private Button btn_accepto_task;
	@ViewInject(R.id.iv_company_icon)
	private ImageView iv_company_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_company_service_detail);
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
			tv_title.setText(R.string.ClubCompanyServiceDetailActivity);
			// 接受传过来的参数
			Bundle bundle = getIntent().getBundleExtra("initValues"); // 接受传过来的参数
			if (bundle != null && bundle.containsKey("companyservicetask")) {
				// 获取某一企业的服务任务实体类
				companyTask = (Company) bundle.getSerializable("companyservicetask");
				LogUtil.i(TAG, "companytask_sendpush_id-------------------------------" + companyTask.getCompanytask_sendpush_id());
				LogUtil.i(TAG, "is_accept该团是否已领取该任务（0否  1已领取）" + companyTask.getIs_accept());
			}

			// Created before any request, so the dialog exists when handler receives message 101
			// or 102.
			progressDialog = new DialogLoad(context);
			showView(companyTask);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 显示
	 * 
	 * @param companyTaskLists
	 */
	private void showView(Company companyTaskLists) {
		// 是否已领取任务（0否  1已领取）
		if ("0".equals(companyTaskLists.getIs_accept())) {
			// Only the view tag changes here, not the button text. An is_accept value other than
			// "0" or "1" leaves the tag as it was.
			btn_accepto_task.setTag("接受服务");
		} else if ("1".equals(companyTaskLists.getIs_accept())) {
			btn_accepto_task.setTag("立即去完成");
		}
		tv_service_title.setText(companyTaskLists.getTitle());
		tv_start_time.setText(companyTaskLists.getStarttime());
		tv_browser_now.setText(companyTaskLists.getBrowse_num());
		tv_money_will.setText(companyTaskLists.getGuerdon());
		// Start and end times are joined with no separator between them.
		tv_time_show.setText(companyTaskLists.getStarttime() + companyTaskLists.getEndtime());
		tv_company_name.setText(companyTaskLists.getCompany_name());
		tv_apply_num.setText(companyTaskLists.getApply_num());
		tv_share_num.setText(companyTaskLists.getShare_num());
		tv_browser_num.setText(companyTaskLists.getBrowse_num());
		tv_zuo_num.setText(companyTaskLists.getOpus_num());
		tv_service_descript.setText(companyTaskLists.getDescribe());
		// 显示图像配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.usericon_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.usericon_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20))) // 是否设置为圆角，弧度为多少
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(); // 创建配置过的DisplayImageOption对象
		// Loads the icon asynchronously with the options above. The default icon shows while
		// loading, for an empty URI and on failure, the image is cached in memory and on disk, and
		// its corners use a radius of 20 dp converted to pixels.
		imageLoader.displayImage(companyTaskLists.getCompany_icon(), iv_company_icon, options);
	}
	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 接受任务或去完成
			btn_accepto_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty ucode counts as not logged in, so the click goes to login instead
					// of any task action.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						// The flag is set before the branch and cleared in each of the two
						// branches. If is_accept is neither "0" nor "1", it stays true and every
						// later click is ignored.
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							if ("0".equals(companyTask.getIs_accept())) { // 接受任务
								Tools.showInfo(context, "接受");
								operateLimitFlag = false;
							} else if ("1".equals(companyTask.getIs_accept())) {// 去完成
								Tools.showInfo(context, "去完成");
								operateLimitFlag = false;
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
	 * 提交接受企业服务任务请求
	 */
	private void loadData() {
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		// Cached responses for this GET expire after 1000 ms.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("companytask_sendpush_id", companyTask.getCompanytask_sendpush_id());
		params.addQueryStringParameter("fromapp", "1");
		// The callback gets handler and REAULT_TO_COMPLATE_COMPANY_TASK_HANDLE, and handler treats
		// a message with that what as the response map.
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACCEPT_COMPANY_SERVICE_TASK_URL, params, new MyHttpRequestCallBack(handler, REAULT_TO_COMPLATE_COMPANY_TASK_HANDLE));
	}

	/**
	 * 提交申请成功处理
	 */
	private void setApplyResultHandle() {
		try {
			// Cleared first, so another click is accepted whatever the outcome of the request.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (applyResult == null || "".equals(applyResult)) {
				Tools.showInfo(context, "网络不给力哦！");
			} else {
				// The code is compared as the string "200". Any other value, including a
				// non-string 200, is reported as a failed request.
				if ("200".equals(applyResult.get("code"))) {
					// 请求成功，弹出成功对话框
					getSuccessDialog();
				} else {
					Tools.showInfo(context, "请求失败！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 申请成功弹出对话框
	 */
	private void getSuccessDialog() {
		// 构造对话框
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		// show() must come before setContentView, because the window gets its default layout when
		// shown. Setting the content afterwards replaces it with the custom layout, and the two
		// views below are then looked up in that layout.
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.accept_company_service_task_ok_dialog);
		// 点击外部不消失
		dlgIn.setCanceledOnTouchOutside(false);
		// The close icon and the button both only dismiss the dialog and change no other state.
		ImageView iv_dismiss_two = (ImageView) window.findViewById(R.id.iv_dismiss_two);
		iv_dismiss_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
		Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
		btn_i_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
	}
	/**
	 * Built as a field initializer while the activity is constructed, so it uses the main looper
	 * and its cases may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REAULT_TO_COMPLATE_COMPANY_TASK_HANDLE:
						applyResult = (Map<String, Object>) msg.obj;
						if (applyResult != null)
							LogUtil.i(TAG, "提交网络数据请求" + applyResult.toString());
						setApplyResultHandle();
						break;
					case 101:
						// The isShowing checks make a repeated 101 or 102 do nothing.
						if (!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so a late response or dialog message is not handled after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
