/*
 * Keeps the older name for the all-clubs list by inheriting everything from
 * ClubListFragmentAdapter3; the constructor only forwards its arguments.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import cn.melnotec.app.entiy.Club;

import java.util.List;

/**
 * 全部能力团列表（MainClubsListAllFragment）的适配器。
 * 与 ClubListFragmentAdapter3 是同一个东西：同样的行、同样的 OnItemClickListener（clubListItemClick），
 * 这里只是那一版在旧名字下的入口。
 */
public class ClubListFragmentAdapter extends ClubListFragmentAdapter3 {

	public ClubListFragmentAdapter(Context context, List<Club> dataGet) {
		super(context, dataGet);
	}
}
