/*
 * Reports an honor record. The Honors object arrives in the intent's "initValues" bundle under
 * "shuju", and its avatar, nickname and time fill the header. The user picks one of three mutually
 * exclusive reasons. On submit, a login check either calls toLogin or runs report, which sends a
 * GET to REQUEST_HONOR_REPORT. The reply reaches the handler as message 100, and
 * reportResultHandle shows the outcome, closing the screen on success.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyHonor_Report extends BaseBackActivity {
	private static final String TAG = "MyHonor_Report";
	private Map<String, Object> reportResult;
	private Honors honor;
	/**
	 * Empty means no reason chosen; the submit handler sets it to "0", "1" or "2" from the checked
	 * box.
	 */
	private String type="";//举报类型
	
	
	@ViewInject(R.id.AbilityCommunity_Report_back)
	private Button button_back;
	@ViewInject(R.id.AbilityCommunity_Report_upload)
	private Button button_upload;
	@ViewInject(R.id.AbilityCommunity_Report_imageview_tx)
	private ImageView imageView_tx;
	@ViewInject(R.id.AbilityCommunity_Report_nickname)
	private TextView textView_nickname;
	@ViewInject(R.id.AbilityCommunity_Report_time)
	private TextView textView_time;
	@ViewInject(R.id.box_0)
	private CheckBox box_0;
	@ViewInject(R.id.box_1)
	private CheckBox box_1;
	@ViewInject(R.id.box_2)
	private CheckBox box_2;



	/**
	 * Only message 100 is handled; it stores the reply, then calls reportResultHandle.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==100) {
				//获取结果
				reportResult = (Map<String, Object>) msg.obj;
				//打印
				if (reportResult!=null) {
					LogUtil.i("举报结果", reportResult.toString());
				}
				//处理结果
				reportResultHandle();
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_my_honor_report);
			// 初始化
			init();
			// 设置数据
			setData();
			// 添加监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// 获取初始化参数
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				// If the bundle or key is missing, honor stays null and the Glide call below
				// throws. ExceptionUtil catches it and the header stays empty.
				if (bundle.containsKey("shuju")) {
					honor = (Honors) bundle.getSerializable("shuju");
				}
			}
			//设置头像
			Glide.with( context)
				.load( StringUtils.getImgUrl( honor.getUicon()))
				.bitmapTransform( new CropCircleTransformation( context))
				.crossFade( 200)
				.into( imageView_tx);
			//设置昵称
			textView_nickname.setText(honor.getNickName());
			//设置时间

			textView_time.setText(StringUtils.showTime(honor.getCreatetime()));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//返回按钮的响应
			button_back.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					MyHonor_Report.this.finish();
				}
			});
			//	选择框选择互斥
			box_0.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
					if (isChecked == true) {
						box_1.setChecked(false);
						box_2.setChecked(false);
					}
				}
			});
			box_1.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
					if (isChecked ==true) {
						box_0.setChecked(false);
						box_2.setChecked(false);
					}
				}
			});
			box_2.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
					if (isChecked == true) {
						box_1.setChecked(false);
						box_0.setChecked(false);
					}
				}
			});
			
			//点击提交响应
			button_upload.setOnClickListener( new View.OnClickListener() {
				// Boxes are read in order 0, 1, 2, so the last checked one wins. The mutual
				// exclusion keeps at most one checked.
				@Override
				public void onClick( View v) {
					if (box_0.isChecked()==true) {
						type="0";
					}
					if (box_1.isChecked()==true) {
						type="1";
					}
					if (box_2.isChecked()==true) {
						type="2";
					}
					if (type.equals("")) {
						Toast.makeText(getApplicationContext(), "请选择举报的内容", Toast.LENGTH_SHORT).show();
					}else {
						//进行是否登陆的验证
						if (StringUtils.isEmpty(biz.getUcode())) {
							//转到login
							toLogin();
						}else{
							//执行举报
							report();
						}
					}
					
				
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	public void report() {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is sent only when present; the submit path already routes users without one to
		// toLogin.
		if(StringUtils.isNotEmpty(biz.getUcode())){
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("reporteduserid", honor.getCucode());
		params.addQueryStringParameter("objid",honor.getHonoryid());
		// objtype and fromapp are fixed; content carries the chosen reason code.
		params.addQueryStringParameter("objtype","12");
		params.addQueryStringParameter("fromapp","1");
		params.addQueryStringParameter("content",type);
		//执行
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HONOR_REPORT, params, new MyHttpRequestCallBack(handler, 100));
	}

	/**
	 * Any data other than the string "false", including no data key, counts as success and closes
	 * the screen. A null reply shows the network message instead.
	 */
	private void reportResultHandle() {
		if (reportResult != null && ! "".equals(reportResult)) {
			if ("false".equals(reportResult.get("data"))) {
				Tools.showInfo(this,"举报失败");
			}else{
				Tools.showInfo(this,"举报成功");
				finish();
			}
		}else{
			Tools.showInfo(this, R.string.network_not_work);
		}
	}
	
}
