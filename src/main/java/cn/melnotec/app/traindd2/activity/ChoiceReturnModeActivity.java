/*
 * Runs a screen where the user picks one of four return modes for the item whose id arrives in the
 * launching Intent, then submits the choice to the server. After the layout is set, setData stores
 * that id and applies mode 1, and addListeners wires the four mode rows and the apply button. A
 * row tap goes through changeMode, which records the mode in CHOICE_MODE and restyles the
 * checkboxes, texts and custom-input panel. Apply checks the mode 4 inputs when needed, then
 * loaddataMode builds the body and loaddata posts it. The reply comes back on the handler, which
 * passes it to returnResultHandler for the success or failure message.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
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
 * Keeps the selected mode in CHOICE_MODE and the id in id, so every request body is built from
 * what changeMode and setData last stored.
 */
public class ChoiceReturnModeActivity extends BaseBackActivity {
	/**
	 * Finishes the activity when tapped, with no request sent.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Only shows the text "share" through Tools.showInfo when tapped.
	 */
	@ViewInject(R.id.btn_share)
	private Button btn_share;
	/**
	 * Row for mode 1; together with ll2_1, ll3_1 and ll4_1 it is one of the tap targets that call
	 * changeMode.
	 */
	@ViewInject(R.id.ll1_1)
	private LinearLayout ll1_1;
	@ViewInject(R.id.ll1_2)
	private LinearLayout ll1_2;
	@ViewInject(R.id.ll2_1)
	private LinearLayout ll2_1;
	@ViewInject(R.id.ll2_2)
	private LinearLayout ll2_2;
	@ViewInject(R.id.ll3_1)
	private LinearLayout ll3_1;
	@ViewInject(R.id.ll3_2)
	private LinearLayout ll3_2;
	@ViewInject(R.id.ll4_1)
	private LinearLayout ll4_1;
	/**
	 * Panel holding the mode 4 inputs; changeMode shows it for mode 4 and sets it to GONE for
	 * modes 1 to 3, so the inputs take no space then.
	 */
	@ViewInject(R.id.ll_my_style)
	private LinearLayout ll_my_style;
	/**
	 * The four mode checkboxes are set by changeMode so that exactly one is checked; their own
	 * checked state is never read when sending.
	 */
	@ViewInject(R.id.cb_mode_1)
	private CheckBox cb_mode_1;
	@ViewInject(R.id.cb_mode_2)
	private CheckBox cb_mode_2;
	@ViewInject(R.id.cb_mode_3)
	private CheckBox cb_mode_3;
	@ViewInject(R.id.cb_mode_4)
	private CheckBox cb_mode_4;
	// 第一种模式
	@ViewInject(R.id.tv1_1)
	private TextView tv1_1;
	@ViewInject(R.id.tv1_2)
	private TextView tv1_2;
	@ViewInject(R.id.tv1_3)
	private TextView tv1_3;
	@ViewInject(R.id.tv1_4)
	private TextView tv1_4;
	@ViewInject(R.id.tv1_5)
	private TextView tv1_5;
	@ViewInject(R.id.tv1_6)
	private TextView tv1_6;
	@ViewInject(R.id.tv1_7)
	private TextView tv1_7;
	@ViewInject(R.id.tv1_8)
	private TextView tv1_8;
	@ViewInject(R.id.tv1_9)
	private TextView tv1_9;
	@ViewInject(R.id.tv1_10)
	private TextView tv1_10;
	@ViewInject(R.id.tv1_11)
	private TextView tv1_11;
	// 第二种模式
	@ViewInject(R.id.tv2_1)
	private TextView tv2_1;
	@ViewInject(R.id.tv2_2)
	private TextView tv2_2;
	@ViewInject(R.id.tv2_3)
	private TextView tv2_3;
	@ViewInject(R.id.tv2_4)
	private TextView tv2_4;
	@ViewInject(R.id.tv2_5)
	private TextView tv2_5;
	@ViewInject(R.id.tv2_6)
	private TextView tv2_6;
	@ViewInject(R.id.tv2_7)
	private TextView tv2_7;
	@ViewInject(R.id.tv2_8)
	private TextView tv2_8;
	@ViewInject(R.id.tv2_9)
	private TextView tv2_9;
	@ViewInject(R.id.tv2_10)
	private TextView tv2_10;
	@ViewInject(R.id.tv2_11)
	private TextView tv2_11;
	// 第三种模式
	@ViewInject(R.id.tv3_1)
	private TextView tv3_1;
	@ViewInject(R.id.tv3_2)
	private TextView tv3_2;
	@ViewInject(R.id.tv3_3)
	private TextView tv3_3;
	@ViewInject(R.id.tv3_4)
	private TextView tv3_4;
	@ViewInject(R.id.tv3_5)
	private TextView tv3_5;
	@ViewInject(R.id.tv3_6)
	private TextView tv3_6;
	@ViewInject(R.id.tv3_7)
	private TextView tv3_7;
	@ViewInject(R.id.tv3_8)
	private TextView tv3_8;
	@ViewInject(R.id.tv3_9)
	private TextView tv3_9;
	@ViewInject(R.id.tv3_10)
	private TextView tv3_10;
	@ViewInject(R.id.tv3_11)
	private TextView tv3_11;
	//第四种模式
	@ViewInject(R.id.tv4_1)
	private TextView tv4_1;
	/**
	 * The four number inputs and tv4_content are read only when apply is tapped in mode 4, and
	 * their trimmed text goes into the request.
	 */
	@ViewInject(R.id.tv4_num1)
	private TextView tv4_num1;
	@ViewInject(R.id.tv4_num2)
	private TextView tv4_num2;
	@ViewInject(R.id.tv4_num3)
	private TextView tv4_num3;
	@ViewInject(R.id.tv4_num4)
	private TextView tv4_num4;
	@ViewInject(R.id.tv4_content)
	private TextView tv4_content;
	@ViewInject(R.id.btn_apply)
	private Button btn_apply;
	/**
	 * Holds the map delivered in the last reply message; it may be null, which returnResultHandler
	 * treats as a network failure.
	 */
	private Map<String, Object> resultHandler; // 存放请求返回数据
	/**
	 * Message what value given to MyHttpRequestCallBack; handleMessage acts only on messages
	 * carrying this value and ignores all others.
	 */
	private static final int REQUEST_RETURN_MODE_HANDLER = 0x245;
	private static final String TAG = "ChoiceReturnModeActivity";
	/**
	 * Selected mode, one of 1 to 4; it starts at 1, and only changeMode writes it, so loaddataMode
	 * always finds a matching case.
	 */
	private int CHOICE_MODE=1;
	/**
	 * Item id read from the "initValues" bundle; it stays null if that bundle or its "id" key is
	 * missing, and it is still sent in the body.
	 */
	private String id;
	/**
	 * bnum, rnum, snum, smoney and content are trimmed copies of the mode 4 inputs, taken on each
	 * apply tap before validation.
	 */
	private String bnum;
	private String rnum;
	private String snum;
	private String smoney;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in any of the steps is passed to ExceptionUtil.handle; the steps that come
		// after the failing one are then skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choice_return_mode);
			// The order matters: setData calls changeMode, which writes to the view fields, and
			// addListeners sets listeners on them, so both need the views to exist first.
			this.init();
			this.setData();
			this.addListeners();
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The id comes from a nested Bundle stored under "initValues", not from a top-level
			// Intent extra.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle!=null&&bundle.containsKey("id")) {
				id = bundle.getString("id");
				LogUtil.i(TAG, "id----------------------:" + id);
			}
			// Applies the starting mode 1 so that one checkbox is checked and the colors match
			// before the user taps anything.
			changeMode(CHOICE_MODE);
		}catch (Exception e) {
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
			btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tools.showInfo(context, "share");
				}
			});

			// Each row tap goes through changeMode, so CHOICE_MODE and the styling always change
			// together.
			ll1_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeMode(1);
				}
			});
			ll2_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeMode(2);
				}
			});
			ll3_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeMode(3);
				}
			});
			ll4_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeMode(4);
				}
			});
			btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only mode 4 needs checks, because modes 1 to 3 send fixed values; for them
					// the request goes out at once.
					if (CHOICE_MODE==4) {
						// Trimming first means input made only of spaces becomes "" and fails the
						// empty check below.
						bnum=tv4_num1.getText().toString().trim();
						rnum=tv4_num2.getText().toString().trim();
						snum=tv4_num3.getText().toString().trim();
						smoney=tv4_num4.getText().toString().trim();
						content=tv4_content.getText().toString().trim();
						// Fields are checked in the order bnum, rnum, snum, smoney, content, and
						// only the first empty one gets its prompt; for example bnum "12" and rnum
						// "" shows the prompt under rnum's branch and sends nothing.
						if (StringUtils.isNotEmpty(bnum)){
							if (StringUtils.isNotEmpty(rnum)){
								if (StringUtils.isNotEmpty(snum)){
									if (StringUtils.isNotEmpty(smoney)){
										if (StringUtils.isNotEmpty(content)){
											loaddataMode();
										}else{
											Tools.showInfo(context,"请输入活动内容");
										}
									}else{
										Tools.showInfo(context,"请输入奖学金数");
									}
								}else{
									Tools.showInfo(context,"请输入分享数");
								}
							}else{
								Tools.showInfo(context,"请输入阅读数");
							}
						}else{
							Tools.showInfo(context,"请输入报名数");
						}
					}else {
						loaddataMode();
					}
				}
			});
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the POST body from the current CHOICE_MODE: the id always comes first, then five
	 * fields and a type equal to the mode number.
	 */
	private void loaddataMode() {
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("id", id);
		switch (CHOICE_MODE) {
			// Modes 1 to 3 send preset values; for example mode 2 sends rnumber 150, browses 750,
			// shares 300, scholarship 200 and type 2.
			case 1:
				params.addBodyParameter("rnumber", "80");
				params.addBodyParameter("browses", "400");
				params.addBodyParameter("shares", "160");
				params.addBodyParameter("activity_content", "视频*1照片*5");
				params.addBodyParameter("scholarship", "100");
				params.addBodyParameter("type", "1");
				loaddata(params);
				break;
			case 2:
				params.addBodyParameter("rnumber", "150");
				params.addBodyParameter("browses", "750");
				params.addBodyParameter("shares", "300");
				params.addBodyParameter("activity_content", "视频*2照片*10");
				params.addBodyParameter("scholarship", "200");
				params.addBodyParameter("type", "2");
				loaddata(params);
				break;
			case 3:
				params.addBodyParameter("rnumber", "200");
				params.addBodyParameter("browses", "1000");
				params.addBodyParameter("shares", "400");
				params.addBodyParameter("activity_content", "视频*2照片*10");
				params.addBodyParameter("scholarship", "300");
				params.addBodyParameter("type", "3");
				loaddata(params);
				break;
			// The mode 4 inputs go under different keys: bnum under rnumber, rnum under browses,
			// snum under shares, smoney under scholarship and content under activity_content.
			case 4:
				params.addBodyParameter("rnumber", bnum);
				params.addBodyParameter("browses", rnum);
				params.addBodyParameter("shares", snum);
				params.addBodyParameter("activity_content", content);
				params.addBodyParameter("scholarship", smoney);
				params.addBodyParameter("type", "4");
				loaddata(params);
				break;
		}
	}
	/**
	 * Creates a new HttpUtils on every call and posts the body to REQUEST_CHOICE_RETURN_MODE_URL;
	 * the reply reaches the handler through MyHttpRequestCallBack with the what value
	 * REQUEST_RETURN_MODE_HANDLER.
	 */
	private void loaddata(RequestParams params){
		HttpUtils http = new HttpUtils();
		// The 5000 cache expiry is set on this HttpUtils instance only, and the instance is
		// discarded after the call.
		http.configCurrentHttpCacheExpiry(5000);
		// Logs the full request URL with its parameters, as built by Tools.getRequstUrl, before
		// sending.
		LogUtil.i("http", Tools.getRequstUrl(params,
				RequestConstant.REQUEST_CHOICE_RETURN_MODE_URL));
		// 加载过程中进行的处理方法
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CHOICE_RETURN_MODE_URL,
				params, new MyHttpRequestCallBack(handler, REQUEST_RETURN_MODE_HANDLER));

	}
	/**
	 * Created when the activity is built, so it uses the looper of the thread that creates the
	 * activity; handleMessage runs there, which is why returnResultHandler can show messages and
	 * call finish.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST_RETURN_MODE_HANDLER:
					// The cast expects msg.obj to be a Map<String, Object> or null; null is logged
					// as nothing and then reported as a network problem.
					resultHandler = (Map<String, Object>) msg.obj;
					if (resultHandler != null) {
						LogUtil.i(TAG, "回报方式：" + resultHandler.toString());
					}
					returnResultHandler();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Turns the reply map into user feedback; it reads only the "code" entry.
	 */
	private void returnResultHandler() {
		try {
			// A null map means no usable reply, so the network_not_work message is shown and no
			// other check is made.
			if ((resultHandler == null) || ("".equals(resultHandler))) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			Object object = resultHandler.get("code");
			// Only the String "200" counts as success; any other value, including a missing "code"
			// key (get returns null), shows the failure message.
			if ("200".equals(object)) {
				Tools.showInfo(context,"申请成功");
				// On success the activity closes; on failure it stays open so the user can change
				// the mode or inputs and apply again.
				finish();
			}else
				Tools.showInfo(context,"申请失败");
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Each case sets CHOICE_MODE, shows the custom panel only for mode 4, checks only the matching
	 * checkbox, gives that mode's texts color_f68224 and all other mode texts color_666666; any
	 * value outside 1 to 4 changes nothing.
	 */
	private void changeMode(int MODE){
		switch (MODE) {
			// Mode 1: the eleven tv1 texts get color_f68224, and tv2, tv3 and tv4_1 get
			// color_666666.
			case 1:
				CHOICE_MODE=1;
				ll_my_style.setVisibility(View.GONE);
				cb_mode_1.setChecked(true);
				cb_mode_2.setChecked(false);
				cb_mode_3.setChecked(false);
				cb_mode_4.setChecked(false);
				tv1_1.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_2.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_3.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_4.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_5.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_6.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_7.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_8.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_9.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_10.setTextColor(getResources().getColor(R.color.color_f68224));
				tv1_11.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv4_1.setTextColor(getResources().getColor(R.color.color_666666));
				break;
			// Mode 2 uses the same pattern, with the tv2 texts highlighted.
			case 2:
				CHOICE_MODE=2;
				ll_my_style.setVisibility(View.GONE);
				cb_mode_1.setChecked(false);
				cb_mode_2.setChecked(true);
				cb_mode_3.setChecked(false);
				cb_mode_4.setChecked(false);
				tv1_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_1.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_2.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_3.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_4.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_5.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_6.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_7.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_8.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_9.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_10.setTextColor(getResources().getColor(R.color.color_f68224));
				tv2_11.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv4_1.setTextColor(getResources().getColor(R.color.color_666666));
				break;
			// Mode 3 uses the same pattern, with the tv3 texts highlighted.
			case 3:
				CHOICE_MODE=3;
				ll_my_style.setVisibility(View.GONE);
				cb_mode_1.setChecked(false);
				cb_mode_2.setChecked(false);
				cb_mode_3.setChecked(true);
				cb_mode_4.setChecked(false);
				tv1_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_1.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_2.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_3.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_4.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_5.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_6.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_7.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_8.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_9.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_10.setTextColor(getResources().getColor(R.color.color_f68224));
				tv3_11.setTextColor(getResources().getColor(R.color.color_f68224));
				tv4_1.setTextColor(getResources().getColor(R.color.color_666666));
				break;
			// Mode 4 makes the custom panel visible; of its views only tv4_1 is recolored, so the
			// inputs and tv4_content keep their layout colors.
			case 4:
				CHOICE_MODE=4;
				ll_my_style.setVisibility(View.VISIBLE);
				cb_mode_1.setChecked(false);
				cb_mode_2.setChecked(false);
				cb_mode_3.setChecked(false);
				cb_mode_4.setChecked(true);
				tv1_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv1_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv2_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_1.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_2.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_3.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_4.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_5.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_6.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_7.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_8.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_9.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_10.setTextColor(getResources().getColor(R.color.color_666666));
				tv3_11.setTextColor(getResources().getColor(R.color.color_666666));
				tv4_1.setTextColor(getResources().getColor(R.color.color_f68224));
				break;
		}
	}
}
