/*
 * Lists the stages of a task: each row is labelled "第N环节" by its position, shows a label for the
 * stage's type code, and has an arrow that expands a nested one-row list of uploaded and
 * not-uploaded counts. The expanded state lives on each data item as the string "true" or "false",
 * so it follows the item when rows are recycled. showState turns that string into the arrow icon,
 * the nested list's visibility and a new li_adapter.
 */
package cn.melnotec.app.traindd2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Data_statistics_entiy2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.view.NoScrollListView;

import java.util.List;

public class Data_statistics_adapter extends BaseAdapter {

	/**
	 * Taken as given with no null check, so the list must be non-null before getCount is first
	 * called.
	 */
	List<Data_statistics_entiy2> list;

	public Data_statistics_adapter(List<Data_statistics_entiy2> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed: getItem returns null and getItemId returns 0 for every
		// row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.data_statistics_adapter_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.listView = (NoScrollListView) convertView
					.findViewById(R.id.NoScrollListView);
			holder.textView_huanjie = (TextView) convertView
					.findViewById(R.id.textView_huanjie);
			holder.textView_type = (TextView) convertView
					.findViewById(R.id.text_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stage number counts from one; position 0 shows "第1环节".
		holder.textView_huanjie.setText("第" + (position + 1) + "环节");
		// Type codes "1" to "5" map to the labels 图片, 视频, 文字, 试卷 and 截屏. Any other code leaves the
		// label as it was, so a recycled row keeps its previous text, and a null type throws
		// NullPointerException.
		if (list.get(position).getType().equals("1")) {
			holder.textView_type.setText("图片");
		} else if (list.get(position).getType().equals("2")) {
			holder.textView_type.setText("视频");
		} else if (list.get(position).getType().equals("3")) {
			holder.textView_type.setText("文字");
		} else if (list.get(position).getType().equals("4")) {
			holder.textView_type.setText("试卷");
		} else if (list.get(position).getType().equals("5")) {
			holder.textView_type.setText("截屏");
		}
		// A reused row takes on this item's stored show state.
		showState(holder, list.get(position));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an exact "false" becomes "true"; every other value, including "true",
				// becomes "false". getShow must not return null here.
				list.get(position).setShow(list.get(position).getShow().equals("false") ? "true" : "false");
				// Only this row is redrawn, without notifyDataSetChanged; the holder is final so
				// the click handler can reach it.
				showState(holder, list.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Shows the row's counts list with the top_1 arrow when the item's show field is "true", built
	 * from the counts turned into strings; otherwise hides it behind the bottom_1 arrow.
	 */
	private void showState(ViewHolder holder, Data_statistics_entiy2 item) {
		// The literal-first equals treats a null show value as collapsed. Each expansion builds a
		// new nested adapter from the item's current counts.
		if ("true".equals(item.getShow())) {
			holder.imageView.setBackgroundResource(R.drawable.top_1);
			holder.listView.setVisibility(View.VISIBLE);
			holder.listView
					.setAdapter(new li_adapter(""
							+ item.getUploadNum(), ""
							+ item.getNoUploadNum()));
		} else {
			holder.listView.setVisibility(View.GONE);
			holder.imageView.setBackgroundResource(R.drawable.bottom_1);
		}
	}

	class ViewHolder {
		ImageView imageView;
		NoScrollListView listView;
		TextView textView_huanjie, textView_type;
	}

	/**
	 * Nested adapter with exactly one row holding two preformatted count strings.
	 */
	class li_adapter extends BaseAdapter {
		String haveNum, noNum;

		public li_adapter(String haveNum, String noNum) {
			this.haveNum = haveNum;
			this.noNum = noNum;
		}

		@Override
		public int getCount() {
			// Always one row, whatever the position.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder2 holder2;
			if (convertView == null) {
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.li_adapter_item, null);
				holder2.textView_Num1 = (TextView) convertView
						.findViewById(R.id.textView_haveNum);
				holder2.textView_Num2 = (TextView) convertView
						.findViewById(R.id.textView_noNum);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			// The strings are shown exactly as passed in; the outer adapter turns the counts into
			// strings before they get here.
			holder2.textView_Num1.setText(haveNum);
			holder2.textView_Num2.setText(noNum);

			return convertView;
		}
	}

	class ViewHolder2 {
		TextView textView_Num1, textView_Num2;
	}

}
