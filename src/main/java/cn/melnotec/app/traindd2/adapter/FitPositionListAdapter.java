/*
 * Binds PositionNengo entries to job rows and shows the name, company, city and qualification
 * taken from each entry's nested getAppointmentData object. The first three list positions get
 * rank labels, and the match ratio is shown as a whole percentage. updateData replaces the list
 * and refreshes it, and rows are recycled through a ViewHolder filled by findViewById. Tapping a
 * row's background passes the item and its position to an OnItemClickListener, which must be set
 * beforehand because the handler calls it without a null check.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.PositionNengo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FitPositionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PositionNengo> list;
    private OnItemClickListener listener;


    /**
     * A null list is turned into an empty one by setList, so getCount then returns 0.
     */
    public FitPositionListAdapter(Context context, List<PositionNengo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setList(list);
    }


    private void setList(List<PositionNengo> newslist) {
        if (newslist != null) {
            this.list = newslist;
        } else {
            this.list = new ArrayList<PositionNengo>();
        }
    }

    public void updateData(List<PositionNengo> newslist) {
        setList(newslist);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PositionNengo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fit_position_list_adapter_item, null);
            holderView = new ViewHolder();
            holderView.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
            holderView.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
            holderView.tv_position_company = (TextView) convertView.findViewById(R.id.tv_position_company);
            holderView.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
            holderView.tv_xueli = (TextView) convertView.findViewById(R.id.tv_xueli);
            holderView.tv_pi_pei = (TextView) convertView.findViewById(R.id.tv_pi_pei);
            holderView.tv_pi_du = (TextView) convertView.findViewById(R.id.tv_pi_du);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        PositionNengo positionNengo = list.get(position);
        PositionNengo positionNengoList = positionNengo.getAppointmentData();

        // All four text fields check getName, not their own value, so a missing name blanks the
        // company, city and qualification even when those are present.
        if(positionNengoList != null &&positionNengoList.getName()!=null ){
            holderView.tv_position_name.setText(positionNengoList.getName());
        }else{
            holderView.tv_position_name.setText("");
        }

        if(positionNengoList != null &&positionNengoList.getName()!=null ){
            holderView.tv_position_company.setText(positionNengoList.getComp_name());
        }else{
            holderView.tv_position_company.setText("");
        }
        if(positionNengoList != null &&positionNengoList.getName()!=null ){
            holderView.tv_adress.setText(positionNengoList.getRelease_city());
        }else{
            holderView.tv_adress.setText("");
        }
        if(positionNengoList != null &&positionNengoList.getName()!=null ){
            holderView.tv_xueli.setText(positionNengoList.getQualification());
        }else{
            holderView.tv_xueli.setText("");
        }

        // The rank labels depend only on list position, not on getMat_ratio, so they read
        // correctly only when the list arrives ordered by match.
        if(position==0){
            holderView.tv_pi_pei.setText("匹配度第一");
        }else if(position==1){
            holderView.tv_pi_pei.setText("匹配度第二");
        }else if(position==2){
            holderView.tv_pi_pei.setText("匹配度第三");
        }else{
            holderView.tv_pi_pei.setText("");
        }

        // The ratio string becomes a double, is multiplied by 100 and is truncated by the int
        // cast, so for example "0.856" gives 85.6 and shows as 85.
        int  i = (int) (StringUtils.toDouble(positionNengo.getMat_ratio()) *100);
        holderView.tv_pi_du.setText(Html.fromHtml("<font color='#666666'>匹配度：</font><font color='#FF0000'>"+i+"</font><font color='#666666'>%</font>"));



        // The click target is ll_item_bg, and getItem(position) is read at tap time from the
        // current list.
        holderView.ll_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(getItem(position),position);
            }
        });
        return convertView;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {

        private LinearLayout ll_item_bg;
        private TextView tv_position_name;
        private TextView tv_position_company;
        private TextView tv_adress;
        private TextView tv_xueli;
        private TextView tv_pi_pei;
        private TextView tv_pi_du;

    }

    /**
     * Called with the tapped PositionNengo and its adapter position.
     */
    public interface OnItemClickListener {
        void ItemClickListener(PositionNengo positionNengo, int position);
    }
}
