/*
 * Tests the company dynamic detail page. Dynamic 2 is loaded by id with its comments, and its
 * title and the seeded comment are shown. An empty publish only warns, while a typed comment is
 * sent, confirmed by a toast and then appears in the comment list. The comments helper rebuilds
 * every row of that list and pools their texts, which lets the last step wait for the new comment.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业动态详情（企业团详情里点一条动态）：看动态和评论，发一条评论；空评论不发。 */
public class CompanyThePublicDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The common row belongs to dynamic 2 through objid, and the posted comment is sent with
        // the same objid.
        return "{\"companydynamics\": [{\"id\": \"2\", \"title\": \"新书到店\", \"content\": \"本周上新\", \"createtime\": \"2026-03-01\", \"clubsid\": \"6\"}],"
                + " \"common\": [{\"id\": \"71\", \"objid\": \"2\", \"nickname\": \"书虫\", \"content\": \"周末去看看\"}]}";
    }

    private static List<String> comments(CompanyThePublicDetailActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_public_comment);
        List<String> out = new ArrayList<String>();
        // getView with a null convert view builds a fresh row for each position, so the result
        // does not depend on what is laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    @Test
    public void theDynamicIsShownAndGetsAComment() throws Exception {
        login("7").setUcode("u7");
        Company dynamic = new Company();
        dynamic.setId("2");
        dynamic.setClubsid("6");
        Bundle b = new Bundle();
        b.putSerializable("company", dynamic);
        CompanyThePublicDetailActivity screen = open(CompanyThePublicDetailActivity.class, b);
        // The dynamic is fetched by its id and the comments by a second request; both are awaited
        // before the views are read.
        assertEquals("2", awaitRequest("index.php?c=companydynamics&m=get_company_dynamic").params.get("id"));
        awaitRequest("common/findReviewList.do");
        assertEquals("新书到店", ((TextView) screen.findViewById(R.id.tv_public_name)).getText().toString());
        assertTrue(comments(screen).contains("周末去看看"));

        // Publish is pressed while the input is still empty, so the 内容为空 toast is checked before
        // any text is typed.
        screen.findViewById(R.id.btn_comment_publish).performClick();
        assertEquals("内容为空!", latestToast());

        ((EditText) screen.findViewById(R.id.et_comment_input)).setText("有签售吗");
        screen.findViewById(R.id.btn_comment_publish).performClick();
        BackendServer.Request sent = awaitRequest("common/addReview.do");
        assertEquals("2", sent.params.get("objid"));
        assertEquals("有签售吗", sent.params.get("content"));
        assertEquals("评论成功！", latestToast());
        // The list refreshes after the reply, so the test waits for the new comment instead of
        // checking at once.
        await("the new comment", () -> comments(screen).contains("有签售吗"));
    }
}
