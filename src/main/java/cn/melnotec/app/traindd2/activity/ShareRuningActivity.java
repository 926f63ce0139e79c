/*
 * Shows a running record before sharing it: user name and avatar, a map image, distance, speed and
 * time, plus an optional local image and a description. The come_type value from the bundle picks
 * the layout. A value of 1 loads the map from a URL, adds units and empties the text. Any other
 * value loads the map from a local file and fills in the stored description. For non-1 records,
 * tapping the map opens CropImageActivity, and onActivityResult shows the cropped file instead.
 * Tapping tv_share_lase saves a screenshot of the window as a PNG and opens the image share panel
 * with handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.RunningEntitiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.corppicture.CropImageActivity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileOutputStream;

public class ShareRuningActivity extends BaseBackActivity {

	/**
	 * Filled in setData from the "runningEntity" bundle entry. The map click handler reads it, so
	 * that handler needs the entry to have been present.
	 */
	private RunningEntitiy runningEntitiy;
	@ViewInject(R.id.icon_user)
	private ImageView icon_user;
	@ViewInject(R.id.name_user)
	private TextView name_user;
	@ViewInject(R.id.tv_run_distance)
	private TextView tv_run_distance;
	@ViewInject(R.id.tv_run_spend)
	private TextView tv_run_spend;
	@ViewInject(R.id.tv_run_time)
	private TextView tv_run_time;

	@ViewInject(R.id.tv_share_last)
	TextView tv_share_lase;
	@ViewInject(R.id.iv_share_baidumap)
	ImageView share_baidumap;
	@ViewInject(R.id.iv_share_local)
	ImageView shareLocal;
	@ViewInject(R.id.et_share_say)
	EditText et_share_say;
	/**
	 * Stays 0 unless the bundle carries "come_type", and 0 takes the local-file branch.
	 */
	private int come_type=0;
	/**
	 * options is used for the map and local images, and options1 draws the round avatar.
	 */
	DisplayImageOptions options;
	DisplayImageOptions options1;
	private static final String TAG = "ShareRuningActivity";
	private  static  final int FLAG_REQ_CUT_BIMAGE = 1;
    /**
     * Path of the map image currently shown. It starts as the entity's map path and is replaced by
     * each successful crop result.
     */
    private String cutBaidUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.share_runing);
		
			init();
			setData();
			addListeners();

		} catch (Exception e) {

			ExceptionUtil.handle(e);
		}

	}
	//记录分享成功
	private Boolean iscompletHandlershare=true;
	/**
	 * Receives share results from ShareUtils as what 103. arg1 1 marks iscompletHandlershare true.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==103){
				switch(msg.arg1)
				{
				case 1:
					iscompletHandlershare=true;
					break;
				default:
					break;
				}

			}
		}
	};

	@Override
	protected void setData() {
		// Both option sets are rebuilt on each setData call. The avatar corner radius is 20dp
		// converted to pixels.
		options =new DisplayImageOptions.Builder()
		.showImageOnLoading( R.drawable.recommend_default)
		.showImageForEmptyUri(R.drawable.recommend_default)
		.showImageOnFail( R.drawable.recommend_default)
		.cacheInMemory(true)				
		.cacheOnDisk(true)					
		.considerExifParams(true)			
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)								
		.build();	
		// 设置圆角显示的options
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
								20f)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		Bundle bundle = getIntent().getBundleExtra(
				"initValues");
		if (bundle != null) {
			if (bundle.containsKey("come_type")) {
				come_type=bundle.getInt("come_type", 0);
				LogUtil.i(TAG, "come_type");
				// A come_type of 1 empties the text and makes it unfocusable by touch.
				if(come_type==1){
					et_share_say.setText("");
					setEditTextEditable(et_share_say,false);
				}
							
			}
				// Name and avatar are shown whenever the bundle exists, whatever keys it carries.
				name_user.setText(biz.getNickName());
				imageLoader.displayImage(StringUtils.getImgUrl(biz
							.getUserhttpicon()), icon_user, options1);

			if (bundle.containsKey("runningEntity")) {
				runningEntitiy = (RunningEntitiy) bundle
						.getSerializable("runningEntity");
				LogUtil.i(TAG, runningEntitiy.toString());
				if(come_type==1){
					// A come_type of 1 gives a map URL resolved through getImgUrl and adds units,
					// so a distance of 3.2 shows as "3.2km" and a speed of 9.6 as "9.6km/h".
					imageLoader.displayImage(StringUtils.getImgUrl(runningEntitiy.getBaiduMapUrl()),share_baidumap, options);
					shareLocal.setVisibility(View.GONE);
					tv_run_distance.setText(runningEntitiy.getDistance()+"km");
					tv_run_spend.setText(runningEntitiy.getSpeed()+"km/h");
					tv_run_time.setText(runningEntitiy.getTime());
				}else{
					setEditTextEditable(et_share_say,false);
					imageLoader.displayImage( "file:///"+runningEntitiy.getBaiduMapUrl(), share_baidumap, options);
					// The local image view is made visible only when getLocalUrl is non-empty;
					// otherwise it keeps its layout visibility.
					if(StringUtils.isNotEmpty(runningEntitiy.getLocalUrl())){
						shareLocal.setVisibility(View.VISIBLE);
						imageLoader.displayImage(runningEntitiy.getLocalUrl(), shareLocal, options);
					}
					tv_run_distance.setText(runningEntitiy.getDistance());
					tv_run_spend.setText(runningEntitiy.getSpeed());
					tv_run_time.setText(runningEntitiy.getTime());
					et_share_say.setText(runningEntitiy.getDescrible());
					
				}		

			}

		}
	}

	@Override
	protected void addListeners() {

		tv_share_lase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
			    screenShotAll();
			}
		});
		share_baidumap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // Only records from the local-file branch can be cropped, because the cropper is
			  // handed a file path.
			  if(come_type!=1){
				  cutBaidUrl=runningEntitiy.getBaiduMapUrl();
				  LogUtil.i(TAG, "path11"+cutBaidUrl);
					Intent intent=new Intent(context,CropImageActivity.class);
					intent.putExtra("path",cutBaidUrl);
					intent.putExtra("maintainAspectRatio", false);
					intent.putExtra("type", 3);
					// The crop result arrives in onActivityResult under FLAG_REQ_CUT_BIMAGE.
					startActivityForResult(intent,FLAG_REQ_CUT_BIMAGE);
			   }
			}
		});
		shareLocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});

	}
	/**
	 * Captures everything drawn in the window, not only the share card, writes it as a PNG to the
	 * path from FileManager, then opens sharing. Any failure is only logged and no share starts.
	 */
	private void screenShotAll(){
        //获取根View  
        View view = getWindow().getDecorView().getRootView();  
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // bitmap.
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();     
        //拿到bitmap  
        Bitmap temBitmap = view.getDrawingCache();  
        String path=FileManager.getImagePath(context);
        try {  
            FileOutputStream foStream = new FileOutputStream(path);  
            // PNG is lossless, so the quality value 100 has no effect on the output.
            temBitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);  
            foStream.flush();  
            foStream.close();
            // Sharing starts only after the stream is flushed and closed, so the file is complete.
            share(path);
        } catch (Exception e) {  
            Log.i("Show", e.toString());  
        }  
    }
	
	/**
	 * Opens the image share panel with a fixed title, text and link. The given file path is the
	 * image, and results go to handler.
	 */
	public void share(String image) {
		String shareTitle="轨迹测试";
		String shareurl="http://www.baidu.com";
		String shareText="你的观点决定我的成败，我正在挑战";
		ShareUtils.showShareImage(false, null,
				getApplicationContext(), handler, shareTitle,
					shareText, image, shareurl,false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only a successful crop counts. A missing "path" extra leaves the current map and
		// cutBaidUrl unchanged.
		if(requestCode==FLAG_REQ_CUT_BIMAGE&&resultCode==RESULT_OK){
			LogUtil.i(TAG, "path22"+data.getStringExtra("path"));
			if(data.getStringExtra("path")!=null){
				cutBaidUrl=data.getStringExtra("path");
			    imageLoader.displayImage( "file:///"+cutBaidUrl, share_baidumap, options);
			}
		   }
	}
	/**
	 * false makes the field unfocusable by touch and drops its focus. true restores touch focus
	 * and requests it.
	 */
	private void setEditTextEditable(EditText editText,boolean value){
		if(value){
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		}else{
			editText.setFocusableInTouchMode(false);	
			editText.clearFocus();
		}
	}
}
