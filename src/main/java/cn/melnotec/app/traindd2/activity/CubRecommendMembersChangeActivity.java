/*
 * Edits a member recommendation: it takes a Club passed in the launching intent, shows the
 * member's avatar, nickname, address, current comment and ability labels, and posts the edited
 * comment and labels back to the server. setData fills the screen and builds userChoice, the
 * selected-label list shared by the grid adapter, the label-picker launch, the submit check and
 * onActivityResult. The submit button validates the text and labels, joins label ids and names
 * into comma-separated strings and calls upload_date. The response comes back through handler,
 * which reports the outcome, broadcasts a refresh on success and closes the page either way.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceCanAbleAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 修改推荐成员评语页面
 */
public class CubRecommendMembersChangeActivity extends BaseBackActivity {

    public static final String TAG = "CubRecommendMembersChangeActivity";

    @ViewInject(R.id.Recommend_ofMembers_upload_back)
    private Button button_back;
    @ViewInject(R.id.Recommend_ofMembers_upload_checkbiaoqian)
    private RelativeLayout layout_checkBQ;

    @ViewInject(R.id.Recommend_ofMembers_upload_upload)
    private Button button_upload;

    @ViewInject(R.id.Recommend_ofMembers_upload_gridview_user)
    private NoScrollGridView gridView;  //已选中的能力标签
    @ViewInject(R.id.Recommend_ofMembers_upload_pinglun)
    private EditText editText_pinglun;   //评论

    @ViewInject(R.id.Recommend_ofMembers_upload_TX)
    private ImageView imageView_TX;     //头像
    @ViewInject(R.id.Recommend_ofMembers_upload_loactionImageView)
    private ImageView imageView_location;   //定位图标
    @ViewInject(R.id.Recommend_ofMembers_upload_loaction)
    private TextView textView_location;     //地址
    @ViewInject(R.id.Recommend_ofMembers_upload_nickname)
    private TextView textView_name;        //昵称

    @ViewInject(R.id.Recommend_ofMembers_upload_pinglunlayout)
    private LinearLayout layout_pinglun;      //评论
    /**
     * Selected ability labels. onActivityResult replaces the whole list, so the adapter is handed
     * the new list through updateData each time instead of keeping the first reference.
     */
    private ArrayList<CanAble> userChoice;
    ChoiceCanAbleAdapter usercheck_adapter;

    /**
     * Recommendation being edited, read from the intent in setData; its task id is the record id
     * that upload_date sends.
     */
    private Club club;

    private String nickname;
    private String address;
    private String icon;
    private String content;
    /**
     * lableAlready holds comma-separated label names and lableAlready2 the matching
     * comma-separated label ids; setData pairs them by position.
     */
    private String lableAlready;
    private String lableAlready2;
    /**
     * Last server response map received by handler.
     */
    Map<String, Object> maps;


