/*
 * Shows questions under edit as numbered rows. Each row shows the title, one true answer and three
 * wrong answers. Tapping a row's edit area passes the row's zero-based position to the
 * clicklistener stored through layout_edit(clicklistener). The list is kept exactly as given, with
 * no null check.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.R;

import java.util.List;

public class Edit_all_question_adapter extends BaseAdapter{
    Context context;
    List<add_question_entity> list;
    clicklistener listener;
    public Edit_all_question_adapter(Context context,List<add_question_entity> list) {
        super();
        this.context=context;
        // The list is stored as given; a null list makes getCount throw.
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up only for new rows; reused rows take the holder from their tag.
        if(view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.edit_all_question_adapter_item,null);
            holder.textView_Num=(TextView)view.findViewById(R.id.textview_Num);
            holder.layout_edit=(LinearLayout)view.findViewById(R.id.layout_edit);
            holder.textView_title=(TextView)view.findViewById(R.id.textview_title);
            holder.textView_password1=(TextView)view.findViewById(R.id.textview_password1);
            holder.textView_password1_sure=(TextView)view.findViewById(R.id.textview_password1_sure);
            holder.textView_password2=(TextView)view.findViewById(R.id.textview_password2);
            holder.textView_password3=(TextView)view.findViewById(R.id.textview_password3);
            holder.textView_password4=(TextView)view.findViewById(R.id.textview_password4);
            view.setTag(holder);
        }
        else{
            holder=(ViewHolder)view.getTag();
        }

        // Positions are zero-based, so numbering adds one; for example, i = 0 is shown as "第1题".
        holder.textView_Num.setText("第"+(i+1)+"题");
        holder.textView_title.setText(list.get(i).getTitle());
        // The first answer field shows the true answer; fields 2 to 4 show wrong answers 1 to 3 in
        // order.
        holder.textView_password1.setText(list.get(i).getTrueanswer1());
        holder.textView_password2.setText(list.get(i).getErroranswer1());
        holder.textView_password3.setText(list.get(i).getErroranswer2());
        holder.textView_password4.setText(list.get(i).getErroranswer3());
        // The handler reads the listener field at click time, so a listener set after binding
        // still gets clicks. It is rebound on every call, so a reused row reports its current
        // position.
        holder.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.layout_edit(i);
            }
        });
        return view;
    }
    class ViewHolder{
        TextView textView_Num;
        TextView textView_title;
        TextView textView_password1;
        TextView textView_password1_sure;
        TextView textView_password2;
        TextView textView_password3;
        TextView textView_password4;
        LinearLayout layout_edit;
    }

    /**
     * Receives the zero-based position of the row whose edit area was tapped.
     */
    public interface clicklistener{
        void layout_edit(int pos);
    }
    /**
     * Shares its name with the callback method, but only stores the listener the handlers call.
     */
    public void layout_edit(clicklistener listener){
        this.listener=listener;
    }
}
