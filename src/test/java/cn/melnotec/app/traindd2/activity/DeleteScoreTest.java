/*
 * Opens the delete-score screen with a task name and a score in its bundle, then collects every
 * text on the window and checks both appear.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** 删除作业前的扣分说明：作业名和要扣的学币。 */
public class DeleteScoreTest extends AppTestCase {

    @Test
    public void theTaskAndTheScoreToDeductAreShown() throws Exception {
        Bundle values = new Bundle();
        values.putString("name", "第三关作业");
        values.putString("score", "20");
        DeleteScoreActivity screen = open(DeleteScoreActivity.class, values);
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // The raw score "20" is expected inside the label "扣除学币20", not on its own, and the
        // collected text is the failure message.
        assertTrue(shown, shown.contains("第三关作业") && shown.contains("扣除学币20"));
    }
}