    @ViewInject(R.id.Recommend_ofMembers_upload_scrollview)
    private ScrollView scrollView;
    /**
     * setData and addListeners touch the injected views, so they run only after setContentView and
     * init; any exception along the way is caught and passed to ExceptionUtil.handle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_recommend_members_change);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            scrollView.smoothScrollTo(0, 20);
            userChoice = new ArrayList<CanAble>();
            //设置传过来的信息
            usercheck_adapter = new ChoiceCanAbleAdapter(this, userChoice, 1);
            gridView.setAdapter(usercheck_adapter);

            // The Club comes from the "initValues" bundle under "clubItem"; if none was passed,
            // club stays null and the getter calls below throw into the surrounding catch.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("clubItem")) {
                    club = (Club) bundle.getSerializable("clubItem");
                    LogUtil.i(CubRecommendMembersChangeActivity.TAG, "id---------------" + club.getTaskId());
                }
            }

            icon = StringUtils.getImgUrl(club.getClubIcon());
            nickname = club.getNickName();
            address = club.getAddress();
            content = club.getContent();
            lableAlready = club.getAbility_content();
            lableAlready2 = club.getAbility_label();
            LogUtil.i(TAG, "LABLECONTENT:" + lableAlready + "---:" + lableAlready2);
            // The avatar is loaded circle-cropped with a 300 ms cross-fade.
            if (icon != null) {

                Glide.with(context)
                        .load(icon)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(300)
                        .into(imageView_TX);
            }
            if (nickname != null) {
                textView_name.setText(nickname);
            }
            // A null or empty address clears the text and hides the location pin icon.
            if (address != null && !address.equals("")) {
                textView_location.setText(address);
            } else {
                textView_location.setText("");
                imageView_location.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(content)) {
                editText_pinglun.setText(content);
            }
            // Example: names "Running,Swimming" with ids "3,7" give two CanAble items, (Running,
            // 3) and (Swimming, 7).
            if (StringUtils.isNotEmpty(lableAlready)) {
                String[] label = lableAlready.split(",");
                String[] label2 = lableAlready2.split(",");
                if (label.length > 0) {
                    for (int i = 0; i < label.length; i++) {
                        CanAble canable = new CanAble();
                        canable.setLabel_name(label[i]);
                        canable.setId(label2[i]);
                        userChoice.add(canable);
                    }

                    usercheck_adapter.updateData(userChoice);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //选择标签
            layout_checkBQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CubRecommendMembersChangeActivity.this, Recommend_ofMembers_checkNLbiaoqian.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("biaoqian", userChoice);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
            //提交信息
            button_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order (empty comment, emoji, no labels), and each failure
                    // shows a toast and sends nothing.
                    final String text = editText_pinglun.getText().toString().trim();
                    if (text.equals("")) {
                        Toast.makeText(getApplicationContext(), "请填写评语", Toast.LENGTH_SHORT).show();
                    } else if (CubRecommendMembersChangeActivity.containsEmoji(text)) {
                        Toast.makeText(getApplicationContext(), "不能输入表情符号", Toast.LENGTH_SHORT).show();
                    } else if (userChoice.size() > 0) {
                        String ability_label = null;
                        String ability_content = null;
                        List<String> list_a = new ArrayList<String>();
                        List<String> list_b = new ArrayList<String>();
                        // With several labels, ids and names are collected into two parallel lists
                        // and joined; a single label is sent as-is.
                        if (userChoice.size() > 1) {
                            for (int i = 0; i < userChoice.size(); i++) {
                                list_a.add(userChoice.get(i).getId().toString());
                                list_b.add(userChoice.get(i).getLabel_name().toString());
                            }

                            // List.toString gives "[3, 7]"; cutting the first and last characters
                            // leaves "3, 7", so items are separated by a comma and a space.
                            ability_label = list_a.toString().substring(1, list_a.toString().length() - 1);
                            ability_content = list_b.toString().substring(1, list_b.toString().length() - 1);
                            Log.e("ability_label", ability_label);
                            Log.e("ability_content", ability_content);
                            upload_date(ability_label, ability_content, text);

                        } else {
                            ability_label = userChoice.get(0).getId().toString();
                            ability_content = userChoice.get(0).getLabel_name().toString();
                            Log.e("ability_label", ability_label);
                            Log.e("ability_content", ability_content);
                            upload_date(ability_label, ability_content, text);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请添加能力标签", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 上传推荐
     *
     * @param ability_label
     * @param ability_content
     * @param evaluate
     */
    public void upload_date(String ability_label, String ability_content, String evaluate) {
        try {
            // Posts the task id, label ids, label names and comment to the edit endpoint with a
            // 5000 ms cache expiry; MyHttpRequestCallBack is given handler and 100, the what value
            // handler matches on.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params1 = RequestUtils.getRequestParams();
            params1.addBodyParameter("id", club.getTaskId());
            params1.addBodyParameter("ability_label", ability_label);
            params1.addBodyParameter("ability_content", ability_content);
            params1.addBodyParameter("content", evaluate);
            http.send(HttpRequest.HttpMethod.POST,
                    RequestConstant.REQUEST_CLUB_LEADER_RECOMMEND_LIST_ITEM_EDIT_URL,
                    params1,
                    new MyHttpRequestCallBack(handler, 100));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles only what 100. The response code is compared as the string "200"; on success it
     * broadcasts the recommend-list update action before finishing, and on any other code it shows
     * a failure notice and also finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                maps = (Map<String, Object>) msg.obj;
                String code = maps.get("code").toString();
                LogUtil.i(TAG, "code--------------" + maps.get("code").toString());
                if (code.equals("200")) {
                    Tools.showInfo(context, "修改成功");
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.club.leader.recommend.list.updata");
                    sendBroadcast(intent);
                    finish();
                } else {
                    Tools.showInfo(context, "修改失败");
                    finish();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from the label picker is handled; resultCode is not checked, so any
        // result carrying data replaces userChoice with the returned "biaoqian" list, and the grid
        // is refreshed.
        if (requestCode == 1 && data != null) {
            userChoice = (ArrayList<CanAble>) data.getSerializableExtra("biaoqian");
            Log.e("size", "" + userChoice.size());
            usercheck_adapter.updateData(userChoice);
        }
    }
}
