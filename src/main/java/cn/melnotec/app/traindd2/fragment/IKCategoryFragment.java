/*
 * Shows question-bank categories as groups, each listing its subcategories plus a "更多" (more)
 * entry when five come back, and sends a tap to a screen chosen by the fragment arguments. setData
 * reads frompage, page and categorygoenum, then loads the top-level categories from CommonBiz.
 * When there are none, it starts DownloadService with the stored category version. A receiver
 * registered in onCreateView rebuilds both lists when the category action arrives, and onDestroy
 * unregisters it. oneIkCategory and childData are shared between setCategoryData and the click
 * listener.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.IKTestPaperActivity;
import cn.melnotec.app.traindd2.activity.SelectIKCategoryActivity;
import cn.melnotec.app.traindd2.activity.StartAnswerActivity;
import cn.melnotec.app.traindd2.activity.WarriorClubActivity;
import cn.melnotec.app.traindd2.adapter.IKCategoryListAdapter;
import cn.melnotec.app.traindd2.constant.enums.CategoryGOEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题库 题库 内容 分类页面
 */
public class IKCategoryFragment extends BaseFragment{

    @ViewInject(R.id.lv_libraty_category)
    private ListView lvCategory;

    private IKCategoryListAdapter ikCategoryAdapter;

    private List<CommonSelect> oneIkCategory;
    
    /**
     * Holds one child list per group, in the same order as oneIkCategory; the adapter holds this
     * same object, and it is refilled in place.
     */
    List<List<CommonSelect>> childData = new ArrayList<List<CommonSelect>>();
    
    private CommonBiz commonBiz;
    
    /**
     * Read from the arguments, and 0 when absent. Both are forwarded to the "more" screen, and
     * only frompage 1 lets a subcategory tap open a screen.
     */
    private int frompage;
    private int page;
    
    private static final String TAG="IKCategoryFragment";
    
    private InnerReceiver receiver;
    
    /**
     * Compared against CategoryGOEnum values; a missing key reads as 0 through Bundle.getInt.
     */
    private int categoryGoEnum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setData runs before addListeners because the listener is set on the adapter that setData
        // creates.
        try {
            thisView = inflater.inflate(R.layout.fragment_ik_category, container,
                    false);
            init();
            setData();
            addListeners();
            
            receiver = new InnerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melnotec.traindd.category");
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }
    
  //接收下载广播的
    private   class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melnotec.traindd.category".equals(action)) {
            	List<CommonSelect> ikcategoryTemp = commonBiz.getOneCategory();
            	oneIkCategory = ikcategoryTemp;
                setCategoryData(ikcategoryTemp);
            }
        }
    }
    
    @Override
    protected void setData() {
        try{
        Bundle bundle = getArguments();
        if (bundle != null) {
            if(bundle.containsKey("frompage")){
                frompage=bundle.getInt("frompage");
            }
            if(bundle.containsKey("page")){
                page=bundle.getInt("page");
            }
          
            categoryGoEnum = bundle.getInt("categorygoenum");
        }
        commonBiz= new CommonBiz(context);
        oneIkCategory= commonBiz.getOneCategory();
        
        ikCategoryAdapter = new IKCategoryListAdapter(context, oneIkCategory, childData);
        lvCategory.setAdapter(ikCategoryAdapter);
        // Local categories are shown at once. When the list is null or empty, DownloadService is
        // started with a "category" flag and the current version, and InnerReceiver fills the list
        // later.
        if(oneIkCategory!=null && oneIkCategory.size()>0){
            setCategoryData(oneIkCategory);
        }else{
            //加载试题分类
            Intent intent = new Intent(context, DownloadService.class);
            Bundle initValues = new Bundle();
            initValues.putBoolean("category", true);
            initValues.putInt("categoryVersion", biz.getCategoryVersion());
            intent.putExtra("initValues", initValues);
            context.startService(intent);
        }
        } catch (Exception e) {
        	ExceptionUtil.handle(e);
        }
    }
    
    /**
     * Rebuilds childData from scratch for the given groups. Each group asks CommonBiz for
     * subcategories with 5 as the second argument. A lookup that returns exactly five gets a sixth
     * entry, "更多", with an empty key, while one returning three shows just three.
     */
    private void setCategoryData(List<CommonSelect> groupData) {
    	childData.clear();
    	for (int i = 0; i < groupData.size(); i++) {
    		List<CommonSelect> secondIkCategoty = commonBiz.getSecondCategory(groupData.get(i).getKey(), 5);
			if(secondIkCategoty.size() == 5) {
				CommonSelect commonSelect = new CommonSelect();
				commonSelect.setKey("");
				commonSelect.setValue("更多");
				secondIkCategoty.add(commonSelect);
			}
			childData.add(secondIkCategoty);
		}
        ikCategoryAdapter.updateData(groupData, childData);
	}
    /**
     * 点击监听
     */
    @Override
    protected void addListeners() {
        try {
            ikCategoryAdapter.setItemClickListener(new IKCategoryListAdapter.ItemClickListener() {

                @Override
                public void ItemClick(CommonSelect commonSelect, int position) {
                	Bundle bundle = new Bundle();
                	// The "more" entry is recognised by its value, not its key. It opens the
                	// subcategory picker with the parent key of the tapped group.
                	if(("更多").equals(commonSelect.getValue())) {
                		bundle.putInt("frompage", frompage);
                        bundle.putString("pcode",
                                oneIkCategory.get(position).getKey());
                        bundle.putInt("page", page);
                        enterPage(SelectIKCategoryActivity.class, bundle);
                	} else {
                		// A plain subcategory tap only opens a screen when frompage is 1. The
                		// answer mode starts answering. The club mode first requires a logged-in
                		// user. Any other mode opens the test paper with both the parent key and
                		// the child key.
                		if (frompage == 1) {
                			if(categoryGoEnum == CategoryGOEnum.ANSWER_QUESTION.getVal()){
                				bundle.putString("ccode", commonSelect.getKey());
                				bundle.putString("cname", commonSelect.getValue());
                				enterPage(StartAnswerActivity.class, bundle);
                			}else if(categoryGoEnum == CategoryGOEnum.WATTIOR_CLUB.getVal()){
                			    if (StringUtils.isEmpty(biz.getUcode())) {
	                                toLogin();
	                            } else {
	                                bundle.putString("ccode", commonSelect.getKey());
	                                bundle.putString("cname", commonSelect.getValue());
	                                enterPage(WarriorClubActivity.class, bundle);
	                            }
                			}else{
	                            bundle.putInt("frompage", frompage);
	                            bundle.putString("capcode",
	                                    oneIkCategory.get(position).getKey());
	                            bundle.putString("caccode", commonSelect.getKey());
	                            bundle.putString("cname", commonSelect.getValue());
	                            enterPage(IKTestPaperActivity.class, bundle);
                			}
                        }
                	}
                }
            });
        } catch (Exception e) {
        	ExceptionUtil.handle(e);
        }
    }
    /**
     * Unregisters the receiver that onCreateView registered on the same context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }

}
