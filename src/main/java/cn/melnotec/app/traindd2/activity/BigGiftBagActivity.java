/*
 * Shows a gift-package screen whose only action is sharing a link to the package. setData reads
 * icon and couponid from the "initValues" extras. The share button passes those values, the user
 * code and this activity's handler to ShareUtils. The handler then reports the share result with
 * message 103.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class BigGiftBagActivity extends BaseBackActivity {

	public static final String TAG = "BigGiftBagActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_big_gif_share)
	private Button btn_big_gif_share;
	private String icon;
	/**
	 * Used as packageid in the share URL; if the extra is missing, string concatenation writes the
	 * text "null" into the URL.
	 */
	private String couponid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_big_gift_bag);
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
			Bundle initValuesBundle=getIntent().getBundleExtra("initValues");
			if(initValuesBundle!=null){
				if (initValuesBundle.containsKey("icon")) {
					icon = initValuesBundle.getString("icon");
				}
				if (initValuesBundle.containsKey("couponid")) {
					couponid = initValuesBundle.getString("couponid");
				}
			}
			tv_title.setText("大礼包");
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
			btn_big_gif_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared URL carries both packageid and ucode, but the logged URL below
					// leaves ucode out.
					ShareUtils.showShare(false, null, getApplicationContext(), handler, "高能奖大礼包", "小伙伴们赶快领取吧",
							icon, RequestConstant.baseUrl + "index.php?c=receive_spree&m=sharethepackage&packageid="
									+ couponid+"&ucode="+biz.getUcode(), true);
					LogUtil.i(TAG, "shareurl------"+RequestConstant.baseUrl + "index.php?c=receive_spree&m=sharethepackage&packageid="
							+ couponid);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Set as a field initializer, so it exists before onCreate wires the share button. Message 103
	 * reads arg1 as 1 (success), 2 (error) or 3 (cancelled), and any other arg1 shows nothing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 103:// 分享结果
					switch (msg.arg1) {
					case 1:
						// 成功
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						// 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						// 取消
						Tools.showInfo(context, "分享取消");
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
