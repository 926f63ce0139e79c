/*
 * Loads a grid of pictures from one of two list endpoints, chosen by the "flag" string in the
 * intent's "initValues" bundle. Tapping a cell opens PictureManagerActivity at that position.
 * setData reads the ids, sets opttype and picks a request code (10, 11 or 12). loadData sends a
 * GET whose MyHttpRequestCallBack is given the handler and that code. The handler shows or hides
 * the loading view on 101 and 102. On a request code it stores msg.obj in the matching result map
 * and calls the matching parse method, which appends Picture objects to the shared pictureLists
 * and refreshes the adapter.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PictureGridViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图集列表界面
 * 
 */
public class PictureListActivity extends BaseBackActivity{
	
	private static final String TAG = "PictureListActivity";
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	@ViewInject(R.id.gv_picture_list)
	private PullToRefreshGridView pullGridView;
	
	/**
	 * Inner grid taken from the pull-to-refresh wrapper in setData. addListeners attaches the
	 * click listener to it, so it must be set first.
	 */
	private GridView gridView;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.rl_Loading)
	private View rlLoading;
	
	private PictureGridViewAdapter gvAdapter;
	
	/**
	 * One instance is shared by gvAdapter, the parse methods and the click listener. The parse
	 * methods only append to it and never clear it.
	 */
	private List<Picture> pictureLists;
	
	public String courseid;
	public String teacherid;
	public String ucode;
	public String organizersId;
	/**
	 * Value of the bundle's "flag" key. It picks the request and is copied onto every Picture.
	 */
	private String flag;
	
	/**
	 * Sent to the server as "opttype": 1 for starhonour, 3 for certificate, otherwise 0. The
	 * course request does not send it.
	 */
	private int opttype = 0;
	private Map<String, Object> pictureResult;
	private Map<String, Object> honourResult;
	private Map<String, Object> certificateResult;
	
	/**
	 * These codes are also used as handler message codes, so they must stay distinct from 101 and
	 * 102.
	 */
	public static final int REQUEST_COURSE_IMAGE_HANDLE = 10;
	public static final int REQUEST_HONOUR_IMAGE_HANDLE = 11;
	public static final int REQUEST_CERTIFICATE_IMAGE_HANDLE = 12;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_picture_list);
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
			tvTitle.setText(R.string.picture_list_title);
			gridView = pullGridView.getRefreshableView();
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("courseid")) {
					// Bundle values are cast to String. A value of another type throws, the catch
					// below receives the exception, and loadData is never reached.
					courseid = (String) initValues.get("courseid");
				}
				if (initValues.containsKey("teacherid")) {
					teacherid = (String) initValues.get("teacherid");
				}
				if (initValues.containsKey("ucode")) {
					ucode = (String) initValues.get("ucode");
				}
				if (initValues.containsKey("flag")) {
					flag = (String) initValues.get("flag");
				}
			}
			// Created before the adapter so the adapter and the parse methods work on the same
			// list.
			pictureLists = new ArrayList<Picture>();
			gvAdapter = new PictureGridViewAdapter(context, pictureLists);
			gridView.setAdapter(gvAdapter);
			// An unknown or null flag falls to the last branch and requests the honour list with
			// opttype 0, which sends teacherid.
			if("course".equals(flag)){
				loadData(REQUEST_COURSE_IMAGE_HANDLE);
			}else if("starhonour".equals(flag)){
				opttype = 1;
				loadData(REQUEST_HONOUR_IMAGE_HANDLE);
			}else if("certificate".equals(flag)){
				opttype = 3;
				tvTitle.setText(getResources().getString(R.string.activity_certificate));
				loadData(REQUEST_CERTIFICATE_IMAGE_HANDLE);
			}else{
				opttype = 0;
				loadData(REQUEST_HONOUR_IMAGE_HANDLE);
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
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle initValues = new Bundle();
					// The whole list and the tapped index are handed over, so the viewer can page
					// through every loaded picture.
					initValues.putSerializable("pictureLists", (Serializable) pictureLists);
					initValues.putInt("position", position);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * The parameter shadows the flag field and holds the request code, not the bundle string. The
	 * cache expiry is 5000 ms.
	 */
	private void loadData(final int flag) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(5000);
		// 显示加载中
		handler.sendEmptyMessage(101);
		switch (flag) {
		case REQUEST_COURSE_IMAGE_HANDLE:
		{
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("courseid", courseid);
			params.addQueryStringParameter("pageNo", "1");
			// Page 1 with 1000000 rows asks for the whole list in one response, and no further
			// pages are ever requested.
			params.addQueryStringParameter("pageRows", "1000000");
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/courses/findCourseIconList.do", params, new MyHttpRequestCallBack(handler, flag));
			break;
		}
		case REQUEST_HONOUR_IMAGE_HANDLE:
		{
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("opttype", opttype+"");
			// opttype 1 (starhonour) filters by course, and 0 by teacher.
			if(opttype == 1){
				params.addQueryStringParameter("courseid", courseid);
			}else{
				params.addQueryStringParameter("teacherid", teacherid);
			}
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "1000000");
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/teachers/findIdentityList.do", params, new MyHttpRequestCallBack(handler, flag));
			break;
		}
		case REQUEST_CERTIFICATE_IMAGE_HANDLE:
		{
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("opttype", opttype+"");
			// The certificate list is filtered by ucode instead of a course or teacher id.
			params.addQueryStringParameter("ucode", ucode);
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "1000000");
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/teachers/findIdentityList.do", params, new MyHttpRequestCallBack(handler, flag));
			break;
		}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void resultHandle(){
		try{
			// Sent before any check, so a null result also hides the loading view and then shows
			// the network toast.
			handler.sendEmptyMessage(102);
			if (pictureResult != null && !"".equals(pictureResult)) {
				if ("1".equals(pictureResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) pictureResult.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> rowMap = rows.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(rowMap.get("id")));
						picture.setCreatetime(StringUtils.toString(rowMap.get("createtime")));
						picture.setIcon(StringUtils.toString(rowMap.get("icon")));
						picture.setSicon(StringUtils.toString(rowMap.get("sicon")));
						// Course rows take the display name from "mname", while honour and
						// certificate rows use "name".
						picture.setNickname(StringUtils.toString(rowMap.get("mname")));
						picture.setFlag(flag);
						picture.setTeacherid(teacherid);
						picture.setCourseid(courseid);
						pictureLists.add(picture);
					}
					// Passes the same list the adapter already holds, so the adapter is told to
					// show the appended rows.
					gvAdapter.updateData(pictureLists);
				} else {
					Tools.showInfo(this, R.string.load_picture_failed);
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void honourResultHandle(){
		try{
			handler.sendEmptyMessage(102);
			if (honourResult != null && !"".equals(honourResult)) {
				if ("1".equals(honourResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) honourResult.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> rowMap = rows.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(rowMap.get("id")));
						picture.setCreatetime(StringUtils.toString(rowMap.get("createtime")));
						picture.setIcon(StringUtils.toString(rowMap.get("icon")));
						picture.setSicon(StringUtils.toString(rowMap.get("sicon")));
						picture.setNickname(StringUtils.toString(rowMap.get("name")));
						picture.setFlag(flag);
						picture.setTeacherid(teacherid);
						picture.setCourseid(courseid);
						pictureLists.add(picture);
					}
					gvAdapter.updateData(pictureLists);
				} else {
					Tools.showInfo(this, R.string.load_picture_failed);
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void certificateResultHandle(){
		try{
			handler.sendEmptyMessage(102);
			if (certificateResult != null && !"".equals(certificateResult)) {
				if ("1".equals(certificateResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) certificateResult.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> rowMap = rows.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(rowMap.get("id")));
						picture.setCreatetime(StringUtils.toString(rowMap.get("createtime")));
						picture.setIcon(StringUtils.toString(rowMap.get("icon")));
						picture.setSicon(StringUtils.toString(rowMap.get("sicon")));
						picture.setNickname(StringUtils.toString(rowMap.get("name")));
						picture.setFlag(flag);
						pictureLists.add(picture);
					}
					gvAdapter.updateData(pictureLists);
				} else {
					Tools.showInfo(this, R.string.load_picture_failed);
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every case runs on the main thread, so the parse methods can update the adapter
				// and show toasts directly.
				switch(msg.what){
				// 开始加载
				case 101:
				{
					rlLoading.setVisibility(View.VISIBLE);
					break;
				}
				// 加载结束
				case 102:
				{
					rlLoading.setVisibility(View.GONE);
					break;
				}
				case REQUEST_COURSE_IMAGE_HANDLE:
					// msg.obj is stored even when null. The parse method then reports the network
					// error.
					pictureResult = (Map<String, Object>) msg.obj;
					if(pictureResult != null){
						LogUtil.i(TAG, pictureResult.toString());
					}
					resultHandle();
					break;
				case REQUEST_HONOUR_IMAGE_HANDLE:
					honourResult = (Map<String, Object>) msg.obj;
					if(honourResult != null){
						LogUtil.i(TAG, honourResult.toString());
					}
					honourResultHandle();
					break;
				case REQUEST_CERTIFICATE_IMAGE_HANDLE:
					certificateResult = (Map<String, Object>) msg.obj;
					if(certificateResult != null){
						LogUtil.i(TAG, certificateResult.toString());
					}
					certificateResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
