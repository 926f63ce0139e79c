/*
 * Lists competitions for the school page, one row each with a title picture, prize money, date
 * range and registration state. Display options are built once in the constructor and shared by
 * every row. getView reuses rows through a ViewHolder kept in the view tag and rebinds the item at
 * the given position. The list is the caller's own, so edits to it show after
 * notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我的学校-能力大赛列表：每行大赛标题图、奖金、赛期与是否已报名。
 * 列表由调用方就地增改后 notifyDataSetChanged，这里只持有同一个 List。
 */
public class myschool_djsAdapter extends BaseAdapter {
    private Activity activity;
    private List<BigGameInfo> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One option set serves all rows. The same error drawable covers loading, an empty URI and
     * failure. Images are cached in memory and on disk, and EXACTLY_STRETCHED scales each one to
     * the target view, stretching it up if needed.
     */
    private DisplayImageOptions options;

    public myschool_djsAdapter(Activity activity, List<BigGameInfo> list) {
        this.activity = activity;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sperror2)
                .showImageForEmptyUri(R.drawable.sperror2)
                .showImageOnFail(R.drawable.sperror2)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BigGameInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_myschool_djs, null);
            holder = new ViewHolder();
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BigGameInfo game = getItem(position);
        imageLoader.displayImage(StringUtils.getImgUrl(game.getTitleurl()), holder.iv_title, options);
        holder.tv_money.setText("奖金：" + game.getTeam_money() + "元");
        // Both ends of the date range go through serviceTimeToYearDay separately and are joined by
        // 至 into one line.
        holder.tv_time.setText(StringUtils.serviceTimeToYearDay(game.getStart_time()) + "至"
                + StringUtils.serviceTimeToYearDay(game.getEnd_time()));
        // Only the string "1" counts as registered; any other value shows 未报名, including null,
        // because equals is called on the literal.
        holder.tv_apply.setText("1".equals(game.getIsapply()) ? "已报名" : "未报名");
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_title;
        TextView tv_money, tv_time, tv_apply;
    }
}
