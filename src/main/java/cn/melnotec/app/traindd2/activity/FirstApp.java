/*
 * Landing screen with two role images, each opening its own setup activity with a type and a
 * first-launch flag, plus a link straight to MainActivity. The link is shown only on a first
 * launch or after a version change. That decision is made once in setData and kept in firstapp for
 * the click handlers.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.view.annotation.ViewInject;

public class FirstApp extends BaseBackActivity{
	
	@ViewInject(R.id.iv_parent)
	private ImageView ivParent;
	@ViewInject(R.id.iv_child)
	private ImageView ivChild;
	@ViewInject(R.id.tvLook)
	private TextView tvLook;
	private boolean firstapp=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.first_enter_activity_mygrowup);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void setData() {
		boolean isVersionChange = false;
		boolean isFirstLoad = biz.getFirstApp();
		int currentVersion = biz.getVersionCode();
		int newVersion = Tools.getVersionCode(context);
		if(currentVersion != newVersion){
			isVersionChange = true;
		}
		// Example: a stored version code of 3 and an installed one of 4 count as a version change,
		// so firstapp becomes true even if the first-app flag was already cleared; the flag is
		// then cleared again in biz.
		if(isFirstLoad|| isVersionChange){
			firstapp=true;
			biz.setFirstApp(false);
		}
		if(!firstapp){
			tvLook.setVisibility(View.GONE);
		}
	}
	@Override
	protected void addListeners() {
		/**
		 * 逛逛连接
		 */
		tvLook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterPage(MainActivity.class, null);
				FirstApp.this.finish();
			}
		});
		ivParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// Type 1 goes to ChildResinforActivity and type 2 to ChildResActivity2; each also
				// finishes this screen so Back does not return here.
				bundle.putInt("type", 1);
				bundle.putBoolean("firstapp", firstapp);
				enterPage(ChildResinforActivity.class, bundle);
				FirstApp.this.finish();
			}
		});
		ivChild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("type", 2);
				bundle.putBoolean("firstapp", firstapp);
				enterPage(ChildResActivity2.class, bundle);
				FirstApp.this.finish();
			}
		});
	}
}
