package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 附件简历：还没有简历时提示手机上传。 */
public class MyCVTest extends AppTestCase {

    @Test
    public void withoutAResumeThePageOffersAnUpload() throws Exception {
        login("7").setUcode("u7");
        MyCVActivity screen = open(MyCVActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=resume&m=get_resume").query.get("ucode"));
        await("the answer", () -> "暂无附件简历".equals(((TextView) screen.findViewById(R.id.tv_cv_state)).getText().toString()));
        assertEquals("手机上传", ((TextView) screen.findViewById(R.id.tv_upload)).getText().toString());
        assertEquals("附件简历", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
