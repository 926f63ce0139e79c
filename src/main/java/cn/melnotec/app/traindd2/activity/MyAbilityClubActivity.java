/*
 * Hosts a MainListFragment under a title bar and closes when the left button is pressed. setData()
 * chooses the title from the "initValues" bundle and passes that same bundle, which may be null,
 * to the fragment as its arguments. Each setup step catches exceptions and hands them to
 * ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 能力团
 */
public class MyAbilityClubActivity extends BaseBackActivity implements  View.OnClickListener{
	private static final String TAG = "MyAbilityClubActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Only the value 2 is tested. It stays 0 when the bundle has no "frompage" key.
	 */
	private int frompage;//2：能力团
	private String title;
	private String tourNamentAge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_ability_club);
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
			tv_title.setText(R.string.MyAbilityClubActivity);
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if(initValues!=null){
				if(initValues.containsKey("frompage")){
					frompage = initValues.getInt("frompage");
				}
				if(initValues.containsKey("title")){
					title = initValues.getString("title");
				}
				if(initValues.containsKey("age")){
					tourNamentAge = initValues.getString("age");
				}
				
			}
			// Title precedence runs from the string resource, to the fixed text for frompage 2, to
			// a non-empty "title" extra, which overrides both.
			if(2==frompage){
				tv_title.setText("能力团");
			}
			if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}

			// 获取帖子列表
			MainListFragment mainListFragment = new MainListFragment();
			mainListFragment.setArguments(initValues);
			// replace() removes any fragment already in fl_my_ability_club, so the container holds
			// only this list.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_ability_club,mainListFragment).commit();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加事件监听
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(this);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}

	}

}
