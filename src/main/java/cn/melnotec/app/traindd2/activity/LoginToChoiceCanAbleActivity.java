/*
 * Shows the ability labels as a grid of tags and lets the user pick up to five, then posts the
 * chosen label ids and moves on to MyCenterEditor. setData loads every label, reads the intent
 * extras through initDate and rebuilds two lists that run in step by position: nouserChoice holds
 * the labels and is_check holds "true"/"false" flags. The adapter reads the same is_check list, so
 * any change to it, followed by updateData, redraws the tags. A broadcast rebuilds the grid after
 * labels arrive. The handler leaves the page once the commit request replies.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginToChoiceCanAbleActivity extends BaseBackActivity {
	/**
	 * Log tag for this activity's messages.
	 */
	private static final String TAG = "ChoiceCanAbleActivity";
	@ViewInject(R.id.btn_left)
	private Button btLeft;
	@ViewInject(R.id.btn_right)
	private Button btRight;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	/**
	 * Every label as read from CommonBiz in setData.
	 */
	private List<CanAble> allCanAble;
	@ViewInject(R.id.Nsgv_child_allcategray)
	private NoScrollGridView allcategray;
	private Table_adapter cbca;
	// 已经选中的能力标签
	private ArrayList<CanAble> userChoice = new ArrayList<CanAble>();
	/**
	 * Labels shown in the grid, one per position. Index i here matches index i in is_check and in
	 * the adapter's list.
	 */
	private ArrayList<CanAble> nouserChoice = new ArrayList<CanAble>();
	/**
	 * Labels worked out from the incoming label string, used only to derive userChoice.
	 */
	private ArrayList<CanAble> nouserChoice2 = new ArrayList<CanAble>();
	/**
	 * One "true"/"false" string per grid position, shared by reference with the adapter. It is
	 * only appended to in setData, so it must be cleared before setData runs again or stale flags
	 * stay in front.
	 */
	List<String> is_check = new ArrayList<String>();
	private CommonBiz commonTools;
	// 判断来自哪个页面，默认为0
	private int frompage = 0;
	// 传入的已选能力标签
	private String parentChoiceAble;
	/**
	 * Set to false each time the value dialog opens.
	 */
	private boolean operateLimitFlag = false;
	/**
	 * Reply map from the commit request, kept only for logging.
	 */
	private Map<String, Object> commitResult;
	// 存储已经有的能力标签值
	private List<String> valueString;
	// 提交能力标签的请求标识
	private final static int REQUEST_COMIT_URL = 1111;
	protected static final int RESULTCODE1 = 1;
	protected static final int RESULTCODE2 = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_choice_ability_from_register);

		init();
		// setData calls initDate, so the intent extras are read before the lists are built.
		setData();
		addListeners();
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		registerReceiver(receiver, new IntentFilter("cn.melnotec.traindd.canable"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 能力标签下载完成后重新显示标签
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared first because setData appends one flag per label. Without this a second run
			// would leave the old flags at the front of the list.
			is_check.clear();
			setData();
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void setData() {
		try {
			commonTools = new CommonBiz(context);
			allCanAble = commonTools.getAllCanAble();
			DownloadService.loadCanAbleIfEmpty(context, allCanAble);
			// At this point nouserChoice is still the field's current list, and updateData below
			// swaps in the fresh one.
			cbca = new Table_adapter(context, nouserChoice, 2, is_check);
			allcategray.setAdapter(cbca);
			allcategray.setFocusable(false);
			initDate();
			mqv.setText("想要提高的能力");
			// 设置有跳过页面
			btRight.setVisibility(View.VISIBLE);
			btRight.setText("跳过");
			btRight.setBackground(null);
			// With an incoming label string, userChoice is filled from it so that those tags start
			// as checked. Without one, userChoice keeps whatever it already held.
			if (StringUtils.isNotEmpty(parentChoiceAble)) {
				nouserChoice2 = (ArrayList<CanAble>) commonTools.getOtherCanAbleByStr(parentChoiceAble);
				nouserChoice = (ArrayList<CanAble>) commonTools.getAllCanAble();
				cbca.updateData(nouserChoice);
				userChoice = (ArrayList<CanAble>) commonTools.getOtherCanAbleByList(nouserChoice2);
			} else {
				nouserChoice = (ArrayList<CanAble>) commonTools.getAllCanAble();
				cbca.updateData(nouserChoice);
			}

			for (int i = 0; i < nouserChoice.size(); i++) {
				nouserChoice.get(i).setLable_value("0");
				int co = -1;
				for (int j = 0; j < userChoice.size(); j++) {
					String name1 = nouserChoice.get(i).getLabel_name();
					String name2 = userChoice.get(j).getLabel_name();
					if (name1.equals(name2)) {
						co = 1;
						break;
					}
				}
				if (co == -1) {
					is_check.add("false");
				} else {
					is_check.add("true");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads frompage and the preselected label string from the "initValues" bundle. When both
	 * "parentChoseAble" and "teachername" are present, "teachername" wins because it is read last.
	 * It also starts valueString as an empty list.
	 */
	private void initDate() {
		Bundle initValues = this.getIntent().getBundleExtra("initValues");
		if (initValues != null) {
			if (initValues.containsKey("frompage")) {
				frompage = initValues.getInt("frompage", 0);
				LogUtil.i(TAG, "frompage-------------" + frompage);
			}
			if (initValues.containsKey("parentChoseAble")) {
				parentChoiceAble = initValues.getString("parentChoseAble");
			}
			if (initValues.containsKey("teachername")) {
				parentChoiceAble = initValues.getString("teachername");
			}
		}
		valueString = new ArrayList<String>();
	}

	@Override
	protected void addListeners() {
		// Both the back and skip buttons open MyCenterEditor with "fromlogin" set to "3" and close
		// this page without posting anything.
		btLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putString("fromlogin", "3");
				enterPage(MyCenterEditor.class, initValues);
				finish();
			}
		});
		btRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putString("fromlogin", "3");
				enterPage(MyCenterEditor.class, initValues);
				finish();

			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Joins the picked ids with a trailing comma and then cuts off the last character.
				// For example, ids 4 and 9 give "4,9," and then "4,9". The empty check runs first,
				// so the cut never runs on an empty string.
				String allValueToString = "";
				if (userChoice.size() == 0) {
					Tools.showInfo(context, "请至少选择一个您想要提高的能力");
				} else {
					// Stays disabled until the handler gets the commit reply, which stops double
					// submits.
					btn_next.setEnabled(false);
					if (userChoice != null) {
						for (int i = 0; i < userChoice.size(); i++) {
							CanAble item = userChoice.get(i);
							allValueToString += item.getId() + ",";
						}
					}
					allValueToString = allValueToString.substring(0, allValueToString.length() - 1);
					commit(allValueToString);
				}
			}

		});
		allcategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CanAble con = nouserChoice.get(position);
				// With frompage 3, a new pick first opens the value dialog, and that dialog adds
				// the label. In every other case a click toggles the label at once. In both paths,
				// when five labels are picked, a click on a checked tag still unchecks it and a
				// click on an unchecked tag only shows the limit message.
				if (frompage == 3) {
					if (userChoice.size() >= 5) {
						if (!is_check.get(position).equals("false")) {
							is_check.set(position, "false");
							// Removes the first value string equal to this label's value, which
							// keeps the sum check in the dialog in line with what is still picked.
							valueString.remove(con.getLable_value());
							for (int i = 0; i < userChoice.size(); i++) {
								if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
									userChoice.remove(i);
								}
							}
							cbca.updateData(nouserChoice);
						} else {
							Tools.showInfo(context, "你最多选择五个你关注的能力");
						}
					} else {
						// 判断是否要添加
						if (is_check.get(position).equals("false")) {
							createSettingAbilityValueDialog(con, position);
						} else {
							is_check.set(position, "false");
							valueString.remove(con.getLable_value());
							for (int i = 0; i < userChoice.size(); i++) {
								if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
									userChoice.remove(i);
								}
							}
						}
						cbca.updateData(nouserChoice);
					}
				} else {
					// Outside frompage 3 the cap is checked with equality, since this path adds
					// only one label per click.
					if (userChoice.size() == 5) {
						if (!is_check.get(position).equals("false")) {
							is_check.set(position, "false");
							for (int i = 0; i < userChoice.size(); i++) {
								if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
									userChoice.remove(i);
								}
							}
							cbca.updateData(nouserChoice);
						} else {
							Tools.showInfo(context, "你最多选择五个你关注的能力");
						}
					} else {
						// 判断是否要添加
						if (is_check.get(position).equals("false")) {
							userChoice.add(con);
							is_check.set(position, "true");
						} else {
							is_check.set(position, "false");
							for (int i = 0; i < userChoice.size(); i++) {
								if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
									userChoice.remove(i);
								}
							}
						}
						cbca.updateData(nouserChoice);
					}
				}
			}
		});
	}

	/**
	 * 能力标签抽取出来的adapter
	 * 
	 */
	public class Table_adapter extends BaseAdapter {
		private ArrayList<CanAble> list;
		List<String> is_check = new ArrayList<String>();
		private Context context;
		private int flag;
		private LayoutInflater inflater;

		public Table_adapter(Context context, ArrayList<CanAble> list, int flag, List<String> is_check) {
			super();
			this.context = context;
			this.flag = flag;
			this.is_check = is_check;
			inflater = LayoutInflater.from(context);
			setList(list);
		}

		/**
		 * A null list becomes an empty one, so getCount returns 0 and never fails.
		 */
		private void setList(ArrayList<CanAble> list) {
			if (list != null) {
				this.list = list;
			} else {
				this.list = new ArrayList<CanAble>();
			}
		}

		public void updateData(ArrayList<CanAble> lists) {
			setList(lists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CanAble getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the view's tag when a recycled view comes in, so the
			// child views are looked up only once for each inflated item.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.second_category_gridview_item, null);
				holder = new ViewHolder();
				holder.tvSecondCategory = (TextView) convertView.findViewById(R.id.tv_second_category);
				holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
				holder.ll_lable = (LinearLayout) convertView.findViewById(R.id.ll_lable);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CanAble commonSelect = list.get(position);
			String name = commonSelect.getLabel_name();

			if (is_check.get(position).equals("false")) {
				holder.ll_lable.setBackgroundResource(R.drawable.tv_shape_categoray_1);
				holder.tvSecondCategory.setTextColor(0xff909090);
			} else {
				holder.ll_lable.setBackgroundResource(R.drawable.tv_shape_categoray_two);
				holder.tvSecondCategory.setTextColor(0xffffffff);
			}
			if (2 == flag) {
				if (!"0".equals(commonSelect.getLable_value())) {
					holder.tv_value.setVisibility(View.GONE);
					holder.tv_value.setTextColor(0xffffffff);
					holder.tv_value.setText(commonSelect.getLable_value());
					holder.tvSecondCategory.setText(name + " " + commonSelect.getLable_value());
				} else {
					holder.tv_value.setVisibility(View.GONE);
					holder.tvSecondCategory.setText(name);
				}
			} else {
				holder.tv_value.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tvSecondCategory;
			private TextView tv_value;
			private LinearLayout ll_lable;
		}
	}

	/**
	 * Posts the user code and the joined ability ids. The handler's REQUEST_COMIT_URL case deals
	 * with the reply. The HTTP cache expiry is set to 2000 ms.
	 */
	protected void commit(String ability_label) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);

		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("ability_label", ability_label);
		LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/members/updateMemberInfo.do"));
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_COMIT_URL));

	}

	/**
	 * Opens a dialog with a seek bar for the label's value, which starts at "0". On confirm it
	 * sums the values in valueString and adds the new one, and it refuses when the total goes past
	 * 100. For example, with 40 and 50 already set, 20 gives 110 and is refused, while 10 gives
	 * 100 and is accepted. On success it stores the value on the label, picks the label, marks its
	 * position checked, redraws the grid, records the value and closes the dialog.
	 */
	private void createSettingAbilityValueDialog(final CanAble con, int precoss) {
		try {
			operateLimitFlag = false;
			final int position = precoss;
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown before its window content is set.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.setting_ability_value_for_active_dialog);
			final TextView tml_value_show = (TextView) window.findViewById(R.id.tml_value_show);
			TextView tv_lable_name = (TextView) window.findViewById(R.id.tv_lable_name);
			final SeekBar sb_value_progress = (SeekBar) window.findViewById(R.id.sb_value_progress);
			tv_lable_name.setText(con.getLabel_name());
			tml_value_show.setText("0");
			sb_value_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					tml_value_show.setText(progress + "");
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					LogUtil.i(TAG, "开始滑动----------------------");
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					LogUtil.i(TAG, "停止滑动滑动----------------------");
				}
			});
			Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int allValue = 0;
					if (valueString != null && valueString.size() > 0) {
						for (int i = 0; i < valueString.size(); i++) {
							int value = StringUtils.toInt(valueString.get(i));
							LogUtil.i(TAG, "点击确定时已有的能力标签值：" + i + "----" + value);
							allValue += value;
						}
					}
					LogUtil.i(TAG, "点击确定时新加的能力标签值：" + tml_value_show.getText().toString());
					if (allValue + StringUtils.toInt(tml_value_show.getText().toString()) > 100) {
						Tools.showInfo(context, "所选择的能力标签的总值最大为100，请重新设置");
					} else {
						con.setLable_value(tml_value_show.getText().toString());
						userChoice.add(con);
						is_check.set(position, "true");
						nouserChoice.set(position, con);
						cbca.updateData(nouserChoice);
						valueString.add(tml_value_show.getText().toString());
						LogUtil.i(TAG, "添加一个能力标签后的所有能力值" + valueString.toString());
						dlg.dismiss();
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_COMIT_URL:
						// Enabled again before leaving, whatever the reply was.
						btn_next.setEnabled(true);
						commitResult = (Map<String, Object>) msg.obj;
						if (commitResult != null) {
							LogUtil.i(TAG, "提交数据" + commitResult.toString());
						}
						// Goes to MyCenterEditor and finishes even when the reply is null, so a
						// failed post still moves on.
						Bundle initValues = new Bundle();
						initValues.putString("fromlogin", "3");
						enterPage(MyCenterEditor.class, initValues);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
