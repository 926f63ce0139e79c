/*
 * Binds a list of club join applications to list rows, one row per application. Each row shows the
 * applicant's circular avatar, URL-decoded nickname and the club name, plus either agree and
 * refuse buttons or a status label, chosen by the numeric AUDIT code. The host registers an
 * InviteListener through OnInviteListener. Tapping a button reports the row position to that
 * listener and at once switches the row to the status label locally. updata swaps in a new list
 * and redraws, and rows are recycled through a ViewHolder kept in each view's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.ClubsApplyMessage;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ClubsJoinMessageAdapter extends BaseAdapter {
    private static final String TAG = ClubsJoinMessageAdapter.class.getSimpleName();
    private Context context;
    private List<ClubsApplyMessage> list;

    /**
     * The list is kept by reference, not copied, and must not be null because getCount calls size
     * on it directly.
     */
    public ClubsJoinMessageAdapter(Context context, List<ClubsApplyMessage> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay attached to an application when updata
        // reorders the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag, so recycled rows skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.clubs_join_message_item, null);
            holder.iv_team_item = (ImageView) view.findViewById(R.id.iv_team_item);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_message = (TextView) view.findViewById(R.id.tv_message);
            holder.tv_yes = (TextView) view.findViewById(R.id.tv_yes);
            holder.tv_can_not = (TextView) view.findViewById(R.id.tv_can_not);
            holder.tv_states = (TextView) view.findViewById(R.id.tv_states);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        // Glide loads the ICON value, crops it to a circle and fades it in over 200 ms, falling
        // back to the default user icon if loading fails.
        Glide.with(context).load(list.get(position).getICON())
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.iv_team_item);
        // Nicknames arrive URL-encoded, and decode throws IllegalArgumentException on a malformed
        // escape such as a trailing "%E", which is handed to ExceptionUtil so the rest of the row
        // still binds.
        try {
            if (list.get(position).getNICKNAME() != null)
            {
                holder.tv_name.setText(URLDecoder.decode(list.get(position).getNICKNAME() ));
            }
        }
        catch (IllegalArgumentException e)
        {
            ExceptionUtil.handle(e);
        }

        holder.tv_message.setText("申请加入\"" + list.get(position).getNAME() + "\"");
        // An AUDIT of 1 shows both action buttons, 2 shows the label 已同意 (agreed) and 3 shows 已拒绝
        // (refused), each with the buttons hidden.
        switch (StringUtils.toInt(list.get(position).getAUDIT())) {
            case 1:
                holder.tv_states.setVisibility(View.GONE);
                holder.tv_yes.setVisibility(View.VISIBLE);
                holder.tv_can_not.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_states.setVisibility(View.VISIBLE);
                holder.tv_states.setText("已同意");
                holder.tv_yes.setVisibility(View.GONE);
                holder.tv_can_not.setVisibility(View.GONE);
                break;
            case 3:
                holder.tv_states.setVisibility(View.VISIBLE);
                holder.tv_states.setText("已拒绝");
                holder.tv_yes.setVisibility(View.GONE);
                holder.tv_can_not.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The listener is re-set on every bind so it captures this call's position and holder. It
        // notifies the host first and then flips the row to the agreed state without waiting for
        // new data.
        holder.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteListener.agreeListener(position);
                holder.tv_states.setVisibility(View.VISIBLE);
                holder.tv_states.setText("已同意");
                holder.tv_yes.setVisibility(View.GONE);
                holder.tv_can_not.setVisibility(View.GONE);
            }
        });

        // This mirrors the agree handler: it reports the refusal, then shows the refused label and
        // hides both buttons.
        holder.tv_can_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteListener.refuseListener(position);
                holder.tv_states.setVisibility(View.VISIBLE);
                holder.tv_states.setText("已拒绝");
                holder.tv_yes.setVisibility(View.GONE);
                holder.tv_can_not.setVisibility(View.GONE);
            }
        });


        return view;
    }

    public static class ViewHolder {
        private ImageView iv_team_item;
        private TextView tv_name;
        private TextView tv_message;
        private TextView tv_yes;
        private TextView tv_can_not;
        private TextView tv_states;

    }


    /**
     * Both callbacks receive only the adapter position, which the host can map back to the
     * application with getItem.
     */
    public interface InviteListener {
        public void agreeListener(int position);

        public void refuseListener(int position);
    }

    InviteListener inviteListener;

    /**
     * This must be called before any agree or refuse tap, since the click handlers call
     * inviteListener directly.
     */
    public void OnInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    /**
     * The list reference is replaced, not merged, and notifyDataSetChanged makes every visible row
     * rebind from the new AUDIT values.
     */
    public void updata(List<ClubsApplyMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
