/*
 * Covers two screens with fixed content, opened with empty bundles and no login. The task page
 * builds five level items inside ll_current_quan. Each item has a number label, an upper icon
 * iv_guanka_shang and a lower marker iv_guanka_xia. Tapping one item's upper icon shows that
 * item's marker and leaves the others hidden. The services page is checked only for its title.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 首次提交里还没接上数据的页：创意执行实践任务（关卡圈可选）、企业服务列表（只有标题）。 */
public class PlaceholderPagesCTest extends AppTestCase {

    @Test
    public void theTaskShowsFiveLevelsAndATappedOneBecomesCurrent() {
        CreativeExecutionPractiveTaskActivity screen = open(CreativeExecutionPractiveTaskActivity.class, new Bundle());
        assertEquals("详情", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup levels = (ViewGroup) screen.findViewById(R.id.ll_current_quan);
        assertEquals(5, levels.getChildCount());
        // The third item (index 2) is labelled "3", so the labels count from 1.
        assertEquals("3", ((TextView) levels.getChildAt(2).findViewById(R.id.tv_guanka)).getText().toString());
        // No marker is visible before any tap.
        assertEquals(View.GONE, levels.getChildAt(2).findViewById(R.id.iv_guanka_xia).getVisibility());

        levels.getChildAt(2).findViewById(R.id.iv_guanka_shang).performClick();
        assertEquals(View.VISIBLE, levels.getChildAt(2).findViewById(R.id.iv_guanka_xia).getVisibility());
        // Item 0 staying hidden shows that only the tapped level is marked.
        assertEquals(View.GONE, levels.getChildAt(0).findViewById(R.id.iv_guanka_xia).getVisibility());
    }

    @Test
    public void theCompanyServicesPageShowsItsTitle() {
        ClubCompanyServiceListActivityone screen = open(ClubCompanyServiceListActivityone.class, new Bundle());
        assertEquals("企业服务", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
