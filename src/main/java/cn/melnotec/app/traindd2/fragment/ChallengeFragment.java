/*
 * Hosts a ChallengeListFragment for one club beside a chat button. setData reads frompage, clubId
 * and clubInfo from the host activity's initValues extra, hides the chat button when frompage is
 * 1, and adds the child list with those values as arguments. The chat button sends users without a
 * ucode to login, shows a prompt when clubInfo's identitys is "0", and otherwise opens a chat on
 * the club's chat room id. updateData and updateByctrl pass through to the child, so setData must
 * have run first; a result code of 4097 replaces clubInfo for later chat taps.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *@see: 挑战Fragment:
 */
public class ChallengeFragment extends BaseFragment {
	private ChallengeListFragment challengeListFragment;
	private String clubId;
	private Club clubInfo;
	private ClubOrderFragment clubOrderFragment;
	/**
	 * Stays 0 unless the activity passes frompage; a value of 1 hides the chat button, and the
	 * value is forwarded to the child list.
	 */
	private int frompage;

	@ViewInject(R.id.relate)
	private View relate;
	@ViewInject(R.id.tv_chatting)
	private TextView tvChatting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_change, container, false);
			init();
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
			// Reads the host activity's intent, not this fragment's own arguments.
			Bundle initValues = getActivity().getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("frompage")) {
					this.frompage = initValues.getInt("frompage", 0);
					if (this.frompage == 1) {
						tvChatting.setVisibility(View.GONE);
					}
				}
				if (initValues.containsKey("clubId")) {
					this.clubId = initValues.getString("clubId");
				}
				if (initValues.containsKey("clubInfo")) {
					this.clubInfo = (Club) initValues.getSerializable("clubInfo");
				}
			}
			// The child manager places the list fragment inside this fragment's
			// fl_main_chanllenge_list container.
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			challengeListFragment = new ChallengeListFragment();

			Bundle bundle = new Bundle();
			bundle.putString("clubId", clubId);
			bundle.putSerializable("clubInfo", clubInfo);
			bundle.putInt("frompage", frompage);
			challengeListFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.fl_main_chanllenge_list, challengeListFragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	public void updateData(Bundle initValues) {
		// challengeListFragment is only assigned in setData, so this needs onCreateView to have
		// run.
		challengeListFragment.updateData(initValues);
	}

	@Override
	protected void addListeners() {
		try {
			tvChatting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (clubInfo != null) {
							if ("0".equals(clubInfo.getIdentitys())) {
								Tools.showInfo(context, "请加入能力团");
							} else {
								 Intent intent = new Intent(context, ChatActivity.class);
								 intent.putExtra("frompage", 1);
								 intent.putExtra("chatType", 2);
								 intent.putExtra("userId", clubInfo.getEasemob_chat_room_id());
								 startActivity(intent); 
							}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			case 4097:
				if (data != null) {
					Bundle bundle = data.getBundleExtra("initValues");
					if (bundle != null && bundle.containsKey("clubInfo")) {
						// Only this field changes; nothing here passes the new clubInfo on to the
						// child list.
						this.clubInfo = (Club) bundle.getSerializable("clubInfo");
					}
				}
				break;
			default:
				break;
		}
	}

	public void updateByctrl(int flag) {
		challengeListFragment.updateByctrl(flag);
	}

}
