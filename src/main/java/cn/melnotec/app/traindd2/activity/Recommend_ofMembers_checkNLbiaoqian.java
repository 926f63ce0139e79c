/*
 * Lets the user pick up to five ability labels from two grids, one of available labels and one of
 * chosen labels; tapping an item in either grid moves it to the other. The current selection
 * arrives in the starting intent under "biaoqian" and is returned the same way with result code 1.
 * Upload returns the edited selection but requires at least one label. Back returns the untouched
 * snapshot taken on entry. setData loads all stored labels and removes those already chosen; it
 * runs again whenever the label-download broadcast arrives.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceCanAbleAdapter;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import java.util.ArrayList;

public class Recommend_ofMembers_checkNLbiaoqian  extends BaseBackActivity{

	NoScrollGridView gridView,gridView_user;
	ChoiceCanAbleAdapter allbiaoqian_adapter,usercheck_adapter;
	CommonBiz commonTools;
	/*标签*/
	private ArrayList<CanAble>  nouserChoice=new ArrayList<CanAble>();
	/**
	 * After setData runs, nouserChoice and nouserChoice2 refer to the same list object, so
	 * removing from one also removes from the other.
	 */
	private ArrayList<CanAble>  nouserChoice2=new ArrayList<CanAble>();//没被选中的标签
	private ArrayList<CanAble> userChoice=new ArrayList<CanAble>();
	/**
	 * userChoice2 is a copy made in onCreate and is never edited, so both back paths hand the
	 * caller the labels it originally sent, while userChoice is changed in place by taps.
	 */
	private ArrayList<CanAble> userChoice2=new ArrayList<CanAble>();//已经选择了标签
	Button button_upload,button_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_of_members_check_nlbiaoqian);
		// The caller must supply this list, because the next line copies it and would fail on
		// null.
		userChoice=(ArrayList<CanAble>) getIntent().getExtras().getSerializable("biaoqian");
		userChoice2=new ArrayList<CanAble>(userChoice);
		init();
		initview();
		setData();
		addListeners();
		// This registration is paired with unregisterReceiver in onDestroy, which keeps the
		// receiver from outliving the activity.
		registerReceiver(receiver, new IntentFilter("cn.melnotec.traindd.canable"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 能力标签下载完成后重新显示标签
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setData();
		}
	};


	private void initview() {
		gridView=(NoScrollGridView) findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_gridview);
		gridView_user=(NoScrollGridView) findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_gridview_user);
		button_upload=(Button) findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_upload);
		button_back=(Button) findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_back);
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("biaoqian", userChoice2);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	protected void setData() {
		// setData rebuilds both adapters and reloads every label on each call, so after a download
		// broadcast the chosen labels are filtered out again from the fresh list.
		commonTools = new CommonBiz(this);
		/*标签--------------*/
		allbiaoqian_adapter=new ChoiceCanAbleAdapter(context, nouserChoice2, 1);
		usercheck_adapter=new ChoiceCanAbleAdapter(context, userChoice, 1);
		gridView.setAdapter(allbiaoqian_adapter);
		gridView_user.setAdapter(usercheck_adapter);
		// If the stored list is empty, loadCanAbleIfEmpty is given it so the labels can be
		// fetched, and the broadcast handled above later calls setData again.
		nouserChoice2=nouserChoice=(ArrayList<CanAble>) commonTools.getAllCanAble();
		DownloadService.loadCanAbleIfEmpty(context, nouserChoice);
		/*标签--------------*/
		
		for(int k=0;k<userChoice.size();k++){
			String id=userChoice.get(k).getLabel_name();
			int p=0;
			boolean flag=false;
			if(nouserChoice.size()>0){
				for(int i=0;i<nouserChoice.size();i++){
					if(nouserChoice.get(i).getLabel_name().equals(id)){
						flag=true;
						p=i;
						break;
					}
				}
				if(flag==true){
					// Because of the aliasing, index p, which was found in nouserChoice, also
					// points to the same item in nouserChoice2.
					nouserChoice2.remove(p);
				}
			}
		}
		allbiaoqian_adapter.updateData(nouserChoice2);
		
	}

	@Override
	protected void addListeners() {
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Five is the cap on chosen labels; once it is reached, taps on available labels
				// only show a message.
				if(userChoice.size()>=5){
					Tools.showInfo(context, "你最多选择五个能力标签");
				}else{
					userChoice.add(nouserChoice2.get(position));
					nouserChoice2.remove(position);
					usercheck_adapter.updateData(userChoice);
					allbiaoqian_adapter.updateData(nouserChoice2);
				}
				
			}
		});
		gridView_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A label that is deselected goes to the end of the available grid, not back to
				// its earlier position.
				nouserChoice2.add(userChoice.get(position));
				userChoice.remove(position);
				usercheck_adapter.updateData(userChoice);
				allbiaoqian_adapter.updateData(nouserChoice2);
			}
		});
	
		button_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty selection is refused with a toast and the activity stays open.
				if(userChoice.size()>0){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("biaoqian", userChoice);
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "请添加标签!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 监听回退键
	 * */
		@Override
		public void onBackPressed() {
			// This is the same result as the back button: result code 1 with the unchanged
			// snapshot, so pressing back discards any edits.
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("biaoqian", userChoice2);
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
			super.onBackPressed();
		}



	
	
}
