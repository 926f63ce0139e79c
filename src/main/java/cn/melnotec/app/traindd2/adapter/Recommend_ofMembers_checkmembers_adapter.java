/*
 * Shows a ranked list of club members. Each row has a rank badge or number, an avatar, a nickname,
 * two values and a check mark. The check state is not held here: it is read from and written to
 * the static list_check in Recommend_ofMembers_checkmembers, which holds "yes" or "no" and is
 * matched to clubMenberList by index. Tapping the check mark flips both the image and that shared
 * entry, so the activity sees the selection.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.Recommend_ofMembers_checkmembers;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Recommend_ofMembers_checkmembers_adapter extends BaseAdapter {
     Context context ;
     /**
      * Kept by reference as given. getCount reads its size, so it must not be null.
      */
     private List<Club> clubMenberList;
     String city;

     public Recommend_ofMembers_checkmembers_adapter(Context context,List<Club> clubMenberList) {
          this.context=context;
          this.clubMenberList = clubMenberList;
     }

	@Override
	public int getCount() {
		return clubMenberList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// A fresh row and holder are inflated on every call, and the passed-in view is ignored.
		final ViewHolder holder = new ViewHolder();
		view = LayoutInflater.from(context).inflate(R.layout.recommend_ofmembers_checkmembers_adapteritem, null);
		holder.textView_paiming = (TextView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_paiming);
		holder.imageView_tx = (ImageView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_tx);
		holder.textView_nickname =  (TextView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_nickname);
		holder.textView_gxz = (TextView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_gxz);
		holder.textView_jxj = (TextView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_jxj);
		holder.imageView_check = (ImageView)view.findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_checkimageView);

		// The first three positions get the no1 to no3 backgrounds. From the fourth position on,
		// the rank is shown as text; for example, i = 3 shows "4".
		if (i==0){
			holder.textView_paiming.setBackgroundResource(R.drawable.no1);
		}else if (i==1){
			holder.textView_paiming.setBackgroundResource(R.drawable.no2);
		}else if (i==2){
			holder.textView_paiming.setBackgroundResource(R.drawable.no3);
		}else {

			holder.textView_paiming.setText(""+(i+1));
		}

		// list_check must have at least i + 1 entries. A value other than "yes" or "no" leaves the
		// layout's default image, and taps then change nothing.
		if (Recommend_ofMembers_checkmembers.list_check.get(i).equals("yes")){
			holder.imageView_check.setBackgroundResource(R.drawable.icon_cb_yes);
		}else if (Recommend_ofMembers_checkmembers.list_check.get(i).equals("no")){

			holder.imageView_check.setBackgroundResource(R.drawable.icon_cb_no);
		}
		// The listener captures i and this row's holder. It toggles the shared entry and its own
		// image directly, without redrawing the list.
		holder.imageView_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			if (Recommend_ofMembers_checkmembers.list_check.get(i).equals("yes")){
				holder.imageView_check.setBackgroundResource(R.drawable.icon_cb_no);
				Recommend_ofMembers_checkmembers.list_check.set(i,"no");
			}else if (Recommend_ofMembers_checkmembers.list_check.get(i).equals("no")){

				holder.imageView_check.setBackgroundResource(R.drawable.icon_cb_yes);
				Recommend_ofMembers_checkmembers.list_check.set(i,"yes");
			}
			}
		});
		// The gxz view shows getMemberNum and the jxj view shows getClubMoney.
		holder.textView_nickname.setText(clubMenberList.get(i).getNickName());
		holder.textView_jxj.setText(clubMenberList.get(i).getClubMoney());
		holder.textView_gxz.setText(clubMenberList.get(i).getMemberNum());

		// The avatar URL is built by StringUtils.getImgUrl, cropped to a circle and faded in over
		// 200 ms.
		Glide.with(context).load(StringUtils.getImgUrl(clubMenberList.get(i).getUsicon())).
				bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(holder.imageView_tx);

		return view;
	}

	class  ViewHolder	{
		 TextView textView_paiming;
		 TextView textView_nickname;
		 ImageView imageView_tx;
		 TextView textView_gxz;
		 TextView textView_jxj;
		 ImageView imageView_check;
	}
}
