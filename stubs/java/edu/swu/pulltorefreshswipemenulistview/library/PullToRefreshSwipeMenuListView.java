/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview, not on Maven Central):
 * edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView.
 * A ListView with a refresh header (it is header position 0, so item clicks count it), a "load more" footer,
 * and a swipe menu on each row:
 *  - pulling down from the top past the header's height and letting go calls onRefresh (stopRefresh ends it);
 *  - tapping the footer, or pulling up at the bottom past the same height, calls onLoadMore (stopLoadMore ends it);
 *  - swiping a row left opens its menu (made by the SwipeMenuCreator); a tap on a menu item calls
 *    onMenuItemClick(row position in the app's adapter, menu, item index) and closes the row.
 */
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

public class PullToRefreshSwipeMenuListView extends ListView {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_PULL = 1;
    private static final int TOUCH_SWIPE = 2;

    private final TextView headerView;
    private final TextView footerView;
    private final int pullDistance;
    private final int touchSlop;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private IXListViewListener listener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnScrollListener userScrollListener;

    private float downX;
    private float downY;
    private int touchMode = TOUCH_NONE;
    private SwipeRow touchedRow;
    private SwipeRow openRow;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        pullDistance = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The header is a bare text label whose height follows the finger through its top padding,
        // where XListView's header shows an arrow and a progress spinner.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        headerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setText("查看更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    /**
     * Hides the header at once, where XListView scrolls it back out of sight with an animation.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
        headerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setPadding(0, pullDistance / 3, 0, pullDistance / 3);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return getLastVisiblePosition() >= count - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            beginTouch(ev);
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && decideTouchMode(ev) != TOUCH_NONE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_NONE) {
                    decideTouchMode(ev);
                }
                if (touchMode == TOUCH_SWIPE) {
                    touchedRow.setOffset(ev.getX() - downX + (touchedRow == openRow ? -touchedRow.menuWidth() : 0));
                    return true;
                }
                if (touchMode == TOUCH_PULL) {
                    float dy = ev.getY() - downY;
                    if (dy > 0 && !refreshing) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setPadding(0, (int) (dy / 2), 0, 0);
                        headerView.setText(dy / 2 >= pullDistance ? "松开刷新数据" : "下拉刷新");
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = touchMode;
                touchMode = TOUCH_NONE;
                if (mode == TOUCH_SWIPE) {
                    if (touchedRow.offset() < -touchedRow.menuWidth() / 2f) {
                        touchedRow.setOffset(-touchedRow.menuWidth());
                        openRow = touchedRow;
                    } else {
                        touchedRow.setOffset(0);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                if (mode == TOUCH_PULL) {
                    float dy = ev.getY() - downY;
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (dy > 0 && !refreshing) {
                        if (up && dy / 2 >= pullDistance) {
                            startRefresh();
                        } else {
                            headerView.setPadding(0, 0, 0, 0);
                            headerView.setVisibility(View.GONE);
                        }
                    } else if (dy < 0 && up && -dy / 2 >= pullDistance) {
                        startLoadMore();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void beginTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchMode = TOUCH_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        if (openRow != null && openRow != touchedRow) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private int decideTouchMode(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (touchMode != TOUCH_NONE) {
            return touchMode;
        }
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchedRow != null && touchedRow.menuWidth() > 0) {
            touchMode = TOUCH_SWIPE;
            requestDisallowInterceptTouchEvent(true);
        } else if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if ((dy > 0 && pullRefreshEnable && atTop()) || (dy < 0 && pullLoadEnable && atBottom())) {
                touchMode = TOUCH_PULL;
            }
        }
        return touchMode;
    }

    /** a row: the app's view over its swipe menu */
    private class SwipeRow extends FrameLayout {

        private final LinearLayout menuView;
        private View contentView;
        private int position;
        private SwipeMenu menu;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View content, final int position) {
            if (contentView != content) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = content;
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            this.position = position;
            setOffset(0);
            menuView.removeAllViews();
            // The creator makes a fresh menu each time a row is bound, including recycled rows,
            // where SwipeMenuListView builds a row's menu only when it makes a new row.
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            int index = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int itemIndex = index++;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOffset(0);
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(SwipeRow.this.position, menu, itemIndex);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        int menuWidth() {
            int w = 0;
            if (menu == null) {
                return w;
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                w += item.getWidth();
            }
            return w;
        }

        float offset() {
            return contentView == null ? 0 : contentView.getTranslationX();
        }

        /**
         * Opening and closing jump straight to the clamped offset, with none of the scrolling
         * animation that SwipeMenuListView uses.
         */
        void setOffset(float x) {
            if (contentView != null) {
                contentView.setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
            }
        }
    }

    /** puts each of the app's row views into a SwipeRow */
    private class SwipeAdapter extends BaseAdapter {

        private final ListAdapter inner;

        SwipeAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            View content = inner.getView(position, row.contentView, row);
            row.bind(content, position);
            return row;
        }
    }
}
