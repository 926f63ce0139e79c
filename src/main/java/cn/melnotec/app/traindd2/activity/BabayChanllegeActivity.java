/*
 * Lists the children passed in the "children" bundle entry as tappable rows and reports the one
 * picked. setData inflates one baby_item row per child into ll_container. Tapping a row's name
 * ticks its checkbox icon, sends a broadcast with action "cn.melnotec.traindd.user" carrying the
 * child's id as the string extra "child", and closes the screen. The back button simply finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 宝宝挑战列表
 *
 */
public class BabayChanllegeActivity extends BaseBackActivity {
	
	private static final String TAG = "BabayChanllegeActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	@ViewInject(R.id.tv_cofing)
	private TextView tv_cofing;
	
	private List<Properties> children;
	private List<Properties> selectchildren;
	private Properties selectchild;
	/**
	 * isOnclick is one flag that every row's listener reads and toggles, not a separate flag per
	 * row.
	 */
	private boolean isOnclick=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.baby_chanllege_activity);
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
			tvTitle.setText("请选择挑战的宝贝");
			selectchildren=new ArrayList<Properties>();
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("children")) {
					// The unchecked cast requires that the caller stored a Serializable List of
					// Properties under "children".
					children = (List<Properties>) bundle.getSerializable("children");
				}
			}
			// A missing or empty list leaves the container with no rows.
			if(children!=null&&children.size()>0){
				for(int i=0;i<children.size();i++){
					// child and babynumber are final so that each row's listener captures its own
					// child and label.
					final Properties child=children.get(i);
					View viewitem =View.inflate(context, R.layout.baby_item, null);
					final TextView babynumber=(TextView) viewitem.findViewById(R.id.tv_baby_number);
					TextView babysex=(TextView) viewitem.findViewById(R.id.tv_baby_sex);
					TextView babybirthday=(TextView) viewitem.findViewById(R.id.tv_baby_birthday);
					TextView rl_baby_childsex=(TextView) viewitem.findViewById(R.id.tv_baby_childsex);
					TextView rl_baby_child=(TextView) viewitem.findViewById(R.id.tv_baby_child);
					ll_container.addView(viewitem);
					babynumber.setText(child.getChildname());
					// A sex of 1 shows male and 2 shows female. Any other value leaves the
					// layout's default text.
					if(1==child.getSex()){
						babysex.setText("男");
					}else if(2==child.getSex()){
						babysex.setText("女");
					}
					babybirthday.setText(StringUtils.serviceTimeToYearDay(child.getBirthdaytime()));
					babynumber.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// When the flag is already set, a tap only resets the icon and the
							// flag; nothing is sent.
							if(isOnclick){
								isOnclick=false;
								babynumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_false2, 0, 0, 0);
								LogUtil.i(TAG, "child--"+selectchildren.size());
								LogUtil.i(TAG, "未选中");
							}else{
								isOnclick=true;
								babynumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_true2, 0, 0, 0);
								LogUtil.i(TAG, "child--"+selectchildren.size());
								LogUtil.i(TAG, "选中");	
								selectchild=child;
								Intent intent=new Intent();
								intent.setAction("cn.melnotec.traindd.user");
								// The id is concatenated into a String, so receivers must read
								// "child" as a String extra.
								intent.putExtra("child", "" + selectchild.getId());
								sendBroadcast(intent);
								// The screen closes right after the broadcast, so each visit
								// reports at most one child.
								finish();
							}
						}
					});
					
				}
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
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
