/*
 * Year/month/day picker popup built from three WheelViews that writes the chosen date as
 * yyyy-MM-dd into the caller's TextView when the complete view is tapped. The constructor inflates
 * date_picker, then onCreateDate inflates the wheel layout into ll_date_picker, seeding the wheels
 * from dateStr or from the default fields. getYMD converts wheel indices back to numbers, offset
 * by minYear and by 1, and rebuilds the day wheel for the chosen year and month through initDay
 * and getDay. The static calculateDatePoor turns a yyyy-MM-dd birthday into an age label using the
 * same static formatter.
 */
package cn.melnotec.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.datepicker.wheelview.NumericWheelAdapter;
import cn.melnotec.app.utils.datepicker.wheelview.OnWheelScrollListener;
import cn.melnotec.app.utils.datepicker.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择控件
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class DatePopupWindow extends PopupWindow {
	/**
	 * Used by both the instance code and the static age helper; its pattern matches the strings
	 * written to tvDate.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private WheelView wVYear;
	private WheelView wVMonth;
	private WheelView wVDay;
	private LayoutInflater inflater = null;
	/**
	 * minYear and maxYear are replaced in the constructor, and maxMonth and maxDay are replaced
	 * with today's month and day in getDataPick.
	 */
	private int minYear = 1997;
	private int maxMonth = 12;
	private int maxYear = 2016;
	private int maxDay = 20;
	/**
	 * Fallback selection when dateStr is empty or unparseable. mMonth is zero-based, and
	 * getDataPick adds 1, so 5 selects month 06.
	 */
	private int mYear = 2000;
	private int mMonth = 5;
	private int mDay = 10;
	private TextView tvDate;
	private String dateStr;
	private View mMenuView;
	LinearLayout llDatePicker;
	private TextView rvComplete;

	public DatePopupWindow(Activity context, TextView currentTvDate,
			String currentDateStr, int currentMinYear, int currentMaxYear) {
		super(context);
		this.tvDate = currentTvDate;
		this.dateStr = currentDateStr;
		this.minYear = currentMinYear;
		this.maxYear = currentMaxYear;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.date_picker, null);
		llDatePicker = (LinearLayout) mMenuView
				.findViewById(R.id.ll_date_picker);
		// llDatePicker must be looked up first, because onCreateDate adds the wheel layout into
		// it.
		onCreateDate(context);
		rvComplete = (TextView) mMenuView.findViewById(R.id.tv_complete);
		// 设置按钮监听
		rvComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the yyyy-MM-dd form; the 年月日 form built by getYMD is not used here.
				String birthday = DatePopupWindow.this.getYMD().getDate_();
				tvDate.setText(birthday);
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Only ACTION_UP touches above the top of ll_date_picker dismiss the popup; nothing
			// below that top is tested. Every touch is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.ll_date_picker)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void onCreateDate(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llDatePicker.addView(getDataPick(context));
	}

	private View getDataPick(Context context) {
		Calendar calen = Calendar.getInstance();
		maxMonth = calen.get(Calendar.MONTH) + 1;
		maxDay = calen.get(Calendar.DAY_OF_MONTH);
		Date defaultDate = null;
		// An empty or unparseable string leaves defaultDate null, so the fallback fields apply. A
		// parsed year outside minYear..maxYear yields an index outside the year adapter's range,
		// and setCurrentItem decides what happens then.
		if (StringUtils.isNotEmpty(dateStr)) {
			try {
				defaultDate = sdf.parse(dateStr);
			} catch (ParseException e) {
			}
		}
		// When maxYear is 1997 the fallback year is 1980 instead of 2000, so with no dateStr the
		// year wheel opens at index 1980 - minYear.
		if (maxYear == 1997) {
			mYear = 1980;
		}
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;
		if (defaultDate != null) {
			calen.setTime(defaultDate);
			curYear = calen.get(Calendar.YEAR);
			curMonth = calen.get(Calendar.MONTH) + 1;
			curDate = calen.get(Calendar.DAY_OF_MONTH);
		}

		View view = inflater.inflate(R.layout.wheel_date_picker, null);
		wVYear = (WheelView) view.findViewById(R.id.date_picker_year);
		NumericWheelAdapter numericWheelAdapterYear = new NumericWheelAdapter(
				minYear, maxYear);
		wVYear.setAdapter(numericWheelAdapterYear);
		wVYear.setLabel("年");
		wVYear.addScrollingListener(scrollListener);
		// Wheel indices count from minYear. For example, minYear 1997 and curYear 2000 give index
		// 3.
		wVYear.setCurrentItem(curYear - minYear);

		wVMonth = (WheelView) view.findViewById(R.id.date_picker_month);
		NumericWheelAdapter numericWheelAdapterMonth = new NumericWheelAdapter(
				1, 12, "%02d");
		wVMonth.setAdapter(numericWheelAdapterMonth);
		wVMonth.setLabel("月");
		wVMonth.addScrollingListener(scrollListener);
		wVMonth.setCurrentItem(curMonth - 1);

		wVDay = (WheelView) view.findViewById(R.id.date_picker_day);
		// Needs wVDay assigned first. Sizing the day wheel to the starting year and month keeps
		// curDate - 1 within range for a valid date.
		initDay(curYear, curMonth);
		wVDay.setLabel("日");
		wVDay.addScrollingListener(scrollListener);
		wVDay.setCurrentItem(curDate - 1);
		int textSizePx = DensityUtil.dip2px(context, 15.0F);
		wVYear.setTextSize(textSizePx);
		wVMonth.setTextSize(textSizePx);
		wVDay.setTextSize(textSizePx);
		return view;
	}

	/**
	 * 获取当前的年月日信息
	 * 
	 * @return
	 */
	private DateFormat getYMD() {
		// Example: year index 3 with minYear 1997, month index 1 and day index 8 give 2000, 2 and
		// 9, so date_ is 2000-02-09 and birthday is 2000年02月09日.
		int n_year = wVYear.getCurrentItem() + minYear;// 年
		int n_month = wVMonth.getCurrentItem() + 1;// 月
		// Rebuilds the day adapter for the chosen year and month before the day index is read, so
		// the day count fits that month, e.g. 29 for February 2000.
		initDay(n_year, n_month);
		int n_day = wVDay.getCurrentItem() + 1;// 日
		String n_monthStr = n_month + "";
		if (n_month < 10) {
			n_monthStr = "0" + n_month;
		}
		String n_dayStr = n_day + "";
		if (n_day < 10) {
			n_dayStr = "0" + n_day;
		}
		String birthday = n_year + "年" + n_monthStr + "月" + n_dayStr + "日";
		String date_ = n_year + "-" + n_monthStr + "-" + n_dayStr;
		DateFormat df = new DateFormat();
		df.setDate_(date_);
		df.setDateNormal(birthday);
		return df;
	}

	/**
	 * Holds the two text forms of one date that getYMD returns.
	 */
	private class DateFormat {
		private String dateNormal;
		private String date_;

		public String getDateNormal() {
			return dateNormal;
		}

		public void setDateNormal(String dateNormal) {
			this.dateNormal = dateNormal;
		}

		public String getDate_() {
			return date_;
		}

		public void setDate_(String date_) {
			this.date_ = date_;
		}

	}

	/**
	 * 获取当前月份的天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// February gets 29 when year % 4 is 0, otherwise 28. For example, getDay(2000, 2) is 29
		// and getDay(2001, 2) is 28. Months 4, 6, 9 and 11, and any value outside 1–12, give 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * 刷新日
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		int day = getDay(year, month);
		if (year + month > maxYear + maxMonth && day > maxDay) {
		}
		// The day wheel lists 1 through the month length, shown with two digits (01, 02 …).
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				day, "%02d");
		wVDay.setAdapter(numericWheelAdapter);
	}

	/**
	 * 刷新月
	 * 
	 * @param year
	 * @param month
	 */
	private void initMonth(int year, int month) {
		int currentMonth = 12;
		// The sum year + month is compared with maxYear + maxMonth. For example, with maxYear 2016
		// and maxMonth 5, year 2016 and month 6 give 2022 > 2021, so the wheel shows months 1 to
		// 5.
		if (year + month > maxYear + maxMonth) {
			currentMonth = maxMonth;
		}
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				currentMonth, "%02d");
		wVMonth.setAdapter(numericWheelAdapter);
	}

	// 滚动监听
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
		}
	};

	/**
	 * Returns an age label such as "3岁". Empty input, input that fails to parse, a birthday after
	 * today and any age under one year all produce "1岁".
	 */
	public static final String calculateDatePoor(String birthday) {
		int currentAge = 0;
		try {
			// 生日为空或晚于今天时按1岁处理
			if (TextUtils.isEmpty(birthday)) {
				return "1岁";
			}
			Date birthdayDate = sdf.parse(birthday);
			// 计算当前年
			String currTimeStr = sdf.format(new Date());
			Date currDate = sdf.parse(currTimeStr);// 可以获取当前年、月、日
			if (birthdayDate.getTime() > currDate.getTime()) {
				return "1岁";
			}
			// 比较当前日期与生日的毫秒数 用毫秒数/365天

			// 毫秒换算的天数
			long age = ((currDate.getTime() - birthdayDate.getTime()) / (24 * 60 * 60 * 1000)) + 1;
			// 年龄
			DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			String year = decimalFormat.format(age / 365f);
			if (TextUtils.isEmpty(year)) {
				currentAge = 0;
			}
			// intValue truncates, but the value was already rounded to two places. For example,
			// 1094 days gives 1094 / 365 = 2.9973, which becomes "3.00" and so age 3.
			currentAge = new Double(year).intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A zero result, from an age under a year or from a parse failure, is reported as 1.
		if (currentAge == 0) {
			currentAge = 1;
		}
		return currentAge + "岁";

	}

}
