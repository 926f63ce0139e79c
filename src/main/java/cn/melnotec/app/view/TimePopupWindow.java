/*
 * Full-screen popup with a dimmed background and a white panel at the bottom holding the cancel
 * and confirm buttons above the year, month, day and optional hour and minute wheels. The public
 * constructor parses the TextView's text and the other-end time string, then delegates to the
 * package constructor, which builds the views and positions the wheels. The day wheel is rebuilt
 * whenever year or month change so its length fits that month, and confirming reads the wheels
 * back into a Date, checks it against bound by type, and writes it out in the matching format.
 */
package cn.melnotec.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.utils.datepicker.wheelview.NumericWheelAdapter;
import cn.melnotec.app.utils.datepicker.wheelview.OnWheelChangedListener;
import cn.melnotec.app.utils.datepicker.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期时间选择 (年 月 日 时 分 五个滚轮). 滚轮开始时停在 textView 里已有的
 * "yyyy-MM-dd HH:mm" 时间, 没有或解析不了时停在现在.
 * <p>time 是另一端的时间 ("yyyy-MM-dd HH:mm:ss", 可为 null): type 1 选开始时间, 须早于 time;
 * type 2 选结束时间, 须晚于 time. 点 "确定": 不符合时提示且不关闭, 否则把所选时间按
 * "yyyy-MM-dd HH:mm" 写入 textView 并关闭. 点 "取消" 或选择框上方只关闭.
 */
public class TimePopupWindow extends PopupWindow {

	/** 选开始时间 */
	private static final int TYPE_START = 1;
	/** 选结束时间 */
	private static final int TYPE_END = 2;

	/**
	 * Year wheel index i means year START_YEAR + i, so 2020 is index 70.
	 */
	private static final int START_YEAR = 1950;
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private static final String FORMAT_BOUND = "yyyy-MM-dd HH:mm:ss";

	private Activity context;
	private TextView textView;
	private Date bound;
	private int type;
	private boolean withTime;
	/**
	 * Last year offered on the year wheel: ten years past the current year when the popup is
	 * built.
	 */
	private int endYear;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMinute;
	private LinearLayout panel;

	public TimePopupWindow(Activity context, TextView textView, String time, int type) {
		// Both texts go through parse, so an empty or malformed value becomes null: the wheels
		// then start at now, or no ordering check is made.
		this(context, textView, parse(textView.getText().toString(), FORMAT_DATE_TIME),
				parse(time, FORMAT_BOUND), type, true);
	}

