/*
 * Covers the two more-pages of the home page's excellent-works column. Each test builds the column
 * with Gson from inline JSON, opens the page with it and checks the title and the grid cell. It
 * then clicks the cell and inspects the intent that starts: a picture preview for the picture
 * column, the task page for a game work.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 首页“优秀作品”栏目的更多页：优秀图片/视频/之音（MainMoreYouXiuPTVActivity）与优秀比赛作品（MainYouXiuGameZuoPinActivity）。 */
public class YouXiuWorksTest extends AppTestCase {

    @Test
    public void excellentPicturesAreShownAndOneOpensInThePreview() throws Exception {
        // The picture's address sits in the video field of the yxlist entry, and that is the value
        // later expected as the preview's icon.
        Vip column = new Gson().fromJson("{\"content\": \"优秀图片\", \"opttype\": 51, \"yxlist\": ["
                + "{\"id\": \"1\", \"video\": \"http://img.example/a.jpg\", \"nickname\": \"Lin\"}]}", Vip.class);
        Bundle values = new Bundle();
        values.putSerializable("zuopinDate", column);
        // zuopinflag repeats the column's opttype, 51, and the page is opened with both.
        values.putInt("zuopinflag", 51);
        MainMoreYouXiuPTVActivity screen = open(MainMoreYouXiuPTVActivity.class, values);
        assertEquals("优秀图片", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.gv_zuopin);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(cell).contains("Lin"));

        cell.findViewById(R.id.rl_zuopin1).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PictureManagerActivity.class.getName(), next.getComponent().getClassName());
        // The preview receives the pictures as a serializable list under pictureLists inside
        // initValues; the cast is unchecked because Bundle returns a plain Serializable.
        List<Picture> pictures = (List<Picture>) next.getBundleExtra("initValues").getSerializable("pictureLists");
        assertEquals("http://img.example/a.jpg", pictures.get(0).getIcon());
    }

    @Test
    public void excellentGameWorksAreShownAndOneOpensItsTask() throws Exception {
        // Game works use listGameListData and nickName rather than yxlist and nickname, so the two
        // pages read differently shaped columns.
        Vip column = new Gson().fromJson("{\"content\": \"优秀比赛作品\", \"listGameListData\": ["
                + "{\"taskid\": \"21\", \"clubsid\": \"3\", \"ucode\": \"u9\", \"nickName\": \"Wang\","
                + " \"content\": \"My dance\", \"tournament_id\": \"8\", \"browseNum\": \"12\"}]}", Vip.class);
        Bundle values = new Bundle();
        values.putSerializable("gameDate", column);
        MainYouXiuGameZuoPinActivity screen = open(MainYouXiuGameZuoPinActivity.class, values);
        assertEquals("优秀比赛作品", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.gv_zuopin);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(cell).toString(), texts(cell).contains("My dance") && texts(cell).contains("Wang"));

        cell.findViewById(R.id.rl_zuopin1).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TaskLinkActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        // Of the values handed to the task page, only taskid and tournament_id are checked.
        assertEquals("21", sent.getString("taskid"));
        assertEquals("8", sent.getString("tournament_id"));
    }
}
