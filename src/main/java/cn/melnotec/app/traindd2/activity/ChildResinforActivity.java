/*
 * Shows and submits a growth-information form for a parent and up to three children: the parent's
 * sex, birthday and chosen topics, and each child's sex, birthday and topics. onCreate binds the
 * grid adapters, then for a logged-in user fetches the member detail over HTTP. That reply comes
 * back through handler and resultHandle into setDefault, which fills the form. Topic picks are
 * made in ChildResinforchoiceActivity and return in onActivityResult, where getcategorypcode
 * stores the joined codes and names in fields. Tapping tvChange copies the check boxes into the
 * sex fields, then commit runs isValidate and posts all fields, and that reply returns through
 * handler to resultHandle. firstMarker counts the extra child rows and so sets how many children
 * are checked and sent.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceBaseCategroyAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 孩子成长信息界面,填写孩子个人的信息等
 * 
 */
public class ChildResinforActivity extends BaseBackActivity {

	private static final String TAG = "ChildResinforActivity";

	@ViewInject(R.id.btn_left)
	private Button bt;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;

	/**
	 * Growth flag for this screen, 1 by default. It is replaced by the "type" entry of the
	 * initValues bundle, saved to biz when tvChange is tapped, sent by commit as grow_flag and
	 * passed on to CompleteInfoActivity.
	 */
	private int type = 1;
	private boolean operateLimitFlag = false;

	@ViewInject(R.id.Nsgv_addchoice_categray)
	NoScrollGridView AlreadyChoiseParent;
	@ViewInject(R.id.Nsgv_addchoice_categray2)
	NoScrollGridView AlreadyChoiseParentOne;
	@ViewInject(R.id.Nsgv_two_addchoice_categray2)
	NoScrollGridView AlreadyChoiseParentTwo;
	@ViewInject(R.id.Nsgv_three_addchoice_categray2)
	NoScrollGridView AlreadyChoiseParentThree;

	@ViewInject(R.id.re_choice_ability2)
	RelativeLayout reChoiceOnetAttion;
	@ViewInject(R.id.re_choice_ability)
	RelativeLayout reChoiceParentAttion;

	@ViewInject(R.id.re_two_choice_ability2)
	RelativeLayout reChoictwoAttion;

	@ViewInject(R.id.re_three_choice_ability2)
	RelativeLayout reChoicethreeAttion;

	@ViewInject(R.id.tv_addchild)
	private TextView tv;

	@ViewInject(R.id.tv_complete_change)
	private TextView tvChange;

	@ViewInject(R.id.lin_two_child)
	LinearLayout lin_two_child;

	@ViewInject(R.id.lin_three_child)
	LinearLayout lin_three_child;

	private ArrayList<Properties> listspro;
	private List<CommonSelect> SecondCategory;
	// 根分类
	private List<CommonSelect> oneCategory;

	// 性别选择
	@ViewInject(R.id.cd_sex)
	CheckBox ChildOneSexgirl;
	@ViewInject(R.id.cb_box1)
	CheckBox ChildOneSexBoy;

	@ViewInject(R.id.cd_two_sex)
	CheckBox ChildtwoSexgirl;
	@ViewInject(R.id.cb_two_box1)
	CheckBox ChildtwoSexBoy;

	@ViewInject(R.id.cd_three_sex)
	CheckBox ChildthreeSexgirl;
	@ViewInject(R.id.cb_three_box1)
	CheckBox ChildthreeSexBoy;

	@ViewInject(R.id.cb_complete_info_parent_0)
	CheckBox cbParentFather;
	@ViewInject(R.id.cb_complete_info_parent_1)
	CheckBox cbParentMather;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/**
	 * Read from the initValues bundle. When true, the submit text changes and the switch button is
	 * hidden. A user without a ucode then goes on to MainActivity once isValidate(1) passes.
	 */
	protected boolean firstapp;
	/**
	 * Number of extra child rows shown, 0 to 2; commit sends it plus one as childnum.
	 */
	private int firstMarker = 0;
	/**
	 * Parent sex: 0 for none, 1 for the father box, 2 for the mother box. isValidate rejects 0.
	 */
	private int mySex;
	private int parentSex;
	/**
	 * Child sexes read from the check boxes by the tvChange handler, 1 for boy and 2 for girl.
	 * Each stays 0 until that handler sees a checked box in its pair, and isValidate rejects 0 for
	 * every child it checks.
	 */
	private int childSex1;
	private int childSex2;
	private int childSex3;
	private String parentBirthday;

	// 孩子的个数
	private int childnum;
	/**
	 * First child's topic codes and names. setDefault loads them from the server reply, and
	 * getcategorypcode with flag 2 replaces them after a pick. commit sends them as the parameters
	 * ending in 1; the two sets below do the same for the second and third child.
	 */
	String categoryccode1;
	String categorycnames1;
	String categorypcode1;
	String categorypnames1;

	String categoryccode2;
	String categorycnames2;
	String categorypcode2;
	String categorypnames2;

	String categoryccode3;
	String categorycnames3;
	String categorypcode3;
	String categorypnames3;

	private String parentcateCname;

	private String catecode;
	private String catenames;

	private String catapcode1;
	private String catapname1;
	private String cataccode1;
	private String catacname1;

	private String catapcode2;
	private String catapname2;
	private String cataccode2;
	private String catacname2;

	private String catapcode3;
	private String catapname3;
	private String cataccode3;
	private String catacname3;

	// 小孩出生的时间
	String birthdaytime1;
	String birthdaytime2;
	String birthdaytime3;
	String birthdayparenttime;
	String pcategorypcode1;
	String pcategorynames1;
	public String childBirthday;
	public String childSex;
	public String growType;

	/**
	 * Parent topic codes and names, sent by commit as categorypcode and categorynames. isValidate
	 * refuses the form while pcategorynames is empty.
	 */
	String pcategorypcode;
	String pcategorynames;

