package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** 头条榜单：登录用户订阅的分类作栏目。 */
public class HeadlineListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"risezs\": [{\"code\": \"101\", \"pcode\": \"100\", \"name\": \"数学头条\", \"type\": \"1\"}]}";
    }

    @Test
    public void theSubscribedCategoriesAreTheColumns() throws Exception {
        login("7").setUcode("u7");
        HeadlineListActivity screen = open(HeadlineListActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("risezs/findTestCategoryList.do").query.get("ucode"));
        await("the columns", () -> texts(screen.getWindow().getDecorView()).contains("数学头条"));
    }
}
