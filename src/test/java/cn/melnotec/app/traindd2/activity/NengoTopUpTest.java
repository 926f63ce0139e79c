/*
 * Tests the coin top-up screen. It loads the member's nickname and balance by ucode and rejects a
 * coin count that is not a multiple of 50 with a toast. For a valid count it starts credit_payment
 * with price, label and ucode in initValues. The second test switches to paying for someone else,
 * returns a picked friend as an activity result and checks that the order is placed with
 * recharge_type 2.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 学币充值（我的积分进入）：显示账号和余额，按输入的学币数（50的倍数）去付款。 */
public class NengoTopUpTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"nickname\": \"小林\", \"taskcoin\": \"120\"}]}}";
    }

    @Test
    public void coinsAreBoughtInFifties() throws Exception {
        login("7").setUcode("u7");
        // No extras are passed, so the ucode the screen sends can only come from the logged-in
        // user.
        NengoTopUpActivity screen = open(NengoTopUpActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("充值账号:小林"));
        // nickname and taskcoin from the reply fill the account and balance labels after fixed
        // prefixes.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("余额¥:120"));

        EditText coins = (EditText) screen.findViewById(R.id.edittext_Num);
        coins.setText("30");
        screen.findViewById(R.id.button_pay).performClick();
        // 30 is not a multiple of 50, so only a toast appears and no screen is started.
        assertEquals("必须是50的倍数", latestToast());
        assertNull(nextStarted(screen));

        // Time moves forward between the two clicks so that work posted after the first click has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        coins.setText("100");
        screen.findViewById(R.id.button_pay).performClick();
        Intent next = nextStarted(screen);
        assertEquals(credit_payment.class.getName(), next.getComponent().getClassName());
        // The price is the coin count divided by 50 as a decimal string: 100 coins give 2.0. The
        // label is the count followed by 学币.
        assertEquals("2.0", next.getBundleExtra("initValues").getString("amount"));
        assertEquals("100学币", next.getBundleExtra("initValues").getString("name"));
        assertEquals("u7", next.getBundleExtra("initValues").getString("ucode"));
    }

    @Test
    public void aFriendsTopUpPaidByAnotherIsOrderedAsOtherPay() throws Exception {
        login("7").setUcode("u7");
        NengoTopUpActivity screen = open(NengoTopUpActivity.class, (android.os.Bundle) null);
        // textview_daifu switches to paying for another; layout_cz_forOther then starts the friend
        // picker, whose intent nextStarted returns.
        screen.findViewById(R.id.textview_daifu).performClick();
        screen.findViewById(R.id.layout_cz_forOther).performClick();
        User friend = new User();
        friend.setUcode("u9");
        friend.setNickname("小周");
        // Answers the picker as if it had returned a User under data, with type set to data.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK,
                new Intent().putExtra("type", "data").putExtra("data", friend));
        ((EditText) screen.findViewById(R.id.edittext_Num)).setText("100");
        screen.findViewById(R.id.button_pay).performClick();
        // With a friend chosen, the pay click sends an order whose recharge_type is 2 in the
        // request params.
        assertEquals("2", awaitRequest("order/addOrder.do").params.get("recharge_type"));
    }
}
