/*
 * Builds a filter bar with three drop-down popups for area, distance and a month/day date, and
 * keeps the chosen label and key of each. onCreateView inflates the layout and calls setData and
 * then addListeners. setData reads the fragment arguments and builds every popup: the distance
 * list from a string array, the area list from CommonBiz, and the date picker from two wheels
 * preset from the date text. addListeners opens each popup under the date row and copies a tapped
 * row's value into its bar label. If no areas are stored locally, setup starts DownloadService to
 * fetch city data.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectSortListViewAdapter;
import cn.melnotec.app.traindd2.widget.NumericWheelAdapter;
import cn.melnotec.app.traindd2.widget.WheelView;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 体验基地查询附加功能类
 */
public class ExperienceBaseAllFragment extends BaseFragment {

    /**
     * Not injected. They are created inside the popup setup in setData, so they are null until
     * setData has run.
     */
    private ListView lv_area;
    private ListView lv_distance;

    @ViewInject(R.id.rl_experiencebase_select_area)
    private RelativeLayout rl_select_area;

    @ViewInject(R.id.rl_experiencebase_select_data)
    private RelativeLayout rl_select_data;

    @ViewInject(R.id.rl_experiencebase_select_distance)
    private RelativeLayout rl_select_distance;

    @ViewInject(R.id.tv_experiencebase_select_area)
    private TextView tv_area;

    @ViewInject(R.id.tv_experiencebase_select_data)
    private TextView tv_data;

    @ViewInject(R.id.tv_experiencebase_select_distance)
    private TextView tv_distance;

    /**
     * Distance rows use keys "0", "1", ... from their array index. Area rows start with an "all
     * areas" entry keyed "".
     */
    private List<CommonSelect> arealist;
    private List<CommonSelect> distancelist;

    private SelectSortListViewAdapter areaListAdapter;
    private SelectSortListViewAdapter distanceListAdapter;
    private SelectSortListViewAdapter dataListAdapter;

    /**
     * Each popup is built once in setData and reused on every open. showPopupWindow and
     * closePopupWindow only toggle whether it is showing.
     */
    private PopupWindow sortDistancessPoppWindow;
    private PopupWindow sortAreaPopWindow;
    private PopupWindow sortDataPopWindow;

    /**
     * Filled by ininSortDistancePopuWindow. The area and date popups read its width afterwards, so
     * that method has to run first.
     */
    private DisplayMetrics metric;

    private String categoryccode;
    private String categorypcode;
    private String businesscode;
    /**
     * Copy of categorypcode taken when it is read from the arguments. Both stay null when the key
     * is absent.
     */
    private String categorypcode1;
    private String areas;
    /**
     * Stays 0 when the arguments carry no "frompage" entry.
     */
    private int frompage;

    /**
     * Label and key of the last tapped list row. They stay null until the user taps a row, even
     * though the bar already shows a default label.
     */
    private String areaValuse;
    private String distanceValuse;

    private String areaKey;
    private String distanceKey;
    private String areacode;

    private CommonBiz commonBiz;
    private static final String REGEX = "MM月dd日";

