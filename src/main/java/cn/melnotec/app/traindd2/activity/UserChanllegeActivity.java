/*
 * Lets the user pick a challenge stage from a popup list and submit it. Tapping the selector opens
 * a PopupWindow that is built on first use and lists userage_array; choosing position pos stores
 * pos+1 in user and shows that label. Confirm with no choice reopens the list. Otherwise it sends
 * a GET with ucode and stage, saves the stage in biz, returns it to the caller under result code
 * 4097 and finishes. Any reply goes through the handler to resultHandle, which finishes on code
 * "1" or reports a network problem when the reply is null.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class UserChanllegeActivity extends BaseBackActivity {
	private static final String TAG = "UserChanllegeActivity";
	@ViewInject(R.id.btn_left)
	private Button btLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_selectage)
	private TextView tv_selectage;
	@ViewInject(R.id.tv_config)
	private TextView tv_config;
	private PopupWindow popAgeType;//挑战身份选择
	private ListView lvSearch;
	/**
	 * Labels from userage_array; list position pos maps to stage pos+1.
	 */
	private String[] stringArray;
	private DialogLoad progressDialog;
	/** 多次请提交按钮操作限制 **/
	private boolean operateLimitFlag = false;
	/** 用户选择的阶段 1 2 3 **/
	private int user;
	private Map<String, Object> result;
	/**
	 * Request code matched as msg.what in handler.
	 */
	private static final int FLAG_REQ_CHANGE_INFO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_userchanllege);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void resultHandle() {
		try {
			// Only a null reply shows the network message; a code other than "1" leaves the screen
			// open with no message.
			if (result != null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					finish();
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void setData() {
		try {
			tv_title.setText("请选择您的挑战身份");
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btLeft.setOnClickListener(new View.OnClickListener() {
				//返回上一页
				public void onClick(View v) {
					finish();
				}
			});
			tv_selectage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowSeacher();
				}
			});
			tv_config.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// user stays 0 until a list item is chosen, so confirming without a choice
					// reopens the list instead of submitting.
					if (user == 0) {
						showPopupWindowSeacher();
						return;
					}
					// The GET is only started here; the result is set and the activity finishes
					// without waiting for the reply.
					loadData(FLAG_REQ_CHANGE_INFO);
					Intent intent = new Intent();;
					Bundle initValues = new Bundle();
					// The stage is passed as a string, for example "2" for the second item, both
					// in the initValues bundle and in biz.
					initValues.putString("stage", user+"");
				    biz.setCheckAge(user+"");//当前的挑战身份
					intent.putExtra("initValues", initValues);
					// 4097 is the result code the calling activity receives with this intent.
					setResult(4097, intent);
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case FLAG_REQ_CHANGE_INFO:
			RequestParams params = RequestUtils.getRequestParams();
			// Both values go in the query string of a GET, not in a POST body as on the password
			// screen.
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("stage",user+"");
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/updateMemberInfo.do",
					params,
					new MyHttpRequestCallBack<String>(handler,FLAG_REQ_CHANGE_INFO));
		}
	}
	
	/**
	 * Handles the requested result from HTTP request
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case FLAG_REQ_CHANGE_INFO:
					result = (Map<String, Object>) msg.obj;
					if (result!=null) {
						LogUtil.i(TAG, result.toString());
					}
					resultHandle();
					break;	
				}
				
			 } catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	};

	/**
	 * 这个是点击用户所在阶段的弹出菜单
	 */
	@SuppressLint("NewApi")
	protected void showPopupWindowSeacher() {
		try {
			// The popup, list and adapter are built once and reused; later taps only show the
			// popup again.
			if (popAgeType == null) {
				stringArray = getResources().getStringArray(R.array.userage_array);
				//选项框
				View popView = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_child, null);
				// Width follows the selector's measured width; height is fixed at 600 pixels.
				popAgeType = new PopupWindow(popView, tv_selectage.getMeasuredWidth(), 600);
				lvSearch = (ListView) popView.findViewById(R.id.lv_select_sort);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.grow_select_list_item, R.id.tv_search_select_item, stringArray);
				lvSearch.setAdapter(adapter);
			}
			//下面是将里面的内容全部 弹出来
			popAgeType.setFocusable(true);
			// A background drawable together with focus lets a touch outside or the back key
			// dismiss the popup.
			popAgeType.setBackgroundDrawable(new BitmapDrawable());
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Centers the popup under the selector. With a popup width of 300 and a selector width
			// of 200, xPos is -150 + 100 = -50, so the popup shifts 50 pixels left and sits 4
			// pixels below the selector.
			int xPos = -popAgeType.getWidth() / 2
					+ tv_selectage.getWidth() / 2;
			popAgeType.showAsDropDown(tv_selectage,xPos, 4);
			popAgeType.update();
			//点击选项后关闭弹出窗口

			lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
					tv_selectage.setText(stringArray[pos]);
					user=pos+1;
					closePopupWindow(popAgeType);
				}
			});
		} catch(Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Dismisses the popup only when it is non-null and showing, so repeated calls do no harm.
	 */
	private void closePopupWindow(PopupWindow pop) {
		try {
			if (pop != null) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
