/*
 * Shows a two-column staggered list of "ability show" posts that are fetched a page at a time from
 * a remote list endpoint, with optional keyword search and a choice of ordering. loadData and
 * loadBySearch send GET requests whose callback is built with the handler and the value 1. The
 * handler's case 1 stores the response map and calls topicResultHandle, which parses rows into
 * Topic objects in dataUserCompleted, the same list the adapter displays. pageNo, isMore,
 * isUpdate, searchKey and the two order flags decide which request a refresh, a load-more, an
 * activity result or a host call sends next. Messages 101 and 102 show and hide the progress
 * dialog.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityGoodShowActivity;
import cn.melnotec.app.traindd2.activity.PublishQaAndExperienceActivity2;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.activity.VideoDetailActivity;
import cn.melnotec.app.traindd2.adapter.AbilityGoodShowAdapter;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能力秀Fragment
 */
public class AbilityGoodShowFragment extends BaseFragment{
	
	private static final String TAG="TaskUserCompletedListActivity";
    private static final int REQUEST_EXPERIENCE_RESULT_HANDLE=0x1;
	private DialogLoad progressDialog;
	@ViewInject(R.id.fl_loading)
	private RelativeLayout fl_loading;
	@ViewInject(R.id.lv_ability_show_list)
	private SuperRecyclerView recyclerView;//能力秀
	/**
	 * Last response map stored by the handler's case 1 and read by topicResultHandle.
	 */
	private Map<String, Object> topicResult;//话题返回结果
	private List<Topic> dataUserCompleted;//话题
	/**
	 * Reset to 1 by refresh, reorder, search and activity result, and raised only by load-more
	 * when isMore is true; when it is 1, topicResultHandle replaces the list instead of appending.
	 */
	private int pageNo=1;//当前页数
	/**
	 * Set after each non-empty page: true while fewer rows are held than the reported total.
	 */
	private boolean isMore;
	/**
	 * Set by updateData, so the next load-more reloads page 1 instead of fetching the next page.
	 */
	private boolean isUpdate=false;//是否更新数据
	/**
	 * Order passed to loadData: 1 sends order 4, 2 sends order 1, 0 sends order 0, and any other
	 * value sends no order.
	 */
	private int loadflag=0;//0、默认（按时间排序），1，按热度信息排序，2、按最新信息排序
    /**
     * Order of the last search, stored by loadBySearch so that refresh, load-more and activity
     * results repeat the same search.
     */
    private int orderFlag=0;//0、默认（按时间排序），1，按热度信息排序，2、按最新信息排序
    /**
     * When non-null and non-empty, refresh, load-more and activity results go through
     * loadBySearch; updateByctrl clears it.
     */
    private String searchKey;//搜索关键字
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private SparseItemRemoveAnimator sparseItemRemoveAnimator;
	private AbilityGoodShowAdapter  showAdapter;
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;//发表按钮
	/**
	 * Row count from the "Total" field of the last successful response.
	 */
	public int total;//数据总条数
	
