/*
 * Lets the user pick up to five ability items by moving ChannelItem entries between an "available"
 * grid (otherChannelList shown through cbca) and a "chosen" grid (userChannelList shown through
 * cbca2), then returns the chosen list as the activity result. onCreate runs init, setData and
 * addListeners in that order. setData builds both adapters and the CommonBiz helper before
 * initDate reads the launch bundle, because initDate pushes lists into cbca2 and cbca and may
 * generate the available list through commonTools. Afterwards the lists may be replaced again from
 * commonTools using either the parent choice string or the properties' category names.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceBaseCategroyAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildResinforchoiceActivity extends BaseBackActivity {
	/**
	 * Launch-mode flag read from the bundle; stays 0 when absent, and decides both the result code
	 * and whether chosen items can be removed (5 makes them read-only).
	 */
	private int frominfo;
	protected static final int RESULTCODE = 2; // 回调
	protected static final int RESULTCODE2 = 3; // 回调
	protected static final int RESULTCODE3 = 4; // 回调
	@ViewInject(R.id.Nsgv_child_addcategray)
	private NoScrollGridView addctategray;
	@ViewInject(R.id.Nsgv_child_allcategray)
	private NoScrollGridView allcategray;
	private ChoiceBaseCategroyAdapter cbca;
	private ChoiceBaseCategroyAdapter cbca2;
	
	private ArrayList<ChannelItem> userChannelList =new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> userChannelList1 =new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> otherChannelList=new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> otherChannelList1=new ArrayList<ChannelItem>();

	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.btn_left)
	private Button btLeft;
	@ViewInject(R.id.btn_right)
	private Button btRight;
	private List<CommonSelect> list,list2;
	
	ArrayAdapter<String> cradapter;
	private Properties properties;
	private String parentChoiceAble;
	
	private CommonBiz commonTools;
	private int state;
	private Map<String, Object> noUserTopicResult;
	private Map<String,Object> userTopicResult;
	private static final String TAG="ChildResinforchoiceActivity";
	
	private List<CommonSelect> oneCategory,SecondCategory;
	
	public static final int REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE = 12;
	private ArrayList<ChannelItem> listsChildOneOthers;
	private ArrayList<ChannelItem> listsChildTwoOthers;
	private ArrayList<ChannelItem> listsChildThreeOthers;
	private ArrayList<ChannelItem> listsParentOthers;
	
	/**
	 * Stores the map carried by a message whose what is REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE
	 * and logs it; messages with any other what are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE: {
						noUserTopicResult = (Map<String, Object> )msg.obj;
						if (noUserTopicResult != null) {
							LogUtil.i(TAG,noUserTopicResult.toString());
						}
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_choice_ability);
		init();
		setData();
		addListeners();
	}
	@SuppressLint("NewApi")
	@Override
	protected void setData() {
		try{
			// The adapters and commonTools must exist before initDate runs, since initDate calls
			// updateData on both adapters and setCategoryData uses commonTools; swapping the order
			// would throw inside this try.
			cbca=new ChoiceBaseCategroyAdapter(context,otherChannelList);
			cbca2=new ChoiceBaseCategroyAdapter(context,userChannelList);
            addctategray.setAdapter(cbca2);
            allcategray.setAdapter(cbca);
            commonTools=new CommonBiz(context);
            oneCategory = commonTools.getOneCategory();
			initDate();
			mqv.setText("选择关注的能力");
			btRight.setVisibility(View.VISIBLE);
			btRight.setText("完成");
			btRight.setBackground(null);
			
			// A parent choice string takes priority over the bundle lists: both lists are rebuilt
			// from commonTools and pushed to the adapters. Without it, the properties' category
			// names are used, and if neither is set the lists from initDate stay.
			if(parentChoiceAble!=null){
				otherChannelList=(ArrayList<ChannelItem>) commonTools.getOtherSortList1(parentChoiceAble);
				cbca.updateData(otherChannelList);
				userChannelList=(ArrayList<ChannelItem>) commonTools.getChoiceOtherSortList(otherChannelList);
				cbca2.updateData(userChannelList);
			}else{
				if(properties!=null){
					String cname=properties.getCategorycnames();
					otherChannelList=(ArrayList<ChannelItem>) commonTools.getOtherSortList1(cname);
					cbca.updateData(otherChannelList);
					userChannelList=(ArrayList<ChannelItem>) commonTools.getChoiceOtherSortList(otherChannelList);
					cbca2.updateData(userChannelList);
				}
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Reads optional values from the "initValues" bundle; each key is applied only if present, so
	 * a missing bundle leaves every field at its default.
	 */
	private void initDate(){
		Bundle b = this.getIntent().getBundleExtra("initValues");
		if (b != null) {
			if (b.containsKey("frominfo")) {
				frominfo = b.getInt("frominfo", 0);
			}
			if(b.containsKey("choiceinfo")){
				properties=(Properties) b.getSerializable("choiceinfo");
			}
			if(b.containsKey("parentChoseAble")){
				parentChoiceAble=b.getString("parentChoseAble");
			}
			// Runs after the parentChoseAble read, so a "teachername" value overwrites it when
			// both keys are present.
			if (b.containsKey("teachername")) {
				parentChoiceAble = b.getString("teachername");
			}
			if(b.containsKey("choiceUser")){
				userChannelList=(ArrayList<ChannelItem>) b.getSerializable("choiceUser");
				cbca2.updateData(userChannelList);
				LogUtil.i(TAG,userChannelList.size());
				for(int i=0;i<userChannelList.size();i++){  
					LogUtil.i(TAG,userChannelList.get(i).toString());
			    }
			}
			if(b.containsKey("choiceOther")){
				otherChannelList=(ArrayList<ChannelItem>) b.getSerializable("choiceOther");
				cbca.updateData(otherChannelList);
				LogUtil.i(TAG,otherChannelList.size());
				for(int i=0;i<otherChannelList.size();i++){  
					LogUtil.i(TAG,otherChannelList.get(i).toString());
			    }
			}
		}
		//如果一级分类不为空，二级才能根据一级请求到
		if(oneCategory!=null&&oneCategory.size()>0){
			//两个列表都为空时，根据一级分类生成全部二级分类
			if (userChannelList.size()==0&&otherChannelList.size()==0) {
				setCategoryData(oneCategory);
			}
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	/**
	 * Sends a GET whose reply goes to the handler under the given what code; the cache expiry is
	 * 1000 ms, so a repeated request within a second can be answered from cache.
	 */
	private void loadData(int what) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params2;
		switch (what) {
			case REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE:
				params2 = RequestUtils.getRequestParams();
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findRaindersPubCategoryList.do", params2, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE));
				break;
		}
	}
	
	private void setCategoryData(List<CommonSelect>groupData){
		for (int i = 0; i < groupData.size(); i++) {
			// For each first-level category, its second-level entries become one ChannelItem each,
			// carrying both codes and names and starting unselected.
			List<CommonSelect> SecondCategory=commonTools.getSecondCategory(groupData.get(i).getKey());
			for (int j = 0; j <SecondCategory.size(); j++) {
			ChannelItem 	channelItem=new ChannelItem();
			// Id and order id are the sum of the two indexes, so group 0 item 1 and group 1 item 0
			// both get 1.
			channelItem.setId(i+j);
			channelItem.setOrderId(i+j);
			channelItem.setSelected(0);
			//一级代码
			channelItem.setOneCode(groupData.get(i).getKey());
			channelItem.setOnename(groupData.get(i).getValue());
			//二级代码
			channelItem.setChildCode(SecondCategory.get(j).getKey());
			channelItem.setName(SecondCategory.get(j).getValue());
			channelItem.setSort(SecondCategory.get(j).getSort());
			otherChannelList.add(channelItem);
		}
		}
		LogUtil.i(TAG,otherChannelList.size());
		for(int i=0;i<otherChannelList.size();i++){  
			LogUtil.i(TAG,otherChannelList.get(i).toString());
	    }
		// The generated list is handed to commonTools right after the delete call on stored data,
		// in that order.
		commonTools.deleteOtherChoiceSortDate();
		commonTools.addOtherChoiceSortDate(otherChannelList);
	}
	@Override
	protected void addListeners() {
		
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// An empty chosen list only shows a message and keeps the screen open.
				if (userChannelList.size()==0) {
					Tools.showInfo(context, "请至少选择一个你擅长的领域");
				}else{
					intent.putExtra("list", userChannelList);
					// Result codes by frominfo: 1 gives 2, 2 gives 4, 3 and every other value give
					// 3.
					if (frominfo == 1) {
						ChildResinforchoiceActivity.this
						.setResult(RESULTCODE, intent);
					} else if (frominfo == 2) {
						ChildResinforchoiceActivity.this
						.setResult(RESULTCODE3, intent);
					} else if (frominfo == 3) {
						ChildResinforchoiceActivity.this
						.setResult(RESULTCODE2, intent);
					}else{
						ChildResinforchoiceActivity.this
						.setResult(RESULTCODE2 , intent);
					}
					finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});
		
		
		allcategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes otherChannelList directly, so the grid must show that list in
				// the same order; the item is refused once five are already chosen.
				ChannelItem con=otherChannelList.get(position);
				if(userChannelList.size()>=5){
					Tools.showInfo(context, "你最多选择五个你关注的能力");
				}else{
					userChannelList.add(con);
					otherChannelList.remove(con);
					cbca.updateData(otherChannelList);
					cbca2.updateData(userChannelList);
				}
			}
		});
		
		
		
		addctategray.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChannelItem con=userChannelList.get(position);
				// With frominfo 5 the chosen grid can only be viewed; otherwise the tapped item
				// moves back to the available list.
				if (frominfo == 5) {
					Tools.showInfo(context, "你已经选择了关注的能力，只能查看，无法修改");
				}else{
					otherChannelList.add(con);
					userChannelList.remove(con);
					cbca2.updateData(userChannelList);
					cbca.updateData(otherChannelList);
				}
				
			}
		});
		
	}
}
