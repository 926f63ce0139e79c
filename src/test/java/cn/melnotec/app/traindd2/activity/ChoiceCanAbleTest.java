package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.melnotec.app.dao.DBOpenHelper;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力标签（编辑资料里选擅长的能力）：点一个标签后完成，选中的标签交回；一个不选时提示。 */
public class ChoiceCanAbleTest extends AppTestCase {

    private ChoiceCanAbleActivity openIt() {
        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        for (String[] tag : new String[][] {{"1", "绘画"}, {"2", "演讲"}}) {
            ContentValues v = new ContentValues();
            v.put("id", tag[0]);
            v.put("label_name", tag[1]);
            db.insert("dd_canable", null, v);
        }
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("parentChoseAble", "");
        b.putInt("frompage", 1);
        return open(ChoiceCanAbleActivity.class, b);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedTagIsHandedBack() {
        ChoiceCanAbleActivity screen = openIt();
        ViewGroup tags = (ViewGroup) screen.findViewById(R.id.anl_tags);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        screen.findViewById(R.id.btn_right).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(3, shadow.getResultCode());
        List<CanAble> chosen = (List<CanAble>) shadow.getResultIntent().getSerializableExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("演讲", chosen.get(0).getLabel_name());
    }

    @Test
    public void noTagChosenIsAskedFor() {
        ChoiceCanAbleActivity screen = openIt();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请至少选择一个你擅长的领域", latestToast());
    }
}
