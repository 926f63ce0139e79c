/*
 * Supplies the school community page to MySchoolListFragment. loadData POSTs the page, school id
 * and sort order, plus the user code when the user is signed in. toItem turns each topic row into
 * a Comment. The sort order lives in orderby and is changed from outside through loadData(orderby,
 * page), which also sets the page. setData first records the school id in the static id field.
 */
package cn.melnotec.app.traindd2.fragment;

import android.widget.BaseAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.adapter.MyAndHeCommentListViewAdapter;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校社区（Myschool_track 的第一页）：本校学生发的帖子，每行发帖人、时间与标题/内容。
 * arguments 里 "id" 是学校 id。与联盟社区同一个接口（theme/findTheme.do），按 school_id 取，
 * orderby："0" 时间、"1" 热度、"2" 回复；每页 20 条。
 */
public class myschool_track2 extends MySchoolListFragment<Comment> {
	private static final String TAG = "myschool_track2";
	private static final String THEME_LIST_URL = "http://api.example/theme/findTheme.do";
	/** 当前学校 id，任务页上报行为时带上 */
	public static String id;
	/**
	 * This sort order is sent with every request. It starts at "0" and keeps the last value passed
	 * to loadData(orderby, page).
	 */
	private String orderby = "0";

	@Override
	protected void setData() {
		if (getArguments() != null) {
			// The static id is overwritten by whichever instance runs setData last.
			id = getArguments().getString("id");
		}
		super.setData();
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new MyAndHeCommentListViewAdapter(context, items);
	}

	/**
	 * 按排序 orderby 取第 page 页。页面还没建好（biz 为空）时只记下排序，建好后按它取。
	 */
	public void loadData(String orderby, String page) {
		this.orderby = orderby;
		this.pageNo = StringUtils.toInt(page);
		if (biz == null) {
			return;
		}
		loadData();
	}

	@Override
	protected void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Unlike the honours page, the parameters go in a POST body.
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageRows", String.valueOf(20));
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addBodyParameter("ucode", biz.getUcode());
		}
		params.addBodyParameter("school_id", schoolId);
		params.addBodyParameter("orderby", orderby);
		LogUtil.i(TAG, Tools.getRequstUrl(params, THEME_LIST_URL));
		http.send(HttpRequest.HttpMethod.POST, THEME_LIST_URL, params, callBack());
	}

	@Override
	protected Comment toItem(Map<String, Object> item) {
		Comment topic = new Comment();
		topic.setName(StringUtils.toString(item.get("nickname")));
		topic.setCreateTime(StringUtils.toString(item.get("createtime")));
		String title = StringUtils.toString(item.get("title"));
		// A topic with an empty title shows its content instead; a title of "" with content "hi"
		// gives "hi".
		topic.setContent(StringUtils.isNotEmpty(title) ? title : StringUtils.toString(item.get("content")));
		topic.setObjid(StringUtils.toString(item.get("id")));
		return topic;
	}

	@Override
	protected String emptyText() {
		return "本校还没有帖子哦";
	}
}
