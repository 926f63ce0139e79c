/*
 * Tests the personal ability label grid opened with frompage 1. The screen requests the user's
 * labels with ucode in the query, then shows each label joined to its score in reply order.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 我的能力标签（个人中心进入）：列出每个能力标签和它的分值。 */
public class AbilityLabelAndValueMineTest extends AppTestCase {

    @Override
    protected String records() {
        // Two labels in the reply, so the grid must hold exactly two cells, in the same order.
        return "{\"index.php?c=ability&m=get_ability_lable_value_mine\": {\"abilityList\": ["
                + "{\"ability_label\": \"绘画\", \"ability_value\": \"80\"}, {\"ability_label\": \"演讲\", \"ability_value\": \"65\"}]}}";
    }

    @Test
    public void myLabelsAreShownWithTheirScores() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("frompage", "1");
        AbilityLabelAndValueMineActivity screen = open(AbilityLabelAndValueMineActivity.class, values);

        assertEquals("u7", awaitRequest("index.php?c=ability&m=get_ability_lable_value_mine").query.get("ucode"));
        GridView grid = (GridView) screen.findViewById(R.id.list_ability);
        assertEquals(2, grid.getAdapter().getCount());
        // Label, value and the score suffix run together in one text, so the first label with
        // value 80 is shown as that label followed by 80分.
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("绘画80分"));
        assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("演讲65分"));
    }
}
