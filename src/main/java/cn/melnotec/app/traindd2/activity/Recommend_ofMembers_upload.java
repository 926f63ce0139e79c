/*
 * Shows a member's avatar, nickname and location taken from the launching intent, lets the user
 * pick ability labels on a separate screen and write a comment, then posts the recommendation.
 * onCreate reads the extras, initview binds the views and click handlers, and setData fills them,
 * in that order. The label area opens the picker with request code 1, and onActivityResult
 * replaces userChoice and the grid adapter with what comes back. The upload button checks the
 * comment and labels, then calls upload_date, whose response reaches handler as message 100; a
 * "200" code broadcasts a list-refresh action and closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceCanAbleAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Recommend_ofMembers_upload extends BaseBackActivity {
	/**
	 * Filled from the intent extras in onCreate; clubsid, userid and ruserid are later sent as
	 * body parameters by upload_date.
	 */
	String icon, nickname, userid, clubsid, ruserid, identitys;
	/**
	 * Only the value "1" has an effect: it adds a type parameter to the upload.
	 */
	private String type;
	ScrollView scrollView;
	NoScrollGridView gridView;
	Button button_upload, button_back;
	EditText editText_pinglun;
	ImageView imageView_TX, imageView_location;
	LinearLayout layout_pinglun;
	TextView textView_name, textView_location;
	RelativeLayout layout_checkBQ;
	ChoiceCanAbleAdapter usercheck_adapter;
	Map<String, Object> maps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including one from reading the extras, goes to
		// ExceptionUtil.handle instead of propagating.
		try {
			super.onCreate(savedInstanceState);
			// Pans the window rather than resizing it when the keyboard opens, so the comment
			// field can stay in view.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			setContentView(R.layout.activity_recommend_of_members_upload);
			icon = getIntent().getExtras().getString("icon");
			nickname = getIntent().getExtras().getString("nickname");
			address = getIntent().getExtras().getString("address");
			userid = getIntent().getExtras().getString("userid");
			clubsid = getIntent().getExtras().getString("clubsid");
			ruserid = getIntent().getExtras().getString("ruserid");
			identitys = getIntent().getExtras().getString("identitys");
			this.type=getIntent().getExtras().getString("type");
			init();
			// initview must run before setData, because setData writes into the views that
			// initview looks up.
			initview();
			setData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The avatar is cropped to a circle and faded in over 300 ms; a null icon leaves the
			// ImageView as laid out.
			if (icon != null)
				Glide.with(context).load(icon)
						.bitmapTransform(new CropCircleTransformation(context))
						.crossFade(300).into(imageView_TX);
			if (nickname != null)
				textView_name.setText(nickname);
			// An empty address clears the text and hides the location pin, so no pin shows beside
			// a blank location.
			if (!address.equals("")) {
				textView_location.setText(address);
			} else {
				textView_location.setText("");
				imageView_location.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
	}

	private void initview() {
		try {
			button_upload = (Button) findViewById(R.id.Recommend_ofMembers_upload_upload);
			button_back = (Button) findViewById(R.id.Recommend_ofMembers_upload_back);
			imageView_TX = (ImageView) findViewById(R.id.Recommend_ofMembers_upload_TX);
			textView_name = (TextView) findViewById(R.id.Recommend_ofMembers_upload_nickname);
			imageView_location = (ImageView) findViewById(R.id.Recommend_ofMembers_upload_loactionImageView);
			textView_location = (TextView) findViewById(R.id.Recommend_ofMembers_upload_loaction);
			layout_pinglun = (LinearLayout) findViewById(R.id.Recommend_ofMembers_upload_pinglunlayout);
			editText_pinglun = (EditText) findViewById(R.id.Recommend_ofMembers_upload_pinglun);
			scrollView = (ScrollView) findViewById(R.id.Recommend_ofMembers_upload_scrollview);
			gridView = (NoScrollGridView) findViewById(R.id.Recommend_ofMembers_upload_gridview_user);
			scrollView.smoothScrollTo(0, 20);
			layout_checkBQ = (RelativeLayout) findViewById(R.id.Recommend_ofMembers_upload_checkbiaoqian);
			// Passes the current selection to the picker under request code 1, which
			// onActivityResult checks before accepting the returned labels.
			layout_checkBQ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Recommend_ofMembers_upload.this,
							Recommend_ofMembers_checkNLbiaoqian.class);
					Bundle bd = new Bundle();
					bd.putSerializable("biaoqian", userChoice);
					intent.putExtras(bd);
					startActivityForResult(intent, 1);
				}
			});
			layout_pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			button_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			button_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trimmed, so a comment made only of spaces counts as empty and is refused.
					String pinglunString = editText_pinglun.getText()
							.toString().trim();
					if (pinglunString.equals("")) {
						Toast.makeText(getApplicationContext(), "请填写评语",
								Toast.LENGTH_SHORT).show();
					} else {
						if (containsEmoji(pinglunString)) {
							Toast.makeText(getApplicationContext(),
									"不能输入表情符号", Toast.LENGTH_SHORT).show();
						} else {
							if (userChoice.size() > 0) {
								// For several labels, ids and names are joined separately:
								// ArrayList.toString gives "[3, 7]", and the substring drops the
								// brackets to leave "3, 7".
								if (userChoice.size() > 1) {
									List<String> list_a = new ArrayList<String>();
									List<String> list_b = new ArrayList<String>();
									for (int ii = 0; ii < userChoice.size(); ii++) {
										list_a.add(
												userChoice.get(ii).getId()
														.toString());
										list_b.add(userChoice.get(ii)
												.getLabel_name().toString());
									}
									String ability_label = list_a.toString()
											.substring(
													1,
													list_a.toString().length() - 1);
									String ability_content = list_b.toString()
											.substring(
													1,
													list_b.toString().length()
															- 1);
									Log.e("ability_label", ability_label);
									Log.e("ability_content", ability_content);
									upload_date(ability_label, ability_content,
											pinglunString);
								} else {
									// A single label is sent in the same unbracketed form as the
									// joined case, e.g. "3".
									String ability_label = userChoice.get(0)
											.getId().toString();
									String ability_content = userChoice.get(0)
											.getLabel_name().toString();
									Log.e("ability_label", ability_label);
									Log.e("ability_content", ability_content);
									upload_date(ability_label, ability_content,
											pinglunString);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"请添加能力标签", Toast.LENGTH_SHORT).show();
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
	 * Runs on the main thread, so it can show toasts and finish the activity; what 100 matches the
	 * code that upload_date gives MyHttpRequestCallBack.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				maps = (Map<String, Object>) msg.obj;
				// "904" means the recommendation count or limit was exceeded. "200" broadcasts the
				// list-update action so other screens can reload, then closes. Any other code
				// reports failure.
				String code = maps.get("code").toString();
				if (code.equals("904")) {
					Toast.makeText(getApplicationContext(), "团推荐人数/次数超出限制!",
							Toast.LENGTH_SHORT).show();
				} else if (code.equals("200")) {
					Toast.makeText(getApplicationContext(), "提交成功!",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.club.leader.recommend.list.updata");
					Recommend_ofMembers_upload.this.sendBroadcast(intent);
					Recommend_ofMembers_upload.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败!",
							Toast.LENGTH_SHORT).show();
				}
				Log.e("code", maps.get("code").toString());
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Starts empty, so uploading is refused until the picker returns labels; each picker result
	 * replaces the whole list.
	 */
	private ArrayList<CanAble> userChoice = new ArrayList<CanAble>();
	/**
	 * Defaults to "" and is then overwritten from the extras in onCreate.
	 */
	String address = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the previous selection and grid as they were.
		if (requestCode == 1 && data != null) {
			userChoice = (ArrayList<CanAble>) data
					.getSerializableExtra("biaoqian");
			// A new adapter is built on each result so the grid shows the newly returned list.
			usercheck_adapter = new ChoiceCanAbleAdapter(this, userChoice, 1);
			Log.e("size", userChoice.size() + "");
			gridView.setAdapter(usercheck_adapter);
		}

	}

	public void upload_date(String ability_label, String ability_content,
			String pinglunString) {
		try {
			HttpUtils http = new HttpUtils();
			// Sets the response cache expiry to 5 * 1000 = 5000 ms.
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("clubsid", clubsid);
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("ruserid", ruserid);
			params.addBodyParameter("ability_label", ability_label);
			params.addBodyParameter("ability_content", ability_content);
			params.addBodyParameter("content", pinglunString);
			// ucode comes from biz on the base activity and is sent only when it is not empty.
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addBodyParameter("ucode", biz.getUcode());
			}
			// type is sent only as "1"; any other value leaves the parameter out.
			if(StringUtils.isNotEmpty(this.type)&&"1".equals(this.type)){
				params.addBodyParameter("type", "1");
			}
			// The callback forwards the response to handler with what 100, where the result code
			// is read.
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_GROUP_RECOMMEND,
					params, new MyHttpRequestCallBack(handler, 100));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

}
