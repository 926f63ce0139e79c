/*
 * Feeds PeerAndReceive entries into peer_list_item rows, showing each entry's avatar, nickname,
 * contact, time, optional message and an accepted or selectable state. The caller supplies
 * isCreate and a StatusRecordBiz, and the ucode of that biz decides whether each contact is shown
 * or masked. isSetting decides whether rows show a checkbox or a status label. updateData and
 * setIsSetting change this state and call notifyDataSetChanged so the list redraws. Taps on a
 * row's avatar or nickname go to an optional ItemClickListener with the row position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.PeerAndReceive;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ReceiveListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PeerAndReceive> list;
    private ItemClickListener itemClickListener;
    /**
     * When true, rows show a checkbox drawn from isPeer in place of the status label; it can be
     * changed later through setIsSetting.
     */
    private boolean isSetting;
    /**
     * When true, every contact is shown in full, provided biz has a non-empty ucode.
     */
    private boolean isCreate;
    protected StatusRecordBiz biz;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ReceiveListViewAdapter(Context context, List<PeerAndReceive> list, boolean isCreate, boolean isSetting, StatusRecordBiz biz) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(list);
        this.isCreate = isCreate;
        this.isSetting = isSetting;
        this.biz = biz;
        imageLoader = ImageLoader.getInstance();
        // Avatars are drawn as rounded bitmaps and cached in memory and on disk. The default user
        // icon is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 80)))
                .build();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
     * is kept by reference, not copied.
     */
    private void setList(List<PeerAndReceive> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<PeerAndReceive>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PeerAndReceive getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled. A row is inflated and its ViewHolder injected only when no
        // convertView is given; otherwise the holder stored in the tag is reused. For this reason
        // every view below is set on each call, which clears values left over from another
        // position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.peer_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeerAndReceive ps = list.get(position);
        imageLoader.displayImage(ps.getIcon(), holder.ivIcon, options);
        // An empty nickname falls back to a fixed placeholder name.
        if (StringUtils.isEmpty(ps.getNickName())) {
            holder.tvNickname.setText("能go网友");
        } else {
            holder.tvNickname.setText(ps.getNickName());
        }

        // contact is only shown to the creator or to the user the entry belongs to
        if (!StringUtils.isEmpty(biz.getUcode())) {
            // equals is called on the ucode of biz, which is known to be non-empty here. A null
            // ucode on the entry therefore just counts as no match and masks the contact.
            if (isCreate || biz.getUcode().equals(ps.getUcode())) {
                holder.tvContact.setText(ps.getContact());
            } else {
                holder.tvContact.setText("******");
            }
        } else {
            holder.tvContact.setText("******");
        }

        // Only an isPeer value of exactly "1" counts as accepted. Null or any other value shows
        // the unchecked box in setting mode and hides the label otherwise.
        if (isSetting) {
            holder.tvIsPeer.setVisibility(View.GONE);
            holder.ivIsSelect.setVisibility(View.VISIBLE);
            if ("1".equals(ps.getIsPeer())) {
                holder.ivIsSelect.setImageResource(R.drawable.checkbox_true);
            } else {
                holder.ivIsSelect.setImageResource(R.drawable.checkbox_false);
            }
        } else {
            if ("1".equals(ps.getIsPeer())) {
                holder.tvIsPeer.setText("已接单");
                holder.tvIsPeer.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsPeer.setVisibility(View.GONE);
            }
            holder.ivIsSelect.setVisibility(View.GONE);
        }
        holder.tvStarttime.setText(StringUtils.showTime(ps.getDate()));
        // The message line is hidden when the content is empty; otherwise it is shown with a fixed
        // prefix.
        if (StringUtils.isEmpty(ps.getContent())) {
            holder.tvDes.setVisibility(View.GONE);
        } else {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText("留言:" + ps.getContent());
        }

        // Listeners are attached again on every bind so that a recycled row reports its current
        // position. A null itemClickListener makes the tap do nothing.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.userIconClick(position);
                }
            }
        });

        holder.tvNickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.userNicknameClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the backing list, with null read as empty, and redraws all rows.
     */
    public void updateData(List<PeerAndReceive> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Switches between checkbox and status-label mode and redraws, so visible rows change at once.
     */
    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
        notifyDataSetChanged();
    }

    public boolean getIsSetting() {
        return isSetting;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_peer_item_icon)
        private ImageView ivIcon;
        @ViewInject(R.id.tv_peer_item_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.iv_peer_item_isPeer)
        // 当值为0时表示没有报名，为1时设置为接单
        private TextView tvIsPeer;
        @ViewInject(R.id.iv_peer_item_isSelect)
        private ImageView ivIsSelect;
        @ViewInject(R.id.tv_peer_list_contact)
        private TextView tvContact;
        @ViewInject(R.id.tv_peer_starttime)
        private TextView tvStarttime;
        @ViewInject(R.id.tv_peer_list_des)
        private TextView tvDes;

        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Callbacks for avatar and nickname taps. The position indexes the list last given to the
     * constructor or to updateData.
     */
    public interface ItemClickListener {
        public void userIconClick(int position);

        public void userNicknameClick(int position);
    }
}
