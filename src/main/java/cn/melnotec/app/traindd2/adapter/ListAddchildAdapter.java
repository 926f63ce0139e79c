/*
 * Binds a list of Child entries to rows that each show a name, a birthday, a category grid, a
 * birthday picker and two checkboxes that act as a two-way choice. Three grid adapters are made up
 * front, and row N uses the Nth, so each row keeps its own grid contents. Tapping a row's choice
 * area stores its index in currentPosition and then opens the choice screen for a result;
 * updatecbca2 later refills the grid of that stored row. The hosting context must be
 * ChildResinfoActivity, because the picker and the navigation cast to it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Child;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ChildResinfoActivity;
import cn.melnotec.app.traindd2.activity.ChildResinforchoiceActivity;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ListAddchildAdapter extends BaseAdapter {
	// 显示内容
	private List<Child> list;
	// 填充视图容器
	private LayoutInflater inflater;
	/**
	 * Refers to the holder of the row bound most recently; every getView reassigns it.
	 */
	private ViewHolder holder = null;
	private Child child;
	private Context context;
	private String getdata;
	ChoiceBaseCategroyAdapter categroyAdapter;
	ChoiceBaseCategroyAdapter categroyAdapter2;
	ChoiceBaseCategroyAdapter categroyAdapter3;
	private ItemClickListener itemClickListener;
	/**
	 * Index of the row whose choice area was tapped last; it starts at 0.
	 */
	public int currentPosition;
	private LinearLayout lin;
	/**
	 * Default date handed to the date picker each time it opens.
	 */
	protected String birthday = "2000-06-14";
	DatePopupWindow dateWindow;
	/**
	 * Grid adapters in row order: index i serves row i, so the list may hold at most three
	 * children, and a fourth row makes getView throw.
	 */
	List<ChoiceBaseCategroyAdapter> listadapter;

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public ListAddchildAdapter(Context context, List<Child> list,
			LinearLayout lin) {
		super();
		inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;
		// Each grid adapter starts with null data and gets its items later through updatecbca2.
		categroyAdapter = new ChoiceBaseCategroyAdapter(context, null);
		categroyAdapter2 = new ChoiceBaseCategroyAdapter(context, null);
		categroyAdapter3 = new ChoiceBaseCategroyAdapter(context, null);
		listadapter = new ArrayList<ChoiceBaseCategroyAdapter>();
		listadapter.add(categroyAdapter);
		listadapter.add(categroyAdapter2);
		listadapter.add(categroyAdapter3);
		this.lin = lin;
	}

	/**
	 * A null list becomes an empty one so getCount returns 0.
	 */
	private void setList(List<Child> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Child>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Child getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int position2 = position;
		if (holder != null) {
			holder = null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_child_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		child = list.get(position);

		// The field named tvChildSex receives the child's name.
		holder.tvChildSex.setText(child.getName());
		holder.tvBorthDay.setText(child.getBorthday());
		// The row's own position picks its grid adapter, so a recycled view shows the grid of the
		// row it now holds.
		holder.nos.setAdapter(listadapter.get(position));

		holder.reChoiceab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index must be stored before leaving, because updatecbca2 refills the grid at
				// currentPosition; request code 2 marks this result.
				setCurrentPosition(position2);
				enterPageForResult(ChildResinforchoiceActivity.class, null, 2);
			}
		});
		final TextView rowBorthDay2 = holder.tvBorthDay2;
		holder.rltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow(rowBorthDay2);
				// Refreshes every row right after the picker is shown, not after a date is picked.
				notifyDataSetChanged();
			}
		});
		// 复选框的点击事件

		holder.cbMen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking one box locks it and clears and unlocks the other, so exactly one stays
				// selected: tapping men checks it and makes it unclickable, and a later tap on
				// women checks women, clears men and makes men clickable again.
				if (holder.cbMen.isChecked()) {
					holder.cbMen.setClickable(false);
					holder.cbWomen.setClickable(true);
					holder.cbWomen.setChecked(false);
				} else {
					holder.cbWomen.setChecked(true);
					holder.cbMen.setClickable(true);
					holder.cbWomen.setClickable(false);
				}

				LogUtil.i("aaaaa", "position->" + position + "*****cbMen->"
						+ holder.cbMen.isChecked());
			}
		});
		holder.cbWomen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.cbWomen.isChecked()) {
					holder.cbWomen.setClickable(false);
					holder.cbMen.setClickable(true);
					holder.cbMen.setChecked(false);
					// Only this branch notifies the listener, with type "2" and the row position;
					// the men box never reports.
					itemClickListener.ItemClick("2", position, holder.cbWomen
							.isChecked());

				} else {
					holder.cbWomen.setClickable(true);
					holder.cbMen.setClickable(false);
					holder.cbMen.setChecked(true);
				}

				LogUtil.i("aaaaa", "position->" + position + "*****cbWomen->"
						+ holder.cbWomen.isChecked());
			}
		});

		return convertView;
	}

	public void popwindow(TextView tv) {

		// Opens the picker over the row's second birthday text with the default birthday and the
		// year arguments 1997 and 2016, anchored at the bottom centre of lin.
		dateWindow = new DatePopupWindow((ChildResinfoActivity) context, tv,
				birthday, 1997, 2016);
		dateWindow.showAtLocation(lin, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void updateData(List<Child> list) {
		setList(list);
		notifyDataSetChanged();

	}

	/**
	 * Replaces the data of the grid at currentPosition; without an earlier row tap this is row 0.
	 */
	public void updatecbca2(ArrayList<ChannelItem> list2) {

		listadapter.get(currentPosition).updateData(list2);
	}

	public class ViewHolder {
		@ViewInject(R.id.tv_sex)
		private TextView tvChildSex;
		@ViewInject(R.id.tv_borthday)
		private TextView tvBorthDay;
		@ViewInject(R.id.tv_borthday_val1)
		private TextView tvBorthDay2;
		@ViewInject(R.id.cb_box1)
		private CheckBox cbMen;
		@ViewInject(R.id.cd_sex)
		private CheckBox cbWomen;
		@ViewInject(R.id.Nsgv_addchoice_categray)
		private NoScrollGridView nos;
		@ViewInject(R.id.re_choice_ability)
		private RelativeLayout reChoiceab;
		@ViewInject(R.id.rl_child_year_title1)
		private RelativeLayout rltitle;

		/**
		 * xUtils fills each annotated field by looking up its id in the given view.
		 */
		private ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;

	}

	public interface ItemClickListener {
		public void ItemClick(String type, int position, boolean isSelected);
	}

	/**
	 * Does nothing when no class is given; a positive request code starts the screen for a result,
	 * and any other value starts it plainly.
	 */
	public void enterPageForResult(Class<?> cla, Bundle bundle, int requestCode) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (requestCode > 0) {

				((ChildResinfoActivity) context).startActivityForResult(intent,
						requestCode);
			} else {

				context.startActivity(intent);
			}

			((ChildResinfoActivity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

}
