/*
 * Logs in as u7, opens the works screen with no extras, and checks that the category request
 * carries ucode "u7". Then waits for the seeded category name to appear as a column.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** 优秀作品：登录用户订阅的分类作栏目。 */
public class ExcellentWorksTest extends AppTestCase {

    @Override
    protected String records() {
        // Seeds one category into the risezs records that risezs/findTestCategoryList.do answers
        // from.
        return "{\"risezs\": [{\"code\": \"101\", \"pcode\": \"100\", \"name\": \"书法作品\", \"type\": \"1\"}]}";
    }

    @Test
    public void theSubscribedCategoriesAreTheColumns() throws Exception {
        login("7").setUcode("u7");
        // The cast picks open's Bundle overload for the null argument.
        ExcellentWorksActivity screen = open(ExcellentWorksActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("risezs/findTestCategoryList.do").query.get("ucode"));
        await("the columns", () -> texts(screen.getWindow().getDecorView()).contains("书法作品"));
    }
}
