/*
 * Lets the user rate a shop from an order with one to five stars and a text review, then posts
 * both to a review endpoint. onCreate runs init, setData and addListeners in that order. setData
 * reads the order from the intent and clears the stars, each star click calls showPinFen to store
 * the score in scoreString, and the submit button checks score and text before loadData sends the
 * request. The handler shows and hides the loading dialog on messages 101 and 102 and handles the
 * reply on message 1, while oprateLimitFlag, shared with the submit listener, stops overlapping
 * submissions.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.R;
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

import java.net.URLEncoder;
import java.util.Map;

public class MyOrderPostCommentActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	/**
	 * Read from the starting intent in setData; its shop name is shown in tv_name and its shop id
	 * is sent as objid.
	 */
	private Order order;
	private DialogLoad progressDialog;
	@ViewInject(R.id.tv_topic_comment_item_2_xx1)
	private ImageView tv_topic_comment_item_2_xx1;// 星星1
	@ViewInject(R.id.tv_topic_comment_item_2_xx2)
	private ImageView tv_topic_comment_item_2_xx2;// 星星2
	@ViewInject(R.id.tv_topic_comment_item_2_xx3)
	private ImageView tv_topic_comment_item_2_xx3;// 星星3
	@ViewInject(R.id.tv_topic_comment_item_2_xx4)
	private ImageView tv_topic_comment_item_2_xx4;// 星星4
	@ViewInject(R.id.tv_topic_comment_item_2_xx5)
	private ImageView tv_topic_comment_item_2_xx5;// 星星5
	@ViewInject(R.id.et_content)
	private EditText et_content;
	/**
	 * Review text as it is sent, URL-encoded first when it holds emoji.
	 */
	private String content;
	/**
	 * Score as text from "0" to "100" in steps of 20, written only by showPinFen; "0" means no
	 * star is chosen and blocks submitting.
	 */
	private String scoreString;
	
	/**
	 * Used both as the request type passed to loadData and as the message code on which the
	 * handler handles the reply.
	 */
	private static final int FLAG_MY_ORDER_LIST_HANDLE = 1;
	private static final String TAG = "MyOrderListActivity";


	/**
	 * 需要进行检测的判断
	 */
	private boolean oprateLimitFlag = false;
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The steps run in this order because setData writes to the views and addListeners
			// attaches listeners to them.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_order_post_comment);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			// Expects a bundle under "initValues" holding a Serializable under "order"; without it
			// order stays null, the getShop_name call below throws into ExceptionUtil.handle, and
			// the remaining setup lines are skipped.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("order")) {
				order = (Order) bundle.getSerializable("order");
			}
			progressDialog = new DialogLoad(context);
			tv_title.setText(R.string.MyOrderPostCommentActivity);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);
			btn_right.setText("提交");
			tv_name.setText(order.getShop_name());
			// Starts with no stars filled, so the user has to pick a score before submitting.
			scoreString = "0";
			showPinFen(0);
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A press acts only when no submit is pending. The flag is raised here and
					// lowered again on each validation failure below or when the handler takes the
					// reply, so a press that passes validation blocks further presses until the
					// reply is handled.
					if (!isSoFastClick()) {
						if (!oprateLimitFlag) {
							oprateLimitFlag = true;
							if("0".equals(scoreString)){
								Toast.makeText(getApplicationContext(), "请为该商品评分", Toast.LENGTH_SHORT).show();
								oprateLimitFlag = false;
							}else{
								content=et_content.getText().toString();
								if(StringUtils.isEmpty(content)){
									Toast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
									oprateLimitFlag = false;
								}else{
									// Text with emoji is URL-encoded with the platform default
									// charset; plain text is sent unchanged.
									if (BaseBackActivity.containsEmoji(content)) {
										content= URLEncoder.encode(content);
									}
									loadData(FLAG_MY_ORDER_LIST_HANDLE);
								}
							}
						}
					}
				}
			});
			// Each star sets the score to its position, so tapping the third star fills stars one
			// to three and sets "60".
			tv_topic_comment_item_2_xx1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						showPinFen(1);
					}
				}
			});
			tv_topic_comment_item_2_xx2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						showPinFen(2);
					}
				}
			});
			tv_topic_comment_item_2_xx3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						showPinFen(3);
					}
				}
			});
			tv_topic_comment_item_2_xx4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						showPinFen(4);
					}
				}
			});
			tv_topic_comment_item_2_xx5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						showPinFen(5);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Map<String, Object> postResult;

	/**
	 * 返回消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_MY_ORDER_LIST_HANDLE:
					// The reply map is kept in postResult; a null obj is treated below as a
					// network problem.
					postResult = (Map<String, Object>) msg.obj;
					if (postResult != null) {
						LogUtil.i(TAG, "提交结果:" + postResult.toString());
					}
					// Re-enables submitting whatever the outcome, so a failed post can be retried.
					oprateLimitFlag = false;
					if (progressDialog != null && progressDialog.isShowing()) {
						// The dismissal goes through this same handler as message 102, queued
						// behind the current message.
						handler.sendEmptyMessage(102);
					}
					if (postResult == null || "".equals(postResult)) {
						Tools.showInfo(context, "请检查网络");
					} else {
						// Only a "code" entry equal to the string "1" counts as success and closes
						// the screen; any other value, including an Integer 1, shows a failure
						// toast.
						if ("1".equals(postResult.get("code"))) {
							Tools.showInfo(context, "提交成功");
							finish();
						} else {
							Tools.showInfo(context, "操作失败");
						}
					}
					break;
				case 101:// 显示加载框
					// The isShowing check keeps a second 101 from showing the dialog again.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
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

	/**
	 * 加载数据
	 * 
	 * @param type
	 *            1提交评价
	 */
	private void loadData(int type) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (type) {
		case FLAG_MY_ORDER_LIST_HANDLE:
			// Shows the loading dialog before the request goes out; handling the reply message
			// later hides it again.
			handler.sendEmptyMessage(101);
			// Body fields are the ucode from biz, the shop id as the reviewed object with object
			// type 23, the score text and the review text.
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("objid", order.getShopid());// 商家ID
			params.addBodyParameter("objtype", "23");
			params.addBodyParameter("score", scoreString);
			params.addBodyParameter("content", content);
			// Logs the full request URL built from params and the endpoint before sending.
			LogUtil.i("http",
					Tools.getRequstUrl(params, "https://api.example/raiders/addRaidersReview.do"));
			// The callback is built with this handler and code 1, and handleMessage reads the
			// reply from a message with that code, casting its obj to a map.
			http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do", params,
					new MyHttpRequestCallBack(handler, FLAG_MY_ORDER_LIST_HANDLE));
			break;
		default:
			break;
		}

	}

	/**
	 * 评分
	 * 
	 * @param diaoyong
	 */
	private void showPinFen(int diaoyong) {
		// Fills the first n stars and empties the rest, setting scoreString to n times 20 as text,
		// so 4 gives four filled stars and "80". 0 empties every star and resets the score, and
		// values outside 0 to 5 change nothing.
		switch (diaoyong) {
		case 0:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.kongxing);
			scoreString = "0";
			break;
		case 1:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.kongxing);
			scoreString = "20";
			break;
		case 2:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.kongxing);
			scoreString = "40";
			break;
		case 3:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.kongxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.kongxing);
			scoreString = "60";
			break;
		case 4:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.kongxing);
			scoreString = "80";
			break;
		case 5:
			tv_topic_comment_item_2_xx1.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx2.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx3.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx4.setBackgroundResource(R.drawable.quanxing);
			tv_topic_comment_item_2_xx5.setBackgroundResource(R.drawable.quanxing);
			scoreString = "100";
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any messages still queued on the handler, such as a pending dialog dismissal or a
		// reply, once the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
}