    /**
     * Any exception during inflation or setup is passed to ExceptionUtil, and the view inflated so
     * far is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_experience_base_order, container, false);
            init();
            // setData has to precede addListeners, because the list views and adapters that
            // addListeners wires up are created in setData.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {

        try {
            // Must exist before ininSortAreaPopuWindow, which loads the area rows through it.
            commonBiz = new CommonBiz(context);
            Bundle initVaules = getArguments();
            if (initVaules != null) {
                if (initVaules.containsKey("categorypcode")) {
                    categorypcode = initVaules.getString("categorypcode");
                    categorypcode1 = categorypcode;
                }

                if (initVaules.containsKey("frompage")) {
                    frompage = initVaules.getInt("frompage");
                }
            }

            // The date text is set before getTimePick runs, because getTimePick parses this text
            // to preset its wheels.
            tv_data.setText(StringUtils.getCurrentAboutDate());
            // Runs first because it fills metric, which the next two popups use for their width.
            ininSortDistancePopuWindow();
            ininSortAreaPopuWindow();
            initSorDataPopuWindow(getTimePick());

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void ininSortDistancePopuWindow() {
        metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);  //获取当前屏幕信息

        View sortView = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_sort, null);
        // The popup spans the full screen width in pixels and is as tall as its parent allows.
        sortDistancessPoppWindow = new PopupWindow(sortView, metric.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        lv_distance = (ListView) sortView.findViewById(R.id.lv_select_sort);

        sortDistancessPoppWindow.setOutsideTouchable(true);
        sortDistancessPoppWindow.setFocusable(true);
        // With a non-null background, an outside-touchable popup is dismissed by touches outside
        // it.
        sortDistancessPoppWindow.setBackgroundDrawable(new BitmapDrawable());

        String sortContent[] = getResources().getStringArray(R.array.experience_base_sort_distance);

        distancelist = new ArrayList<CommonSelect>();
        for (int i = 0; i < sortContent.length; i++) {
            CommonSelect orderselect = new CommonSelect();
            orderselect.setKey(i + "");
            orderselect.setValue(sortContent[i]);
            distancelist.add(orderselect);
        }
        // Row 0 is highlighted by default, but distanceValuse and distanceKey stay null until a
        // tap.
        distancefirstposition = 0;
        distanceListAdapter = new SelectSortListViewAdapter(context, distancelist);
        distanceListAdapter.setSelectedPosition(distancefirstposition);
        lv_distance.setAdapter(distanceListAdapter);

        // Returning false lets the touch continue, so the list still receives taps. A touch on the
        // popup's own view closes it.
        sortView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow(sortDistancessPoppWindow);
                return false;
            }
        });
    }

    //初始化数据选择
    private void initSorDataPopuWindow(View sortView) {
        // Wraps the picker view built by getTimePick, using the screen width stored in metric.
        sortDataPopWindow = new PopupWindow(sortView, metric.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        sortDataPopWindow.setOutsideTouchable(true);
        sortDataPopWindow.setFocusable(true);
        sortDataPopWindow.setBackgroundDrawable(new BitmapDrawable());

        sortView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow(sortDataPopWindow);
                return false;
            }
        });
    }

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView mins;

    private int pposition = 0;
    /**
     * Defaults to 0. It is set again only when local area data exists.
     */
    private int areafirstposition ;
    private int distancefirstposition = 0;

