/*
 * Shows a paged list of knowledge-desk entries that can be sorted, searched by keyword and
 * filtered by category, with pull-to-refresh and a category popup. onCreateView binds the views,
 * then setData attaches the adapter and starts two requests: the list (getlist) and the categories
 * (loadData). Their responses come back through the handler as codes 200 and 300 and are handled
 * by showContent and UserMainResultHandle. Fields such as sort, keywords, categoryccode, pageNo,
 * isMore and list_content are shared by every trigger. Each new query clears list_content and
 * resets pageNo to 1 before calling getlist, while showContent appends a page and advances pageNo.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Knowledge_desk_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.homepage_Knowledge_desk_detail;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.homepage_Knowledge_desk_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "unused"})
public class KnowledgeBarListFragment extends BaseFragment {
	
	// Handles messages by code. 100 only ends the refresh animation and shows a "finished loading"
	// toast. 200 and 300 match the codes passed to MyHttpRequestCallBack in getlist and loadData,
	// and their payload maps are stored before being parsed.
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==100){
				listView.onRefreshComplete();
				Toast.makeText(context, "已经加载完成", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==200){
				Knowledge_Result=(Map<String, Object>) msg.obj;
				if(Knowledge_Result!=null){
					LogUtil.i(TAG, Knowledge_Result.toString());
				}
				showContent();
			}
			if (msg.what ==300) {
				UserMainResult = (Map<String, Object>) msg.obj;
				if (UserMainResult != null) {
					LogUtil.i(TAG, "用户未登陆时分类：" + UserMainResult.toString());
				}
				UserMainResultHandle();
			}
			super.handleMessage(msg);
		};
	};
	
	String TAG="KnowledgeBarListFragment";
	// An empty value means no category filter, because getlist leaves the parameter out. The popup
	// grid sets it and the popup's clear button resets it.
	String categoryccode="";
	/**createtime(创建时间) browsenum(浏览量)*/
	String sort="createtime";
	//搜索关键字
	String keywords="";
	// The page to request next. It is reset to 1 for each new query and raised only by showContent
	// when more items remain.
	int pageNo=1;
	// Set by showContent. A pull-up sends a request only when this is true.
	Boolean isMore = false;
	// Items from all loaded pages in order. The adapter shares this list, and the whole list is
	// handed to the detail screen.
	List<Knowledge_desk_entity> list_content=new ArrayList<Knowledge_desk_entity>();
	Map<String, Object> Knowledge_Result;
	Map<String, Object> UserMainResult;  //获取分类
	
	RelativeLayout layout_time,layout_seeNum,layout_check;
	TextView textView_Time,textView_seeNum,textView_cheek;
	PullToRefreshListView listView;
	homepage_Knowledge_desk_adapter adapter;
	EditText editText_select;
	// The item count reported by the server, compared with list_content.size() to decide whether
	// another page exists.
	int total;
	String upstyle;
	
	// Categories shown in the popup grid. Once loaded, the first entry is "全部" with an empty code,
	// which means all categories.
	ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();
	String keyword;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initview must run before setData because setData uses listView. Any setup exception goes
		// to ExceptionUtil, and the view is still returned.
		try {
			thisView = inflater.inflate(R.layout.fragment_knowledge_bar_list,container, false);
			init();
			initview();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	public void initview() {
		layout_time=(RelativeLayout) thisView.findViewById(R.id.homepage_Knowledge_desk_time);
		layout_seeNum=(RelativeLayout) thisView.findViewById(R.id.homepage_Knowledge_desk_browser);
		layout_check=(RelativeLayout) thisView.findViewById(R.id.homepage_Knowledge_desk_kind);
		textView_Time=(TextView) thisView.findViewById(R.id.homepage_Knowledge_desk_tv_time);
		textView_seeNum=(TextView) thisView.findViewById(R.id.homepage_Knowledge_desk_tv_browser);
		textView_cheek=(TextView) thisView.findViewById(R.id.homepage_Knowledge_desk_tv_kind);
		editText_select=(EditText) thisView.findViewById(R.id.homepage_Knowledge_desk_search);
		listView=(PullToRefreshListView) thisView.findViewById(R.id.homepage_Knowledge_desk_ScrollView);
	}

    @Override
	public void setData() {
		// The adapter holds list_content itself, so later appends show up after
		// notifyDataSetChanged. The two requests run independently and may complete in either
		// order.
		adapter = new homepage_Knowledge_desk_adapter(context, list_content);
		listView.setAdapter(adapter);
		getlist();
		loadData(300);
	}

	@Override
	public void addListeners() {
		// Pulling down restarts from page 1. Pulling up fetches the next page only if isMore is
		// set; otherwise it posts 100 so the refresh indicator stops.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				list_content.clear();
				getlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isMore) {
					getlist();
				} else {
					handler.sendEmptyMessage(100);
				}
			}
		});
		// Each sort tab highlights itself, greys the others, stores the sort key and reloads from
		// page 1. The category tab does not reload; it only opens the popup.
		layout_time.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				textView_Time.setTextColor(0xff4693ea);
				textView_seeNum.setTextColor(0xff333333);
				textView_cheek.setTextColor(0xff333333);
				sort="createtime";
				list_content.clear();
				pageNo=1;
				getlist();
			}});
		layout_seeNum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				textView_Time.setTextColor(0xff333333);
				textView_seeNum.setTextColor(0xff4693ea);
				textView_cheek.setTextColor(0xff333333);
				sort="browsenum";
				list_content.clear();
				pageNo=1;
				getlist();
			}});
		layout_check.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				textView_Time.setTextColor(0xff333333);
				textView_seeNum.setTextColor(0xff333333);
				textView_cheek.setTextColor(0xff4693ea);
				openPopupWindow();
			}});
		// Opens the detail screen with the clicked item's id, the whole list cast to Serializable,
		// and the clicked position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(context,homepage_Knowledge_desk_detail.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", list_content.get(position).getId());
				bundle.putSerializable("shuju", (Serializable)list_content);
				bundle.putInt("po", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		editText_select.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				editText_select.setCursorVisible(true);
			}});
		// Handles only the search action. Empty input shows a prompt and returns false. Otherwise
		// it records an analytics event, hides the keyboard and reloads page 1 filtered by the
		// keywords. Other actions return false, so default handling applies.
		editText_select.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywords = editText_select.getText().toString();
					if (StringUtils.isEmpty(keywords)) {
						Tools.showInfo(context, "请输入要搜索的内容");
						return false;
					} else {
						// 关键词搜索
						AnalysisTools.sendMessage(biz.getUcode(), "7", keywords, "13", "", biz.getLat(), biz
								.getLng(), "搜索知识台", "", "", "", "", "", "");
						hiddenKeyBoard();
						list_content.clear();
						pageNo=1;
						getlist();
						return true;
					}
				}
				return false;
			}
		});
	}

	// Builds a new popup on each open, with its grid backed by the shared userChannelList, so
	// selection flags persist between openings. Selecting or clearing a category does not reload
	// the list; only the confirm button does.
	private void openPopupWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_homepage_knowledge_desk_shaixuan, null);
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
		NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid1);
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList);
		cate_grid1.setAdapter(cateAdapter1);
		// 创建一个PopupWindow
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			// Stores the tapped category code and marks only that entry with gbselect "1" and the
			// rest with "0". For example, tapping position 2 in a list of 4 gives 0, 0, 1, 0.
			@Override
			public void itemToGame(int position, ChannelItem dataItem) {
				upstyle = dataItem.getUpstyle();
				categoryccode = dataItem.getOneCode();
				for (int i = 0; i < userChannelList.size(); i++) {
					if (i == position) {
						userChannelList.get(i).setGbselect("1");
					} else {
						userChannelList.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(userChannelList);
			}
		});
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywords="";
				editText_select.setText("");
				categoryccode="";
				upstyle="";
				for (int i = 0; i < userChannelList.size(); i++){
					if (i == 0) {
						userChannelList.get(i).setGbselect("1");
					} else {
						userChannelList.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(userChannelList);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			// Clears any search keywords so the category filter applies alone, then closes the
			// popup and reloads from page 1.
			public void onClick(View v) {
				keywords="";
				editText_select.setText("");
				popupWindow.dismiss();
				list_content.clear();
				pageNo=1;
				getlist();
			}
		});
		popupWindow.showAsDropDown(layout_check, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			
			}
		});
	}

	public void getlist() {
		// Builds a POST request for one page of 20 items. sort, keywords and categoryccode are
		// sent only when non-empty, and ucode is sent only when it is present. For example, with
		// sort "browsenum", no keywords, no category and pageNo 2, the request carries
		// sort=browsenum, currentPage=2 and showCount=20. The response reaches the handler as code
		// 200.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		if(!sort.equals("")){
			params.addBodyParameter("sort", sort);
		}
		if(!keywords.equals("")){
			params.addBodyParameter("keywords", keywords);
		}
		if(!categoryccode.equals("")){
			params.addBodyParameter("categoryccode", categoryccode);
		}
		if(StringUtils.isEmpty(biz.getUcode())){
			params.addBodyParameter("","");
		}else{
			params.addBodyParameter("ucode", "" + biz.getUcode());
		}
		params.addBodyParameter("currentPage", "" + pageNo);
		params.addBodyParameter("showCount",String.valueOf(20));
		LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_KNOWLEDGE_SHOWLIST));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_KNOWLEDGE_SHOWLIST, params,new MyHttpRequestCallBack(handler, 200));
		keyword="";
	}
	
	public void showContent() {
		// Appends the parsed page to list_content without clearing it, since callers clear it
		// first for a new query. A null result shows a network toast, and a code other than "200"
		// shows an error toast. Every branch ends the refresh animation.
		if(Knowledge_Result!=null&&!"".equals(Knowledge_Result)){
			if ("200".equals(Knowledge_Result.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) Knowledge_Result.get("data");
				total = StringUtils.toInt(data.get("total"));
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("list");
	    			for(int i=0;i<lists.size();i++){
	    				Map<String, Object> item=lists.get(i);
	    				Knowledge_desk_entity Knowledge_desk=new Knowledge_desk_entity();
	    				Knowledge_desk.setContent(StringUtils.toString(item.get("content")));
	    				Knowledge_desk.setCreatetime(StringUtils.toString(item.get("createtime")));
	    				Knowledge_desk.setIcon(StringUtils.toString(item.get("icon")));
	    				Knowledge_desk.setId(""+StringUtils.toInt(item.get("id")));
						Knowledge_desk.setTitle(StringUtils.toString(item.get("title")));
						Knowledge_desk.setVoice(StringUtils.toString(item.get("voice")));
						// Numeric fields go through StringUtils.toInt and are then stored as
						// strings.
						Knowledge_desk.setZannum(""+StringUtils.toInt(item.get("zannum")));
	    				Knowledge_desk.setBrowsenum(""+StringUtils.toInt(item.get("browsenum")));
	    				Knowledge_desk.setAuthor(StringUtils.toString(item.get("author")));
						Knowledge_desk.setIszan(StringUtils.toString(item.get("iszan")));
	    				list_content.add(Knowledge_desk);
	    			}
	    		// Decides whether paging continues. For example, with total 45, page 1 leaves 20
	    		// items, so pageNo becomes 2 and isMore is true. After page 3 there are 45 items,
	    		// so isMore becomes false.
	    		if(list_content.size() < total){
	    				pageNo++;
	    				isMore = true;
	    			}else{
	    				isMore = false;
	    			}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
    		}else{
    			Tools.showInfo(context, R.string.get_hot_topic_false);
    			listView.onRefreshComplete();
    		}
		}else{
			Tools.showInfo(context, R.string.network_not_work);
			listView.onRefreshComplete();
		}
	}
	
	private void loadData(int flag) {
		// Only flag 300 sends a request: a GET for the category list, which returns to the handler
		// as code 300. Any other flag does nothing.
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case 300:
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do", params, new MyHttpRequestCallBack(handler, 300));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取用户未登陆时分类接口
	 */
	private void UserMainResultHandle() {
		// Rebuilds userChannelList with a selected "全部" entry with an empty code, followed by each
		// row whose type is "1". A response whose code is not "1" leaves the list as it was. A
		// null response clears the list and shows a network toast. Malformed data is caught by the
		// try block.
		try {
			if (UserMainResult != null && !"".equals(UserMainResult)) {
				if ("1".equals(UserMainResult.get("code"))) {
					userChannelList.clear();
					ChannelItem allCategary = new ChannelItem();
					allCategary.setName("全部");
					allCategary.setOneCode("");
					allCategary.setGbselect("1");
					userChannelList.add(allCategary);
					Map<String, Object> data = (Map<String, Object>) UserMainResult.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> item = lists.get(i);
						if ("1".equals(item.get("type"))) {
							ChannelItem mainChannel = new ChannelItem();
							mainChannel.setName(StringUtils.toString(item.get("name")));
							mainChannel.setOneCode(StringUtils.toString(item.get("code")));
							mainChannel.setGbselect("0");
							userChannelList.add(mainChannel);
						}
					}
				}
			} else {
				userChannelList.clear();
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued so showContent and UserMainResultHandle do not run against
		// views of a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
	}
	
}
