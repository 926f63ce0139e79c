/*
 * Shows a list of clubs to choose from; each row has an icon, name, city, member count, a
 * shortened score and a select button. Selection state lives in two places: the isSle flag on each
 * Club and the adapter's clubId. clubId can be seeded by the constructor or updateData and is
 * changed by button taps. Selecting a club clears the flag on every club in the list, marks the
 * tapped one, records its id, redraws and then reports the choice to the OnItemClickListener.
 * Tapping a row's icon opens ClubDetailActivity with that club passed as the "clubInfo" extra.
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
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要加盟联盟的球队
 */
public class SelectClubForJoinUnionListAdapter extends BaseAdapter {
    private static final String TAG = "SelectClubForJoinUnionListAdapter";
    private LayoutInflater inflater;
    private List<Club> dataMyAbilityTeam;

    private Context context;
    /**
     * Id of the chosen club; each row's button label is decided by comparing the club's id against
     * it. It is null until set, and it is cleared when a selected club is tapped again.
     */
    private  String clubId ;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SelectClubForJoinUnionListAdapter(Context context, List<Club> dataMyAbilityTeam,String id) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // clubId is assigned only when StringUtils.isNotEmpty accepts the id; otherwise it keeps
        // its default of null.
        if(StringUtils.isNotEmpty(id)){
            this.clubId=id;
        }

        setList(dataMyAbilityTeam);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null list is replaced with an empty one, so getCount and getItem never dereference null.
     */
    private void setList(List<Club> dataCompetitors) {
        if (dataCompetitors != null) {
            this.dataMyAbilityTeam = dataCompetitors;
        } else {
            dataMyAbilityTeam = new ArrayList<Club>();
        }
    }

    public void updateData(List<Club> dataCompetitors,String id) {
        setList(dataCompetitors);
        // As in the constructor, a rejected id leaves the previous clubId in place rather than
        // clearing it.
        if (StringUtils.isNotEmpty(id)) {
            this.clubId = id;
        }
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // 获取listview_item的布局文件的view对象
            convertView = inflater.inflate(R.layout.active_clubs_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivCompetitors = (ImageView) convertView.findViewById(R.id.iv_club_img);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
            viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_club_title);
            viewHolder.ivChuangJia = (ImageView) convertView.findViewById(R.id.iv_club_chuang_jia);
            viewHolder.btnSelect = (Button) convertView.findViewById(R.id.btn_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(getItem(position).getClubName());
        viewHolder.tvAddress.setText(getItem(position).getCitynames());
        viewHolder.tvPeople.setText(getItem(position).getMemberNum() + "人");

        // getTallScore must hold a decimal integer, or Integer.parseInt throws
        // NumberFormatException. The score is shortened by integer division: 23456 gives "2w分",
        // 1500 gives "1k分" and 999 gives "999分".
        int score = Integer.parseInt(getItem(position).getTallScore());
        if (score >= 10000) {
            viewHolder.tvScore.setText(score / 10000 + "w分");
        } else if (score >= 1000) {
            viewHolder.tvScore.setText(score / 1000 + "k分");
        } else {
            viewHolder.tvScore.setText(score + "分");
        }

        imageLoader.displayImage(getItem(position).getClubIcon(),
                viewHolder.ivCompetitors, options);

        // The listener is reattached on every bind, so a recycled row opens the club now at its
        // position.
        viewHolder.ivCompetitors.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClubDetailActivity.class);
                intent.putExtra("clubInfo", getItem(position));
                context.startActivity(intent);

            }
        });

        // identitys must not be null, since equals is called on it; values other than "1" and "2"
        // set no badge image here.
        String identitys = getItem(position).getIdentitys();
        if (identitys.equals("1")) {
            viewHolder.ivChuangJia.setImageResource(R.drawable.iv_club_chuang);
        } else if (identitys.equals("2")) {
            viewHolder.ivChuangJia.setImageResource(R.drawable.iv_club_jia);
        }

        if(getItem(position).getIsSle()){
            viewHolder.btnSelect.setText("已选择");
            viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_two));
        }else{
            viewHolder.btnSelect.setText("选择");
            viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
        }


        // This comparison runs after the isSle check, so the button's final label and background
        // follow clubId. getClubId must be non-null, and a null clubId compares unequal, which
        // gives "选择".
        if(getItem(position).getClubId().equals(clubId)){
            viewHolder.btnSelect.setText("已选择");
            viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_two));
        }else{
            viewHolder.btnSelect.setText("选择");
            viewHolder.btnSelect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
        }

        // Captured as finals for the click callback, which runs after getView returns.
        final Club club=getItem(position);
        final ViewHolder finalViewHolder = viewHolder;

        viewHolder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In this branch only this club's flag and clubId are cleared; no redraw or
                // listener call follows.
                if(club.getIsSle()){
                    club.setIsSle(false);
                    clubId = null;
                    LogUtil.i("btnSelect", "---is-----to--------no------");
                }else {
                    LogUtil.i("btnSelect", "---no-----to--------is------");
                   // Every club's flag is cleared first, so afterward only the tapped club is
                   // marked.
                   for(Club cB:dataMyAbilityTeam){
                       cB.setIsSle(false);
                   }
                    club.setIsSle(true);
                    clubId = club.getClubId();
                    // The redraw comes before the listener call, so rows are rebound against the
                    // new clubId.
                    notifyDataSetChanged();
                    if (null != listener) {
                        // Reports the tapped row's button, its position and its club; when no
                        // listener is set, the selection still changes, just without a callback.
                        listener.itemClick(finalViewHolder.btnSelect, position, getItem(position));
                    }
                }

            }
        });


        return convertView;
    }


    private class ViewHolder {

        private ImageView ivCompetitors;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvPeople;
        private TextView tvScore;
        private ImageView ivChuangJia;
        private Button btnSelect;

    }
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击选择的监听
     */
    public interface OnItemClickListener {
        public void itemClick(View v, int position, Club Club);
    }

}
