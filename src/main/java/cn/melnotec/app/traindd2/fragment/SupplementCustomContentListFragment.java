/*
 * Shows a list of supplements for a custom order, with data and the empty-state view supplied by
 * the owning screen. setData makes an adapter on an empty list. After that, updateData passes new
 * items to the adapter and setNoData picks which empty placeholder to show.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.CustomDetailSupplement;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CustomSupplementAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   定制内容-补充列表.
 */
public class SupplementCustomContentListFragment extends BaseFragment {
    /**打印标识**/
    private static final String TAG="AddCustomContentListFragment";
    @ViewInject(R.id.lv_custom_detail_supplement)
    private ListView lvSupplement;
    private CustomSupplementAdapter customSupplementAdapter;
    private List<CustomDetailSupplement> customLists;
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView=inflater.inflate(R.layout.fragment_custom_supplement_list, container,false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }
    @Override
    protected void setData() {
        try {
            // The empty-state helper is tied to lvSupplement, which init must inject before this
            // line.
            listViewEmptyUtils=new ListViewEmptyUtils(context,lvSupplement);
            customLists=new ArrayList<CustomDetailSupplement>();
            customSupplementAdapter=new CustomSupplementAdapter(context,customLists);
            lvSupplement.setAdapter(customSupplementAdapter);
        }catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

    }
    /**
     * 补充列表数据更新.
     */
    public void updateData(List<CustomDetailSupplement> customLists) {
        // The adapter must already exist, so this is only valid after onCreateView has run
        // setData.
        customSupplementAdapter.updateData(customLists);
    }
    /**
     * 设置没有数据时默认显示
     */
    public void setNoData(int flag) {
        // Flag 1 shows the no-supplement message with the no-data image; any other value shows the
        // no-network image.
        if(flag == 1){
            listViewEmptyUtils.setEmptyTextAndImage("该专属定制，还没有发布补充哟，请随时关注哟。", R.drawable.no_data);
        }else{
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
        }
    }

}
