/*
 * Builds a vertical LinearLayout holding an ImageView and a grey TextView, and attaches it as the
 * list's empty view in the constructor. The setters later fill in the text and reveal the image.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 列表（ListView、GridView 及其不滚动版本，或下拉刷新列表）没有数据时显示的空视图：一张图加一行字，居中。
 * <p>
 * The empty view is made here. A pull-to-refresh list takes it through its own setEmptyView; a plain
 * ListView/GridView gets it added to its parent right after itself and set as its empty view, so the
 * list hides and the empty view shows while the adapter is empty (or not set yet). Text and image start
 * empty and are set by the screen once it knows why the list is empty (no data, no network).
 */
public class ListViewEmptyUtils {

	private final Context context;
	private final LinearLayout emptyView;
	private final ImageView imageView;
	private final TextView textView;

	public ListViewEmptyUtils(Context context, View listView) {
		this.context = context;
		emptyView = new LinearLayout(context);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		// Kept GONE until setEmptyImage, so a text-only empty view has no gap above the text.
		imageView.setVisibility(View.GONE);
		textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#999999"));
		// 14 is in sp, TextView's default unit. The padding below is 10dp converted to px.
		textView.setTextSize(14);
		textView.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(context, 10);
		textView.setPadding(padding, padding, padding, padding);
		emptyView.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The pull-to-refresh wrapper is not itself an AbsListView, so it is tested first and
		// takes the view through its own setEmptyView. Any other view type gets nothing attached.
		if (listView instanceof PullToRefreshAdapterViewBase) {
			((PullToRefreshAdapterViewBase<?>) listView).setEmptyView(emptyView);
		} else if (listView instanceof AbsListView) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			if (parent != null) {
				// Inserted right after the list in the parent's child order. A list with no parent
				// still gets the empty view set, but the view is never added to a layout.
				parent.addView(emptyView, parent.indexOfChild(listView) + 1, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			((AbsListView) listView).setEmptyView(emptyView);
		}
	}

	/** 空视图本身（例如调整内边距）。 */
	public View getEmptyView() {
		return emptyView;
	}

	public void setEmptyText(String text) {
		textView.setText(text);
	}

	public void setEmptyText(int resId) {
		// getString throws if resId is not a string resource.
		setEmptyText(context.getString(resId));
	}

	public void setEmptyImage(int drawableId) {
		imageView.setImageResource(drawableId);
		// Once shown, the image stays visible, since no method here hides it again.
		imageView.setVisibility(View.VISIBLE);
	}

	public void setEmptyTextAndImage(String text, int drawableId) {
		setEmptyText(text);
		setEmptyImage(drawableId);
	}

	public void setEmptyTextAndImage(int textResId, int drawableId) {
		setEmptyText(textResId);
		setEmptyImage(drawableId);
	}
}
