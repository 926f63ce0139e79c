/*
 * Checks the order of the club activity publisher's checks. With nothing filled, the first step's
 * text is demanded first. Once that text is typed into the first step row, the theme picture is
 * demanded next.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class PublishActionTest extends AppTestCase {

    @Test
    public void aClubActionNeedsItsStepTextThenItsThemePicture() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("clubId", "4");
        PublishActionActivity screen = open(PublishActionActivity.class, b);

        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("你第1个环节内容不能为空", latestToast());

        // Step rows live in this ListView, and row 0 holds step one's text field.
        ListView steps = (ListView) screen.findViewById(R.id.scroll_add_item);
        ((EditText) steps.getChildAt(0).findViewById(R.id.et_content_descriable)).setText("集合签到");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请你选择一张主题图", latestToast());
    }
}
