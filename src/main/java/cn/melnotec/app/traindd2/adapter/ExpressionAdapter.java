/*
 * Fills the cells of one expression page. Each item is a drawable name, which is turned into a
 * resource id at bind time and set on the cell's image.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.melnotec.app.traindd2.R;

import java.util.List;

/**
 * 聊天表情页的格子：每项是表情图片名（drawable 名，见 SmileUtils.expressionIndex），
 * 末项 "delete_expression" 是删除键。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		// The row id passed to the superclass is not used for these cells, because getView
		// inflates row_expression itself.
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// The id is looked up by name in this app's package. getIdentifier returns 0 when no
		// drawable has that name.
		int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
