package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 问答列表：与 QuestionListFragment 是同一列表，只是参数不同。
 * frompage 为 1 时（导师详情）列出 userid 这位用户的问答，其余（问答页）列出问答大厅的问题。
 */
public class AnwserListFragment extends QuestionListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null && !bundle.containsKey("fromPage")) {
			if (bundle.getInt("frompage") == 1 && bundle.containsKey("userid")) {
				bundle.putInt("fromPage", 0);
				bundle.putString("ucode", bundle.getString("userid"));
			} else {
				bundle.putInt("fromPage", 1);
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 发布问答回来后重新加载第一页。
	 */
	public void updateData() {
		updateData(null);
	}
}
