/*
 * Drives the sponsorship application form. A missing name is refused; then all text fields are
 * filled, including the verification code read from the Code singleton. Both categories are picked
 * through popups, and the apply request is checked field by field. The second picker depends on
 * the first, whose choice sets the parent code used to fetch child categories, and the second test
 * shows that the child picker refuses until then. A successful reply finishes the form, starts the
 * return mode chooser with the new record's id, and leaves one more zanzhu record on the server.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.view.Code;
import standin.BackendServer;

/** Applying for sponsorship (赞助合作, from the "+" menu): the form, its two category pickers, and the request. */
public class ApplyScholarshipTest extends AppTestCase {

    @Override
    protected String records() {
        // The banner list is empty, the child category list holds one entry with code 107601, and
        // zanzhu starts with one record (id 4), so a stored application makes two.
        return "{\"index.php?c=zanzhu&m=zanzhu_banner_list\": {\"sponsorlist\": []},"
                + " \"risezs/findTestCategoryList.do\": {\"Total\": \"1\", \"Rows\": [{\"name\": \"Sports\", \"code\": \"107601\", \"type\": \"2\"}]},"
                + " \"zanzhu\": [{\"id\": \"4\", \"name\": \"Old\"}]}";
    }

    /**
     * Opens the picker behind the given field and confirms its current choice with the popup's
     * complete button.
     */
    private void pick(ApplyScholarshipActivity screen, int field) {
        screen.findViewById(field).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_complete).performClick();
    }

    @Test
    public void theApplicationIsSentWithThePickedCategories() throws Exception {
        login("7").setUcode("u7");
        ApplyScholarshipActivity screen = open(ApplyScholarshipActivity.class, (android.os.Bundle) null);
        awaitRequest("index.php?c=zanzhu&m=zanzhu_banner_list");

        // a missing name is refused first
        screen.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入姓名", latestToast());

        ((EditText) screen.findViewById(R.id.edt_input_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.edt_input_phone)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.edt_input_school)).setText("Zhejiang University");
        ((EditText) screen.findViewById(R.id.edt_input_club)).setText("Chess");
        ((EditText) screen.findViewById(R.id.edt_input_check)).setText(Code.getInstance().getCode().toLowerCase());

        pick(screen, R.id.tv_input_kind);
        // Choosing the type sends pcode 107600 to fetch its child categories, and the type field
        // then shows the chosen name.
        assertEquals("107600", awaitRequest("risezs/findTestCategoryList.do").params.get("pcode"));
        assertEquals("益能行", ((TextView) screen.findViewById(R.id.tv_input_kind)).getText().toString());
        // The child picker offers the one seeded category, Sports, whose code 107601 becomes
        // categoryccode.
        pick(screen, R.id.tv_input_kind2);
        assertEquals("Sports", ((TextView) screen.findViewById(R.id.tv_input_kind2)).getText().toString());

        screen.findViewById(R.id.btn_apply).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=zanzhu&m=add_zanzhu_apply");
        assertEquals("Li Lei", r.params.get("name"));
        assertEquals("13800138000", r.params.get("phone"));
        assertEquals("Zhejiang University", r.params.get("school_name"));
        assertEquals("Chess", r.params.get("clubs_name"));
        assertEquals("107600", r.params.get("categorypcode"));
        assertEquals("107601", r.params.get("categoryccode"));
        assertEquals("u7", r.params.get("ucode"));
        await("the application's answer", () -> screen.isFinishing());
        Intent next = nextStarted(screen);
        assertEquals(ChoiceReturnModeActivity.class.getName(), next.getComponent().getClassName());
        // id 5 follows the seeded record's id 4, so the chooser is given the stored application.
        assertEquals("5", next.getBundleExtra("initValues").getString("id"));
        // The store grows from one zanzhu record to two.
        assertEquals(2, server.records("zanzhu").size());
    }

    /**
     * Without a type picked, tapping the child category field only shows a toast asking for the
     * category first.
     */
    @Test
    public void theTypeAsksForTheCategoryFirst() throws Exception {
        ApplyScholarshipActivity screen = open(ApplyScholarshipActivity.class, (android.os.Bundle) null);
        awaitRequest("index.php?c=zanzhu&m=zanzhu_banner_list");
        screen.findViewById(R.id.tv_input_kind2).performClick();
        assertEquals("请先选择赞助分类", latestToast());
    }
}
