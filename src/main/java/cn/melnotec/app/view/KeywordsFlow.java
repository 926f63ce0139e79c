/*
 * Places tag chips inside a FrameLayout using absolute margins. For each first-level category it
 * adds a centred grey heading row, then fetches that category's second-level chips through
 * CommonBiz and wraps them left to right across the view width. Callers add categories with
 * addOneCategorys, set the click listener, then call go2Show. Nothing is placed until
 * onGlobalLayout has recorded a width and the density, so a go2Show that runs before layout
 * returns false and the first layout pass builds the chips instead. Each chip keeps its random
 * colour so that updateView can restore it, and the context must be a HobbyActivity.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.activity.HobbyActivity;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KeywordsFlow extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Text size and margins are in dp and are scaled by density during layout. Padding is passed
	 * raw to setPadding but scaled by density when rows are measured.
	 */
	private static int txtSize = 16;
	private static int xMargin = 5;
	private static int yMargin = 8;
	private static int xPadding = 10;
	private static int yPadding = 5;
	/**
	 * Each second-level chip picks one of these six colours at random.
	 */
	private static int[] colorBG = new int[] { 0xffa0e0ff /*
															 * 预定义的色板，注意其中颜色的搭配
															 */
			, 0xff1cd1a6, 0xffefbc53, 0xffb0a4e2, 0xff49b4b6, 0xfff98d6c };

	public static final int IDX_X = 0;
	public static final int IDX_Y = 1;
	/**
	 * Holds the view height from layout, then the bottom offset of the last chip row after show
	 * runs.
	 */
	private int height;
	public int getMHeight() {
		return height;
	}
	
	private float density;
	private Context context;
	private Random random;
	// 一级标签集合，用来获取每个一级标签下面所有二级标签
	private List<CommonSelect> oneCategroys;
	// 所有二级标签view
	private List<TextView> allTextView;
	/**
	 * Parallel to allTextView: entry i holds the colour of chip i as a decimal string.
	 */
	private List<String> textViewBG;

	private View.OnClickListener itemClickListener;

	private int width;
	/**
	 * Set by go2Show and cleared once show builds, so later layout passes do not add the chips a
	 * second time.
	 */
	private boolean enableShow;
	private CommonBiz commonBiz;

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public KeywordsFlow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		random = new Random();
		oneCategroys = new ArrayList<CommonSelect>();
		// This listener supplies the width and density; show cannot place anything before it runs.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public boolean addOneCategorys(List<CommonSelect> categorys,CommonBiz commonBiz) {
		this.commonBiz = commonBiz;
		// Categories accumulate across calls; this list is never cleared here.
		return oneCategroys.addAll(categorys);
	}

	public boolean go2Show() {
		enableShow = true;
		// Children hidden with GONE are removed before the rebuild.
		disapper();
		boolean result = show();
		return result;
	}

	private void disapper() {
		int size = this.getChildCount();
		TextView txt;
		// Walks from the end so that removing a child does not shift the indexes still to visit.
		// Each child is cast to TextView.
		for (int i = size - 1; i >= 0; i--) {
			txt = (TextView) getChildAt(i);
			if (txt.getVisibility() == GONE) {
				this.removeView(txt);
			}
		}
	}

	private boolean show() {
		if (width > 0) {
			if (null == oneCategroys || oneCategroys.size() <= 0) {
				return false;
			}
			if (enableShow) {
				allTextView = new ArrayList<TextView>();
				textViewBG = new ArrayList<String>();
				enableShow = false;
				TextView keywordTxt;
				FrameLayout.LayoutParams layParams;
				// Running cursor holding the left and top margin, in pixels, for the next view.
				int[] xy = new int[] { (int) (xMargin * density),
						(int) (yMargin * density) };
				for (int j = 0; j < oneCategroys.size(); j++) {
					String keyword2 = oneCategroys.get(j).getValue();
					// 首先构建一级标签，设置背景等
					keywordTxt = new TextView(getContext());
					keywordTxt.setPadding(xPadding, yPadding, xPadding,
							yPadding);
					keywordTxt.setBackgroundColor(Color.LTGRAY);
					keywordTxt.setGravity(Gravity.CENTER);
					keywordTxt.setTextColor(Color.WHITE);
					keywordTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
					keywordTxt.setText(keyword2);
					keywordTxt.setSingleLine(true);

					layParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layParams.gravity = Gravity.CENTER_HORIZONTAL;
					// Heading rows span the full width, so only the vertical cursor is used for
					// them.
					layParams.topMargin = xy[IDX_Y];
					addView(keywordTxt, layParams);
					Paint paint2 = keywordTxt.getPaint();
					Rect rect2 = new Rect();
					paint2.getTextBounds(keyword2, 0, keyword2.length(), rect2);
					// Row height is the text bounds plus twice yPadding scaled by density.
					// Example: text 40 px high at density 2 gives 40 + 5*2*2 = 60, and the cursor
					// moves down 60 + 8*2 = 76 px.
					int txtHeight = (int) Math.ceil(rect2.height() + yPadding
							* 2 * density);// padding 10dip;
					xy[IDX_Y] = (int) Math.ceil(txtHeight + yMargin * density
							+ xy[IDX_Y]);
					
					
					/*******************************************/

					List<CommonSelect> secondCategory = this.commonBiz
							.getSecondCategory(this.oneCategroys.get(j).getKey());
					// A null or empty result adds no chips and no extra row after the heading.
					if (null != secondCategory) {
					if (secondCategory.size() > 0) {
						for (int i = 0; i < secondCategory.size(); i++) {
							String keyword = secondCategory.get(i).getValue();
							int ranColor = colorBG[random
									.nextInt(colorBG.length)];
							keywordTxt = new TextView(getContext());
							keywordTxt.setPadding(xPadding, yPadding,
									xPadding, yPadding);
							/**
							 * 先判断该二级标签是否被选中，并将标签的选中与未选中状态告诉存储 此标签
							 */
							boolean containSelected = ((HobbyActivity) context)
									.containSelected(secondCategory.get(i)
											.getKey());
							// Selection state comes from the host HobbyActivity and is written
							// back into the CommonSelect, which then becomes the chip's tag for
							// click handlers and updateView.
							secondCategory.get(i).setSelect(containSelected);
							if (containSelected) {
								keywordTxt.setBackgroundColor(0xff999999);
							} else {
								keywordTxt.setBackgroundColor(ranColor);
							}

							keywordTxt.setTag(secondCategory.get(i));
							keywordTxt.setText(keyword);
							keywordTxt.setOnClickListener(itemClickListener);
							keywordTxt.setTextColor(Color.WHITE);
							keywordTxt.setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, txtSize);
							keywordTxt.setShadowLayer(1f, 1f, 1f, 0xdd696969);
							keywordTxt.setGravity(Gravity.CENTER);
							keywordTxt.setSingleLine(true);
							keywordTxt.setEllipsize(TextUtils.TruncateAt.END);

							Paint paint = keywordTxt.getPaint();
							Rect rect = new Rect();
							paint.getTextBounds(keyword, 0, keyword.length(),
									rect);
							// Chip width is the text width plus twice xPadding scaled by density.
							int txtWidth = (int) Math.ceil(rect.width()
									+ xPadding * 2 * density);
							
							int txtHeight_1 = (int) Math.ceil(rect.height()
									+ yPadding * 2 * density);// padding
																// 10dip;

							if (xy[IDX_X] + txtWidth + xMargin * density > width) {
								// Wraps when the chip plus a right margin would pass the width.
								// Example: width 720, density 2, cursor x 600, chip 120 wide: 600
								// + 120 + 10 = 730 > 720, so x resets to 10 and y moves down by
								// the chip height plus 16.
								xy[IDX_X] = (int) Math.ceil(xMargin * density);
								xy[IDX_Y] = (int) Math.ceil(txtHeight_1 + yMargin
										* density + xy[IDX_Y]);
							}
							layParams = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							layParams.gravity = Gravity.TOP | Gravity.LEFT;
							layParams.leftMargin = xy[IDX_X];
							layParams.topMargin = xy[IDX_Y];
							addView(keywordTxt, layParams);
							// 记录TextIvew 和 其颜色 ， 便于后面选中状态时 判断 此颜色
							allTextView.add(keywordTxt);
							// The random colour is recorded even for selected chips, so
							// deselecting one restores a colour.
							textViewBG.add(String.valueOf(ranColor));

							// Only the chip width is added, so neighbouring chips on a row sit
							// edge to edge.
							xy[IDX_X] += txtWidth;
							/**
							 * 当前一级标签下最后一个二级标签之后换行
							 */
							if (i == secondCategory.size()-1) {
								// After a category's last chip the cursor starts a new row for the
								// next heading, and height records that bottom offset.
								xy[IDX_X] = (int) (xMargin * density);
								xy[IDX_Y] = (int) Math.ceil(txtHeight_1 + yMargin
										* density + xy[IDX_Y]);
								height =  xy[IDX_Y] ;
							}

						}
					}
					}
					
					
				}
				// True means chips were built. False means there was no width or no categories, or
				// show was not armed.
				return true;
			}
		}
		return false;
	}

	// 改变 TextView s 显示状态 选中 或 被选中
	public void updateView(CommonSelect category, View v) {
		// When the category is now unselected, the chip whose tag key matches is found and v is
		// repainted with that chip's recorded colour. When it is selected, v gets the fixed grey.
		if (!category.isSelect()) {
			for (int i = 0; i < allTextView.size(); i++) {
				CommonSelect category2 = (CommonSelect) allTextView.get(i)
						.getTag();
				if (category.getKey().equals(category2.getKey())) {
					// The colour was stored as the decimal string of a signed int and is parsed
					// back through StringUtils.toInt.
					v.setBackgroundColor(StringUtils.toInt(textViewBG.get(i)));
					return;
				}
			}
		} else {
			v.setBackgroundColor(0xff999999);
		}
	}

	/*
	 * 获取屏幕信息密度
	 */
	public void onGlobalLayout() {
		// Runs on every layout pass. Density is refreshed each time, but show runs again only when
		// the width changes, and it rebuilds only if go2Show has armed it.
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		int tmpW = this.getWidth();
		int tmpH = this.getHeight();
		if (width != tmpW) {
			this.width = tmpW;
			this.height = tmpH;
			show();
		}
	}
	public void rubAllViews() {
		
		// Removes the chips from the view only; allTextView and textViewBG keep their old entries
		// until show rebuilds them.
		removeAllViews();
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

}