	/**
	 * @param initial  滚轮开始时停的时间, null 为现在
	 * @param bound    另一端的时间, null 为不限
	 * @param withTime 是否有时、分滚轮 (没有时结果为 "yyyy-MM-dd")
	 */
	TimePopupWindow(Activity context, TextView textView, Date initial, Date bound, int type, boolean withTime) {
		super(context);
		this.context = context;
		this.textView = textView;
		this.bound = bound;
		this.type = type;
		this.withTime = withTime;
		Calendar now = Calendar.getInstance();
		endYear = now.get(Calendar.YEAR) + 10;
		// Defaults to the current moment and is replaced by initial only when one is given.
		Calendar start = Calendar.getInstance();
		if (initial != null) {
			start.setTime(initial);
		}

		// createView assigns panel and all wheels, which the touch listener, daysOf and onSure
		// below rely on.
		final View root = createView(context, start);
		setContentView(root);
		// Filling the screen lets the translucent background dim everything behind the bottom
		// panel.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release above the panel's top closes; every touch reaching the root is
				// consumed so it doesn't pass to views behind.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Null, empty or unparsable text all give null instead of an exception, and callers treat null
	 * as no value.
	 */
	static Date parse(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private View createView(Context context, Calendar start) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps the wrap-content panel at the screen bottom, leaving the area above
		// as the tap-to-close zone.
		root.setGravity(Gravity.BOTTOM);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFFFFFFFF);
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = createButton(context, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextView sure = createButton(context, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Equal weights split the bar in half, cancel on the left and confirm on the right.
		bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 45), 1));
		bar.addView(sure, new LinearLayout.LayoutParams(0, dp(context, 45), 1));
		panel.addView(bar);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSure();
			}
		});

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(wheels);
		int textSize = dp(context, 15);

		// Weight 3 against 2 for the other wheels gives the four-digit year more room.
		wvYear = addWheel(context, wheels, new NumericWheelAdapter(START_YEAR, endYear), "年", false, textSize, 3);
		// Positions are indexes: the year is offset from START_YEAR, the month uses Calendar's
		// zero-based value as is, the day is shifted down by one, and hour and minute equal their
		// values.
		wvYear.setCurrentItem(start.get(Calendar.YEAR) - START_YEAR);
		wvMonth = addWheel(context, wheels, new NumericWheelAdapter(1, 12, "%02d"), "月", true, textSize, 2);
		wvMonth.setCurrentItem(start.get(Calendar.MONTH));
		// Built after the month wheel because daysOf reads both the year and month wheels to size
		// it.
		wvDay = addWheel(context, wheels, new NumericWheelAdapter(1, daysOf(), "%02d"), "日", true, textSize, 2);
		wvDay.setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 年或月变了, 日滚轮按该月天数重建
				wvDay.setAdapter(new NumericWheelAdapter(1, daysOf(), "%02d"));
			}
		};
		// Added after the initial positions are set, so it only reacts to later changes.
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);
		// Without the time wheels wvHour and wvMinute stay null, and getSelectedDate checks
		// withTime before using them.
		if (withTime) {
			wvHour = addWheel(context, wheels, new NumericWheelAdapter(0, 23, "%02d"), "时", true, textSize, 2);
			wvHour.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
			wvMinute = addWheel(context, wheels, new NumericWheelAdapter(0, 59, "%02d"), "分", true, textSize, 2);
			wvMinute.setCurrentItem(start.get(Calendar.MINUTE));
		}
		return root;
	}

	private WheelView addWheel(Context context, LinearLayout parent, NumericWheelAdapter adapter, String label,
			boolean cyclic, int textSize, float weight) {
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		wheel.setCyclic(cyclic);
		wheel.setTextSize(textSize);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private TextView createButton(Context context, String text, int gravity) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(0xFF32CC77);
		button.setGravity(gravity);
		int padding = dp(context, 15);
		button.setPadding(padding, 0, padding, 0);
		return button;
	}

	/**
	 * Converts dp to pixels for this display; the cast drops any fraction.
	 */
	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** 所选年月的天数 */
	private int daysOf() {
		Calendar c = Calendar.getInstance();
		// Clearing leaves only year, month and day 1 set, and day 1 exists in every month.
		c.clear();
		c.set(Calendar.YEAR, START_YEAR + wvYear.getCurrentItem());
		c.set(Calendar.MONTH, wvMonth == null ? 0 : wvMonth.getCurrentItem());
		c.set(Calendar.DAY_OF_MONTH, 1);
		// February 2024 gives 29 and February 2023 gives 28.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 滚轮所选的时间 */
	private Date getSelectedDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month index is already zero-based as Calendar.set expects, and the day index is
		// shifted up by one; cleared fields keep seconds at zero, and hour and minute at zero when
		// there are no time wheels.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
		if (withTime) {
			c.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
			c.set(Calendar.MINUTE, wvMinute.getCurrentItem());
		}
		return c.getTime();
	}

	private void onSure() {
		Date selected = getSelectedDate();
		if (bound != null) {
			// Equal times fail both checks, so a start must be strictly earlier and an end
			// strictly later.
			if (type == TYPE_START && !selected.before(bound)) {
				Toast.makeText(context, "开始时间必须早于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (type == TYPE_END && !selected.after(bound)) {
				Toast.makeText(context, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The written pattern matches the one parsed on the next opening, so reopening the popup
		// on this TextView starts the wheels at the chosen time.
		textView.setText(new SimpleDateFormat(withTime ? FORMAT_DATE_TIME : FORMAT_DATE).format(selected));
		dismiss();
	}
}
