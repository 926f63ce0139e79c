/*
 * Hosts the login screen and closes it when another component broadcasts either the login or the
 * registration action. A receiver is registered in setData and removed in onDestroy, so it is
 * active only while this activity exists. On either action it sends a "login_broadcase" broadcast
 * and finishes. The cancel text finishes at once, and the register text opens the identity
 * selection screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
public class MyLoginActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_cancle_login)
	private TextView tv_cancle_login;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfragmentlogin2);
		init();
		setData();
		addListeners();
	};

	@Override
	protected void setData() {
		// The filter admits only the login and registration actions, so onReceive sees one of
		// these two strings.
		IntentFilter iFilter = new IntentFilter();    
		iFilter.addAction("cn.melnotec.traindd.login");  
		iFilter.addAction("cn.melnotec.traindd.regeist");
		mReceiver = new SDKReceiver();    
		registerReceiver(mReceiver, iFilter); 
		
	}

	@Override
	protected void addListeners() {
		
		//取消登录
		tv_cancle_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		//跳转注册
		tv_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterPage(SelectIdentityForRegisterActivity.class);
			}
		});
	}
	private SDKReceiver mReceiver;  
	  
	@Override
	protected void onDestroy() {
	super.onDestroy();	
		// Must pair with the registerReceiver call in setData; a receiver left registered would
		// leak this activity.
		unregisterReceiver(mReceiver);
	}
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();

			// Both branches do the same thing: the login and registration actions are turned into
			// one shared action, and the screen closes.
			if (s.equals("cn.melnotec.traindd.login")) {
				Intent intent2 = new Intent();
				intent2.setAction("cn.melnotec.traindd.login_broadcase");
				sendBroadcast(intent2); 
				finish();
			}else if (s.equals("cn.melnotec.traindd.regeist")) {
				Intent intent2 = new Intent();
				intent2.setAction("cn.melnotec.traindd.login_broadcase");
				sendBroadcast(intent2);
				finish();
			}
		}
	}
}
