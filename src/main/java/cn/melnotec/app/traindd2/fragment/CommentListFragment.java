/*
 * Shows a paged, pull-to-refresh list of comments for the user code and type passed in the
 * fragment arguments. onCreateView builds the view, and setData sets up an empty list with its
 * adapter and requests page 1. loadData sends a GET of 20 rows per page and passes the callback
 * the handler. The handler hands the response to collectionResultHandle, which stops the refresh
 * indicator, replaces or appends rows and decides from the server's Total whether more pages
 * exist. pageNo, isMore and moodLists are shared between the pull listeners, the request and the
 * result handling.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyAndHeCommentListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentListFragment extends BaseFragment
{
	private final static String TAG = "CommentListFragment";

	@ViewInject(R.id.lv_comment_list)
	private PullToRefreshListView pullList;
	/**
	 * Inner ListView of the pull-to-refresh wrapper; the adapter and the item-click listener
	 * attach here, not to the wrapper.
	 */
	private ListView moodlistView;
	/**
	 * Backing list handed to the adapter; it grows by one page per successful pull-up and is
	 * cleared when page 1 arrives.
	 */
	private List<Comment> moodLists;
	private MyAndHeCommentListViewAdapter commentAdapter;
	/**
	 * 1-based page to request; it is set before each loadData and stepped back when a paged
	 * request fails.
	 */
	protected int pageNo;
	/**
	 * Recomputed after every successful response and checked before a pull-up sends a request.
	 */
	private boolean isMore = false;

	private String ucode;
	private String type;

	// 定义数据
	private Map<String, Object> result;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	/** 请求结果处理 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 11;
	private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		try
		{
			thisView = inflater.inflate(R.layout.fragment_comment_list,
					container, false);

			init();
			// Order matters: setData creates moodlistView and commentAdapter, which the listeners
			// in addListeners use.
			setData();
			// 加监听
			addListeners();

		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData()
	{
		try
		{

			moodlistView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

			// Arguments are optional; a missing "ucode" or "type" leaves that field null, and a
			// null type takes the non-"7" branches everywhere.
			Bundle bundle = getArguments();
			if (bundle != null)
			{

				if (bundle.containsKey("ucode"))
				{
					ucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("type"))
				{
					type = bundle.getString("type");
				}
			}

			moodLists = new ArrayList<Comment>();
			commentAdapter = new MyAndHeCommentListViewAdapter(context,
					moodLists);
			moodlistView.setAdapter(commentAdapter);
			pullList.setRefreshing(false);
			// Page 1 is set before the first request so its result clears and fills the list.
			pageNo = 1;
			loadData();
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners()
	{

		try
		{
			moodlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3)
				{
					// Type "7" opens the topic detail page with the row's objid as "raidersid";
					// every other type opens the activity detail page with it as "courseid".
					if ("7".equals(type))
					{
						Bundle bundle = new Bundle();
						bundle.putString("raidersid",
								commentAdapter.getItem(position).getObjid());
						enterPage(TopicDetailActivity.class, bundle);
					}
					else
					{
						Bundle bundle = new Bundle();
						bundle.putString("courseid",
								moodLists.get(position).getObjid());
						enterPage(ActivityDetailActivity.class, bundle);
					}
				}
			});
			// listview上拉下拉加载更多
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
			{
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						LogUtil.i(TAG, "上拉刷新");
						// Back to page 1 so the response replaces the list instead of appending to
						// it.
						pageNo = 1;
						loadData();

					}
					catch (Exception e)
					{
						ExceptionUtil.handle(e);
					}

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						LogUtil.i(TAG, "下拉更多");
						if (isMore)
						{
							pageNo += 1;
							loadData();
						}
						else
						{
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so message 104 is posted only to stop the
							// pull-up indicator.
							handler.sendEmptyMessage(104);
						}

					}
					catch (Exception e)
					{
						ExceptionUtil.handle(e);
					}

				}
			});
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求接口数据
	 */
	private void loadData()
	{
		// 创建工具类
		HttpUtils http = new HttpUtils();
		// 最后修改的多少毫秒内返回读缓存，每次做网络请求
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();

		// Both branches send the viewed user's code; when it matches the signed-in user, that
		// user's code is sent, which is the same value.
		if (biz.getUcode().equals(ucode))
		{
			// 用户编号
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		else
		{
			// 用户编号
			params.addQueryStringParameter("ucode", ucode);
		}

		// 页码
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// 每页记录数
		params.addQueryStringParameter("pageRows", String.valueOf(20));

		// Type "7" uses its own endpoint without "opttype"; every other type is sent as "opttype"
		// to the course review endpoint.
		if ("7".equals(type))
		{
			http.send(HttpRequest.HttpMethod.GET,
					"https://api.service.example/members/findMemberRaidersReviewList.do",
					params,
					new MyHttpRequestCallBack(handler,
							REQUEST_ACTIVITY_RESULT_HANDLE));
		}
		else
		{
			// 类型
			params.addQueryStringParameter("opttype", type);

			http.send(HttpRequest.HttpMethod.GET,
					"https://api.service.example/courses/findReviewlevelList.do", params,
					new MyHttpRequestCallBack(handler,
							REQUEST_ACTIVITY_RESULT_HANDLE));
		}

	}

	/**
	 * Receives the response posted by MyHttpRequestCallBack with what 11 and expects msg.obj to be
	 * the parsed response map or null.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				// Message 104 only ends the pull-to-refresh animation.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					result = (Map<String, Object>) msg.obj;
					if (result != null)
					{
						LogUtil.i(TAG, result.toString());
					}
					// 请求数据结果处理
					collectionResultHandle();
					break;
				}
			}
			catch (Exception e)
			{
				ExceptionUtil.handle(e);
			}

		};
	};

	/**
	 * 请求数据结果处理
	 */
	private void collectionResultHandle()
	{
		try
		{
			// 结束刷新
			handler.sendEmptyMessage(104);

			if (result == null || "".equals(result))
			{
				// Rolls back a failed pull-up: a failure while asking for page 3 leaves pageNo at
				// 2, so the next pull-up asks for page 3 again; page 1 never goes below 1.
				if (pageNo > 1)
				{
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}

			// Only code "1" changes the list; any other code leaves the rows shown as they were.
			if ("1".equals(result.get("code")))
			{
				// 当页面每页为第一页
				if (pageNo == 1)
				{
					// 清空原有数据
					if (moodLists != null)
						moodLists.clear();
				}
				Map<String, Object> data = (Map<String, Object>) result
						.get("data");
				// Total is the server's full record count across all pages, not the size of this
				// page.
				int total = StringUtils.toInt(data.get("Total"));
				// The empty-state text depends on the type and on whether the list belongs to the
				// signed-in user; types "2" and "7" pick own or other text, any other type a
				// generic message.
				if (total == 0)
				{
					if ("2".equals(type))
					{
						// 判断是否是自己的评论
						if (biz.getUcode().equals(ucode))
						{
							listViewEmptyUtils.setEmptyTextAndImage(
									R.string.my_comment_no, R.drawable.no_data);
						}
						else
						{
							listViewEmptyUtils
									.setEmptyTextAndImage(R.string.his_comment_no,
											R.drawable.no_data);
						}
					}
					else if ("7".equals(type))
					{
						// 判断是否是自己的评论
						if (biz.getUcode().equals(ucode))
						{
							listViewEmptyUtils.setEmptyTextAndImage(
									R.string.my_comment_no, R.drawable.no_data);
						}
						else
						{
							listViewEmptyUtils
									.setEmptyTextAndImage(R.string.his_comment_no,
											R.drawable.no_data);
						}
					}
					else
					{
						listViewEmptyUtils.setEmptyTextAndImage(
								R.string.comment_no_message, R.drawable.no_data);
					}
				}

				Map<String, Object> temptData;
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < lists.size(); i++)
				{
					temptData = lists.get(i);
					Comment mood = new Comment();
					// 用户昵称
					mood.setName(StringUtils.toString(temptData
							.get("name")));
					// 评论时间
					mood.setCreateTime(StringUtils.toString(temptData
							.get("createtime")));
					// 评论内容
					mood.setContent(StringUtils.toString(temptData
							.get("content")));
					// 课程Id
					mood.setObjid(StringUtils.toString(temptData
							.get("courseid")));

					moodLists.add(mood);
				}

				LogUtil.i(TAG, "当前页数据条数：" + moodLists.size());
				// Example with Total 45: after page 1 there are 20 rows (20 < 45, more), after
				// page 2 there are 40 (more), and after page 3 there are 45, so isMore becomes
				// false and a pull-up shows the no-more message.
				isMore = moodLists.size() < total ? true : false;
				// 刷新Adapter
				commentAdapter.updateData(moodLists);
			}

		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

}
