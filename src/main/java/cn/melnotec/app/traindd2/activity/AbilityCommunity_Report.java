/*
 * Shows a community post the user wants to report and sends the report to a server. onCreate reads
 * the post from the launching intent, initview fills the header views from it, and addListeners
 * wires four category rows and an upload button. Tapping a row records a category string in the
 * shared field text and marks that row's icon. Upload needs both a category and a logged-in user
 * before report posts the request. The reply returns through handler with code 100, and
 * reportResultHandle shows the outcome and closes the screen on success.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLDecoder;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 类名: AbilityCommunity_Report.</br>
 * 描述: 举报.
 */
public class AbilityCommunity_Report extends BaseBackActivity {

	Button button_back, button_upload;
	ImageView imageView_tx,img1,img2,img3,img4;
	TextView textView_nickname,textView_time,textView_title,textView_content,text1,text2,text3,text4;
	LinearLayout layout1,layout2,layout3,layout4;
	
	HotTopic hotTopic ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_community__report);
		// The post arrives as a Serializable under "shuju" inside the "initValues" bundle. It must
		// be read before initview, which dereferences hotTopic for every header view.
		hotTopic = (HotTopic) getIntent().getBundleExtra("initValues").getSerializable("shuju");
		init();
		// Views are looked up here before addListeners runs, because every listener is attached to
		// a field that initview sets.
		initview();
		addListeners();
	}

	
	private void initview() {
		button_back = (Button) findViewById(R.id.AbilityCommunity_Report_back);
		
		imageView_tx = (ImageView) findViewById(R.id.AbilityCommunity_Report_imageview_tx);
		textView_nickname = (TextView) findViewById(R.id.AbilityCommunity_Report_nickname);
		textView_time = (TextView) findViewById(R.id.AbilityCommunity_Report_time);
		textView_title = (TextView) findViewById(R.id.AbilityCommunity_Report_title);
		textView_content = (TextView) findViewById(R.id.AbilityCommunity_Report_content);
		
		img1 = (ImageView) findViewById(R.id.AbilityCommunity_Report_imageview1);
		img2 = (ImageView) findViewById(R.id.AbilityCommunity_Report_imageview2);
		img3 = (ImageView) findViewById(R.id.AbilityCommunity_Report_imageview3);
		img4 = (ImageView) findViewById(R.id.AbilityCommunity_Report_imageview4);
		text1 = (TextView) findViewById(R.id.AbilityCommunity_Report_text1);
		text2 = (TextView) findViewById(R.id.AbilityCommunity_Report_text2);
		text3 = (TextView) findViewById(R.id.AbilityCommunity_Report_text3);
		text4 = (TextView) findViewById(R.id.AbilityCommunity_Report_text4);
		layout1 = (LinearLayout) findViewById(R.id.AbilityCommunity_Report_layout1);
		layout2 = (LinearLayout) findViewById(R.id.AbilityCommunity_Report_layout2);
		layout3 = (LinearLayout) findViewById(R.id.AbilityCommunity_Report_layout3);
		layout4 = (LinearLayout) findViewById(R.id.AbilityCommunity_Report_layout4);
		button_upload = (Button) findViewById(R.id.AbilityCommunity_Report_upload);
		
		// The avatar loads asynchronously, is cropped to a circle and fades in over 200 ms.
		Glide.with(context).load(StringUtils.getImgUrl(hotTopic.getUsicon())).bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(imageView_tx);
		textView_nickname.setText(hotTopic.getNickname());
		textView_time.setText(StringUtils.showTime(hotTopic.getCreate_time()));
		textView_title.setText(hotTopic.getTitle());
		// Content may be URL-encoded, so "a%20b" decodes to "a b". A broken escape such as "100%"
		// makes decode throw IllegalArgumentException, and the raw content is shown instead.
		try {
			textView_content.setText(URLDecoder.decode(hotTopic.getContent()));
		} catch (IllegalArgumentException e) {
			textView_content.setText(hotTopic.getContent());
		}
	}
	
	@Override
	protected void setData() {
		
	}

	/**
	 * Holds the selected report category. It stays empty until one of the four rows is tapped, and
	 * the last tap wins.
	 */
	String text = "";
	@Override
	protected void addListeners() {
		
		button_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A category must be chosen first; after that, a missing user code sends the user
				// to log in instead of reporting.
				if(text.equals("")){
					Toast.makeText(getApplicationContext(), "请选择举报的内容", Toast.LENGTH_SHORT).show();
				}else{
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						report();
					}
				}
			}
		});
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The four row listeners form a single-choice group: each one sets the checked icon on its
		// own row, resets the other three, and overwrites text with its category.
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.icon_cb_yes);
				img2.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img3.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img4.setBackgroundResource(R.drawable.icon_huanjie_quan);
				
				text = "广告";
			}
		});
		
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img2.setBackgroundResource(R.drawable.icon_cb_yes);
				img3.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img4.setBackgroundResource(R.drawable.icon_huanjie_quan);
				
				text = "色情";
			}
		});
		
		layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img2.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img3.setBackgroundResource(R.drawable.icon_cb_yes);
				img4.setBackgroundResource(R.drawable.icon_huanjie_quan);
				
				text = "反动";
			}
		});
		
		layout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img2.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img3.setBackgroundResource(R.drawable.icon_huanjie_quan);
				img4.setBackgroundResource(R.drawable.icon_cb_yes);
				
				text = "头像";
			}
		});
	}
	
	/**
	 * 举报
	 */
	public void report(){
		HttpUtils http = new HttpUtils();
		// Parameters are added to the shared base params. The user code is sent when present;
		// otherwise the device MAC address identifies the reporter.
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("content", text);
		params.addQueryStringParameter("objtype", "10");
		params.addQueryStringParameter("objid", hotTopic.getId());
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		} else {
			params.addQueryStringParameter("phonemac",
					StringUtils.getMacAddress(context));
		}
		params.addQueryStringParameter("fromapp", "1");
		// The request runs asynchronously. MyHttpRequestCallBack is given this activity's handler
		// and the code 100, which handleMessage matches.
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReport.do", params,
				new MyHttpRequestCallBack(handler, 100));
	}

	Map<String, Object> reportResult;
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread, and handleMessage may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// msg.obj is cast unchecked to the reply map. It may be null, which
				// reportResultHandle treats as a network failure.
				reportResult = (Map<String, Object>) msg.obj;
				if (reportResult != null) {
					LogUtil.i("举报结果", reportResult.toString());
				}
				reportResultHandle();
			}
			super.handleMessage(msg);
		};
	};
	private void reportResultHandle() {
		if (reportResult != null && !"".equals(reportResult)) {
			// Only a "data" value equal to the string "false" counts as failure and keeps the
			// screen open. Any other value, including a missing key, is shown as success and
			// finishes the activity.
			if ("false".equals(reportResult.get("data"))) {
				Tools.showInfo(this, "举报失败");
			} else {
				Tools.showInfo(this, "举报成功");
				finish();
			}
		} else {
			// When the reply is null, the network-unavailable message is shown and the screen
			// stays open, so the user can try again.
			Tools.showInfo(this, R.string.network_not_work);
		}
	}
	
}
