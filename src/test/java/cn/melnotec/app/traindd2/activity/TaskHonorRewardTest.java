/*
 * Opens the reward screen, which asks for the theme list with type 2 and fills its pager with the
 * two canned themes. A click on the first page starts the picture viewer with a list of pictures
 * built from the themes.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 奖励页：顶部轮播奖励主题图，点一张带链接的图看大图。 */
public class TaskHonorRewardTest extends AppTestCase {

    @Override
    protected String records() {
        // The first theme has a url and the second has an empty one. The click goes to the first.
        return "{\"common/findPubthemeList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"id\": \"1\", \"name\": \"五月奖励\", \"icon\": \"http://img.example/may.png\", \"url\": \"http://www.example/may\"},"
                + " {\"id\": \"2\", \"name\": \"六月奖励\", \"icon\": \"http://img.example/june.png\", \"url\": \"\"}]}}";
    }

    @Test
    public void theRewardThemesAreShownAndOneOpensLarge() throws Exception {
        login("7");
        TaskHonorRewardActivity screen = open(TaskHonorRewardActivity.class, (android.os.Bundle) null);
        // type 2 is read from the query string.
        assertEquals("2", awaitRequest("common/findPubthemeList.do").query.get("type"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_task_honor_reward_pager);
        await("the themes", () -> pager.getAdapter().getCount() == 2);

        // The pager's first child is clicked directly, so the click listener must be on the page
        // view itself.
        pager.getChildAt(0).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PictureManagerActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Picture> pictures = (List<Picture>) next.getBundleExtra("initValues").getSerializable("pictureLists");
        // The first picture's icon is the first theme's icon URL.
        assertEquals("http://img.example/may.png", pictures.get(0).getIcon());
    }
}
