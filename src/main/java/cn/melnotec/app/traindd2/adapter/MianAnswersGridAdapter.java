/*
 * Feeds a grid of Topic items, each shown as a rounded-corner image with a small label. When a
 * topic carries tournament data, the image and the reward amount come from that nested object.
 * Otherwise the image comes from the topic's own icon fields and the label shows fixed text. In
 * both cases the sicon field is preferred over icon, and the chosen value is expanded by
 * StringUtils.getImgUrl before ImageLoader loads it. Image taps go to the OnItemClickListener with
 * the view, the position and the topic.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MianAnswersGridAdapter extends BaseAdapter {
    private static final String TAG = "MianAnswersGridAdapter";
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Images are stretched to the exact size of the target view, and their corners are rounded
     * with a radius of 5 dp converted to pixels.
     */
    private DisplayImageOptions options;
    /**
     * Never null after setList; a null argument becomes an empty list.
     */
    private List<Topic> dataGet;
    private OnItemClickListener listener;

    public MianAnswersGridAdapter(Context context, List<Topic> dataGet) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
        this.imageLoader = ImageLoader.getInstance();//获得imageLoader实例
        //ImageLoader显示选项
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default)
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    private void setList(List<Topic> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Topic>();
        }
    }

    public void updateData(List<Topic> dataGet) {
        this.setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Topic getItem(int postion) {
        return dataGet.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.main_answer_grid_item, null);
            holder = new ViewHolder();
            holder.iv_answere_img = (ImageView) convertView.findViewById(R.id.iv_answere_img);
            holder.tv_answere_money = (TextView) convertView.findViewById(R.id.tv_answere_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Topic taopic=getItem(postion);
        String Img="";
        // Tournament topics take both the image and the reward text from getTournament_pd(). Plain
        // topics use getSICON or getICON and a fixed label.
        if(taopic.getTournament_pd()!=null){
            String icon=taopic.getTournament_pd().getIcon();
            String sicon=taopic.getTournament_pd().getSivcon();
            // A non-empty small icon wins; otherwise the regular icon is used even if it is empty.
            if(StringUtils.isNotEmpty(sicon)){
                Img=sicon;
            }else{
                Img=icon;
            }
            // split takes a regex, so the dot is escaped, and the part before the first dot is
            // kept. For example, "12.50" gives "12" and "0.50" gives "0".
            String moneyAward=taopic.getTournament_pd().getRewardamoun().split("\\.")[0];
            // An empty result or "0" hides the label. With "12.50" the label shows "12", but with
            // "0.50" it is hidden.
            if(!StringUtils.isEmpty(moneyAward)&&!"0".equals(moneyAward)){
                holder.tv_answere_money.setVisibility(View.VISIBLE);
                holder.tv_answere_money.setText(moneyAward);
            }else{
                // INVISIBLE hides the text but keeps its space in the cell layout.
                holder.tv_answere_money.setVisibility(View.INVISIBLE);
            }
        }else{
            String icon=taopic.getICON();
            String sicon=taopic.getSICON();
            if(StringUtils.isNotEmpty(sicon)){
                Img=sicon;
            }else{
                Img=icon;
            }
            // Made visible again because a recycled cell may have been hidden by a tournament
            // topic with no reward.
            holder.tv_answere_money.setVisibility(View.VISIBLE);
            holder.tv_answere_money.setText("学分");
        }
        this.imageLoader.displayImage(StringUtils.getImgUrl(Img), holder.iv_answere_img, options);
        // The anonymous listener needs a final variable, and holder is assigned in two branches,
        // so a final copy is taken.
        final ViewHolder finalHolder = holder;
        holder.iv_answere_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The topic is looked up again at click time, so it comes from the list the
                // adapter holds at that moment.
                listener.ItemClickListener(finalHolder.iv_answere_img, postion, getItem(postion));
            }
        });
        return convertView;

    }

    private class ViewHolder {
        ImageView iv_answere_img;
        TextView tv_answere_money;
    }

    /**
     * 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void ItemClickListener(View v, int postion, Topic topic);
    }
}
