/*
 * Checks that DownloadService, started with a category request, asks the backend for the
 * categories, stores the two-level category table, saves the version it was given and broadcasts
 * the change.
 */
package cn.melnotec.app.traindd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.CommonSelect;

public class DownloadServiceTest extends AppTestCase {

    @Override
    protected String records() {
        // 体育 is listed before 艺术, yet 艺术 must come first on the stored first level. 美术 has pcode
        // 10, which makes it the only child of 艺术.
        return "{\"common/getCitysAndCategory.do\": {\"Rows\": ["
                + "{\"code\": \"20\", \"name\": \"体育\", \"pcode\": \"0\", \"type\": \"1\", \"sort\": \"2\"},"
                + "{\"code\": \"10\", \"name\": \"艺术\", \"pcode\": \"0\", \"type\": \"1\", \"sort\": \"1\"},"
                + "{\"code\": \"1001\", \"name\": \"美术\", \"pcode\": \"10\", \"type\": \"2\", \"sort\": \"1\"}]}}";
    }

    @Test
    public void categoryDownloadFillsTheTableAndTellsTheScreens() throws Exception {
        // as SelectCategoryActivity starts it when no category is stored
        Intent intent = new Intent(app, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("category", true);
        bundle.putInt("categoryVersion", 3);
        intent.putExtra("initValues", bundle);
        // Started with flags 0 and start id 1, the same way SelectCategoryActivity would start it.
        // The test then waits for the request and polls the table rather than assuming the work
        // has finished.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        // opttype must be "2" on the category request.
        assertEquals("2", awaitRequest("common/getCitysAndCategory.do").params.get("opttype"));
        final CommonBiz commonBiz = new CommonBiz(app);
        await("the categories stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two first-level rows mean both type-1 records were stored; the child row is not
                // counted here.
                return commonBiz.getOneCategory().size() == 2;
            }
        });
        List<CommonSelect> one = commonBiz.getOneCategory();
        assertEquals("艺术", one.get(0).getValue());
        assertEquals("10", one.get(0).getKey());
        assertEquals("美术", commonBiz.getSecondCategory("10").get(0).getValue());
        assertEquals("10", commonBiz.getPcode("1001"));
        // The stored version is the 3 from the start extras; the reply carries no version.
        assertEquals(3, new StatusRecordBiz(app).getCategoryVersion());
        boolean sent = false;
        // Any broadcast with this action passes; its extras are not checked.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            sent |= "cn.melnotec.traindd.category".equals(b.getAction());
        }
        assertTrue(sent);
    }
}
