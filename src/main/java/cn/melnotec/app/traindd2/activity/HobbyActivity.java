/*
 * Lets the user pick hobby subcategories. setData seeds two parallel lists with the codes and
 * names passed in, then builds the tag flow from the first-level categories. The flow calls
 * containSelected to mark chosen tags, and each tap adds or removes a code and its name together.
 * The confirm button joins both lists with commas and returns them with RESULT_OK.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.KeywordsFlow;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好：按一级分类列出二级分类标签（KeywordsFlow），点标签选中/取消。
 * 进来时带上已选的 "categorypcodes"、"categorynames"（逗号分隔），确定后同名放回 "initValues" 交给上一页。
 */
public class HobbyActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.kf_hobby)
	private KeywordsFlow kf_hobby;

	/**
	 * Codes and names are kept in step by index, so each name sits at the same position as its
	 * code.
	 */
	private List<String> selectedCodes = new ArrayList<String>();
	private List<String> selectedNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_hobby);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("兴趣爱好");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确定");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			List<String> codes = StringUtils.splitByComma(bundle.getString("categorypcodes"));
			List<String> names = StringUtils.splitByComma(bundle.getString("categorynames"));
			if (codes != null) {
				selectedCodes.addAll(codes);
			}
			if (names != null) {
				selectedNames.addAll(names);
			}
		}
		CommonBiz commonBiz = new CommonBiz(context);
		// The selected lists are filled before the flow is built, so containSelected already sees
		// the incoming choices when tags are drawn.
		kf_hobby.addOneCategorys(commonBiz.getOneCategory(), commonBiz);
		kf_hobby.go2Show();
	}

	/** KeywordsFlow 画标签时问：这个二级分类已选了吗。 */
	public boolean containSelected(String key) {
		return StringUtils.isNotEmpty(key) && selectedCodes.contains(key);
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kf_hobby.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonSelect category = (CommonSelect) v.getTag();
				if (category.isSelect()) {
					category.setSelect(false);
					// Removes by the same index from both lists; the size check on names covers a
					// caller that passed fewer names than codes, e.g. codes a,b with name x leave
					// names unchanged when b is removed.
					int index = selectedCodes.indexOf(category.getKey());
					if (index >= 0) {
						selectedCodes.remove(index);
						if (index < selectedNames.size()) {
							selectedNames.remove(index);
						}
					}
				} else {
					category.setSelect(true);
					// A new selection is appended to both lists, so the returned order is the
					// preset choices followed by taps in order.
					selectedCodes.add(category.getKey());
					selectedNames.add(category.getValue());
				}
				kf_hobby.updateView(category, v);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putString("categorypcodes", join(selectedCodes));
				initValues.putString("categorynames", join(selectedNames));
				Intent intent = new Intent();
				intent.putExtra("initValues", initValues);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Joins with commas and no spaces; [a, b] gives "a,b" and an empty list gives an empty string.
	 */
	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}
