/*
 * Opens the framework screen with no bundle and checks that its window text includes the title
 * 我的高能奖. No records are given and no request is awaited.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** "我的高能奖"的页面框架：只有标题和一个空列表。 */
public class FrameworkTest extends AppTestCase {

    @Test
    public void itShowsItsTitle() throws Exception {
        FrameworkActivity screen = open(FrameworkActivity.class, (Bundle) null);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("我的高能奖"));
    }
}
