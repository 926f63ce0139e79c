/*
 * Searches for a school, picks one and checks the result returned to the caller, and also checks
 * going back without a pick. The screen first requests the full list; a search then sends
 * school_name, and awaitLast waits for that second request. Tapping a row finishes the screen with
 * RESULT_OK, and the row's NAME and ID come back as name and id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class SchoolPickTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=school&m=schools_list\": {\"total\": \"1\", \"schoollist\": ["
                + "{\"ID\": \"12\", \"NAME\": \"北京大学\", \"DESCRIPT\": \"综合\", \"CLUBSNUM\": \"3\", \"MEMBERSNUM\": \"40\"}]}}";
    }

    @Test
    public void searchingAndPickingASchoolReturnsItsNameAndId() throws Exception {
        final high_scholl_check screen = open(high_scholl_check.class, (android.os.Bundle) null);
        // The first request is the unfiltered list, sent as the screen opens.
        awaitRequest("index.php?c=school&m=schools_list");
        ((EditText) screen.findViewById(R.id.et_school_name)).setText("北京");
        screen.findViewById(R.id.btn_search).performClick();
        // awaitLast is needed because the first recorded request is the initial list; the search
        // is the second.
        assertEquals("北京", awaitLast().params.get("school_name"));

        final ListView list = (ListView) screen.findViewById(R.id.lv_school);
        await("one school", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The canned reply has one school, so row 0 is the 12 and 北京大学 entry that must come back.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("北京大学", data.getExtras().getString("name"));
        assertEquals("12", data.getExtras().getString("id"));
    }

    @Test
    public void goingBackWithoutPickingReturnsAnEmptyName() {
        high_scholl_check screen = open(high_scholl_check.class, (android.os.Bundle) null);
        screen.onBackPressed();
        // Back also sets a result intent, whose name is the empty string rather than missing.
        assertEquals("", shadowOf(screen).getResultIntent().getExtras().getString("name"));
    }

    private standin.BackendServer.Request awaitLast() throws Exception {
        await("the search request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two requests means both the initial list and the search have been sent.
                return server.requests().size() >= 2;
            }
        });
        // The pause and idle let the reply be handled on the main thread before the last request
        // is returned.
        Thread.sleep(100);
        idle();
        // The last recorded request is the search, since it follows the initial list.
        return server.requests().get(server.requests().size() - 1);
    }
}
