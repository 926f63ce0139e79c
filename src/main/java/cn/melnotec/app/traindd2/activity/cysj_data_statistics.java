/*
 * Reuses the inherited statistics page; setData only reads the practice id from "couponsid",
 * stores it in the inherited id and calls load. Without that key nothing is requested.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

/**
 * 创业实践（工作台）的数据统计：与 Data_statistics 是同一个页面（按实践 id 统计报名、认证、未认证人数和各环节上传数），
 * 只是工作台把实践 id 放在 "couponsid" 下（Data_statistics 读 "id"）。工作台另外传的 type、names、phones、
 * easemob_username 这个页面用不到。
 */
public class cysj_data_statistics extends Data_statistics {

    @Override
    protected void setData() {
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null && bundle.containsKey("couponsid")) {
            id = bundle.getString("couponsid");
            load();
        }
    }
}
