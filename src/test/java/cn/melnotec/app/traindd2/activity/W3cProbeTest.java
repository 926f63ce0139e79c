package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.app.Activity;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import cn.melnotec.app.entiy.*;
import cn.melnotec.app.traindd2.AppTestCase;

public class W3cProbeTest extends AppTestCase {
    Club club() { Club c = new Club(); c.setClubId("3"); c.setClubName("棋社"); c.setIdentitys("1"); c.setClubIcon("a.png"); c.setDescript("d"); c.setUserId("1"); return c; }
    void probe(Class<? extends Activity> cls, Bundle b) throws Exception {
        login("7").setUcode("u7");
        try { open(cls, b); Thread.sleep(1500); idle(); } catch (Throwable t) { System.out.println("PROBE " + cls.getSimpleName() + " THROWN " + t); t.printStackTrace(System.out); }
        System.out.println("PROBE " + cls.getSimpleName() + " LOG " + ShadowLog.getLogsForTag("ExceptionUtil"));
        ShadowLog.clear();
    }
    Bundle s(String... kv) { Bundle b = new Bundle(); for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i+1]); return b; }
    Bundle c(String key, String... kv) { Bundle b = s(kv); b.putSerializable(key, club()); return b; }
    @Test public void p01() throws Exception { ClubTeam t = new ClubTeam(); t.setId("4"); Bundle b = new Bundle(); b.putSerializable("team", t); probe(CreateTeamDetail.class, b); }
    @Test public void p02() throws Exception { BigGameInfo g = new BigGameInfo(); g.setTid("8"); g.setClubId("3"); g.setClubName("棋社"); Bundle b = new Bundle(); b.putSerializable("gameinfo", g); b.putString("clubgameclubid", "3"); probe(ClubGameDetailActivity.class, b); }
    @Test public void p03() throws Exception { probe(CubRecommendMembersChangeActivity.class, c("clubItem")); }
    @Test public void p04() throws Exception { probe(CompanyClubEditAtivity.class, c("info")); }
    @Test public void p05() throws Exception { probe(ClubIndexForResultActivity.class, c("clubInfo")); }
    @Test public void p06() throws Exception { Comment cm = new Comment(); cm.setContent("x"); Bundle b = new Bundle(); b.putSerializable("comment", cm); probe(CanchatDetailCommentActivity.class, b); }
    @Test public void p07() throws Exception { Bundle b = new Bundle(); b.putSerializable("allAble", new ArrayList<CanAble>()); probe(ChoiceCategoryLableActivity.class, b); }
    @Test public void p08() throws Exception { probe(ClubPictureListActivity.class, c("club")); }
    @Test public void p09() throws Exception { probe(ClubQRActivity.class, c("clubinfo")); }
    @Test public void p10() throws Exception { probe(CreateTeamList.class, c("club")); }
}
