/*
 * Tests the screen that previews one picture chosen for a new post: it is opened with a path
 * extra, and each of its two buttons is expected to finish with a result that the caller reads
 * back.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 发帖时点开一张已选图片：删除后把这张图的路径交回，标为删除；返回时标为保留。 */
public class AbilityCommunityPictureTest extends AppTestCase {

    /**
     * Opens the screen with an explicit intent whose path extra is the value the delete result
     * must echo back unchanged.
     */
    private AbilityCommunity_addAdapterclick openIt() {
        Intent intent = new Intent(app, AbilityCommunity_addAdapterclick.class);
        intent.putExtra("path", "/sdcard/p1.jpg");
        return open(AbilityCommunity_addAdapterclick.class, intent);
    }

    @Test
    public void deletingThePictureHandsItBack() {
        AbilityCommunity_addAdapterclick screen = openIt();
        screen.findViewById(R.id.AbilityCommunity_addAdapterclick_delete).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Delete is expected to set result code 4, mark isdelete yes and return the same path it
        // was given.
        assertEquals(4, shadow.getResultCode());
        assertEquals("yes", shadow.getResultIntent().getStringExtra("isdelete"));
        assertEquals("/sdcard/p1.jpg", shadow.getResultIntent().getStringExtra("path"));
    }

    @Test
    public void goingBackKeepsThePicture() {
        AbilityCommunity_addAdapterclick screen = openIt();
        screen.findViewById(R.id.AbilityCommunity_addAdapterclick_back).performClick();
        // On back only the isdelete flag is checked; the result code is not asserted here.
        assertEquals("no", shadowOf(screen).getResultIntent().getStringExtra("isdelete"));
    }
}
