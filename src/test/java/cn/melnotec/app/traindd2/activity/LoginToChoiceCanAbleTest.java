package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.dao.DBOpenHelper;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 想要提高的能力（注册后进来）：点选能力后"下一步"把所选能力存到资料里；一个都没选不发。 */
public class LoginToChoiceCanAbleTest extends AppTestCase {

    private LoginToChoiceCanAbleActivity openWithAbilities() {
        login("7").setUcode("u7");
        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        db.execSQL("insert into dd_canable(id, label_name) values (?, ?)", new Object[] {"31", "沟通能力"});
        db.execSQL("insert into dd_canable(id, label_name) values (?, ?)", new Object[] {"32", "领导能力"});
        db.close();
        Bundle values = new Bundle();
        values.putString("fromlogin", "3");
        return open(LoginToChoiceCanAbleActivity.class, values);
    }

    @Test
    public void theChosenAbilityIsSaved() throws Exception {
        LoginToChoiceCanAbleActivity screen = openWithAbilities();
        GridView grid = (GridView) screen.findViewById(R.id.Nsgv_child_allcategray);
        assertTrue(texts(grid.getAdapter().getView(1, null, grid)).toString().contains("领导能力"));
        grid.performItemClick(null, 1, 1);
        screen.findViewById(R.id.btn_next).performClick();

        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("32", sent.params.get("ability_label"));
        assertEquals("u7", sent.params.get("ucode"));
    }

    @Test
    public void nothingChosenIsNotSent() throws Exception {
        LoginToChoiceCanAbleActivity screen = openWithAbilities();
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请至少选择一个您想要提高的能力", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
