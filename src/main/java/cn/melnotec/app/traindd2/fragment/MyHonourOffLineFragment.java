/*
 * Shows a paged, pull-to-refresh list of offline honours for the user id passed in the "hisUcode"
 * argument, and lets that user delete one by long-pressing it. onCreateView runs init, setData and
 * addListeners in that order. setData builds the adapter over honorLists and asks for page 1.
 * loadData sends an HTTP GET whose callback is built with the handler and a request code, and the
 * handler's switch on those codes handles each reply. pageNo, isMore, honorLists and
 * positionLongClick are shared between the listeners, loadData and the reply handling.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HonorDetailActivity2;
import cn.melnotec.app.traindd2.adapter.MyHonourOffLineAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的线下荣誉
 */
public class MyHonourOffLineFragment extends BaseFragment {
	/**
	 * The two request codes serve both as loadData flags and as handler message codes, so they
	 * must stay different from the UI codes 101, 102 and 104.
	 */
	private static final int REQUEST_MY_OFF_LINE_HONOR = 1;
	private static final int REQUEST_MY_OFF_LINE_HONOR_ITEM_DELETE = 2;
	@ViewInject(R.id.list_offline_honour)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lvHonours;
	private MyHonourOffLineAdapter adapter;
	/**
	 * One-based page number: reset to 1 on refresh, raised on pull-up, and lowered again when a
	 * later page fails.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer rows are loaded than the server's Total; pull-up only requests another page
	 * when it is set.
	 */
	private boolean isMore = false;
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	public static final String TAG = "MyHonourOffLineFragment";
	private List<Honors> honorLists;
	private String hisUcode;// 个人主页或者律所用户id
	private Map<String, Object> myHonorData, deleteData;
	/**
	 * "1" when the viewer owns the page and "2" otherwise; only "1" enables long-press delete, and
	 * the value is also given to the adapter.
	 */
	private String isShowAudit;
	private boolean oprateLimitFlag = false;
	/**
	 * Set by the long-press and read twice: for the hid of the delete request and for the row
	 * removed when the delete succeeds.
	 */
	private int positionLongClick;

