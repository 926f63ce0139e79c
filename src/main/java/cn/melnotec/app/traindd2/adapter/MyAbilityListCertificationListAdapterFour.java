/*
 * Certification list adapter that passes flag 4 to MyAbilityListCertificationListAdapter, which
 * picks the row layout and placeholder; the Topic list goes through unchanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import java.util.List;

import cn.melnotec.app.entiy.Topic;

/**
 * 能力清单页的其他认证列表：MyAbilityListCertificationListAdapter 的第 4 类（占位图与行布局随 flag=4）。
 */
public class MyAbilityListCertificationListAdapterFour extends MyAbilityListCertificationListAdapter {

    public MyAbilityListCertificationListAdapterFour(Context context, List<Topic> dataGet) {
        super(context, dataGet, 4);
    }
}
