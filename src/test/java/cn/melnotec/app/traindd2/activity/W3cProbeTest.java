package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.app.Activity;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;

public class W3cProbeTest extends AppTestCase {
    Club club() { Club c = new Club(); c.setClubId("3"); c.setClubName("棋社"); c.setIdentitys("1"); c.setClubIcon("a.png"); c.setDescript("d"); return c; }
    void probe(Class<? extends Activity> cls, Bundle b) throws Exception {
        login("7").setUcode("u7");
        try { open(cls, b); Thread.sleep(1500); idle(); } catch (Throwable t) { System.out.println("PROBE " + cls.getSimpleName() + " THROWN " + t); t.printStackTrace(System.out); }
        System.out.println("PROBE " + cls.getSimpleName() + " LOG " + ShadowLog.getLogsForTag("ExceptionUtil"));
        ShadowLog.clear();
    }
    Bundle s(String... kv) { Bundle b = new Bundle(); for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i+1]); return b; }
    Bundle c(String key, String... kv) { Bundle b = s(kv); b.putSerializable(key, club()); return b; }
    @Test public void p01() throws Exception { probe(ClubChuangYeListActivity1.class, s("clubsid","3")); }
    @Test public void p02() throws Exception { probe(ClubDetailHonorActivity.class, s("clubsid","3")); }
    @Test public void p03() throws Exception { probe(ClubDetailShiJianActivity.class, s("clubsid","3","identitys","1")); }
    @Test public void p04() throws Exception { probe(ClubFundsActivity3.class, s("identitys","1","clubsmakecashDayCount","0","nickname","n","club_id","3","clubname","棋社")); }
    @Test public void p05() throws Exception { probe(ClubIndexActivity.class, c("clubInfo")); }
    @Test public void p06() throws Exception { probe(ClubLeaderRecommendActivity3.class, c("clubInfo","identitys","1")); }
    @Test public void p07() throws Exception { probe(ClubMembersShowMoreActivity.class, c("clubInfo")); }
    @Test public void p08() throws Exception { probe(ClubPictureListActivity.class, c("club")); }
    @Test public void p09() throws Exception { probe(ClubQRActivity.class, c("clubinfo")); }
    @Test public void p10() throws Exception { probe(Club_number.class, s("icon","a.png","name","棋社","des","d","club_id","3")); }
    @Test public void p11() throws Exception { Bundle b = new Bundle(); b.putSerializable("id","3"); b.putSerializable("name","棋社"); probe(Club_number_all.class, b); }
    @Test public void p12() throws Exception { probe(Club_number_history_detail.class, s("id","21")); }
    @Test public void p13() throws Exception { probe(ClubsOwnTransferActivity.class, c("clubInfo","identitys","1")); }
    @Test public void p14() throws Exception { probe(CommentList2Activity.class, s("objtype","14,15","named","棋社","objid","3","frompage","1")); }
    @Test public void p15() throws Exception { probe(CreateTeamList.class, c("club")); }
}