	// 孩子的性别
	private String childsex;
	private int childsex1;
	private int childsex2;
	private int childsex3;

	/**
	 * Lists shown by the four topic grids. onActivityResult replaces each one with the list the
	 * chooser returns and hands it to the matching adapter.
	 */
	ArrayList<ChannelItem> ParentCI;
	ArrayList<ChannelItem> OneChildCI;
	ArrayList<ChannelItem> TwoChildCI;
	ArrayList<ChannelItem> ThreeChildCI;
	private String firstchildcateCName;
	private ChoiceBaseCategroyAdapter ChoiceAdapterParent;
	private ChoiceBaseCategroyAdapter ChoiceAdapterParentOne;
	private ChoiceBaseCategroyAdapter ChoiceAdapterParentTwo;
	private ChoiceBaseCategroyAdapter ChoiceAdapterParentThree;

	/**
	 * 结果数据
	 */
	private Map<String, Object> result;
	/**
	 * Reply map of the update request, read by resultHandle, where a "code" of "1" means success.
	 */
	private Map<String, Object> CommitResult;

	/**
	 * 我的信息数据
	 */
	private Map<String, Object> myMessageResult;
	@ViewInject(R.id.rl_parent_year_title1)
	RelativeLayout ChoiceParentBorthday;

	@ViewInject(R.id.tv_borthday_val1)
	TextView tvFirstBorthday;
	@ViewInject(R.id.tv_parent_borthday1)
	TextView tvParentBorthday;

	@ViewInject(R.id.tv_two_borthday_val1)
	TextView tvTwoBorthday;
	@ViewInject(R.id.tv_three_borthday_val1)
	TextView tvThreeBorthday;

	@ViewInject(R.id.rl_child_year_title1)
	RelativeLayout ChoiceOneBorthday;

	@ViewInject(R.id.rl_two_child_year_title1)
	RelativeLayout ChoiceTwoBorthday;
	@ViewInject(R.id.rl_three_child_year_title1)
	RelativeLayout ChoiceThreeBorthday;
	@ViewInject(R.id.lin_one_child)
	LinearLayout lin_one_child;
	@ViewInject(R.id.lin_parent)
	LinearLayout linparent;

	// 自身的接收分类
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	// 所有分类
	private ArrayList<ChannelItem> allChanneList = new ArrayList<ChannelItem>();
	// 剩下的分类
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();

	// 小孩的接收分类
	private ArrayList<ChannelItem> child1ChannelList = new ArrayList<ChannelItem>();
	/**
	 * Both lists for the first child are built in setDefault from that child's category names.
	 * lin_one_child passes them to the chooser.
	 */
	private ArrayList<ChannelItem> otherchild1ChannelList = new ArrayList<ChannelItem>();

