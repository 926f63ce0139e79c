/*
 * Launches the more-goods screen with an Intent carrying the category id c7. It checks that the
 * shops request sends that id as categoryccode. It then reads the grid's single cell for the goods
 * name and sale price.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 更多商品（More_shopping）：列出一个分类的全部商品。 */
public class MoreShoppingTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=shops&m=business_shops_list\": {\"schoollist\": [{\"shopid\": \"4\", \"coupons_name\": \"钢琴课\","
                + " \"shop_name\": \"琴行\", \"sale_price\": \"99\", \"price\": \"199\"}]}}";
    }

    @Test
    public void theGoodsOfTheCategoryAreListed() throws Exception {
        // This screen reads its category from a plain id extra rather than a Bundle, so the test
        // builds the Intent itself.
        Intent intent = new Intent(app, More_shopping.class);
        intent.putExtra("id", "c7");
        More_shopping screen = open(More_shopping.class, intent);
        assertEquals("c7", awaitRequest("index.php?c=shops&m=business_shops_list").params.get("categoryccode"));
        GridView grid = (GridView) screen.findViewById(R.id.More_shopping_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).toString(),
                texts(grid.getAdapter().getView(0, null, grid)).contains("钢琴课"));
        // The cell must show sale_price 99 with the ¥ prefix, not the original price 199.
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("¥99"));
    }
}
