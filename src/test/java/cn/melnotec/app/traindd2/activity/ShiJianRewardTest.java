/*
 * Opens the two step-entry screens with the same step bundle. The text screen posts its content
 * with the step's ids and finishes; the video screen, with only text filled in, refuses before any
 * request is made.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Handing in an entry for a step of a practice challenge (the challenge detail opens these screens). */
public class ShiJianRewardTest extends AppTestCase {

    /** What the challenge detail puts under "initValues" for its current step. */
    private Bundle step() {
        // Logs in as a side effect, so building the bundle also gives each test a session.
        login("7");
        Bundle b = new Bundle();
        b.putString("couponsid", "5");
        b.putString("condition_id", "2");
        b.putString("guanka", "1");
        b.putString("categorypcode", "101");
        b.putString("categoryccode", "101001");
        b.putString("clubsid", "3");
        return b;
    }

    @Test
    public void aWrittenEntryIsHandedIn() throws Exception {
        ShiJianRewardUpLoadContent screen = open(ShiJianRewardUpLoadContent.class, step());
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");
        screen.findViewById(R.id.btn_submit).performClick();

        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("我的心得", sent.params.get("content"));
        assertEquals("5", sent.params.get("coupons_id"));
        assertEquals("2", sent.params.get("condition_id"));
        // The text screen sends type "6"; the test pins that value.
        assertEquals("6", sent.params.get("type"));
        // The toast and the finishing state are checked right after the request is awaited, with
        // no further wait for a reply.
        assertEquals("提交成功！", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoEntryWithoutAVideoIsRefused() {
        ShiJianRewardUpLoadVedio screen = open(ShiJianRewardUpLoadVedio.class, step());
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");
        screen.findViewById(R.id.btn_submit).performClick();

        assertEquals("请您上传视频", latestToast());
        assertTrue(server.requests().isEmpty());
        // A refused entry leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
