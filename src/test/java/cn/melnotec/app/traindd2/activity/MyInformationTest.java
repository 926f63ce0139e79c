package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyInformationTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"nickname\": \"小明\", \"signature\": \"爱学习\"}], \"Total\": \"1\"}}";
    }

    @Test
    public void theArchivesPersonalInfoRowShowsTheUsersProfile() throws Exception {
        login("7").setUcode("u7");
        my_Information screen = open(my_Information.class, (android.os.Bundle) null);

        assertEquals("u7", awaitRequest("members/findMemberDetail.do").params.get("ucode"));
        assertEquals("小明", ((EditText) screen.findViewById(R.id.et_center_editor_nickname)).getText().toString());
    }
}
