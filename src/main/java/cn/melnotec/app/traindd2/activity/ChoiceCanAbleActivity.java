/*
 * Shows every ability tag as a clickable chip, lets the user pick up to five, and returns the
 * picks to the calling activity. setData reads the caller's bundle through initDate and loads the
 * tags. It builds the lists nouserChoice, is_check and valueString index by index, and addTags
 * then turns each entry into a TextView. Tap handlers keep these lists and userChoice in step;
 * when frompage is 3 a pick goes through a slider dialog whose value must keep the sum of all
 * values at or below 100. The finish buttons return userChoice with a result code chosen by
 * frompage, and a broadcast rebuilds the chips.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.DownloadService;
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
 * 选择能力标签   学员注册
 */
public class ChoiceCanAbleActivity extends BaseBackActivity {

    /**
     * Tag passed to LogUtil for every log line of this activity.
     */
    private final static String TAG = "ChoiceCanAbleActivity";

    @ViewInject(R.id.btn_left)
    private Button btLeft;// 返回
    @ViewInject(R.id.btn_right)
    private Button btRight;//完成
    @ViewInject(R.id.tv_title)//标题
    private MarqueeView mqv;

    /**
     * Result of the first getAllCanAble call in setData; it is only handed to DownloadService,
     * while the chips come from a second call stored in nouserChoice.
     */
    private List<CanAble> allCanAble;
    private CommonBiz commonTools;

    /**
     * Filled from the bundle in initDate; when non-empty it is resolved through CommonBiz into the
     * preselected tags.
     */
    private String parentChoiceAble; // 已选择的能力
    /**
     * Tags currently picked, capped at five by the tap handlers and returned under the key list.
     * Entries are found again by label name, not by reference.
     */
    private ArrayList<CanAble> userChoice = new ArrayList<CanAble>();  // 用户已选择的
    /**
     * Index i of this list, of is_check and of valueString all describe the same chip, so the
     * three are built together in setData and read by the same position in the handlers.
     */
    private ArrayList<CanAble> nouserChoice = new ArrayList<CanAble>();  // 所有要显示的标签
    /**
     * Intermediate list from getOtherCanAbleByStr, mapped into userChoice by
     * getOtherCanAbleByList.
     */
    private ArrayList<CanAble> nouserChoice2 = new ArrayList<CanAble>();
    /**
     * One selection flag per chip, stored as the strings "true" or "false"; checks compare with
     * "false", so any other text counts as selected.
     */
    List<String> is_check = new ArrayList<String>();
    @ViewInject(R.id.anl_tags)
    AutoNewLineLayout newLineLayout;

