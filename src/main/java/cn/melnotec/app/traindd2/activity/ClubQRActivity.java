/*
 * Shows a shareable QR code for one club. setData reads the Club from the "clubinfo" key of the
 * "initValues" bundle, titles the screen with the club name, and draws a 250dp square QR bitmap
 * whose text is clubChattinUrl with the club id (clubsid) and the current user code (ucode)
 * appended. The club icon is loaded below it with rounded corners. The share button sends that
 * same URL together with the club name, a description and the icon.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 俱乐部二维码
 * @ClassName: ClubQRActivity 
 */
public class ClubQRActivity extends BaseBackActivity{
	/***页面Log标识*/
	private static final String TAG = "ClubQRActivity";
	/*****传递过来的俱乐部对象*****/
	private Club club;
	/*****标题*****/
	@ViewInject(R.id.tv_title)private MarqueeView tv_title;
	/*****返回按钮*****/
	@ViewInject(R.id.btn_left)private Button btn_left;
	/*****分享按钮*****/
	@ViewInject(R.id.btn_right)private Button btn_right;
	/*****二维码显示*****/
	@ViewInject(R.id.iv_qr)private ImageView iv_qr;
	/*****俱乐部图标*****/
	@ViewInject(R.id.iv_club_icon)private ImageView iv_club_icon;
	/*******界面图片加载所需类*******/
	private DisplayImageOptions options;
	
	/**
	 * No try here; setData and addListeners catch and report their own exceptions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_qr);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null && bundle.containsKey("clubinfo")){
				club = (Club) bundle.getSerializable("clubinfo");
			}
			btn_right.setVisibility(View.VISIBLE);
			// If no club was passed, club is still null here, this line throws, and the catch
			// hands it to ExceptionUtil, so the title and QR code are left unset.
			tv_title.setText(club.getClubName()+"二维码");//俱乐部名称
			btn_right.setBackgroundResource(R.drawable.btn_share3);//分享
			setQRImage();//设置二维码区域数据
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
	}
	
	/**
	 * 
	 * 设置二维码区域数据
	 */
	private void setQRImage(){
		//根据登录用户id，俱乐部id生成二维码地址
		Bitmap bitmap = Tools.createQRImage(RequestConstant.clubChattinUrl+"&clubsid="+club.getClubId()+"&ucode="+biz.getUcode(), DensityUtil.dip2px(context, 250.0F), DensityUtil.dip2px(context, 250.0F));
		// Both sizes are converted from dp to pixels, so the code occupies the same physical size
		// on screens of any density.
		iv_qr.setImageBitmap(bitmap);//设置二维码图片
		// Options apply only to the icon: while it loads, when its URI is empty and on failure the
		// same default drawable is shown, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.course_default) 			// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.course_default)		// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.course_default)  			// 设置图片加载或解码过程中发生错误显示的图片	
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20.0F)))  //设置图片圆角	角度
			.cacheInMemory(true)  									// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)  									// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)  								// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();  												// 构建完成
		// The icon URL comes from the club object; an empty or failed URL falls back to the
		// default drawable set above.
		imageLoader.displayImage(club.getClubIcon(), iv_club_icon,options);//俱乐部图标	
		
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {//返回按钮点击事件
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btn_right.setOnClickListener(new View.OnClickListener() {//分享按钮点击事件
				@Override
				public void onClick(View v) {
					// Without a club there is nothing to share, so the tap is ignored.
					if(club == null){
						return;
					}
					String desctext = "";
					// An empty club description is replaced by a generated invitation sentence
					// containing the club name.
					if(StringUtils.isEmpty(club.getDescript())){
						desctext = "我正在参加"+club.getClubName()+"，挑战赛，快来和我一起挑战吧！";
					}else{
						desctext = club.getDescript();
					}
					LogUtil.i(TAG, club.getClubIcon());
				    // The link passed to the share call is built exactly like the QR text, so
				    // scanning and sharing lead to the same address.
				    ShareUtils.showShare(false,null,getApplicationContext(),null,club.getClubName(),desctext,club.getClubIcon(),RequestConstant.clubChattinUrl+"&clubsid="+club.getClubId()+"&ucode="+biz.getUcode(),false);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
