/*
 * Shows the share page for a reward challenge condition. setData reads a SaveProEntity from the
 * "initValues" bundle and shows its coupon name and URL description. btn_right and btn_share both
 * open ShareUtils' share panel for a link built from the coupon and condition ids. tv_see_url
 * opens the entity's URL in the browser page. Share results come back to handler as messages with
 * what 103. A success also reports an analytics event built from the entity's fields.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Function: 悬赏挑战条件进入分享
 */
public class ShareRewardChallengeConditionsActivity extends BaseBackActivity {
	
	private static final String TAG = "ShareRewardChallengeConditionsActivity";
	

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_share)
	private Button btn_share;
	@ViewInject(R.id.tv_coupon_name)
	private TextView tv_coupon_name;
	@ViewInject(R.id.tv_descript)
	private TextView tv_descript;
	@ViewInject(R.id.tv_see_url)
	private TextView tv_see_url;
	
	/**
	 * Assigned only in setData, and read by every click listener and by handler.
	 */
	private  SaveProEntity saveProEntity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_share_reward_challenge_conditions);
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
			Bundle bundle=getIntent().getBundleExtra("initValues");
			// If the bundle or the key is absent, the field keeps its previous value; otherwise
			// the serialized entity replaces it.
			if (bundle!=null&&bundle.containsKey("saveProEntity")) {
				saveProEntity=(SaveProEntity) bundle.getSerializable("saveProEntity");
			}
		    tv_title.setText("分享");
            tv_coupon_name.setText(saveProEntity.getCoupons_name());
            tv_descript.setText(saveProEntity.getURLDesc());
			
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The share icon is the cached copy of the asset "ic_launcher.png", passed as
					// a file path.
					String shareIcon=StringUtils.getAssetsCacheFile(context,"ic_launcher.png");
					String shareTitle=saveProEntity.getCoupons_name();
					String shareText=saveProEntity.getURLDesc();
					// Share link example: with coupons id 7 and condition id 3 this is baseUrl +
					// "index.php?c=community&m=requestsharepage&couponsid=7&mid=3".
					String shareurl=RequestConstant.baseUrl+"index.php?"+"c=community&m="+"requestsharepage&couponsid="+saveProEntity.getCoupons_id()+"&mid="+saveProEntity.getCondition_id();
					// handler is passed so the share outcome arrives as a message with what 103.
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareIcon, shareurl, false);
				}
			});
			// Builds exactly the same title, text, icon and link as btn_right, so both buttons
			// share identically.
			btn_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String shareIcon=StringUtils.getAssetsCacheFile(context,"ic_launcher.png");
					String shareTitle=saveProEntity.getCoupons_name();
					String shareText=saveProEntity.getURLDesc();
					String shareurl=RequestConstant.baseUrl+"index.php?"+"c=community&m="+"requestsharepage&couponsid="+saveProEntity.getCoupons_id()+"&mid="+saveProEntity.getCondition_id();
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareIcon, shareurl, false);
				}
			});

			tv_see_url.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  Bundle bundle=new Bundle();
				  // The browser page receives the title under "shareTitle" and the entity's own
				  // URL, not the built share link.
				  bundle.putString("shareTitle", "分享");
				  enterBrowserPage(bundle, saveProEntity.getUrl());
				}
			});
		
			} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
    
	
	/**
	 * Turns share outcomes into toasts. arg1 1 is success, 2 is error and 3 is cancel. Only a
	 * success sends analytics.
	 */
	private Handler handler = new  Handler(){
		
		public void handleMessage(android.os.Message msg) {
			try{
				switch(msg.what){
				case 103:
					switch(msg.arg1)
					{
					case 1:
						Tools.showInfo(ShareRewardChallengeConditionsActivity.this.context, "分享成功");
				  		// Every entity-derived argument falls back to "" when saveProEntity is
				  		// null. Clubsid also falls back to "" when it is null itself.
				  		AnalysisTools.sendMessage(biz.getUcode(), "12", "", "5", "", biz.getLat(), biz.getLng(), "分享URL链接",saveProEntity==null?"":saveProEntity.getObjtype()+"", "", saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(), saveProEntity==null?"":saveProEntity.getCoupons_id(), saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());		

						break;
					case 2:
						Tools.showInfo(ShareRewardChallengeConditionsActivity.this.context, "分享出错");
						break;
					case 3:
						Tools.showInfo(ShareRewardChallengeConditionsActivity.this.context, "分享取消");
						break;
					default:
						break;
					}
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