    /**
     * Builds two cyclic wheels, the hour field for months 1 to 12 and the mins field for days 1 to
     * 31. They start at the date shown in tv_data, and the Set button writes the picked month and
     * day back into tv_data.
     */
    private View getTimePick() {
        View sortView = LayoutInflater.from(context).inflate(R.layout.datapopuwindow, null);
        hour = (WheelView) sortView.findViewById(R.id.hour);
        hour.setAdapter(new NumericWheelAdapter(1, 12));
        hour.setLabel("月");
        hour.setCyclic(true);

        mins = (WheelView) sortView.findViewById(R.id.mins);
        mins.setAdapter(new NumericWheelAdapter(1, 31));
        mins.setLabel("日");
        mins.setCyclic(true);

        // Expects a two-digit month at index 0–1 and a two-digit day at index 3–4. For "03月07日"
        // the leading zeros are dropped, giving month "3" and day "7".
        String str = tv_data.getText().toString();
        String strM = "-1";
        String strD = "-1";
        if (("0").equals(str.substring(0, 1))) {
            strM = str.substring(1, 2);
        } else {
            strM = str.substring(0, 2);
        }
        if (("0").equals(str.substring(3, 4))) {
            strD = str.substring(4, 5);
        } else {
            strD = str.substring(3, 5);
        }

        LogUtil.i("yan", strM + strD);
        int M = Integer.parseInt(strM);
        int D = Integer.parseInt(strD);
        LogUtil.i("yan", M + "///"+ D);
        // Wheel items are zero-based, so month 3 selects item 2 and day 7 selects item 6.
        hour.setCurrentItem(M - 1);
        mins.setCurrentItem(D - 1);

        Button bt = (Button) sortView.findViewById(R.id.set);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Turns the zero-based items back into numbers without zero padding, so items 2
                // and 6 give "3月7日".
                String str = (hour.getCurrentItem() + 1) + "月" + (mins.getCurrentItem() + 1) + "日";
                tv_data.setText(str);
                sortDataPopWindow.dismiss();
            }
        });

        Button cancel = (Button) sortView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortDataPopWindow.dismiss();
            }
        });

        return sortView;
    }

    /**
     * Starts the list with an "all areas" entry, then appends the areas stored for the current
     * city code. That first entry supplies the default label and an empty area code.
     */
    private void ininSortAreaPopuWindow() {

        View sortView = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_sort, null);
        sortAreaPopWindow = new PopupWindow(sortView, metric.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        lv_area = (ListView) sortView.findViewById(R.id.lv_select_sort);

        sortAreaPopWindow.setOutsideTouchable(true);
        sortAreaPopWindow.setFocusable(true);
        sortAreaPopWindow.setBackgroundDrawable(new BitmapDrawable());

        arealist = new ArrayList<CommonSelect>();
        CommonSelect areas = new CommonSelect();
        areas.setKey("");
        areas.setValue("全部地区");

        arealist.add(areas);
        // Area and business codes are reset to empty, which matches the "all areas" default.
        this.businesscode = "";

        this.areacode = areas.getKey();
        tv_area.setText(areas.getValue());

        List<CommonSelect> areaslist = commonBiz.getAreas(biz.getCitycode());

        // The adapter is created and attached only when stored areas exist. It then holds the
        // placeholder row followed by those areas.
        if (areaslist != null && areaslist.size() > 0) {
            arealist.addAll(areaslist);
            areaListAdapter = new SelectSortListViewAdapter(context, arealist);
            lv_area.setAdapter(areaListAdapter);
            areafirstposition = 0;
            areaListAdapter.setSelectedPosition(areafirstposition);
            areaListAdapter.updateData(arealist);
        } else {
            //本地无地区数据时下载城市数据
            Intent intentcity = new Intent(context, DownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("city", true);
            bundle.putInt("cityVersion", biz.getCityVersion());
            intentcity.putExtra("initValues", bundle);
            context.startService(intentcity);
        }

        sortView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow(sortAreaPopWindow);
                return false;
            }
        });
    }

    /**
     * Only a popup that exists and is currently showing is dismissed. Errors go to ExceptionUtil.
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Each popup opens below the date row with no offset, whichever bar item was tapped. A popup
     * that is already showing is left as it is.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(rl_select_data, 0,0);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Each bar row opens its own popup. Tapping a list row records that row's label and key,
     * closes the popup and shows the label in the bar.
     */
    @Override
    protected void addListeners() {
        rl_select_distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(sortDistancessPoppWindow);
            }
        });

        rl_select_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(sortAreaPopWindow);
            }
        });

        rl_select_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(sortDataPopWindow);
            }
        });

        lv_distance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                distanceListAdapter.setSelectedPosition(position);
                // Invalidating the adapter redraws the rows, so the highlight moves to the tapped
                // position.
                distanceListAdapter.notifyDataSetInvalidated();
                distanceValuse = distanceListAdapter.getItem(position).getValue();
                distanceKey = distanceListAdapter.getItem(position).getKey();
                closePopupWindow(sortDistancessPoppWindow);
                tv_distance.setText(distanceValuse);
            }
        });

        // Reads the row from areaListAdapter, which is created only when local area data was
        // found.
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                areaListAdapter.setSelectedPosition(position);
                areaListAdapter.notifyDataSetInvalidated();
                areaValuse = areaListAdapter.getItem(position).getValue();
                areaKey = areaListAdapter.getItem(position).getKey();
                closePopupWindow(sortAreaPopWindow);
                tv_area.setText(areaValuse);
            }
        });
    }

}