	// 日期选择窗口
	private DatePopupWindow dateWindow;
	/**
	 * Created in setData before initAdapter and before any reply can reach setDefault, both of
	 * which rely on it.
	 */
	private CommonBiz commonTools;
	private static final int FLAG_REQ_CHANGE_INFO = 1;
	private String firstChildBirthday;
	private int firstChildSex;
	/**
	 * Serves as the handler message code and as the flag for loadData and resultHandle.
	 * FLAG_REQ_CHANGE_INFO plays the same part for the update request.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 16;

	/**
	 * Request codes for ChildResinforchoiceActivity, one for each person. onActivityResult uses
	 * them to tell whose topics came back.
	 */
	public static final int REQUEST_PARENT_ABLlE = 20;
	public static final int REQUEST_ONE_CHILD_ATTENTION = 21;
	public static final int REQUEST_TWO_CHILD_ATTENTION = 22;
	public static final int REQUEST_THREE_CHILD_ATTENTION = 23;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_resinfor2);
		init();
		// setData runs before addListeners, so the boxes checked in initData are set before SetSex
		// hooks them, and their partners are not changed.
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		commonTools = new CommonBiz(context);
		tvtitle.setText("我的成长信息");
		// With firstMarker still 0, no extra row is shown here. Rows appear later when setDefault
		// or a tap on tv raises firstMarker.
		showChild();
		// Must come before initData: the detail reply requested there ends in setDefault, which
		// calls updateData on these adapters.
		initAdapter();
		initData();
	}

	private void initData() {
		try {
			// 如果家长是男性将选项选定在父亲边,否则将选项放在母亲边
			mySex = StringUtils.toInt(biz.getMySex());
			if (mySex == 1) {
				cbParentFather.setChecked(true);
			} else if (mySex == 2) {
				cbParentMather.setChecked(true);
			}
			// 我的-切换身份设置
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundColor(Color.TRANSPARENT);
			btnRight.setText("切换");

			// The caller may pass "type" and "firstapp" in this bundle. If the bundle or a key is
			// absent, the field defaults stay as they are.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
				if (bundle.containsKey("firstapp")) {
					firstapp = bundle.getBoolean("firstapp");
					if (firstapp) {
						tvChange.setText("点击进入能go");
						btnRight.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Only a user with a ucode has a record to fetch. Otherwise the form starts empty
			// apart from the parent sex.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				// 获得我的信息
				loadData(REQUEST_MY_RESULT_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 用来设置对应的adapter
	private void initAdapter() {
		// Each grid gets an adapter over its own list. Later updateData calls give the adapters
		// new lists, and the ParentCI-style fields are reassigned in onActivityResult.
		ParentCI = new ArrayList<ChannelItem>();
		OneChildCI = new ArrayList<ChannelItem>();

		// 将Adapter绑定ArrayList和对应的GridView
		ChoiceAdapterParent = new ChoiceBaseCategroyAdapter(context, ParentCI);
		ChoiceAdapterParentOne = new ChoiceBaseCategroyAdapter(context,
				OneChildCI);

		AlreadyChoiseParent.setAdapter(ChoiceAdapterParent);
		AlreadyChoiseParentOne.setAdapter(ChoiceAdapterParentOne);

		TwoChildCI = new ArrayList<ChannelItem>();
		ChoiceAdapterParentTwo = new ChoiceBaseCategroyAdapter(context,
				TwoChildCI);
		AlreadyChoiseParentTwo.setAdapter(ChoiceAdapterParentTwo);

		ThreeChildCI = new ArrayList<ChannelItem>();
		ChoiceAdapterParentThree = new ChoiceBaseCategroyAdapter(context,
				ThreeChildCI);
		AlreadyChoiseParentThree.setAdapter(ChoiceAdapterParentThree);

	}

	/**
	 * MyHttpRequestCallBack is given this handler and a flag, and the cases here match those
	 * flags. Each case stores msg.obj as the reply map before resultHandle reads it. Any cast or
	 * handling error ends in ExceptionUtil.handle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQ_CHANGE_INFO:
					CommitResult = (Map<String, Object>) msg.obj;
					if (CommitResult != null) {
						LogUtil.i(TAG, "CommitResult" + CommitResult.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_INFO);

					break;

				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG,
								"myMessageResult" + myMessageResult.toString());
					}
					resultHandle(REQUEST_MY_RESULT_HANDLE);

					break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// The default cache expiry is 5000 ms; the member-detail case lowers it to 2000 ms.
			http.configCurrentHttpCacheExpiry(5000L);

			switch (flag) {
			/**
			 * 我的
			 */
			case REQUEST_MY_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(2000L);
				// Base parameters from RequestUtils plus the user's ucode, sent as a GET query.
				// The reply comes back to handler under REQUEST_MY_RESULT_HANDLE.
				RequestParams params6 = RequestUtils.getRequestParams();
				params6.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/members/findMemberDetail.do",
						params6,
						new MyHttpRequestCallBack(handler,
								REQUEST_MY_RESULT_HANDLE));
				break;

			// No other flag starts a request here; the update request is sent by commit.
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Needs a reply whose "code" is "1" and whose "data" map holds a non-empty "Rows" list. It
	 * takes the first row as result and fills the form through setDefault, which is the same steps
	 * as the REQUEST_MY_RESULT_HANDLE branch of resultHandle.
	 */
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null && !"".equals(myMessageResult)
					&& "1".equals(myMessageResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) myMessageResult
						.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) map
						.get("Rows");
				if (null != list && list.size() > 0) {
					result = list.get(0);
					setDefault();

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills the form from the first row of findMemberDetail.do, and only when grow_flag is "1".
	 * Up to three entries of childslst are read, and list.get(0) needs at least one entry.
	 */
	private void setDefault() {
		// 这里是从头开始获取信息;
		try {
			if (result != null) {

				// Any grow_flag other than "1" leaves the form as initData set it.
				growType = StringUtils.toString(result.get("grow_flag"));
				LogUtil.i(TAG, "grpwtype" + growType);
				if (growType.equals("1") == true) {

					// 先获得成人的基本信息,然后给默认加上
					mySex = StringUtils.toInt(result.get("sex"));// 父母的性别
					parentSex = mySex;
					catecode = StringUtils.toString(result // 父母的categorypcode
							.get("categorypcode"));
					catenames = StringUtils.toString(result // 父母的categorynames
							.get("categorynames"));
					// Copying the server's parent topics into the pcategory fields lets isValidate
					// pass without a new pick.
					pcategorypcode = catecode;
					pcategorynames = catenames;
					parentBirthday = StringUtils.toString(result.get("birthday")); // 父母的birthday
					tvParentBorthday.setText(parentBirthday);
					// The later updateData with userChannelList is what the parent grid ends up
					// showing.
					ChoiceAdapterParent.updateData(ParentCI);
					if (mySex == 1) {
						cbParentFather.setChecked(true);

					} else {
						// This only has an effect if the father box was checked; in that case
						// SetSex's listener checks the mother box. Any sex other than 1 is treated
						// as mother here.
						cbParentFather.setChecked(false);
					}

					// Both lists come from commonTools, keyed by the parent's category names.
					// linparent later hands them to the chooser as its starting selection.
					otherChannelList = (ArrayList<ChannelItem>) commonTools
							.getOtherSortList1(pcategorynames);
					userChannelList = (ArrayList<ChannelItem>) commonTools
							.getChoiceOtherSortList(otherChannelList);
					ChoiceAdapterParent.updateData(userChannelList);

					// 设置孩子的信息的默认
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("childslst");
					// childslst holds the children on record, one map each with a "properties" map
					// inside.
					childnum = list.size();
					if (childnum > 0) {
						// With children on record the form shows one row for each, up to three.
						firstMarker = Math.min(childnum, 3) - 1;
						// For example, 2 children give firstMarker 1 and show the second row,
						// while 5 give 2, so only three rows are shown and later sent.
						showChild();
					}

					if (list != null) {

						// Only the first child's Properties goes into listspro; the second and
						// third child go straight into fields through loadOtherChild.
						listspro = new ArrayList<Properties>();
						// 获得第一个孩子的信息
						Map<String, Object> resulta1 = (Map<String, Object>) list
								.get(0).get("properties");
						// The first entry must carry a "properties" map. Otherwise the error is
						// caught below and the rest of the form stays unfilled.
						LogUtil.i(TAG, resulta1.toString());

						Properties pro = new Properties();
						pro.setId(StringUtils.toInt(resulta1.get("id")));
						pro.setCategorypnames(StringUtils.toString(resulta1
								.get("categorypnames")));
						pro.setCategorycnames(StringUtils.toString(resulta1
								.get("categorycnames")));
						pro.setCategorypcode(StringUtils.toString(resulta1
								.get("categorypcode")));
						pro.setCategoryccode(StringUtils.toString(resulta1
								.get("categoryccode")));
						pro.setBirthdaytime(StringUtils.toString(resulta1
								.get("birthdaytime")));
						pro.setChildname(StringUtils.toString(resulta1
								.get("childname")));
						pro.setSex(StringUtils.toInt(resulta1.get("sex")));
						LogUtil.i(TAG, pro.toString());
						listspro.add(pro);

						firstChildSex = pro.getSex();
						firstChildBirthday = pro.getBirthdaytime();
						firstchildcateCName = pro.getCategorycnames();
						// 第一个孩子关注的主题
						categoryccode1 = pro.getCategoryccode();
						categorypcode1 = pro.getCategorypcode();
						categorycnames1 = pro.getCategorycnames();
						categorypnames1 = pro.getCategorypnames();

						// Same pattern as for the parent: the first child's grid shows the list
						// derived from its category names, and both lists are kept for the
						// chooser.
						otherchild1ChannelList = (ArrayList<ChannelItem>) commonTools
								.getOtherSortList1(firstchildcateCName); // 所有分类列表
						child1ChannelList = (ArrayList<ChannelItem>) commonTools
								.getChoiceOtherSortList(otherchild1ChannelList);// 用户分类列表

						ChoiceAdapterParentOne.updateData(child1ChannelList);

						// 设置第一个生日日期
						tvFirstBorthday.setText(pro.getBirthdaytime());

						// 设置第一个小孩的性别
						if (1 == pro.getSex()) {
							// Sex 1 checks the boy box and any other value checks the girl box.
							// With SetSex already hooked, checking one box clears its partner.
							ChildOneSexBoy.setChecked(true);
						} else {
							ChildOneSexgirl.setChecked(true);
						}

						// 获得第二、三个孩子的信息
						for (int k = 1; k < list.size() && k < 3; k++) {
							// k runs over 1 and 2 at most, so the index passed is 2 or 3 and
							// children past the third are skipped.
							loadOtherChild(k + 1, (Map<String, Object>) list.get(k)
									.get("properties"));
						}

					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 填写第二(index 2)或第三(index 3)个孩子的信息
	private void loadOtherChild(int index, Map<String, Object> props) {
		// Reads the same keys as for the first child. Index 2 fills the second child's fields and
		// views, and any other index fills the third child's.
		String pcode = StringUtils.toString(props.get("categorypcode"));
		String ccode = StringUtils.toString(props.get("categoryccode"));
		String pnames = StringUtils.toString(props.get("categorypnames"));
		String cnames = StringUtils.toString(props.get("categorycnames"));
		String birthday = StringUtils.toString(props.get("birthdaytime"));
		boolean boy = 1 == StringUtils.toInt(props.get("sex"));
		ArrayList<ChannelItem> other = (ArrayList<ChannelItem>) commonTools
				.getOtherSortList1(cnames);
		ArrayList<ChannelItem> chosen = (ArrayList<ChannelItem>) commonTools
				.getChoiceOtherSortList(other);
		if (index == 2) {
			categorypcode2 = pcode;
			categoryccode2 = ccode;
			categorypnames2 = pnames;
			categorycnames2 = cnames;
			tvTwoBorthday.setText(birthday);
			if (boy) {
				ChildtwoSexBoy.setChecked(true);
			} else {
				ChildtwoSexgirl.setChecked(true);
			}
			ChoiceAdapterParentTwo.updateData(chosen);
		} else {
			categorypcode3 = pcode;
			categoryccode3 = ccode;
			categorypnames3 = pnames;
			categorycnames3 = cnames;
			tvThreeBorthday.setText(birthday);
			if (boy) {
				ChildthreeSexBoy.setChecked(true);
			} else {
				ChildthreeSexgirl.setChecked(true);
			}
			ChoiceAdapterParentThree.updateData(chosen);
		}
	}

	/**
	 * Turns each top-level group, and the second-level categories commonTools returns for its key,
	 * into unselected ChannelItems carrying both codes and names. The locally stored list is then
	 * replaced with allChanneList.
	 */
	private void setCategoryData(List<CommonSelect> groupData) {
		for (int i = 0; i < groupData.size(); i++) {
			List<CommonSelect> secondCategory = commonTools
					.getSecondCategory(groupData.get(i).getKey());

			for (int j = 0; j < secondCategory.size(); j++) {
				ChannelItem channelItem = new ChannelItem();
				// id and orderId are both i + j. For example, group 0 item 1 and group 1 item 0
				// both get 1.
				channelItem.setId(i + j);
				channelItem.setOrderId(i + j);
				channelItem.setSelected(0);
				channelItem.setOneCode(groupData.get(i).getKey());
				channelItem.setOnename(groupData.get(i).getValue());
				channelItem.setChildCode(secondCategory.get(j).getKey());
				channelItem.setName(secondCategory.get(j).getValue());
				channelItem.setSort(secondCategory.get(j).getSort());
				allChanneList.add(channelItem);
			}
		}
		// 添加所有分类到本地
		commonTools.deleteOtherChoiceSortDate();
		commonTools.addOtherChoiceSortDate(allChanneList);
	}

	/**
	 * Makes two boxes act as a pair. The checked one is made unclickable so a tap cannot clear it,
	 * and clearing one checks the other. Trace: checking cb2 clears cb1, whose listener then calls
	 * cb2.setChecked(true). cb2 is already checked, so no further change event fires and the chain
	 * stops.
	 */
	public void SetSex(final CheckBox cb1, final CheckBox cb2) {

		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)// 是否选中
				{
					cb2.setClickable(false);
					cb1.setClickable(true);
					cb1.setChecked(false);// 取消另一项的选中
				} else {
					cb1.setChecked(true);
				}
			}
		});
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)// 是否选中
				{
					cb1.setClickable(false);
					cb2.setClickable(true);
					cb2.setChecked(false);// 取消另一项的选中
				} else {
					cb2.setChecked(true);
				}
			}
		});
	}

	// 设置孩子的姓名
	public String setchildname() {
		// firstMarker 0 gives one name key, 1 gives two, and any other value gives three.
		String childname = "";
		if (firstMarker == 1) {

			childname = "childname1,childname2";

		} else if (firstMarker == 0) {

			childname = "childname1";

		} else {
			childname = "childname1,childnam e2,childname3";
		}
		return childname;

	}

	// 设置孩子的生日
	public String setBirthday(int childNum) {
		// Refreshes all three birthday fields from the views, then joins the first childNum of
		// them with commas. Any childNum other than 1 or 2 gives all three.
		birthdaytime1 = tvFirstBorthday.getText().toString().trim();
		birthdaytime2 = tvTwoBorthday.getText().toString().trim();
		birthdaytime3 = tvThreeBorthday.getText().toString().trim();
		String childBirthday = "";

		if (childNum == 1) {
			childBirthday = birthdaytime1;
		} else if (childNum == 2) {
			childBirthday = birthdaytime1 + "," + birthdaytime2;
		} else {
			childBirthday = birthdaytime1 + "," + birthdaytime2 + ","
					+ birthdaytime3;
		}
		return childBirthday;

	}

	// 设置孩子的性别
	public String setChildSex(int childNum) {
		// Example: with childSex1 1, childSex2 2 and childNum 2 the result is "1,2". Any childNum
		// other than 1 or 2 joins all three.
		String childSex = "";
		if (childNum == 1) {
			childSex = StringUtils.toString(childSex1);
		} else if (childNum == 2) {
			childSex = StringUtils.toString(childSex1) + ","
					+ StringUtils.toString(childSex2);
		} else {
			childSex = StringUtils.toString(childSex1) + ","
					+ StringUtils.toString(childSex2) + ","
					+ StringUtils.toString(childSex3);
		}
		return childSex;

	}

	/**
	 * firstMarker 1 shows the second child row, and 2 also shows the third; 3 or more shows a
	 * message and clamps firstMarker to 2. Rows are never hidden again here.
	 */
	public void showChild() {
		// 当只点击第一次的时候
		if (firstMarker >= 1) {
			lin_two_child.setVisibility(View.VISIBLE);
		}
		// 当点击第二次时候显示第三个孩子
		if (firstMarker >= 2) {
			lin_three_child.setVisibility(View.VISIBLE);
		}
		// 当第三次点击的时候只能添加三个孩子
		if (firstMarker >= 3) {
			Tools.showInfo(this, " 最多添加三个孩子");
			firstMarker = 2;

		}
	}

	/**
	 * Checks in order: parent sex, parent birthday and parent topics, then the sex, birthday and
	 * topic names of each of the first childNum children. It shows a message and returns false at
	 * the first gap. The biz setters run as it goes, so values before a failing check are already
	 * saved. childNum 0 skips every check and returns true.
	 */
	public boolean isValidate(int childNum) {
		biz.setChildNumber(childNum + "");
		if (childNum >= 1) {// 孩子个数大于等于1
			boolean flag = false;
			// 获取孩子和家长的生日
			birthdaytime1 = tvFirstBorthday.getText().toString().trim();
			birthdaytime2 = tvTwoBorthday.getText().toString().trim();
			birthdaytime3 = tvThreeBorthday.getText().toString().trim();
			birthdayparenttime = tvParentBorthday.getText().toString().trim();

			// 验证父母的关于获得的数据;
			if (mySex == 0) {
				Tools.showInfo(this, "请选择你的性别");
				return flag;
			} else {
				biz.setMySex(mySex + "");
				// 验证父母的生日是否选择
				if (StringUtils.isEmpty(birthdayparenttime + "")) {
					Tools.showInfo(this, "请选择你的生日");
					return flag;
				} else {
					biz.setParentBirthday(birthdayparenttime);
					if (StringUtils.isEmpty(pcategorynames) == true) {
						Tools.showInfo(this, "请选择你关注的主题");
						return flag;
					} else {
						// 验证大宝的性别是否选择
						if (childSex1 == 0) {
							Tools.showInfo(this, "请选择大宝的性别");
							return flag;
						} else {
							// 验证大宝的生日的时间
							if (StringUtils.isEmpty(birthdaytime1)) {
								Tools.showInfo(this, "请你选大宝生日");
								return flag;

							} else {

								biz.setChildBirthday1(birthdaytime1);

								// 将没填写的地方置为空
								biz.setChildBirthday2("");
								biz.setChildBirthday3("");
								if (StringUtils.isEmpty(categorycnames1)) {
									Tools.showInfo(this, "请选择大宝的主题");
									return flag;
								}
								// 若孩子的个数大于等于2
								if (childNum >= 2) {
									if (childSex2 == 0) {
										Tools.showInfo(this, "请选择二宝的性别");
										return flag;

									} else {
										// 验证二宝的生日的时间
										if (StringUtils.isEmpty(birthdaytime2)) {
											Tools.showInfo(this, "请你选择二宝宝生日");
											return flag;
										} else {
											biz.setChildBirthday2(birthdaytime2);
											biz.setChildBirthday3("");
											if (StringUtils
													.isEmpty(categorycnames2)) {
												Tools.showInfo(this, "请选择二宝的主题");
												return flag;
											}

											if (childNum >= 3) {

												if (childSex3 == 0) {
													Tools.showInfo(this,
															"请选择三宝的性别");
													return flag;
												} else {

													// 验证三宝的生日的时间
													if (StringUtils
															.isEmpty(birthdaytime3)) {
														Tools.showInfo(this,
																"请你选择三宝生日");
														return flag;
													} else {
														biz.setChildBirthday3(birthdaytime3);
														if (StringUtils
																.isEmpty(categorycnames3)) {
															Tools.showInfo(this,
																	"请选择三宝的主题");
															return flag;
														}
													}

												}
											}

										}
									}
									// Reached once the second child, and the third when childNum
									// is 3, have passed.
									return true;
								}
							}
						}

					}
				}

			}
		}
		return true;
	}

	/**
	 * Builds the update request from the current form. ucode and childnum are added before
	 * validation, and all other fields only after isValidate passes. A failed validation sends
	 * nothing; the user only sees isValidate's message.
	 */
	protected void commit() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		String way = biz.getLoginWay();
		// 孩子生日日期
		birthdaytime1 = tvFirstBorthday.getText().toString().trim();
		birthdaytime2 = tvTwoBorthday.getText().toString().trim();
		birthdaytime3 = tvThreeBorthday.getText().toString().trim();
		// 小孩的个数
		int childNumber = firstMarker + 1;
		params.addBodyParameter("childnum", "" + childNumber);

		LogUtil.i(TAG, "firstMarker" + firstMarker);
		LogUtil.i(TAG, "childNumber" + childNumber);
		LogUtil.i(TAG, "StringUtils.isEmpty(pcategorynames)"
				+ StringUtils.isEmpty(pcategorynames));
		LogUtil.i(TAG, "StringUtils.isEmpty(childSex1)" 
		+childsex1);
		LogUtil.i(TAG, "StringUtils.isEmpty(childSex1)" 
				+((childsex1 == 0) ? true : "false"  ));
		LogUtil.i(TAG, "StringUtils.isEmpty(pcategorynames)"
				+ StringUtils.isEmpty(pcategorynames));
		LogUtil.i(TAG, "StringUtils.isEmpty(birthdaytime1)"
				+ StringUtils.isEmpty(birthdaytime1));
		LogUtil.i(TAG, "StringUtils.isEmpty(categorycnames1)"
				+ StringUtils.isEmpty(categorycnames1));

		// From here childNumber matches the childnum sent above, so isValidate checks the parent
		// and each shown child, and the child fields up to that number are added below.
		childNumber = firstMarker + 1;
		// isValidate must run before the parent fields are added, because it reads
		// tvParentBorthday into birthdayparenttime.
		if (isValidate(childNumber)) {
			// 父母的生日
			params.addBodyParameter("birthday", birthdayparenttime);
			// 父母的性别 sex
			params.addBodyParameter("sex", "" + mySex);
			// 关注的主题
			params.addBodyParameter("categorypcode", pcategorypcode);
			params.addBodyParameter("categorynames", pcategorynames);
			// With childnum 1 only the first child's fields are sent. Each age is derived from the
			// birthday text by StringUtils.getAge1.
			if (childNumber >= 1) {
				// 姓名
				params.addBodyParameter("childname1", "大宝");
				// 生日
				params.addBodyParameter("birthdaytime1", birthdaytime1);
				// 年龄
				params.addBodyParameter("age1", StringUtils.getAge1(birthdaytime1));
				// 性别
				params.addBodyParameter("childsex1",
						StringUtils.toString(childSex1));
				params.addBodyParameter("categorypcode1", categorypcode1);
				params.addBodyParameter("categoryccode1", categoryccode1);
				params.addBodyParameter("categorypnames1", categorypnames1);
				params.addBodyParameter("categorycnames1", categorycnames1);
				// The third child's block sits inside the second child's, so it is reached only
				// when childNumber is at least 2.
				if (childNumber >= 2) {
					params.addBodyParameter("childname2", "二宝");
					params.addBodyParameter("birthdaytime2", birthdaytime2);
					params.addBodyParameter("childsex2",
							StringUtils.toString(childSex2));
					params.addBodyParameter("categorypcode2", categorypcode2);

					params.addBodyParameter("categoryccode2", categoryccode2);
					params.addBodyParameter("age2", StringUtils.getAge1(birthdaytime2));
					params.addBodyParameter("categorypnames2", categorypnames2);
					params.addBodyParameter("categorycnames2", categorycnames2);
					LogUtil.i(TAG,"age2//////////////" + StringUtils.getAge1(birthdaytime2));
				
				if (childNumber >= 3) {
					params.addBodyParameter("childname3", "三宝");
					params.addBodyParameter("birthdaytime3", birthdaytime3);
					params.addBodyParameter("childsex3",
							StringUtils.toString(childSex3));
					params.addBodyParameter("categorypcode3", categorypcode3);
					params.addBodyParameter("categoryccode3", categoryccode3);
					params.addBodyParameter("age3", StringUtils.getAge1(birthdaytime3));
					params.addBodyParameter("categorypnames3", categorypnames3);
					params.addBodyParameter("categorycnames3", categorycnames3);
					LogUtil.i(TAG,"age3//////////////" + StringUtils.getAge1(birthdaytime3));
				}
				}
			}
			// The type parameter carries the login way from biz, while grow_flag carries this
			// screen's type.
			params.addBodyParameter("type", way);
			params.addBodyParameter("grow_flag", "" + type);

			LogUtil.i(TAG, "childnum="
					+ childNumber + "sex=" + mySex + "mybirthday"
					+ birthdayparenttime + "categorypcode=" + pcategorypcode
					+ "categorynames=" + pcategorynames + "childname1=大宝"
					+ "birthdaytime1=" + birthdaytime1 + "age1="
					+ StringUtils.getAge(birthdaytime1) + "childsex1="
					+ StringUtils.toString(childSex1) + "categorypcode1="
					+ categorypcode1 + "categoryccode1=" + categoryccode1
					+ "categorypnames1=" + categorypnames1 + "categorycnames1="
					+ categorycnames1 + "type=" + type + "grow_flag=" + type);
			// POSTs the form, and the reply reaches resultHandle through handler under
			// FLAG_REQ_CHANGE_INFO.
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.example/members/updateMemberInfo.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
		}

	}

	@Override
	protected void addListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch button opens FirstApp and closes this screen without saving.
				enterPage(FirstApp.class, null);
				finish();
			}
		});

		// 家长选择日期的方法

		ChoiceParentBorthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is given tvParentBorthday, the view from which isValidate and commit
				// read the parent birthday. Its last two arguments are the year bounds offered.
				dateWindow = new DatePopupWindow(ChildResinforActivity.this,
						tvParentBorthday, birthdayparenttime, 1960, 1997);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_child_resinfor2),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		ChoiceOneBorthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each child popup is given that child's birthday view. The three child popups
				// share the same year bounds.
				dateWindow = new DatePopupWindow(ChildResinforActivity.this,
						tvFirstBorthday, birthdaytime1, 1997,

						2016);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_child_resinfor2),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		ChoiceTwoBorthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateWindow = new DatePopupWindow(ChildResinforActivity.this,
						tvTwoBorthday, birthdaytime2, 1997, 2016);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_child_resinfor2),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		ChoiceThreeBorthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateWindow = new DatePopupWindow(ChildResinforActivity.this,
						tvThreeBorthday, birthdaytime3, 1997, 2016);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_child_resinfor2),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		linparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chooser gets frominfo 1 plus the parent's current picked and remaining
				// lists. Its result returns under REQUEST_PARENT_ABLlE.
				Bundle parentBundle = new Bundle();
				parentBundle.putInt("frominfo", 1);

				parentBundle.putSerializable("choiceUser", userChannelList);
				parentBundle.putSerializable("choiceOther", otherChannelList);

				enterPageForResult(ChildResinforchoiceActivity.class,
						parentBundle, REQUEST_PARENT_ABLlE);

			}

		});

		lin_one_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle onebundle = new Bundle();
				onebundle.putInt("frominfo", 1);
				// 用户的分类
				onebundle.putSerializable("choiceUser", child1ChannelList);
				// 所有的分类信息
				onebundle.putSerializable("choiceOther", otherchild1ChannelList);
				enterPageForResult(ChildResinforchoiceActivity.class,
						onebundle, REQUEST_ONE_CHILD_ATTENTION);

			}

		});

		reChoictwoAttion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the first child, the second and third children's choosers get only
				// frominfo, with no current lists.
				Bundle twobundle = new Bundle();
				twobundle.putInt("frominfo", 1);
				enterPageForResult(ChildResinforchoiceActivity.class,
						twobundle, REQUEST_TWO_CHILD_ATTENTION);

			}

		});
		reChoicethreeAttion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle threebundle = new Bundle();
				threebundle.putInt("frominfo", 1);
				enterPageForResult(ChildResinforchoiceActivity.class,
						threebundle, REQUEST_THREE_CHILD_ATTENTION);

			}

		});

		// 性别互选的标志
		SetSex(cbParentFather, cbParentMather);
		// Each pair becomes mutually exclusive from here on. The boxes checked earlier in initData
		// kept their partners unchanged.
		SetSex(ChildOneSexBoy, ChildOneSexgirl);
		SetSex(ChildtwoSexBoy, ChildtwoSexgirl);
		SetSex(ChildthreeSexBoy, ChildthreeSexgirl);

		// 每点击一次添加一个孩子
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap adds a child row; showChild clamps the count at 2.
				firstMarker++;
				showChild();

			}

		});

		tvChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获得三个孩子的性别
				if (ChildtwoSexBoy.isChecked()) {
					// A pair with neither box checked keeps its previous value, 0 at first, which
					// isValidate then reports.
					childSex2 = 1;
				} else if (ChildtwoSexgirl.isChecked()) {
					childSex2 = 2;

				}

				if (ChildOneSexBoy.isChecked()) {
					childSex1 = 1;
				} else if (ChildOneSexgirl.isChecked()) {
					childSex1 = 2;
				}

				if (ChildthreeSexBoy.isChecked()) {
					childSex3 = 1;
				} else if (ChildthreeSexgirl.isChecked()) {
					childSex3 = 2;
				}
				// 获得家长的性别
				if (cbParentFather.isChecked()) {
					mySex = 1;
				} else if (cbParentMather.isChecked()) {
					mySex = 2;
				}

				LogUtil.i(TAG, "mySex:" + mySex + "childSex1:" + childSex1
						+ "childSex2:" + childSex2 + "childSex3:" + childSex3);

				// Saved to biz before the branch, so these values persist even when validation
				// later fails.
				biz.setGrowFlag(type + "");
				biz.setMySex(mySex + "");
				LogUtil.i(TAG, "Ucode");
				// 已登录则提交孩子和家长的信息
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					commit();
				} else {
					// 首次进入且信息完整时直接进入主页面
					if (firstapp && isValidate(1)) {
						// A user without a ucode who did not arrive with firstapp gets no action
						// from this tap. isValidate(1) checks only the parent and the first child.
						enterPage(MainActivity.class);
						finish();
					}
				}

			}

		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back button just closes the screen; nothing entered is saved.
				finish();

			}

		});

	}

	/*
	 * 拼接所选分类的编码和名称, getflage 为 1 时保存为本人的主题,
	 * 为 2、3、4 时保存为第一、二、三个孩子的主题
	 */
	public String getcategorypcode(ArrayList<ChannelItem> myselfch,
			String onecode, String twocode, String onename, String twoname,
			int getflage) {
		// Joins four comma-separated strings from the picked items: categorypcode from each child
		// code, categorypname from each name, categoryccode from each one code, and categoryccname
		// from each one name. Example: items with one codes 1 and 2 and child codes 11 and 21 give
		// categorypcode "11,21" and categoryccode "1,2".
		String categorypcode = "";
		String categoryccode = "";// 获得分类的code
		String categorypname = "";
		String categoryccname = "";
		for (int i = 0; i < myselfch.size(); i++) {
			ChannelItem channel = myselfch.get(i);
			categorypcode += channel.getChildCode() + ",";
			categorypname += channel.getName() + ",";// 选择分类的名字
			categoryccode += channel.getOneCode() + ",";
			categoryccname += channel.getOnename() + ",";
		}

		// Cutting the last character drops the trailing comma, so myselfch needs at least one
		// item.
		categorypname = categorypname.substring(0, categorypname.length() - 1);
		categorypcode = categorypcode.substring(0, categorypcode.length() - 1);
		categoryccname = categoryccname.substring(0,
				categoryccname.length() - 1); // 分类的name
		categoryccode = categoryccode.substring(0, categoryccode.length() - 1); // 分类的code

		// Flag 1 stores the child codes and names as the parent's topics. Flags 2 to 4 store, for
		// the first to third child, the one codes in the pcode field, the child codes in the ccode
		// field, the one names in pnames and the child names in cnames. Any other flag stores
		// nothing.
		switch (getflage) {
		case 1:
			pcategorynames = categorypname;
			pcategorypcode = categorypcode;
			break;
		case 2:
			categorypcode1 = categoryccode;
			categoryccode1 = categorypcode;
			categorypnames1 = categoryccname;
			categorycnames1 = categorypname;
			break;
		case 3:
			categorypcode2 = categoryccode;
			categoryccode2 = categorypcode;
			categorypnames2 = categoryccname;
			categorycnames2 = categorypname;
			break;
		case 4:
			categorypcode3 = categoryccode;
			categoryccode3 = categorypcode;
			categorypnames3 = categoryccname;
			categorycnames3 = categorypname;
			break;

		default:
			break;

		}
		// The returned string joins the one names, one codes, child codes and child names with
		// single spaces; callers only log it.
		categoryccode = categoryccode + " ";
		categoryccname = categoryccname + " ";
		categorypcode = categorypcode + " ";
		return categoryccname + categoryccode + categorypcode + categorypname;

	}

	private void resultHandle(int flag) {
		try {
			switch (flag) {
			// 发表我的信息到数据库的Handle
			case FLAG_REQ_CHANGE_INFO:// 修改基本信息
				// A "code" of "1" shows success, opens CompleteInfoActivity with this screen's
				// grow_flag and closes this screen. Any other code shows a failure message and
				// keeps the form for another try.
				if (CommitResult != null && !"".equals(CommitResult)) {
					if ("1".equals(CommitResult.get("code"))) {
						// 修改成功

						Tools.showInfo(this, R.string.update_success);
						
						Bundle bundle = new Bundle();
						bundle.putInt("grow_flag", type);
						enterPage(CompleteInfoActivity.class, bundle);
						
						finish();
					} else {
						Tools.showInfo(context, "上传任务失败");

					}
				} else {
					// A null reply map is reported as no network.
					Tools.showInfo(context, R.string.network_not_work);
				}
				break;

			case REQUEST_MY_RESULT_HANDLE:
				try {
					if (myMessageResult != null && !"".equals(myMessageResult)
							&& "1".equals(myMessageResult.get("code"))) {
						// Same steps as myMessageResultHandle: code "1", the "data" map, the first
						// "Rows" entry, then setDefault.
						Map<String, Object> map = (Map<String, Object>) myMessageResult
								.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("Rows");
						if (null != list && list.size() > 0) {
							result = list.get(0);
							setDefault();
						}
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 用于刷新界面的简单的封装
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 2 from the chooser is handled. Any other result, such as backing out,
		// leaves the lists and fields as they were.
		switch (resultCode) {
		case 2:
			switch (requestCode) {
			case REQUEST_PARENT_ABLlE:
				// The chooser returns the picked items under "list". They are shown in the parent
				// grid and stored, with flag 1, in pcategorynames and pcategorypcode.
				ParentCI = (ArrayList<ChannelItem>) data
						.getSerializableExtra("list");
				ChoiceAdapterParent.updateData(ParentCI);
				String ActiveChannel = getcategorypcode(ParentCI, pcategorypcode1,
						pcategorypcode, pcategorynames1, pcategorynames, 1);
				LogUtil.i(TAG, ActiveChannel);

				break;

			case REQUEST_ONE_CHILD_ATTENTION:
				OneChildCI = (ArrayList<ChannelItem>) data
						.getSerializableExtra("list");
				// Flag 2 writes the first child's four topic fields, which isValidate and commit
				// read.
				ChoiceAdapterParentOne.updateData(OneChildCI);

				String ActiveChannelPro1 = getcategorypcode(OneChildCI, categorypcode1,
						categoryccode1, categorypnames1, categorycnames1, 2);
				LogUtil.i(TAG, ActiveChannelPro1);

				break;

			case REQUEST_TWO_CHILD_ATTENTION:
				TwoChildCI = (ArrayList<ChannelItem>) data
						.getSerializableExtra("list");
				// Flag 3 writes the second child's topic fields.
				ChoiceAdapterParentTwo.updateData(TwoChildCI);
				String ActiveChannelProTwo = getcategorypcode(TwoChildCI, categorypcode2,
						categoryccode2, categorypnames2, categorycnames2, 3);
				LogUtil.i(TAG, ActiveChannelProTwo);

				break;

			case REQUEST_THREE_CHILD_ATTENTION:
				ThreeChildCI = (ArrayList<ChannelItem>) data
						.getSerializableExtra("list");
				// Flag 4 writes the third child's topic fields.
				ChoiceAdapterParentThree.updateData(ThreeChildCI);
				String ActiveChannelProThree = getcategorypcode(ThreeChildCI, categorypcode3,
						categoryccode3, categorypnames3, categorycnames3, 4);

				LogUtil.i(TAG, ActiveChannelProThree);
				break;

			}
		}
	}

}
