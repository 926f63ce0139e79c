/*
 * Certification list adapter that passes flag 1 to MyAbilityListCertificationListAdapter, which
 * picks the row layout and placeholder; the Topic list goes through unchanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import java.util.List;

import cn.melnotec.app.entiy.Topic;

/**
 * 能力清单页的社会认证列表：MyAbilityListCertificationListAdapter 的第 1 类（占位图与行布局随 flag=1）。
 */
public class MyAbilityListCertificationListAdapterOne extends MyAbilityListCertificationListAdapter {

    public MyAbilityListCertificationListAdapterOne(Context context, List<Topic> dataGet) {
        super(context, dataGet, 1);
    }
}
