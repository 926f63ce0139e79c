/*
 * Lists recommended members taken from the serialized `Vip` passed in the launch bundle, with no
 * network request. Tapping a row opens the person's home page with that row's `ucode`. `setData`
 * builds the adapter that `addListeners` then attaches the click listener to, so the two must run
 * in that order.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.YouXiuClubLeadersAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
* @ClassName: YouXiuClubLeadersActivity
* @Description: 优秀能力团负责人列表
*
 */
public class YouXiuClubLeadersActivity extends BaseBackActivity {
	
	/** Tag. */
	private static final String TAG = "YouXiuClubLeadersActivity";
	//返回按钮
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	//标题
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	//Pull列表
	@ViewInject(R.id.lv_ptr_list)
	private ListView pullList;
	//能力团列表数据
	private YouXiuClubLeadersAdapter clubAdapter;
	
	//带过来的需要的数据
	/**Title*/
	private String title;
	/**YouXiuVip*/
	private Vip member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_you_xiu_club_members);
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
			this.setSwipeBackEnable(false);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("title")){
					title = bundle.getString("title");
				}
				if(bundle.containsKey("member")){
					member = (Vip)bundle.getSerializable("member");
				}
			}
			tv_title.setText(title);
			// 初始化数据
			clubAdapter = new YouXiuClubLeadersAdapter(this.context, member.getRecommendMemberList());
			pullList.setAdapter(clubAdapter);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			//返回按钮
			btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//列表项点击，进入对方主页
			clubAdapter.setOnItemClickListener(new YouXiuClubLeadersAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Club club,int position) {
					// Only the clicked row's user code is passed to the target page.
					Bundle bundle = new Bundle();
					bundle.putString("ucode", club.getUcode());//对方ucode
					enterPage(HisCenterActivity.class,bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The handler has no cases, so any message it receives is ignored.
	 */
	private Handler handler =new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		try {
				switch (msg.what) {
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
	    	}
    	}
    };
    
  //销毁
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Clears any queued messages when the screen is destroyed.
  		handler.removeCallbacksAndMessages(null);
  	}
}