    /**
     * Result code sent when frompage is 2.
     */
    protected final static int RESULTCODE1 = 1;
    /**
     * Result code sent when frompage is 1 or 3; its value is 3.
     */
    protected final static int RESULTCODE2 = 3;
    private int frompage = 0;// 0注册1 临时技能  2 入门技能 3-优势技能
    /**
     * One value string per chip, in nouserChoice order; initDate replaces it on every setData
     * pass, so a rebuild starts all values from "0".
     */
    private List<String> valueString;//放某个标签的值，用来点击确定时判断不能超过100
    private boolean operateLimitFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_choice_ability);
        init();  //初始化
        setData();//设置数据
        addListeners();//事件监听
        // Registered for the whole life of the activity and unregistered in onDestroy, so setData
        // can run again at any later time when the broadcast arrives.
        registerReceiver(receiver, new IntentFilter("cn.melnotec.traindd.canable"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 能力标签下载完成后重新显示标签
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setData only appends to is_check, so it must be emptied first or the old flags would
            // shift every index; valueString needs no clearing because initDate replaces it.
            is_check.clear();
            newLineLayout.removeAllViews();
            setData();
        }
    };

    /**
	 * 设置数据
	 */
    @SuppressLint("NewApi")
	@Override
    protected void setData() {
        try {
            commonTools = new CommonBiz(context);
            allCanAble = commonTools.getAllCanAble();
            DownloadService.loadCanAbleIfEmpty(context, allCanAble);
            // Must run before the selection block below, since it sets parentChoiceAble and
            // creates the valueString list that the loop fills.
            initDate();
            mqv.setText("能力标签");
            btRight.setVisibility(View.VISIBLE);
            btRight.setText("完成");
            // Removes the button's background so only its text shows; setBackground needs API 16,
            // hence the NewApi suppression.
            btRight.setBackground(null);
            //获取已选择的能力标签
            if (StringUtils.isNotEmpty(parentChoiceAble)){
                // The saved string yields one list, which is mapped back to tags to form the
                // preselection, while all tags become the chips.
                nouserChoice2= (ArrayList<CanAble>) commonTools.getOtherCanAbleByStr(parentChoiceAble);
                nouserChoice  = (ArrayList<CanAble>) commonTools.getAllCanAble();//全部标签
                userChoice= (ArrayList<CanAble>) commonTools.getOtherCanAbleByList(nouserChoice2);//用户选择的
            }else{
                nouserChoice  = (ArrayList<CanAble>) commonTools.getAllCanAble();
            }
            //标记每个标签是否已选中
            for(int i=0;i<nouserChoice.size();i++){
                // Every chip starts with value "0"; a non-zero value is only set by the slider
                // dialog. Example: tags A, B, C with userChoice [B] give is_check [false, true,
                // false] and valueString ["0","0","0"].
                nouserChoice.get(i).setLable_value("0");
                valueString.add("0");
                // Stays -1 unless a picked tag with an equal label name exists.
                int co = -1;
               for(int j=0;j<userChoice.size();j++){
                    String name1 = nouserChoice.get(i).getLabel_name();
                   String name2  =userChoice.get(j).getLabel_name();
                    if(name1.equals(name2)){
                        co = 1;
                        break;
                    }
                }
                if(co==-1){
                    is_check.add("false");
                }else{
                    is_check.add("true");
                }

            }

            addTags();//添加要显示的标签
        } catch (Exception e) {
            // Any exception while loading or building goes to ExceptionUtil, leaving whatever
            // chips were already added.
            ExceptionUtil.handle(e);
        }
    }
    private void initDate() {
        //初始化数据
        Bundle bd = getIntent().getBundleExtra("initValues");
        // Reads frompage and the preselection string; teachername is read after parentChoseAble,
        // so it wins when both keys are present. Without a bundle frompage stays 0 and
        // parentChoiceAble keeps its previous value.
        if (bd != null) {
            if (bd.containsKey("frompage")) {
                frompage = bd.getInt("frompage", 0);
                LogUtil.i(TAG,"frompage-------------"+frompage);
            }
            if (bd.containsKey("parentChoseAble")) {
                parentChoiceAble = bd.getString("parentChoseAble");
            }
            if (bd.containsKey("teachername")) {
                parentChoiceAble = bd.getString("teachername");
            }
        }
        // A new list on each call, which setData then fills with one "0" per tag.
        valueString = new ArrayList<String>();
    }
    /**
	 * 事件监听
	 */
    @Override
    protected void addListeners() {
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registration (frompage 0) returns the current picks on leaving; for other
                // callers no result is set here.
                if(frompage==0){
                    Intent intent = new Intent();
                    intent.putExtra("list", userChoice);
                    setResult(100, intent);
                }
                finish();
            }
        });

        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String allValueToString = "";

                // An empty selection shows a message and keeps the activity open.
                if (userChoice.size() == 0) {
                    Tools.showInfo(context, "请至少选择一个你擅长的领域");
                } else {
                    intent.putExtra("list", userChoice);
                    // Result codes by caller: frompage 0 gives 100, 1 gives 3, 2 gives 1, and 3
                    // gives 3 plus the joined values; any other frompage finishes without a
                    // result.
                    if(frompage==0){
                        setResult(100, intent);
                    }
                    if(frompage==1){
                        setResult(RESULTCODE2, intent);
                    }
                    if (frompage == 2) {
                        setResult(RESULTCODE1, intent);
                    }
                    if (frompage == 3) {
                        //所有的能力值用逗号拼接后返回
                        if(valueString!=null&&valueString.size()>0){
                            for(int i=0;i<valueString.size();i++){
                                if(i<valueString.size()-1){
                                    allValueToString = allValueToString+valueString.get(i)+",";
                                }else{
                                    allValueToString = allValueToString+valueString.get(i);
                                }
                            }
                        }
                        intent.putExtra("allValueToString", allValueToString);
                        LogUtil.i(TAG,"处理了能力标签对应的能力值："+allValueToString);
                        setResult(RESULTCODE2, intent);
                    }
                    finish();
                    // Slide animation applied to the finish above.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    // 返回按钮
    @Override
    public void onBackPressed() {
        // Same result as the left button, so the system back key and the on-screen back behave
        // alike.
        if(frompage==0){
            Intent intent = new Intent();
            intent.putExtra("list", userChoice);
            setResult(100, intent);
        }
        super.onBackPressed();
    }

    /**
     * 添加要显示的标签
     */
    private void addTags() {
        // 7 dp horizontal and 5 dp vertical padding, converted to pixels for the screen density.
        int paddingltfe = DensityUtil.dip2px(this.context, 7);
        int paddingtop = DensityUtil.dip2px(this.context, 5);

        for (int i = 0; i < nouserChoice.size(); i++) {
            TextView tv = new TextView(this);
            tv.setPadding(paddingltfe, paddingtop, paddingltfe, paddingtop);
            tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
            tv.setTextSize(12f);
            // Captured by the click listener; position indexes nouserChoice, is_check and
            // valueString together.
            final int position = i;
            final CanAble commonSelect = nouserChoice.get(i);
            final String name = commonSelect.getLabel_name();


            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CanAble con = nouserChoice.get(position);
                    if (frompage == 3) {//优势技能可以设置值
                        // With five picks a tap can only deselect; tapping an unselected chip just
                        // shows the limit message.
                        if (userChoice.size() >= 5) {//已选满五个时只能取消选择

                            if (!is_check.get(position).equals("false")) {
                                is_check.set(position, "false");
                                // Finds the pick by label name, removes it and resets the chip's
                                // value to "0" so it no longer counts toward the total of 100.
                                for (int c = 0; c < userChoice.size(); c++) {
                                    CanAble con1 = userChoice.get(c);
                                    if (con1.getLabel_name().equals(con.getLabel_name())){
                                    userChoice.remove(c);
                                        //设置为初始值
                                        nouserChoice.get(position).setLable_value("0");
                                        valueString.set(position,"0");
                                    }
                                }
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                                tv.setTextColor(0xff909090);
                                tv.setText(name);
                            } else {
                                Tools.showInfo(context, "你最多选择五个你关注的能力");
                            }

                        } else {// 未选满五个时，选中需要先设置能力值
                            // Under frompage 3 selecting is left to the dialog, which adds the tag
                            // only when its value fits.
                            if(is_check.get(position).equals("false")){
                                createSettingAbilityValueDialog2(con,position,tv);
                            }else {
                                is_check.set(position,"false");
                                for (int c = 0; c < userChoice.size(); c++) {
                                    CanAble con1 = userChoice.get(c);
                                    if(con1.getLabel_name().equals(con.getLabel_name())){
                                    userChoice.remove(c);
                                        //设置为初始值
                                        nouserChoice.get(position).setLable_value("0");
                                        valueString.set(position,"0");
                                    }
                                }
                        }
                        // Runs after both branches above. The dialog does not block here, so the
                        // chip shows as unselected until the dialog's confirm button restyles it.
                        tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                        tv.setTextColor(0xff909090);
                        if(!"0".equals(commonSelect.getLable_value())){
                            tv.setText(name + " " + commonSelect.getLable_value());
                        }else{
                            tv.setText(name);
                        }

                      }
                    }else{
                        // 不是优势技能设置时 已选满五个只能取消选择
                        if (userChoice.size() == 5) {
                            if (!is_check.get(position).equals("false")) {
                                is_check.set(position, "false");
                                for (int c = 0; c < userChoice.size(); c++) {
                                    CanAble con1 = userChoice.get(c);
                                    if (con1.getLabel_name().equals(con.getLabel_name())){
                                        userChoice.remove(c);
                                        //设置为初始值
                                        nouserChoice.get(position).setLable_value("0");
                                        valueString.set(position,"0");
                                    }
                                }
                                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                                tv.setTextColor(0xff909090);
                                if(!"0".equals(commonSelect.getLable_value())){
                                    tv.setText(name + " " + commonSelect.getLable_value());
                                }else{
                                    tv.setText(name);
                                }
                            } else {
                                Tools.showInfo(context, "你最多选择五个你关注的能力");
                            }
                        } else if (is_check.get(position).equals("false")) {// 正常的在小于5的时候选择
                            // The tag object is added as is, so its label value stays "0" from
                            // setData.
                            userChoice.add(con);
                            is_check.set(position,"true");
                            tv.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                            tv.setTextColor(0xffffffff);
                            if(!"0".equals(commonSelect.getLable_value())){
                                tv.setText(name + " " + commonSelect.getLable_value());
                            }else{
                                tv.setText(name);
                            }
                        }else{
                            is_check.set(position,"false");
                            for (int c = 0; c < userChoice.size(); c++) {
                                CanAble con1 = userChoice.get(c);
                                if (con1.getLabel_name().equals(con.getLabel_name())){
                                    userChoice.remove(c);
                                    //设置为初始值
                                    nouserChoice.get(position).setLable_value("0");
                                    valueString.set(position,"0");
                                }
                            }
                            tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                            tv.setTextColor(0xff909090);
                            if(!"0".equals(commonSelect.getLable_value())){
                                tv.setText(name + " " + commonSelect.getLable_value());
                            }else{
                                tv.setText(name);
                            }
                        }
                    }
                }
            });
            // Initial style follows is_check as built in setData: the first drawable and grey text
            // for unselected, the second drawable and white text for selected.
            if(is_check.get(i).equals("false")){
                tv.setBackgroundResource(R.drawable.tv_shape_categoray_1);
                tv.setTextColor(0xff909090);
            }else{
                tv.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                tv.setTextColor(0xffffffff);
            }
            // A non-zero value is shown after the name, as in "Name 30".
            if(!"0".equals(commonSelect.getLable_value())){
                tv.setText(name + " " + commonSelect.getLable_value());
            }else{
                tv.setText(name);
            }
            // Chips are added to AutoNewLineLayout in list order, which matches the indexes used
            // by the handlers.
            newLineLayout.addView(tv);
        }
    }

    /**
     * 设置能力值
     */
    private void createSettingAbilityValueDialog2(final CanAble con,final int position, final TextView textView) {
        try {
            operateLimitFlag = false;
            final AlertDialog dlg = new AlertDialog.Builder(context).create();

            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace content set earlier.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.setting_ability_value_for_active_dialog);

            final TextView tml_value_show = (TextView) window.findViewById(R.id.tml_value_show);
            final TextView tv_lable_name = (TextView) window.findViewById(R.id.tv_lable_name);// 标签名
            SeekBar sb_value_progress = (SeekBar) window.findViewById(R.id.sb_value_progress);

            tv_lable_name.setText(con.getLabel_name());
            // The text view, not the SeekBar, carries the chosen value to the confirm handler,
            // which parses it.
            tml_value_show.setText("0");//默认值的设置
            sb_value_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Mirrors every progress change into the text so the confirm handler reads the
                    // latest value.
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

            Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    is_check.set(position,"true");
                    // Sums the values of all chips. An unselected chip's slot holds "0", set in
                    // setData and on deselection, so the tag being set adds nothing of its own
                    // here.
                    int allValue = 0;
                    if (valueString != null && valueString.size() > 0) {
                        for (int i = 0; i < valueString.size(); i++) {
                            int value = StringUtils.toInt(valueString.get(i));
                           LogUtil.i(TAG,"点击确定时已有的能力标签值："+i+"----"+value);
                            allValue = allValue + value;
                        }
                    }
                    LogUtil.i(TAG,"点击确定时新加的能力标签值："+tml_value_show.getText().toString());
                    // Example: picks of 40 and 30 give 70; a new 40 makes 110 and is refused with
                    // the dialog left open, while a new 30 makes 100 and is accepted.
                    if (allValue + StringUtils.toInt(tml_value_show.getText().toString()) > 100) {
                        Tools.showInfo(context, "所选择的能力标签的总值最大为100，请重新设置");
                    } else {
                        con.setLable_value(tml_value_show.getText().toString());
                        userChoice.add(con);
                        // con came from nouserChoice.get(position), so this stores the same object
                        // back, now carrying its value.
                        nouserChoice.set(position,con);//因为这个可以设置值 所以要点过后再重新设置下
                        textView.setBackgroundResource(R.drawable.tv_shape_categoray_two);
                        textView.setTextColor(0xffffffff);
                        textView.setText(con.getLabel_name() + " " + tml_value_show.getText().toString());
                        // Keeps valueString in step so later sums and the joined result include
                        // this value.
                        valueString.set(position,tml_value_show.getText().toString());//修改某一个值
                        LogUtil.i(TAG,"添加一个能力标签后的所有能力值"+valueString.toString());
                        // The dialog closes only on an accepted value.
                        dlg.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the dialog goes to ExceptionUtil.
            ExceptionUtil.handle(e);
        }
    }
}
