/*
 * Passes a Comment under the key comment and checks that the screen copies its username, create
 * time and content into three text views, with no server call involved.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 联盟知识的评论详情（知识详情点一条评论进入）：显示评论人、时间和内容。 */
public class UnionKnowledgeCommentDetailTest extends AppTestCase {

    @Test
    public void theCommentIsShown() {
        login("7");
        Comment c = new Comment();
        c.setUsername("小李");
        c.setCreateTime("2016-05-01 10:00");
        c.setContent("这篇讲得透彻");
        Bundle b = new Bundle();
        b.putSerializable("comment", c);
        // The views are filled while the screen is created, so they can be read as soon as open
        // returns.
        Union_knowledge_comment_detail screen = open(Union_knowledge_comment_detail.class, b);
        assertEquals("小李", ((TextView) screen.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("2016-05-01 10:00", ((TextView) screen.findViewById(R.id.textView_time)).getText().toString());
        assertEquals("这篇讲得透彻", ((TextView) screen.findViewById(R.id.textView_content)).getText().toString());
    }
}
