package cn.melnotec.app.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** A value one screen stores is read by another screen, through another instance and often under another name. */
public class StatusRecordBizTest extends AppTestCase {

    @Test
    public void aValueSetUnderOneNameIsReadUnderTheNameCallersUse() {
        StatusRecordBiz writer = new StatusRecordBiz(app);
        writer.setTeacher("1");          // login
        writer.setChildSex("2");         // ChildResActivity
        writer.setChildBirthday("2010-05-01");
        writer.setStage("3");            // MyCenterEditor
        writer.setUserIcon("file:///icon.png");
        writer.setFirstApp(false);       // after the guide pages

        StatusRecordBiz reader = new StatusRecordBiz(app);
        assertEquals("1", reader.getTopicGuest());     // PublishQaAndExperienceActivity2 sends it as isjb
        assertEquals("2", reader.getGrowSex());        // MyGrowUpActivity
        assertEquals("2010-05-01", reader.getGrowBirthday());
        assertEquals("3", reader.getCheckAge());       // TaskListFragment sends it as stage
        assertEquals("file:///icon.png", reader.getUsericon());
        assertFalse(reader.getFirstLoadTag());         // WelcomeShowActivity

        writer.setTopicGuest("");                      // logout clears the guest mark
        assertEquals("", reader.getTopicGuest());
    }

    @Test
    public void eachClubKeepsItsOwnWithdrawalCode() {
        StatusRecordBiz biz = new StatusRecordBiz(app);
        biz.setClubFundsOkCode("能力团3", "A1");
        biz.setClubFundsOkCode("能力团4", "B2");
        assertEquals("A1", biz.getClubFundsOkCode("能力团3"));
        assertEquals("", biz.getClubFundsOkCode("能力团5"));
    }
}
