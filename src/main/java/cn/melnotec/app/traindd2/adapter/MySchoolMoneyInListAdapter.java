/*
 * Lists income records for a club fund account. Each Club entry supplies a date, a credited amount
 * shown with a leading plus sign, and an objtype code that selects the description line. Event and
 * quiz records embed the club name field in the description, and level challenges embed the
 * cnickName field. Rows are recycled through a ViewHolder kept in the view tag, and updateData
 * swaps in a new list, treating null as empty.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @category 学校账号收入列表
 */
public class MySchoolMoneyInListAdapter extends BaseAdapter {
	private static final String TAG = "MySchoolMoneyInListAdapter";
	private List<Club> dataClubFunds;
	private LayoutInflater inflater;
	private Context context;

	public MySchoolMoneyInListAdapter(Context context, List<Club> dataClubFunds) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataClubFunds);
	}

	private void setList(List<Club> dataClubFunds) {
		if (dataClubFunds != null)
			this.dataClubFunds = dataClubFunds;
		else
			this.dataClubFunds = new ArrayList<Club>();
	}

	public void updateData(List<Club> dataClubFunds) {
		setList(dataClubFunds);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataClubFunds.size();
	}

	@Override
	public Club getItem(int position) {
		return dataClubFunds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with parent and attachToRoot false lets the row take its layout params
			// from the list without being added to it.
			convertView = inflater.inflate(R.layout.my_school_moey_in_list_item,parent, false);
			holder = new ViewHolder();
			holder.tvData = (TextView) convertView.findViewById(R.id.tv_clubfunds_item_data);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_clubfunds_item_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_clubfunds_item_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//类型：0 参加赛事，5 发布能聊，8 挑战关卡，9/11/12 领取红包，10 兑换高能奖，14 团基金提现，15 后台充值，17 活动答题
		String type = getItem(position).getObjtype();
		String gameName = getItem(position).getClubName();
		String guankaName = getItem(position).getCnickName();
		// Codes are compared as strings, so "09" would match nothing, and 9, 11 and 12 share one
		// label. Example: objtype "8" with cnickName "A" yields the challenge label built around
		// "A".
		if ("0".equals(type)) {
			holder.tvName.setText("参加" + gameName + "赛事获得");
		}  else if ("5".equals(type)) {
			holder.tvName.setText("发布能聊获得");
		} else if ("8".equals(type)) {
			holder.tvName.setText("挑战" + guankaName + "关卡获得");
		}else if ("9".equals(type) || "11".equals(type) || "12".equals(type)) {
			holder.tvName.setText("领取红包获得");
		}else if ("10".equals(type)) {
			holder.tvName.setText("兑换高能奖获得");
		}else if ("14".equals(type)) {
			holder.tvName.setText("团基金提现获得");
		}else if ("15".equals(type)) {
			holder.tvName.setText("后台充值获得");
		}else if ("17".equals(type)) {
			holder.tvName.setText(gameName + "活动答题获得");
		}
		holder.tvData.setText(getItem(position).getClubTime());
		// The amount is appended after "+" in its plain string form, with no number formatting, so
		// a value of 12.5 shows "+12.5".
		holder.tvMoney.setText("+" + getItem(position).getClubMoney());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvData;
		private TextView tvName;
		private TextView tvMoney;
	}

}
