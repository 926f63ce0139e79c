/*
 * Collects a company name and hands it back by broadcast instead of a result Intent, so any
 * registered receiver gets it. Confirm trims the input, rejects an empty value with a toast, sends
 * the broadcast with extra "company_name" and closes the page. Back closes the page without
 * sending anything.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置公司名称：输入后发广播 cn.melnotec.traindd.setting.company.name.success（extra "company_name"），
 * 资料编辑页（GaoShouCenterEditor、MyMerchantCenterEditor）收到后填入，随资料一起提交。
 */
public class MerchantSettingCompanyNameActivity extends BaseBackActivity {
	private static final String TAG = "MerchantSettingCompanyNameActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_company_name)
	private EditText et_company_name;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_merchant_setting_company_name);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("公司名称");
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and is rejected with a
				// toast.
				String name = et_company_name.getText().toString().trim();
				if (name.length() == 0) {
					Tools.showInfo(context, "请输入公司名称");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("company_name", name);
				// Receivers match on this exact action string. Changing it breaks the editor pages
				// that listen for it.
				intent.setAction("cn.melnotec.traindd.setting.company.name.success");
				sendBroadcast(intent);
				// Closes right after the broadcast, so the name arrives in the editor page the
				// user is returning to.
				finish();
			}
		});
	}
}