	/**
	 * Runs reply handling and progress-dialog changes on the thread that created the fragment; 101
	 * and 102 show and hide the dialog, and 104 ends the pull-to-refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_MY_OFF_LINE_HONOR: // 我的线下
				myHonorData = (Map<String, Object>) msg.obj;
				if (myHonorData != null)
					LogUtil.i(TAG, "线下荣誉" + myHonorData.toString());
				myHonorlistHanlde();
				break;
			case REQUEST_MY_OFF_LINE_HONOR_ITEM_DELETE: // 删除
				deleteData = (Map<String, Object>) msg.obj;
				if (deleteData != null)
					LogUtil.i(TAG, "删除荣誉" + deleteData.toString());
				// Hides the dialog shown before the delete request, whatever the result turns out
				// to be.
				handler.sendEmptyMessage(102);
				if (deleteData == null || "".equals(deleteData))
					Tools.showInfo(context, "网络不给力啊！");
				else {
					// Delete replies report success as "200", while list replies use "1".
					if ("200".equals(deleteData.get("code"))) {
						// The row is removed locally with no reload, so pageNo and isMore keep
						// their old values.
						honorLists.remove(positionLongClick);
						adapter.updateData(honorLists);
						Tools.showInfo(context, "删除成功");
					} else {
						Tools.showInfo(context, "删除失败！");
					}
				}
				break;
			case 101:
				if (!progressDialog.isShowing())
					progressDialog.show();
				break;
			case 102:
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			case 104: // 加载数据完毕,刷新数据
				pullToRefreshListView.onRefreshComplete();
				break;
			}		
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_my_honour_offline,
					container, false);		
			// setData must run before addListeners, because addListeners uses lvHonours, which
			// setData assigns.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * show data to this page
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("hisUcode")) {
				hisUcode = bundle.getString("hisUcode");
			}
			// With no "hisUcode" argument, hisUcode stays null, this call throws, and the catch
			// below skips the rest of the setup.
			if (hisUcode.equals(biz.getUcode()))
				isShowAudit = "1"; // 个人主页
			else
				isShowAudit = "2"; // 律所查看用户荣誉
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			lvHonours = pullToRefreshListView.getRefreshableView();
			honorLists = new ArrayList<Honors>();
			adapter = new MyHonourOffLineAdapter(context, honorLists,isShowAudit);
			lvHonours.setAdapter(adapter);
			pageNo = 1;
			loadData(REQUEST_MY_OFF_LINE_HONOR);
			// Puts the list into its refreshing state; the reply's 104 message later ends it
			// through onRefreshComplete.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * listeners
	 */
	@Override
	protected void addListeners() {
		try {
			lvHonours.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 条目长按事件

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Only the owner can delete. Returning false leaves the press
							// unconsumed, so the list may still treat it as a normal click.
							if ("1".equals(isShowAudit)) {
								positionLongClick = position;
								createDelateDialog();
								return true;
							} else {
								return false;
							}
						}
					});
			lvHonours.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 条目事件

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					Bundle bundle = new Bundle();
					// The cast needs Honors to be Serializable at run time so it can be placed in
					// the Bundle.
					bundle.putSerializable("honors", (Serializable) honorLists.get(i));
					bundle.putString("frompage", "can_not_comment");
					bundle.putString("comment", "can_not");
					enterPage(HonorDetailActivity2.class, bundle);
				}
			});

			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								pageNo = 1;
								loadData(REQUEST_MY_OFF_LINE_HONOR);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								if (isMore) {
									pageNo++;
									loadData(REQUEST_MY_OFF_LINE_HONOR);
								} else {
									Tools.showInfo(context, R.string.no_more);
									// No request is sent here, so the refresh animation is ended
									// directly instead of waiting for a reply.
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// ==============================Data Hanlde==============================
	/**
	 * load list data from net
	 * 
	 * @param flag request type
	 */
	@SuppressWarnings("deprecation")
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// The cache expiry is in milliseconds, so the same GET repeated within one second may
			// be answered from the xUtils cache.
			http.configCurrentHttpCacheExpiry(1000L); // 缓存
			RequestParams paramsTz = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_MY_OFF_LINE_HONOR:
				paramsTz.addQueryStringParameter("pageNo", pageNo + "");
				paramsTz.addQueryStringParameter("pageRows", "20");
				// The city filter is left out when the chosen city is the nationwide option.
				if (!"全国".equals(biz.getCityname()))
					paramsTz.addQueryStringParameter("citycode",
							biz.getCitycode());
				if (StringUtils.isNotEmpty(hisUcode))
					paramsTz.addQueryStringParameter("zancode", hisUcode);
				paramsTz.addQueryStringParameter("ucode", hisUcode);
				paramsTz.addQueryStringParameter("opttype", "2");
				// When the viewer's own ucode is known, a second zancode carrying it is appended
				// after the one taken from hisUcode.
				if (biz.getUcode() != null) {
					paramsTz.addQueryStringParameter("zancode", biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/clubs/findClubsmemberhonoraryList.do", paramsTz,
						new MyHttpRequestCallBack(handler,
								REQUEST_MY_OFF_LINE_HONOR));
				break;
			case REQUEST_MY_OFF_LINE_HONOR_ITEM_DELETE: // 请求删除荣誉
				// Shows the progress dialog; the delete reply dismisses it with 102.
				handler.sendEmptyMessage(101);
				paramsTz.addQueryStringParameter("ucode", hisUcode);
				paramsTz.addQueryStringParameter("hid", honorLists.get(positionLongClick).getHonoryid());
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_MY_HONOUR_OFFLINE_DELETE_URL ,
						paramsTz,
						new MyHttpRequestCallBack(handler,
								REQUEST_MY_OFF_LINE_HONOR_ITEM_DELETE));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理线下荣誉返回数据
	 */
	protected void myHonorlistHanlde() {
		try {
			// Ends the refresh animation for every reply, whether it succeeded or not.
			handler.sendEmptyMessage(104);
			// Rolls the page back on a failed later page so the next pull-up asks for it again.
			// For example, if page 3 fails, pageNo drops to 2 and the next pull-up raises it back
			// to 3.
			if ((myHonorData == null || !"1".equals(myHonorData.get("code"))) && pageNo > 1)
				pageNo--;
			if (myHonorData == null || "".equals(myHonorData))
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			else {
				if ("1".equals(myHonorData.get("code"))) {
					Map<String, Object> mdata = (Map<String, Object>) myHonorData
							.get("data");
					// The list is cleared only for page 1 and only once the reply arrives, so
					// later pages append and the old rows stay visible until then.
					if (pageNo == 1 && honorLists.size() > 0)
						honorLists.clear();
					int total = StringUtils.toInt(mdata.get("Total"));
					if (total == 0)
						listViewEmptyUtils.setEmptyTextAndImage(
								"上传荣誉，获得荣誉值", R.drawable.icon_no_my_honour);
					List rows = (List<Map<String, Object>>) mdata.get("Rows");
					// An empty or missing Rows list leaves the adapter and isMore unchanged.
					if (rows != null && rows.size() > 0) {
						 
						Map<String, Object> mitem;
						for (int i = 0; i < rows.size(); i++) {
							mitem = (Map<String, Object>) rows.get(i);
							Honors honors = new Honors();
							honors.setPostNum(StringUtils.toString(mitem
									.get("post_num")));
							honors.setIszan(StringUtils.toString(mitem
									.get("iszan")));
							honors.setZanNum(StringUtils.toString(mitem
									.get("zannum")));
							// Overwrites the value set just above, so zanNum holds the integer
							// conversion turned back into text.
							honors.setZanNum(StringUtils.toInt(mitem
									.get("zannum")) + "");
							honors.setCreatetime(StringUtils.toString(mitem
									.get("createtime")));
							honors.setHonor_get_time(StringUtils.toString(mitem
									.get("honor_get_time")));
							honors.setCityCode(StringUtils.toString(mitem
									.get("citycode")));
							honors.setHonoryid(StringUtils.toString(mitem
									.get("id")));
							String icon = StringUtils.toString(mitem
									.get("icon"));
							// Relative icon paths get RequestConstant.iconurl prepended (for
							// example "a.jpg" becomes iconurl + "a.jpg"), while values starting
							// with "http" are kept as they are.
							if (StringUtils.isNotEmpty(icon)) {
								if (!icon.startsWith("http")) {
									icon = RequestConstant.iconurl + icon;
								}
							}
							honors.setLevel(StringUtils.toInt(mitem
									.get("level")));
							honors.setHonorname(StringUtils.toString(mitem
									.get("name")));
							honors.setDescString(StringUtils.toString(mitem
									.get("descript")));
							honors.setUserId(StringUtils.toString(mitem
									.get("userid")));
							String audit = "" + StringUtils.toString(mitem.get("audit"));
							honors.setAudit(audit);
							honors.setSicon(StringUtils.toString(mitem.get("sicon")));
					 
							// Each iconlst entry contributes one Picture, whose icon comes from
							// that entry's nested "properties" map.
							List iconlst = (List<Map<String, Object>>) mitem
									.get("iconlst");
							if (iconlst != null && iconlst.size() > 0) {
								Map<String, Object> map, tmap;
								List<Picture> ilst = new ArrayList<Picture>();
								for (int k = 0; k < iconlst.size(); k++) {
									map = (Map<String, Object>) iconlst
											.get(k);
									tmap = (Map<String, Object>) map
											.get("properties");
									Picture p = new Picture();
									p.setIcon(StringUtils.toString(tmap
											.get("icon")));
									ilst.add(p);
								}
								honors.setPictures(ilst);
							}
							honors.setNickName(StringUtils.toString(mitem.get("nickname")));
							honors.setCucode(StringUtils.toString(mitem.get("cucode")));
							honors.setIsReward(StringUtils.toString(mitem.get("isreward")));
							honors.setUicon(StringUtils.toString(mitem.get("uicon")));
							honors.setUsicon(StringUtils.toString(mitem.get("usicon")));
							honors.setIcon(icon);
							// Both branches add the row, so every parsed row is listed for either
							// value of isShowAudit.
							if("1".equals(isShowAudit)){//个人主页
								honorLists.add(honors);//不判断审核信息
							}else if("2".equals(isShowAudit)){//我的律所
								honorLists.add(honors);
							}	
						}
						adapter.updateData(honorLists);
						// For example, with Total 45, 40 loaded rows after page 2 leave isMore
						// true, and 45 after page 3 turn it false.
						isMore = (honorLists.size() < total);
					}
				} else
					listViewEmptyUtils.setEmptyTextAndImage("线下荣誉列表请求失败",
							R.drawable.no_data);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	//删除对话框	
	private void createDelateDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView so the dialog's default content is already built and
		// then replaced by the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.my_honour_offline_item_delete_dialog);
		TextView sure_delate = (TextView) window.findViewById(R.id.sure_delate);
        sure_delate.setOnClickListener(new View.OnClickListener() {              
                @Override
                public void onClick(View v) {
                	// The dialog closes and the delete is sent only when isSoFastClick reports
                	// false, which keeps rapid repeat taps from sending more than one request.
                	if (!isSoFastClick()) {
                		dlg.dismiss();
                		loadData(REQUEST_MY_OFF_LINE_HONOR_ITEM_DELETE);
					}
                }
            });
	
        TextView cancel_delate = (TextView) window.findViewById(R.id.cancel_delate);
        cancel_delate.setOnClickListener(new View.OnClickListener() {
                 
                @Override
                public void onClick(View v) {
                	dlg.dismiss();
                }
            });
		
	} 
	
	
	
	//刷新
	public void updateData(){
		// A public reload that starts again from page 1; the old rows are cleared when the reply
		// arrives.
		pageNo=1;
		loadData(REQUEST_MY_OFF_LINE_HONOR);
	}
}
