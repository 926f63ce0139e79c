/*
 * Shows a bottom menu of buttons by adding a view straight onto the activity's decor view, while a
 * view-less Fragment tracks its life. Builder packs the titles and the outside-tap flag into the
 * fragment arguments and adds the fragment by tag. onCreateView attaches the overlay, and
 * onDestroyView removes it and reports onDismiss. Button ids encode which option was pressed, and
 * mDismissed guards against showing or removing twice.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项菜单 (放在页面上的 Fragment). 用法:
 * ActionSheet.createBuilder(context, fragmentManager).setCancelButtonTitle("取消")
 * .setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true).setListener(l).show();
 * <p>点第 index 个选项: 关闭并回调 onOtherButtonClick(sheet, index), 之后 onDismiss(sheet, false);
 * 点取消按钮或 (允许时) 点菜单外的暗处: 关闭并回调 onDismiss(sheet, true).
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";
	private static final String EXTRA_DISMISSED = "extra_dismissed";
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;

	private ActionSheetListener mListener;
	/**
	 * Starts true so the first show goes ahead; it is saved and restored across recreation.
	 */
	private boolean mDismissed = true;
	/**
	 * Set by onClick before dismiss and read in onDestroyView. It stays true when the view is
	 * destroyed for any other reason.
	 */
	private boolean isCancel = true;
	private View mView;
	private ViewGroup mGroup;

	/** 选项菜单的回调 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	private void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		// Added without a container id, so the fragment places no view of its own; the overlay
		// comes from onCreateView.
		ft.add(this, tag);
		// commitAllowingStateLoss lets show go ahead even after the activity state has been saved.
		ft.commitAllowingStateLoss();
	}

	/** 关闭菜单; 已关闭时不做事 */
	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		if (getFragmentManager() != null) {
			// The removal runs when the transaction executes, after this call returns, so
			// onDestroyView and onDismiss come later.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mDismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_DISMISSED, mDismissed);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		// The overlay goes on the window's decor view and covers the whole window above the
		// activity's content.
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		// The default onCreateView gives no view, so the fragment itself stays out of the layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mGroup != null && mView != null) {
			mGroup.removeView(mView);
		}
		super.onDestroyView();
		if (mListener != null) {
			// Runs on every view destruction, so onDismiss also follows removal for any other
			// reason.
			mListener.onDismiss(this, isCancel);
		}
	}

	private View createView() {
		Context context = getActivity();
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View bg = new View(context);
		// Semi-transparent black dims the page. Clicks on it reach onClick with BG_VIEW_ID.
		bg.setBackgroundColor(0x88000000);
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(10);
		panel.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);

		String[] titles = getOtherButtonTitles();
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button button = createButton(context, titles[i]);
				// Option i gets id 101 + i; for example, the second title gets 102. onClick
				// subtracts 101 to recover the index.
				button.setId(CANCEL_BUTTON_ID + i + 1);
				button.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A 1 px gap separates options, and the cancel button below is set off by 10 dp.
				params.topMargin = i > 0 ? 1 : 0;
				panel.addView(button, params);
			}
		}
		Button cancel = createButton(context, getCancelButtonTitle());
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(10);
		panel.addView(cancel, params);
		return parent;
	}

	private Button createButton(Context context, String title) {
		Button button = new Button(context);
		button.setText(title);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(0xFF333333);
		button.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		return button;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private String getCancelButtonTitle() {
		return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
	}

	private String[] getOtherButtonTitles() {
		return getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
	}

	private boolean getCancelableOnTouchOutside() {
		// Bundle.getBoolean gives false when the key is absent.
		return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
	}

	private void setActionSheetListener(ActionSheetListener listener) {
		// The listener lives only in this field, not in the arguments.
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps on the dimmed background do nothing unless outside-cancel was enabled.
		if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
			return;
		}
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			// dismiss is called before the callback. Because its removal is committed
			// asynchronously, onOtherButtonClick still runs before onDismiss(false).
			dismiss();
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
			return;
		}
		isCancel = true;
		dismiss();
	}

	/** 菜单的构造器 */
	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/** 在页面上显示菜单 */
		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Fragment.instantiate sets args as the fragment's arguments, so the titles and flag
			// can be read again after recreation.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
					ActionSheet.class.getName(), args);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, TAG);
			// Returned so the caller can call dismiss later.
			return actionSheet;
		}
	}
}
