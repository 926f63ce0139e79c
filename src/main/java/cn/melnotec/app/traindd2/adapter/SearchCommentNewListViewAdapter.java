/*
 * Shows Topic search results as rows with a title and four counters: agrees, "cai" votes, comments
 * and browses. A null list is replaced by an empty one, so getCount and getView never work on
 * null, and updateData swaps the list and refreshes the view.
 */
package cn.melnotec.app.traindd2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：搜索评论信息Adapter
 */

@SuppressLint("ResourceAsColor")
public class SearchCommentNewListViewAdapter extends BaseAdapter {

    private Context    context;
    private LayoutInflater inflater;
    private List<Topic> list;

    public SearchCommentNewListViewAdapter(Context context, List<Topic> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(list);
    }

    /**
     * Null becomes a new empty ArrayList; a non-null list is held by reference, not copied.
     */
    private void setList(List<Topic> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Topic>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Topic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Rows are inflated without a parent, so the layout's root layout parameters are not
            // applied; recycled rows reuse the cached ViewHolder.
            convertView = inflater.inflate(R.layout.search_comment_list_item, null);
            holder = new ViewHolder();
            holder.commentTitleTV = (TextView) convertView.findViewById(R.id.commentTitleTV);
            holder.commentNumTV = (TextView) convertView.findViewById(R.id.commentNumTV);
            holder.stepNumTV = (TextView) convertView.findViewById(R.id.stepNumTV);
            holder.cummentNumTV = (TextView) convertView.findViewById(R.id.cummentNumTV);
            holder.browseNumTV = (TextView) convertView.findViewById(R.id.browseNumTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic commentInfo = list.get(position);
        // A topic with an empty title shows its content in the title slot instead.
        if (StringUtils.isEmpty(commentInfo.getTitle())) {
            holder.commentTitleTV.setText(commentInfo.getContent());
        } else {
            holder.commentTitleTV.setText(commentInfo.getTitle());
        }
        // Each counter equal to the string "0" shows a label in place of a number; any other
        // value, such as "1200" or "00", goes through digitalFormat.
        if ("0".equals(commentInfo.getAgreeNum())) {
            holder.commentNumTV.setText("顶");
        } else {
            holder.commentNumTV.setText(StringUtils.digitalFormat(commentInfo.getAgreeNum()));
        }
        if ("0".equals(commentInfo.getCaiNum())) {
            holder.stepNumTV.setText("踩");
        } else {
            holder.stepNumTV.setText(StringUtils.digitalFormat(commentInfo.getCaiNum()));
        }

        if ("0".equals(commentInfo.getCommentNum())) {
            holder.cummentNumTV.setText("评论");
        } else {
            holder.cummentNumTV.setText(StringUtils.digitalFormat(commentInfo.getCommentNum()));
        }

        if ("0".equals(commentInfo.getBrowseNum())) {
            holder.browseNumTV.setText("阅读");
        } else {
            holder.browseNumTV.setText(StringUtils.digitalFormat(commentInfo.getBrowseNum()));
            // Only a non-zero browse count sets this text color.
            holder.browseNumTV.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        return convertView;
    }

    /**
     * Swaps the backing list through setList, so null still ends up as an empty list, then rebinds
     * the visible rows.
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView commentTitleTV, commentNumTV, stepNumTV, cummentNumTV, browseNumTV;
    }
}
