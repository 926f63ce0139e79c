/*
 * Shows the detail of one honor in a parallax list with an image header. setData reads the honors
 * object from the starting intent, builds the header and adapter, and sends a GET request whose
 * reply comes back to handler as REQUEST_HONO_INFO. handlerHonorinfo checks the reply's code and
 * passes the first record to initView. initView fills the header image, description and title, and
 * turns the record's member list into HonorMember objects for the adapter. The title and image URL
 * that initView keeps are later reused by the share button, and addListeners needs the header
 * image view that setData creates, so onCreate must run setData first.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HonorMember;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.DispalyHonorMenmbersAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.ParallaxScollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisPlayHonorDetail extends BaseBackActivity{
	
	private static final String TAG = "DisPlayHonorDetail";
	
	@ViewInject(R.id.list_dispaly_honor)
	ParallaxScollListView pullRelist;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	
	private DispalyHonorMenmbersAdapter disadapter;
	private TextView tv_content;
	String title;
	
	String content;
	String Usersicon;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private DialogLoad progressDialog;
	public  View headView;
	private ImageView ivMyView;
	private List<HonorMember> listshm;
	private static final int REQUEST_HONO_INFO = 0;
	private String honorid;
	private Map<String, Object> honordetail;
	private Honors honors;
	
	/**
	 * Message REQUEST_HONO_INFO carries the detail reply; 101 and 102 show and hide the
	 * loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_HONO_INFO:
				// msg.obj may be null; handlerHonorinfo checks for that and shows the network
				// message instead of parsing.
				honordetail = (Map<String, Object>) msg.obj;
				if(null!=honordetail){
					LogUtil.i(TAG,"荣誉详情"+honordetail.toString());
				}
				handlerHonorinfo();
				break;
			case 101:
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispaly_honor_detial);
		try {
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		

	}
	/**
	 *初始化获取数值
	 */
	
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if (bundle.containsKey("imgUrl")) {
					bundle.getString("imgUrl");
				}
				if(bundle.containsKey("honorid")){
				honorid = (String) bundle.get("honorid");//荣誉id
				}
				if(bundle.containsKey("honors")){
					// honors is required later: requestHonorinfor and the share button both read
					// it, so the starting intent must carry this extra.
					honors = (Honors) bundle.getSerializable("honors");
					LogUtil.i("TAG", honors.toString());
				}
			}
			// Created once here; initView appends members to it and hands the whole list to the
			// adapter.
			listshm = new ArrayList<HonorMember>();
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default) // resource or drawable
					.showImageForEmptyUri(R.drawable.recommend_default) // resource or drawable
					.showImageOnFail(R.drawable.recommend_default) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			// Inflated with no parent; its image view becomes the parallax target and its text
			// view shows the honor description.
			View header = View.inflate(context, R.layout.activity_honor_headview, null);
			ivMyView = (ImageView) header.findViewById(R.id.layout_header_image);//头像
			tv_content = (TextView) header.findViewById(R.id.tv_descript_honor);//描述
			progressDialog = new DialogLoad(context);
			//适配器
			disadapter = new DispalyHonorMenmbersAdapter(context,biz.getUserid());
			//动画图片  
			pullRelist.setZoomRatio(2);
			pullRelist.setParallaxImageView(ivMyView);
			// The header is added before setAdapter, which ListView required on older Android
			// releases.
			pullRelist.addHeaderView(header);
			pullRelist.setAdapter(disadapter);
			//封装获取荣誉的列表请求
			requestHonorinfor();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

/**
 * 封装请求参数
 */
	public void requestHonorinfor() {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 1000 ms, so reopening the page fetches the detail again
		// almost at once.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is sent only when cucode is non-empty, while hid and mhid are added
		// unconditionally.
		if (StringUtils.isNotEmpty(honors.getCucode())) {
			params.addQueryStringParameter("ucode", honors.getCucode());
		}
		params.addQueryStringParameter("hid",honors.getHonoryid());
		params.addQueryStringParameter("mhid", honors.getMhid());
		// The callback is given handler and REQUEST_HONO_INFO, so the reply is handled on
		// handler's thread as that message.
		http.send(HttpRequest.HttpMethod.GET, "http://api.app.example/clubs/findHonoraryDetail.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_HONO_INFO));
		LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.app.example/clubs/findHonoraryDetail.do"));
	}
	 /**
	  * 解析数据
	  */
	protected void handlerHonorinfo() {
		if (null != honordetail && !"".equals(honordetail)) {
			// The server marks success with the string "1" under code; any other code shows the
			// detail failure message.
			if ("1".equals(honordetail.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) honordetail.get("data");//data节点
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");//获取Rows的集合
				// Only the first record of data.Rows is shown; an empty list shows nothing.
				if (null != list && !list.isEmpty()) {
					Map<String, Object> mp = list.get(0);//获取第一条数据记录
					//初始化数据
					initView(mp);
				}
			}else{
			Tools.showInfo(context, R.string.get_honor_detail_false);
				}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}
	/**
	 * 初始化数据
	 * @param mp
	 */
	public void initView(Map mp){
		
		String sicon = (String) mp.get("sicon");
		
		// descript, name and sicon are kept in content, title and Usersicon so the share button
		// can reuse them.
		tv_content.setText((String) mp.get("descript"));
		content = (String) mp.get("descript");
		
		tvTitle.setText((String) mp.get("name"));
		title = (String) mp.get("name");
		
		imageLoader.displayImage(sicon, ivMyView, options);
		Usersicon = sicon;
		
		List list2 = (List) mp.get("mlst");
		// Each mlst entry wraps its fields in a properties map, and each entry becomes one
		// HonorMember; the adapter is updated only when mlst has at least one entry.
		if(null!=list2 && list2.size()>0){
		for (int i = 0; i < list2.size(); i++) {
			HonorMember hm = new HonorMember();
			Map<String, Object> mp1 = (Map<String, Object>) list2.get(i);
			Map<String, Object> mp2 = (Map<String, Object>) mp1.get("properties");
			hm.setCreatetime(StringUtils.toString(mp2.get("createtime")));
			hm.setCucode(StringUtils.toString(mp2.get("cucode")));
			hm.setIcon(StringUtils.toString(mp2.get("uicon")));
			hm.setUserid(StringUtils.toString(mp2.get("userid")));
			hm.setNickname(StringUtils.toString(mp2.get("nickname")));
			listshm.add(hm);
		}
		disadapter.updateData(listshm);
		}
		}
	@Override
	protected void addListeners() {
		//监听头像图片
		ivMyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		//关闭返回前一个界面
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//分享给好友
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 分享的标题
				String shareTitle = "一鸣惊人！"+honors.getNickName()+"获得"+StringUtils.toString(title)+"荣誉";
				// 分享的url地址
				String shareurl =RequestConstant.honordetialUrl+honors.getHonoryid()+"&ucode="+honors.getCucode();
				String shareText = "一鸣惊人！发现"+honors.getNickName()+"获"+title+"荣誉，大神之路已经启动！";
				// 分享照片
				String icon = Usersicon;
				ShareUtils.showShare(false, null, getApplicationContext(),handler, shareTitle, shareText,icon, shareurl, false);
			}

		});
	}
	
}
