/*
 * Loads the prize-pool screen, checks that figures from get_test_money appear in the pool texts,
 * and checks that the 大赛 entry starts BigGameActivity.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 奖金池导航页（MainPopPlusActivity）：显示各奖金池的人数和金额，点“大赛”进大赛页。 */
public class MainPopPlusTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=funds&m=get_test_money\": {\"gaoMoney\": \"8800\", \"gaoNum\": \"12\", \"nengMoney\": \"500\","
                + " \"nengNum\": \"3\", \"kuaiMoney\": \"60\", \"kuaiNum\": \"40\", \"qiMoney\": \"70\", \"qiNum\": \"5\","
                + " \"zanMoney\": \"90\", \"zanNum\": \"9\"}}";
    }

    @Test
    public void thePoolsShowTheirAmountsAndTheGameEntryOpensTheGames() throws Exception {
        MainPopPlusActivity screen = open(MainPopPlusActivity.class, (Bundle) null);
        awaitRequest("index.php?c=funds&m=get_test_money");
        String gnj = ((TextView) screen.findViewById(R.id.tv_gnj)).getText().toString();
        // gaoNum 12 and gaoMoney 8800 fill tv_gnj. The text itself is the failure message, so a
        // mismatch shows what was rendered.
        assertTrue(gnj, gnj.contains("12个能力团获得8800元"));
        // tv_djs combines nengNum 3 and nengMoney 500.
        assertTrue(((TextView) screen.findViewById(R.id.tv_djs)).getText().toString().contains("3次大赛共计奖金500元"));

        screen.findViewById(R.id.ll_djs).performClick();
        assertEquals(BigGameActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
