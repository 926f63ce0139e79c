/*
 * Shows every ability label passed in through the "initValues" bundle as a tappable tag, lets the
 * user select up to five of them, and returns the selection to the calling screen as the activity
 * result. onCreate runs init, then setData, then addListeners. setData reads the bundle through
 * initDate, builds the per-tag lists and draws the tags with addTags. Three lists stay aligned by
 * index with nouserChoice: is_check holds "true"/"false" selection flags, valueString holds each
 * tag's value as text, and userChoice collects the selected CanAble objects. The frompage value
 * from the bundle chooses the result code on finishing; when it is 3, each selection opens a
 * seek-bar dialog, and the values must total at most 100.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.AutoNewLineLayout;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类的标签值
 */
public class ChoiceCategoryLableActivity extends BaseBackActivity {

    private static final String TAG = "ChoiceCategoryLableActivity";
    /**
     * RESULTCODE1 (1) is returned for frompage 2 and RESULTCODE2 (3) for frompage 1 and 3;
     * frompage 0 uses the literal 100 instead.
     */
    protected static final int RESULTCODE1 = 1;
    protected static final int RESULTCODE2 = 3;
    @ViewInject(R.id.anl_tags)
    AutoNewLineLayout newLineLayout;
    @ViewInject(R.id.tv_title)
    private MarqueeView mqv;
    @ViewInject(R.id.btn_left)
    private Button btLeft;
    @ViewInject(R.id.btn_right)
    private Button btRight;
    /**
     * Selected labels in the order they were picked; it starts empty and only the click handlers
     * and the value dialog add to it, so every tag is drawn unselected at setup.
     */
    private ArrayList<CanAble> userChoice = new ArrayList<CanAble>();
    private ArrayList<CanAble> nouserChoice = new ArrayList<CanAble>();
    private ArrayList<CanAble> nouserChoice2 = new ArrayList<CanAble>();
    /**
     * One "true"/"false" flag per entry of nouserChoice at the same index, always compared as
     * strings with equals.
     */
    List<String> is_check = new ArrayList<String>();
    private List<CanAble> allCanAble;//所有的能力标签
    private String parentChoiceAble;//用户已经选中的能力标签
    /**
     * Stays 0 when the bundle or its "frompage" key is missing, which gives the result-code-100
     * behaviour.
     */
    private int frompage = 0;//表示哪个页面跳转进来的
    private boolean operateLimitFlag = false;
    /**
     * Created in initDate and given one "0" per tag in setData; for frompage 3 it is joined with
     * commas into the "allValueToString" result.
     */
    private List<String> valueString ;//用来保存每个能力标签的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_category_label);
        // setData uses the view fields, so it follows init; addListeners runs last, once the tags
        // exist.
        init();
        setData();
        addListeners();
    }

    @Override
    @SuppressLint("NewApi")
    protected void setData() {
        try {
            // initDate must run first, because it sets allCanAble and frompage and creates the
            // valueString list that the loop below appends to.
            initDate();
            mqv.setText("能提供的服务");
            btRight.setVisibility(View.VISIBLE);
            btRight.setText("完成");
            btRight.setBackground(null);
            // Both branches make nouserChoice the same list object received as "allAble", so label
            // values set below also change allCanAble. The cast needs that list to be an
            // ArrayList; any exception here goes to ExceptionUtil.handle and no tags are drawn.
            if (StringUtils.isNotEmpty(parentChoiceAble)) {
                nouserChoice = (ArrayList<CanAble>) allCanAble;
            }else{
                nouserChoice = (ArrayList<CanAble>) allCanAble;
            }
            for (int i = 0; i < nouserChoice.size(); i++) {
                // Each tag's value is reset to "0" and a matching "0" is appended to valueString,
                // so both start aligned by index.
                nouserChoice.get(i).setLable_value("0");
                valueString.add("0");
                // co stays -1 unless some entry in userChoice has the same label name, and that
                // decides the flag added for this index.
                int co = -1;
                for (int j = 0; j < userChoice.size(); j++) {
                    String name1 = nouserChoice.get(i).getLabel_name();
                    String name2 = userChoice.get(j).getLabel_name();
                    if (name1.equals(name2)) {
                        co = 1;
                        break;
                    }
                }
                if (co == -1) {
                    is_check.add("false");
                } else {
                    is_check.add("true");
                }
            }
            // addTags reads is_check by index, so it must run only after a flag exists for every
            // tag.
            addTags();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initDate() {
        // Every key is optional; without the bundle, frompage stays 0 and allCanAble stays unset.
        Bundle initValues1 = getIntent().getBundleExtra("initValues");
        if (initValues1 != null) {
            if (initValues1.containsKey("frompage")) {
                frompage = initValues1.getInt("frompage", 0);
                LogUtil.i(TAG, "frompage-------------" + frompage);
            }
            if (initValues1.containsKey("allAble")) {
                allCanAble = (List<CanAble>) initValues1.getSerializable("allAble");
            }
            if (initValues1.containsKey("parentChoseAble")) {
                parentChoiceAble = initValues1.getString("parentChoseAble");
            }
            // When both "parentChoseAble" and "teachername" are present, the later "teachername"
            // value replaces the first.
            if (initValues1.containsKey("teachername")) {
                parentChoiceAble = initValues1.getString("teachername");
            }
        }
        // Recreated on every call, so it always starts empty before setData fills it.
        valueString = new ArrayList<String>();
    }

    @Override
    protected void addListeners() {
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only frompage 0 reports the current selection, with code 100, when leaving by
                // the left button; other callers get no result set here.
                if (frompage == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("list", userChoice);
                    setResult(100, intent);
                }
                finish();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {// 完成
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String allValueToString = "";
                // An empty selection blocks finishing and only shows a hint.
                if (userChoice.size() == 0) {
                    Tools.showInfo(context, "请至少选择一个你擅长的领域");
                } else {
                    intent.putExtra("list", userChoice);
                    if (frompage == 0) {
                        setResult(100, intent);
                    }
                    if (frompage == 1) {
                        setResult(RESULTCODE2, intent);
                    }
                    if (frompage == 2) {
                        setResult(RESULTCODE1, intent);
                    }
                    // Values are joined in tag order, so valueString ["0","30","20"] gives
                    // "0,30,20"; unselected tags contribute "0".
                    if (frompage == 3) {
                        if (valueString != null && valueString.size() > 0) {
                            for (int i = 0; i < valueString.size(); i++) {
                                if (i < valueString.size() - 1) {
                                    allValueToString = allValueToString +valueString.get(i)+",";
                                } else {
                                    allValueToString = allValueToString + valueString.get(i);
                                }
                            }
                        }
                        intent.putExtra("allValueToString",allValueToString);
                        LogUtil.i(TAG,"处理了能力标签对应的能力值："+allValueToString);
                        setResult(RESULTCODE2, intent);
                    }
                    finish();
                    // The slide animation is set right after finish so it applies to this closing
                    // transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the left button, so the system back key also returns the selection for frompage
        // 0.
        if (frompage == 0) {
            Intent intent = new Intent();
            intent.putExtra("list", userChoice);
            setResult(100, intent);
        }
        super.onBackPressed();
    }

    /**
     * 动态添加子标签
     */
    private void addTags() {
        // 7dp horizontal and 5dp vertical padding, converted to pixels for the screen density.
        int paddingltfe = DensityUtil.dip2px(context, 7);
        int paddingtop = DensityUtil.dip2px(context, 5);
        for (int i = 0; i < nouserChoice.size(); i++) {
            final TextView tv = new TextView(this);
            tv.setPadding(paddingltfe, paddingtop, paddingltfe, paddingtop);
            tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
            tv.setTextSize(12f);
            // a, commonSelect and name are final copies, so each click handler works on its own
            // tag index.
            final int a = i;
            final CanAble commonSelect = nouserChoice.get(i);
            final String name = commonSelect.getLabel_name();
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The handler branches on frompage, then on whether five tags are already
                    // chosen, then on this tag's flag. At the limit, an unselected tag only shows
                    // a hint, while a selected tag is deselected.
                    CanAble con = nouserChoice.get(a);
                    if (frompage == 3) {// 设置擅长类目以及对应的能力值
                        // In frompage 3 the limit test is >= 5, while the other pages test == 5.
                        if (userChoice.size() >= 5) {
                            if (is_check.get(a).equals("false")) {
                                Tools.showInfo(context, "你最多选择五个你关注的能力");
                            } else {
                                is_check.set(a, "false");
                                // Deselecting removes the entries whose label name matches this
                                // tag and resets its value to "0" in both the CanAble and
                                // valueString. This frees its share of the 100 total.
                                for (int i = 0; i < userChoice.size(); i++) {
                                    if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
                                        userChoice.remove(i);
                                        nouserChoice.get(a).setLable_value("0");
                                        valueString.set(a,"0");
                                    }
                                }
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                                tv.setTextColor(0xff909090);
                                tv.setText(name);
                            }
                        } else {
                            if(is_check.get(a).equals("false")){
                                // The dialog call returns at once, so the lines after this if-else
                                // run before the user confirms and draw the tag as unselected; the
                                // dialog's confirm button later repaints it as selected.
                                createSettingAbilityValueDialog2(con,a,tv);
                            }else{
                                is_check.set(a, "false");
                                for (int i = 0; i < userChoice.size(); i++) {
                                    if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
                                        userChoice.remove(i);
                                        nouserChoice.get(a).setLable_value("0");
                                        valueString.set(a,"0");
                                    }
                                }
                            }
                            tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                            tv.setTextColor(0xff909090);
                            if (!"0".equals(commonSelect.getLable_value())) {
                                tv.setText(name + " " + commonSelect.getLable_value());
                            } else {
                                tv.setText(name);
                            }
                        }
                    } else {
                        if (userChoice.size() == 5) {
                            if (is_check.get(a).equals("false")) {
                                Tools.showInfo(context, "你最多选择五个你关注的能力");
                            } else {
                                is_check.set(a, "false");
                                for (int i = 0; i < userChoice.size(); i++) {
                                    if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
                                        userChoice.remove(i);
                                        nouserChoice.get(a).setLable_value("0");
                                        valueString.set(a,"0");
                                    }
                                }
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                                tv.setTextColor(0xff909090);
                                if (!"0".equals(commonSelect.getLable_value())) {
                                    tv.setText(name + " " + commonSelect.getLable_value());
                                } else {
                                    tv.setText(name);
                                }
                            }
                        } else {
                            // Outside frompage 3, selecting only adds the CanAble and highlights
                            // it; no value dialog is shown, and the value stays at the "0" set in
                            // setData.
                            if (is_check.get(a).equals("false")) {
                                userChoice.add(con);
                                is_check.set(a, "true");
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                                tv.setTextColor(Color.WHITE);
                                if (!"0".equals(commonSelect.getLable_value())) {
                                    tv.setText(name + " " + commonSelect.getLable_value());
                                } else {
                                    tv.setText(name);
                                }

                            } else {
                                is_check.set(a, "false");
                                for (int i = 0; i < userChoice.size(); i++) {
                                    if (userChoice.get(i).getLabel_name().equals(con.getLabel_name())) {
                                        userChoice.remove(i);
                                        nouserChoice.get(a).setLable_value("0");
                                        valueString.set(a,"0");
                                    }
                                }
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                                tv.setTextColor(0xff909090);
                                if (!"0".equals(commonSelect.getLable_value())) {
                                    tv.setText(name + " " + commonSelect.getLable_value());
                                } else {
                                    tv.setText(name);
                                }
                            }
                        }
                    }
                }
            });
            // The initial look follows is_check, and the value is appended to the name only when
            // it isn't "0".
            if (is_check.get(i).equals("false")) {
                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                tv.setTextColor(0xff909090);
            } else {
                tv.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                tv.setTextColor(Color.WHITE);
            }
            if (!"0".equals(commonSelect.getLable_value())) {
                tv.setText(name + " " + commonSelect.getLable_value());
            } else {
                tv.setText(name);
            }
            // Tags are added to the wrapping layout in list order, so their on-screen order
            // matches the indexes used by the handlers.
            newLineLayout.addView(tv);
        }
    }

    /**
     * 设置能力标签对应的值
     */
    private void createSettingAbilityValueDialog2(final CanAble con,final int position, final TextView textView) {
        try {
            operateLimitFlag = false;
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            // show() comes before getWindow().setContentView so the dialog window exists when its
            // content is replaced with the custom layout.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.setting_ability_value_for_active_dialog);
            //the values for seekBar
            final TextView tml_value_show = (TextView) window.findViewById(R.id.tml_value_show);
            TextView tv_lable_name = (TextView) window.findViewById(R.id.tv_lable_name);
            // Each progress change is written as text to tml_value_show, and the confirm handler
            // reads that text rather than the seek bar itself.
            final SeekBar sb_value_progress = (SeekBar) window.findViewById(R.id.sb_value_progress);
            tv_lable_name.setText(con.getLabel_name());
            tml_value_show.setText("0");
            sb_value_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tml_value_show.setText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    LogUtil.i(TAG, "开始滑动----------------------");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtil.i(TAG, "停止滑动滑动----------------------");
                }
            });
            // 确定
            Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    is_check.set(position, "true");
                    // Sums the current values of all tags. The tag being set is unselected, so its
                    // entry counts as "0". With existing values 40 and 50, a new 20 gives 110 and
                    // is rejected with the dialog left open, while a new 10 gives 100 and is
                    // accepted.
                    int allValue = 0;
                    if (valueString != null && valueString.size() > 0) {
                        for (int i = 0; i < valueString.size(); i++) {
                            int value = StringUtils.toInt(valueString.get(i));
                            LogUtil.i(TAG,"点击确定时已有的能力标签值："+i+"----"+value);
                            allValue = allValue + value;
                        }
                    }
                    LogUtil.i(TAG,"点击确定时新加的能力标签值："+tml_value_show.getText().toString());
                    if ((allValue+ StringUtils.toInt(tml_value_show.getText().toString())) > 100 ) {
                        Tools.showInfo(context,"所选择的能力标签的总值最大为100，请重新设置");
                    } else {
                        // On acceptance the value is stored on the CanAble, in valueString at the
                        // same index and in the tag text, and the dialog closes.
                        con.setLable_value(tml_value_show.getText().toString());
                        userChoice.add(con);
                        nouserChoice.set(position, con);
                        textView.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(con.getLabel_name() + " " + tml_value_show.getText().toString());
                        valueString.set(position,tml_value_show.getText().toString());
                        LogUtil.i(TAG,"添加一个能力标签后的所有能力值"+valueString.toString());
                        dlg.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
