/*
 * Shows up to 100 entries of one PK, lets a logged-in user vote once per entry, and shares an
 * entry by link. `loadList` and `vote` send requests whose replies return to `handler` as codes 1
 * and 2. Code 103 carries a share outcome. `votingPosition` holds the row whose vote is in flight
 * and blocks other votes until that reply clears it. Rows are kept as `ArenaRow`, so a successful
 * vote can update the count in place without reloading.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.PkArena;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PkArenaListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PK 页的第二页“PK擂台”：参加本场 PK（pkId）的成员作品，可投票、可分享。
 */
public class PKArenaFragment extends BaseFragment {
	/**
	 * Handler codes for the list and vote replies. 103 is the share outcome.
	 */
	private static final int REQUEST_ARENA_LIST_HANDLE = 1;
	private static final int REQUEST_VOTE_HANDLE = 2;
	private static final String ARENA_LIST_URL = "http://api.app.example/clubsmemberpk/findMemberPKList.do";
	private static final String VOTE_URL = "http://api.app.example/pkvote/addPkVote.do";

	@ViewInject(R.id.lv_pk_arena)
	private ListView lv_pk_arena;

	private String clubId;
	private String pkId;
	private List<PkArena> arenaList = new ArrayList<PkArena>();
	private PkArenaListViewAdapter adapter;
	private ListViewEmptyUtils emptyUtils;
	/**
	 * -1 means no vote request is pending. Otherwise it is the row index awaiting the vote reply.
	 */
	private int votingPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_pk_arena, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		readArguments(getArguments());
		adapter = new PkArenaListViewAdapter(context, arenaList);
		lv_pk_arena.setAdapter(adapter);
		emptyUtils = new ListViewEmptyUtils(context, lv_pk_arena);
		loadList();
	}

	@Override
	protected void addListeners() {
		adapter.setItemClickListener(new PkArenaListViewAdapter.ItemClickListener() {
			@Override
			public void voteClick(int position) {
				// Order matters: not logged in goes to login, an already voted row shows a toast,
				// and a tap during a pending vote is silently ignored.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else if ("1".equals(arenaList.get(position).getIsVote())) {
					Tools.showInfo(context, "您已经投过票了");
				} else if (votingPosition < 0) {
					votingPosition = position;
					vote(position);
				}
			}

			@Override
			public void shareClick(int position) {
				PkArena arena = arenaList.get(position);
				// The link carries the club and PK ids, and the shared image prefers `sicon`,
				// falling back to `icon`.
				String url = RequestConstant.pKShareUrl + "&clubsid=" + clubId + "&pkactid=" + pkId;
				String img = StringUtils.isNotEmpty(arena.getFirstSicon()) ? arena.getFirstSicon() : arena.getFirstIcon();
				ShareUtils.showShare(false, null, context, handler, arena.getName(), "快来为我的PK作品投票吧！", img, url, false);
			}
		});
	}

	private void readArguments(Bundle bundle) {
		if (bundle != null) {
			// Read through `bundle.get` and `toString`, so the ids may be stored as any type.
			clubId = StringUtils.toString(bundle.get("clubId"));
			pkId = StringUtils.toString(bundle.get("pkId"));
		}
	}

	/** 发起 PK 或报名后由 PKActivity 调用 */
	public void updateData(Bundle bundle) {
		readArguments(bundle);
		// The reload runs only after the view exists, because `loadList` uses `emptyUtils`, which
		// `setData` creates.
		if (thisView != null) {
			loadList();
		}
	}

	private void loadList() {
		// Without a PK id, no request is sent and the empty text explains why.
		if (StringUtils.isEmpty(pkId)) {
			emptyUtils.setEmptyText("还没有PK");
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("pkactid", pkId);
		params.addQueryStringParameter("pageNo", "1");
		// A single page of up to 100 rows, with no further paging.
		params.addQueryStringParameter("pageRows", "100");
		http.send(HttpRequest.HttpMethod.GET, ARENA_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ARENA_LIST_HANDLE));
	}

	private void vote(int position) {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("pkactid", pkId);
		// The cast holds because only `ArenaRow` objects are ever added to `arenaList`.
		params.addBodyParameter("objid", ((ArenaRow) arenaList.get(position)).id);
		http.send(HttpRequest.HttpMethod.POST, VOTE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_VOTE_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ARENA_LIST_HANDLE: {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					// Only a successful reply replaces the list. On failure the old rows stay
					// visible.
					if (result != null && "1".equals(result.get("code"))) {
						arenaList.clear();
						List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
						for (Map<String, Object> row : rows) {
							ArenaRow arena = new ArenaRow();
							arena.id = StringUtils.toString(row.get("id"));
							arena.name = StringUtils.toString(row.get("nickname"));
							arena.des = StringUtils.toString(row.get("content"));
							// `votenum` is parsed to an int and back, so `ticketNum` stays a plain
							// number string that the vote path can increment.
							arena.ticketNum = String.valueOf(StringUtils.toInt(row.get("votenum")));
							arena.isVote = StringUtils.toString(row.get("isvote"));
							arena.firstIcon = StringUtils.getImgUrl(StringUtils.toString(row.get("icon")));
							arena.firstSicon = StringUtils.getImgUrl(StringUtils.toString(row.get("sicon")));
							arenaList.add(arena);
						}
						adapter.updateData(arenaList);
					}
					// Covers both a successful empty reply and a failure while no rows are loaded.
					if (arenaList.isEmpty()) {
						emptyUtils.setEmptyText("还没有成员参加PK");
					}
					break;
				}
				case REQUEST_VOTE_HANDLE: {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					// Cleared before checking the result, so a failed vote also allows another
					// attempt.
					int position = votingPosition;
					votingPosition = -1;
					if (result != null && "1".equals(result.get("code"))) {
						ArenaRow arena = (ArenaRow) arenaList.get(position);
						arena.isVote = "1";
						// The count is bumped locally, for example "7" becomes "8", and the button
						// state changes without a reload.
						arena.ticketNum = String.valueOf(StringUtils.toInt(arena.ticketNum) + 1);
						adapter.notifyDataSetChanged();
						Tools.showInfo(context, "投票成功");
					} else {
						Tools.showInfo(context, "投票失败");
					}
					break;
				}
				case 103:
					// arg1 picks the toast: 1 success, 2 error, 3 cancel. Any other value shows
					// nothing.
					if (msg.arg1 == 1) {
						Tools.showInfo(context, "分享成功");
					} else if (msg.arg1 == 2) {
						Tools.showInfo(context, "分享出错");
					} else if (msg.arg1 == 3) {
						Tools.showInfo(context, "分享取消");
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/** PkArena 只有读取方法；这里带上作品 id 并可在投票后改票数 */
	private static class ArenaRow extends PkArena {
		/**
		 * Package-private so the handler can fill the fields and change `isVote` and `ticketNum`
		 * after a vote. The getters return them.
		 */
		String id, name, des, ticketNum, isVote, firstIcon, firstSicon;

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDes() {
			return des;
		}

		@Override
		public String getTicketNum() {
			return ticketNum;
		}

		@Override
		public String getIsVote() {
			return isVote;
		}

		@Override
		public String getFirstIcon() {
			return firstIcon;
		}

		@Override
		public String getFirstSicon() {
			return firstSicon;
		}
	}
}