	/**
	 * Inflates the layout, then runs init, setData and addListeners in that order; addListeners
	 * registers a click listener on showAdapter, which setData creates. Any exception goes to
	 * ExceptionUtil and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		try {
			thisView=inflater.inflate(R.layout.fragment_ability_good_show, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) { ExceptionUtil.handle(e);}
		return thisView;
	}
	
	/**
	 * Binds the adapter to dataUserCompleted, the list topicResultHandle later fills, requests the
	 * first page, and shows the loading layout in place of the list until a response is handled.
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle=this.getArguments();
			if (null!=bundle&&bundle.containsKey("")) {
			}
			progressDialog=new DialogLoad(context);
			dataUserCompleted=new ArrayList<Topic>();
			// Two columns, scrolling vertically.
			staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredGridLayoutManager);
			showAdapter=new AbilityGoodShowAdapter(context,dataUserCompleted,imageLoader);
			recyclerView.setAdapter(showAdapter);
			// With no item animator, notifyItemChanged and data updates redraw without change
			// animations.
			recyclerView.getRecyclerView().setItemAnimator(null);
			sparseItemRemoveAnimator=new SparseItemRemoveAnimator();
			sparseItemRemoveAnimator.setRemoveDuration(0);
			sparseItemRemoveAnimator.setSkipNext(false);
			loadData(loadflag);
			fl_loading.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} catch (Exception e) { ExceptionUtil.handle(e);}
	}

	@Override
	protected void addListeners() {
		try {
			//发表
			btn_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Publishing needs a user code; an empty one goes to login. Request code
					// 0x1000 makes onActivityResult reload page 1.
					if (StringUtils.isEmpty(biz.getUcode())) {
			  	    	toLogin();
			  	    }else{
			  	    	Bundle bundl = new Bundle();
			  	    	bundl.putInt("frompage",0);
						enterPageForResult(PublishQaAndExperienceActivity2.class,bundl,0x1000);
			  	    }
				}
			});
			//加载更多
			recyclerView.setupMoreListener(new OnMoreListener() {
				@Override
				public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// The isUpdate path reloads page 1 with loadflag only, even when a search
						// is active.
						if (isUpdate) {
							pageNo=1;
							loadData(loadflag);
							isUpdate=false;
						}else {
							// The next page is requested only when the last response reported more
							// rows.
							if (isMore) {
								pageNo++;
								if (searchKey!=null&&!"".equals(searchKey)){
									loadBySearch(orderFlag,searchKey);
								}else {
									loadData(loadflag);
								}
							}else {
								showAdapter.notifyItemChanged(0);
								handler.sendEmptyMessage(104);
							}
						}
					} catch (Exception e) { ExceptionUtil.handle(e);}
				}
			}, 1);
			recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// A refresh reloads page 1 anyway, so a pending isUpdate is dropped.
						isUpdate=false;
						pageNo=1;
						if (searchKey!=null&&!"".equals(searchKey)){
							loadBySearch(orderFlag,searchKey);
						}else {
							loadData(loadflag);
						}
					} catch (Exception e) { ExceptionUtil.handle(e);}
				}
			});
			showAdapter.setOnItemClickListener(new AbilityGoodShowAdapter.OnItemClickListener() {
				
				@Override
				public void ItemClickListener(View view, int position) {
					// position indexes dataUserCompleted directly. Posts with an empty video open
					// TopicDetailActivity for result 0x1000, so returning from it reloads page 1.
					// Posts with a video open VideoDetailActivity without a result and pass the
					// whole Topic as Serializable.
					String video=dataUserCompleted.get(position).getVideo();
					if (StringUtils.isEmpty(video)) {
						Bundle bundl = new Bundle();
						bundl.putString("raidersid", dataUserCompleted.get(position).getId());
						bundl.putString("categorypcode", dataUserCompleted.get(position).getCategorypcode());
						bundl.putInt("position",position);
						enterPageForResult(TopicDetailActivity.class,bundl,0x1000);
					}else {
						Bundle bundl = new Bundle();
						bundl.putString("raidersid", dataUserCompleted.get(position).getId());
						bundl.putSerializable("videoitem", dataUserCompleted.get(position).getTaskVideo());
						bundl.putInt("frompage",1);
						bundl.putSerializable("topic", (Serializable) dataUserCompleted.get(position));
						enterPage(VideoDetailActivity.class, bundl);
					}	
				}
			});
		} catch (Exception e) { ExceptionUtil.handle(e);}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(int flag){
		// Builds a GET with pubtype 0, an order chosen from flag, the current pageNo and 20 rows
		// per page. The 10 second cache expiry lets xUtils reuse a cached response to an identical
		// GET within that time.
		try {
			HttpUtils http=new HttpUtils();
			http.configCurrentHttpCacheExpiry(10*1000);
            RequestParams params=RequestUtils.getRequestParams();
            params.addQueryStringParameter("pubtype","0");//类别0、能力秀，1、规划秀，2、QA，3、生活，
			// Only flags 1 and 2 show the progress dialog here; for example, flag 1 sends order=4.
			if (1==flag){
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("order","4");//1、最热评论最多，2、最热收藏最多，3、最热推荐最多，4、最热浏览最多
            }else if (2==flag){
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("order","1");//1、最新
            }else if (flag==0){
                params.addQueryStringParameter("order","0");//0、默认（按时间排序）
            }
            // pageNo is read when the request is built, so callers set it before calling.
            params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("PageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET,"http://api.example/raiders/findSearchRaidersList.do", params, new MyHttpRequestCallBack(handler,1));
		} catch (Exception e) { ExceptionUtil.handle(e);}
	}

	/**
	 * 搜索内容
	 */
	public void loadBySearch(int flag,String key){
	    // The analytics event goes out before, and regardless of, the search request.
	    AnalysisTools.sendMessage(biz.getUcode(),"4",key,"13","",biz.getLat(),biz.getLng(),"搜索能力秀","","","","","","");
		try {
		    // Stored first so that later refreshes, load-mores and activity results repeat this
		    // search.
		    orderFlag=flag;
		    searchKey=key;
			HttpUtils http=new HttpUtils();
			http.configCurrentHttpCacheExpiry(10*1000);
			RequestParams params=RequestUtils.getRequestParams();
            params.addQueryStringParameter("pubtype","0");//类别0、能力秀，1、规划秀，2、QA，3、生活，
            // Unlike loadData, flag 0 sends no order parameter at all.
            if (1==flag){
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("order","4");//1、最热评论最多，2、最热收藏最多，3、最热推荐最多，4、最热浏览最多
            }else if (2==flag){
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("order","1");//1、最新
            }
			params.addQueryStringParameter("keyword",key);
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("PageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET,"http://api.example/raiders/findSearchRaidersList.do", params, new MyHttpRequestCallBack(handler,1));
			
		} catch (Exception e) { ExceptionUtil.handle(e);}
	}

	/**
	 * Case 1 handles a list response; 101 and 102 check isShowing, so repeated show or hide
	 * messages do nothing extra.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// A null response object still reaches topicResultHandle, which then only
					// dismisses the dialog and swaps the loading layout for the list.
					topicResult=(Map<String, Object>)msg.obj;
					if (topicResult!=null) {
						LogUtil.i(TAG, topicResult.toString());
					}	
					topicResultHandle();
					break;
				case 101:
					if (progressDialog.isShowing() !=true) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing() ==true) {
						progressDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 话题数据
	 */
	private void topicResultHandle(){
		// The host activity must be an AbilityGoodShowActivity; otherwise the cast throws, the
		// exception goes to ExceptionUtil, and the dialog, loading layout and list stay as they
		// were.
		try {
			((AbilityGoodShowActivity)getActivity()).setOprateLimitFlag(false);
            handler.sendEmptyMessage(102);
			fl_loading.setVisibility(View.GONE);
			LogUtil.i(TAG, "recyclerView是否为空:"+(recyclerView == null));
			if (recyclerView.getVisibility()==View.GONE) {
				recyclerView.setVisibility(View.VISIBLE);
			}
			if (topicResult!=null&&!"".equals(topicResult)) {
				// Only code "1" changes the data; any other code leaves the current list shown.
				if ("1".equals(topicResult.get("code"))) {
					// Page 1 replaces the list and later pages append to it.
					if (pageNo==1&&dataUserCompleted.size()!=0) {
						dataUserCompleted.clear();
					}
					Map<String, Object> result = (Map<String, Object>) topicResult.get("data");
					total=StringUtils.toInt(result.get("Total"));
					// With a total of 0, the adapter is only refreshed, which shows an empty list
					// after a page-1 clear, and isMore keeps its previous value.
					if(total==0){
						showAdapter.notifyDataSetChanged();
					}else{
						List<Map<String, Object>> topicInfos = (List<Map<String, Object>>) result.get("Rows");
						for (int i = 0; i < topicInfos.size(); i++) {
							Map<String, Object> item = topicInfos.get(i);
							Topic topic =new Topic();
							topic.setClubname(StringUtils.toString(item.get("clubsname")));
							topic.setReturntype(StringUtils.toString(item.get("returntype")));
							topic.setClubsid(StringUtils.toString(item.get("clubsid")));
							topic.setTaskid(StringUtils.toString(item.get("taskid")));
							topic.setObjcode(StringUtils.toString(item.get("objcode")));
							topic.setVideo(StringUtils.toString(item.get("video")));
							// videoinfo is read only when the post has a video; when it is
							// missing, no TaskVideo is set on the topic.
							if(StringUtils.isNotEmpty(StringUtils.toString(item.get("video")))){
								Map<String, Object> item_video = (Map<String, Object>) item.get("videoinfo");
								if (item_video!=null) {
									TaskVideo video=new TaskVideo();
									video.setObjtype(StringUtils.toString(item_video.get("objtype")));
									video.setVid(StringUtils.toString(item_video.get("vid")));
									video.setTaskId(StringUtils.toString(item_video.get("objid")));
									video.setVideo(StringUtils.toString(item_video.get("video")));
									topic.setTaskVideo(video);
								}
							}
							topic.setIsTop(StringUtils.toString(item.get("istop")));
							topic.setIsHot(StringUtils.toString(item.get("ishot")));
							topic.setIsComment(StringUtils.toString(item.get("isreview")));
							topic.setCommentNum(StringUtils.toString(item.get("reviews")));
							topic.setBrowseNum(StringUtils.toString(item.get("browses")));
							topic.setIsAgree(StringUtils.toString(item.get("iszan")));
							topic.setAgreeNum(StringUtils.toString(item.get("zans")));
							topic.setIsCai(StringUtils.toString(item.get("iscai")));
							topic.setCaiNum(StringUtils.toString(item.get("cais")));
							topic.setId(StringUtils.toString(item.get("id")));
							topic.setContent(StringUtils.toString(item.get("content")));
							topic.setTitle(StringUtils.toString(item.get("title")));
							// Category names and codes arrive as comma-separated strings and are
							// stored as lists.
							topic.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(item.get("categorycname"))));
							// 标签
							topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(item.get("categoryccode"))));
							topic.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
							topic.setUcode(StringUtils.toString(item.get("createucode")));
							topic.setShowCategoty(false);
							topic.setIsGuest(StringUtils.toString(item.get("isjb")));// 判断是否是嘉宾
							topic.setVideo(StringUtils.toString(item.get("video")));
							topic.setVideoIcon(StringUtils.toString(item.get("videoicon")));
							topic.setCreatetime(StringUtils.toString(item.get("createtime")));
							topic.setVideoSicon(StringUtils.toString(item.get("videosicon")));
							topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
							topic.setGuanka(StringUtils.toString(item.get("guanka")));
							topic.setGuanka_id(StringUtils.toString(item.get("guanka_id")));
							topic.setRamount(StringUtils.toString(item.get("ramount")));
							topic.setCamount(StringUtils.toString(item.get("camount")));
							topic.setSivcon(StringUtils.toString(item.get("sicon")));
							topic.setIvcon(StringUtils.toString(item.get("icon")));
							topic.setNickName(StringUtils.toString(item.get("nickname")));
							topic.setIcon(StringUtils.toString(item.get("uicon")));
							
							topic.setObjtype(StringUtils.toString(item.get("objtype")));
							topic.setObjId(StringUtils.toString(item.get("objid")));
							topic.setContent(StringUtils.toString(item.get("content")));
							topic.setTitle(StringUtils.toString(item.get("title")));
							topic.setVoice(StringUtils.toString(item.get("voice")));
							dataUserCompleted.add(topic);
						}
						LogUtil.i(TAG, "当前页数据条数："+dataUserCompleted.size());
						// For example, with a total of 45, two pages of 20 leave 40 rows, so
						// isMore is true; a third page brings 45 rows and sets it to false.
						if (dataUserCompleted.size() < total) {
							isMore = true;
						} else {
							isMore = false;
						}
						// Hands the adapter the same list object it was built with.
						showAdapter.updateData(dataUserCompleted);
					}
				}	
			}
		} catch (Exception e) { ExceptionUtil.handle(e);}
	}
	
	/**
	 * 更新数据
	 */
	public void updateData(Bundle data){
		// The bundle is ignored; only the flag is set, and it takes effect on the next load-more.
		isUpdate=true;
	}

	/**
	 * Puts the list back in view and drops every message still queued on the handler, such as a
	 * response or a show-dialog request, so they are not handled after the pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (fl_loading != null) {
			fl_loading.setVisibility(View.GONE);
		}
		if (recyclerView!=null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result for request code 0x1000, whatever its resultCode, reloads page 1 with the
		// current search or order.
		if ( requestCode == 0x1000) {
            pageNo=1;
            if (searchKey!=null&&!"".equals(searchKey)){
                loadBySearch(orderFlag,searchKey);
            }else {
                loadData(loadflag);
            }
		}
	}

	/**
	 * 控制数据
	 */
	public void updateByctrl(int flag){
		// Clears the search so that later refreshes use plain ordering. For flags 1 and 2,
		// loadData sends 101 again, which does nothing because the dialog is already showing.
		loadflag=flag;
		searchKey=null;
		handler.sendEmptyMessage(101);
		pageNo=1;
		loadData(loadflag);
	}

	/**
	 * 搜索结果
	 */
	public void updateByctrlAndSearch(int flag,String searchKey){
		// The flag goes into loadflag here and into orderFlag inside loadBySearch, which also
		// stores the keyword in the searchKey field.
		loadflag=flag;
		handler.sendEmptyMessage(101);
		pageNo=1;
		loadBySearch(loadflag,searchKey);
	}
}
