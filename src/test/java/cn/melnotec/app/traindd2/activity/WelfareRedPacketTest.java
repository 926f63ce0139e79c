/*
 * Opens a club's welfare red packet as a member and checks that the packet and its progress are
 * drawn from the get_red_packet record. It then checks that taking the packet posts
 * add_red_surprise for the same packet.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力团福利红包（团详情进入）：看红包和任务进度；任务做完的团员点领取，向服务器领这个红包。 */
public class WelfareRedPacketTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=redbag&m=get_red_packet\": {\"ID\": \"15\", \"NAME\": \"新年红包\", \"PRICE\": \"20\","
                + " \"CONTENT\": \"完成三个任务领取\", \"ISLONGTERM\": \"1\", \"f_num\": \"3\", \"R_MNUM\": \"3\","
                + " \"REDBONUS_NUM\": \"10\", \"receive_num\": \"4\", \"is_over\": \"0\", \"is_redreceived\": \"0\"},"
                + " \"index.php?c=redbag&m=add_red_surprise\": {}}";
    }

    @Test
    public void aMemberWhoFinishedTheTasksTakesThePacket() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("objid", "3");
        b.putString("redbonus_id", "15");
        b.putString("objtype", "46");
        b.putInt("identitys", 2);
        WelfareRedPacketActivity screen = open(WelfareRedPacketActivity.class, b);
        assertEquals("15", awaitRequest("index.php?c=redbag&m=get_red_packet").query.get("redbonus_id"));
        TextView reward = (TextView) screen.findViewById(R.id.tv_reward);
        // The expected texts match the record: PRICE 20 in 奖学金20元, f_num and R_MNUM of 3 in 3/3,
        // and 4 received out of REDBONUS_NUM 10, leaving 6 of 10, in 剩余60%.
        await("the packet", () -> "奖学金20元".equals(reward.getText().toString()));
        assertEquals("3/3", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("剩余60%", ((TextView) screen.findViewById(R.id.tv_state_left)).getText().toString());

        // The get button is expected to send the same redbonus_id, 15, that the screen was opened
        // with; the empty add_red_surprise record is enough to answer it.
        screen.findViewById(R.id.btn_get).performClick();
        assertEquals("15", awaitRequest("index.php?c=redbag&m=add_red_surprise").query.get("redbonus_id"));
    }
}
