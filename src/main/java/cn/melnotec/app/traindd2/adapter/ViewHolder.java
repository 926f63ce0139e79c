package cn.melnotec.app.traindd2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Package-private holder. Adapters here that declare their own nested ViewHolder use that one
 * instead.
 */
class ViewHolder {
    ImageView imageView_ico;//头像
    TextView textView_title;//标题
    TextView textView_detail;//内容
    TextView textView_time1;//发布者或来源等
    TextView textView_time2;//时间等
    ImageView imageView;//图片
    TextView textView_seeNum;//有关头像内容下的查看数量
    TextView textView_picsize;//文件大小

}
