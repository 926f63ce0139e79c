/*
 * Backs a list of clubs. Each row shows a club's name, city names, member count, a shortened
 * score, an icon loaded through Universal Image Loader with a default placeholder, and a badge
 * chosen by the identity code. Rows are recycled through a ViewHolder kept in each row's tag, so
 * getView rewrites every bound view on each call. Tapping the icon opens ClubDetailActivity with
 * the whole Club as the "clubInfo" extra. The row's button passes the button, position and Club to
 * the listener registered through setOnItemClickListener, and updateData swaps in a new list and
 * redraws the rows.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyAbilityTeamAdapter extends BaseAdapter {
    private static final String TAG = "MyAbilityTeamAdapter";

    /**
     * Never null: setList turns a null list into an empty one, so getCount returns 0 instead of
     * failing.
     */
    private List<Club> dataMyAbilityTeam;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Stays null until setOnItemClickListener is called, and until then the row button does
     * nothing when tapped.
     */
    private OnItemClickListener listener;
    private String clubId = null;
    private String clubName = null;
    private String clubIcon = null;
    private String identitys = null;

    public MyAbilityTeamAdapter(Context context, List<Club> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(data);

        imageLoader = ImageLoader.getInstance();
        // The default user icon stands in while loading, for an empty URI and on failure. Loaded
        // images are cached in memory and on disk and stretched to fill the view exactly.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Keeps the caller's list by reference, so later edits to it appear after the next
     * notifyDataSetChanged.
     */
    private void setList(List<Club> dataCompetitors) {
        if (dataCompetitors != null) {
            dataMyAbilityTeam = dataCompetitors;
        } else {
            dataMyAbilityTeam = new ArrayList<Club>();
        }
    }

    public void updateData(List<Club> datascore) {
        setList(datascore);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataMyAbilityTeam.size();
    }

    @Override
    public Club getItem(int position) {
        return dataMyAbilityTeam.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list contents change.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.myabilityteam_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivCompetitors = (ImageView) convertView
                    .findViewById(R.id.iv_myability_img);
            viewHolder.tvAddress = (TextView) convertView
                    .findViewById(R.id.tv_myability_address);
            viewHolder.tvPeople = (TextView) convertView
                    .findViewById(R.id.tv_myability_people);
            viewHolder.tvScore = (TextView) convertView
                    .findViewById(R.id.tv_myability_score);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_myability_title);
            viewHolder.ivChuangJia = (ImageView) convertView
                    .findViewById(R.id.iv_club_chuang_jia);
            viewHolder.take_myability_item = (Button) convertView.findViewById(R.id.take_myability_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(getItem(position).getClubName());
        viewHolder.tvAddress.setText(getItem(position).getCitynames());
        viewHolder.tvPeople.setText(getItem(position).getMemberNum() + "人");
        // Integer.parseInt throws NumberFormatException if the club's tall score is null or not a
        // plain integer string.
        int score = Integer.parseInt(getItem(position).getTallScore());
        // Integer division drops the remainder, so 2500 shows as "2k分" and 999 shows as "999分".
        if (score >= 1000){
            viewHolder.tvScore.setText(score/1000 + "k分");
        }else if (score >= 10000){
            viewHolder.tvScore.setText(score/10000 + "w分");
        }else {
            viewHolder.tvScore.setText(score + "分");
        }
        imageLoader.displayImage(getItem(position).getClubIcon(),
                viewHolder.ivCompetitors, options);

        // The listener is bound again on every call, so a recycled row opens the club now at this
        // position rather than the one it showed before.
        viewHolder.ivCompetitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ClubDetailActivity.class);
                // The Club is passed whole, which putExtra accepts only because Club is
                // Serializable or Parcelable.
                intent.putExtra("clubInfo", getItem(position));
                context.startActivity(intent);
            }
        });

        // "1" and "2" pick the two badge images; any other value leaves the image the row already
        // had.
        String identitys = getItem(position).getIdentitys();
        if (identitys.equals("1")) {
            viewHolder.ivChuangJia.setImageResource(R.drawable.iv_club_chuang);
        }else if (identitys.equals("2")) {
            viewHolder.ivChuangJia.setImageResource(R.drawable.iv_club_jia);
        }

        // The anonymous listener needs a final reference to capture the holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.take_myability_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.takeMyAbilityTeamToGame(finalViewHolder.take_myability_item,position , getItem(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView ivCompetitors;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvPeople;
        private TextView tvScore;
        private ImageView ivChuangJia;
        private Button take_myability_item;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen to act on the row button for the given position and club.
     */
    public interface OnItemClickListener {
        void takeMyAbilityTeamToGame(View viewItem, int position, Club item);
    }

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public String getClubIcon() {
        return clubIcon;
    }

    public String getIdentitys() {
        return identitys;
    }

}
