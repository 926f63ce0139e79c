/*
 * Shows whether a Weibo account is bound through ShareSDK and lets a switch bind or unbind it.
 * onCreate initializes the SDK before setData looks up the platform, then addListeners wires the
 * back button and the switch. Turning the switch on starts authorization, and the result comes
 * back as a message to handler. Turning it off removes the account. Both paths end in setData,
 * which re-reads the platform state into the switch and clears operateLimitFlag.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.OneKeyShareCallback;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.SwitchButton;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Function: 三方分享设置
 */
public class SettingsShareActivity extends BaseBackActivity{

	private static final String TAG = "SettingsShareActivity";

	@ViewInject(R.id.sb_settings_share_qq)
	private SwitchButton sbQQ;
	@ViewInject(R.id.sb_settings_share_sina)
	private SwitchButton sbSina;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
 

	private Platform sinaWeibo;

	/**
	 * Set to true when a switch change starts an authorize or unbind. While true, further changes
	 * are ignored until setData or handler resets it.
	 */
	private boolean operateLimitFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_setting_share);
			// The SDK must be initialized before setData calls ShareSDK.getPlatform.
			ShareSDK.initSDK(this);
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
			tvTitle.setText(R.string.more_share);
			sinaWeibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
			
			operateLimitFlag=false;
			// The switch mirrors isValid(), which is true when an authorized account is stored for
			// the platform.
			if (sinaWeibo.isValid()) {
				sbSina.setChecked(true);
				sbSina.invalidate();
			}else{
				sbSina.setChecked(false);
				sbSina.invalidate();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			
			btnLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			
			sbSina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// This guard lets only one toggle act until the previous action has finished
					// and reset the flag.
					if (!operateLimitFlag) {
						operateLimitFlag=true;
						if (isChecked) {
							// OneKeyShareCallback reports the authorize outcome to handler as a
							// message with what 103.
							sinaWeibo.setPlatformActionListener(new OneKeyShareCallback(handler));
							sinaWeibo.authorize();
						}else{
							sinaWeibo.removeAccount();
							// Re-reads the now-unbound state and resets operateLimitFlag.
							setData();
						}
					}
					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Handles the authorize outcome posted by OneKeyShareCallback; arg1 1, 2 and 3 each pick a
	 * toast.
	 */
	private Handler handler = new  Handler(){

		public void handleMessage(android.os.Message msg) {
			try{
				switch(msg.what){
				case 103:
					Platform platform=(Platform) msg.obj;
					operateLimitFlag=false;
					switch(msg.arg1)
					{
					case 1:
						Tools.showInfo(SettingsShareActivity.this.context, "授权成功");
						break;
					case 2:
						Tools.showInfo(SettingsShareActivity.this.context, "授权出错");
						break;
					case 3:
						Tools.showInfo(SettingsShareActivity.this.context, "授权取消");
						break;
					default:
						break;
					}
					// Refreshing here sets the switch back to the real platform state, so a failed
					// or cancelled authorize leaves it unchecked.
					setData();
					break;
                default:
                	break;
				}
			}catch(Exception e){
				ExceptionUtil.handle(e);	
			}
		};
	};

}
