/*
 * Groups six screen tests that share one set of backend records. They cover a photo album reading
 * a test media store, a friend search, channel editing, a credit top-up that places an order, a
 * shop sales rank and workbench statistics. Each test opens its screen with the extras it reads,
 * acts through its views, and checks both the request sent and what the screen shows or returns.
 * The Photos provider has to be registered before the album screen opens, because the album reads
 * its pictures from it.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 选图、选好友、编辑栏目、学币充值确认、销售排行、实践数据统计。 */
public class PickAndTopUpTest extends AppTestCase {

    @Override
    protected String records() {
        // members answers the friend search, and addOrder returns the order code that reaches the
        // payment screen. shops feeds the sales rank, and the stats entry supplies the workbench
        // counts.
        return "{\"members\": [{\"ucode\": \"u9\", \"nickname\": \"小明\", \"icon\": \"\"}, {\"ucode\": \"u8\", \"nickname\": \"小红\", \"icon\": \"\"}],"
                + " \"order/addOrder.do\": {\"Rows\": [{\"code\": \"NO100\"}], \"Total\": \"1\"},"
                + " \"shops\": [{\"couponsid\": \"5\", \"clubsname\": \"棋社\", \"icon\": \"\", \"salenum\": \"12\"},"
                + "             {\"couponsid\": \"6\", \"clubsname\": \"书社\", \"icon\": \"\", \"salenum\": \"3\"}],"
                + " \"index.php?c=stats&m=get_data_statistics\": {\"applyNum\": \"5\", \"auditNum\": \"3\", \"NoAuditNum\": \"2\","
                + "   \"uploadNumList\": [{\"guanka_id\": \"1\", \"uploadNum\": \"2\", \"NoUploadNum\": \"1\", \"type\": \"1\"}]}}";
    }

    /** The phone's media store, holding two photos. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection and always returns the same two rows, each
            // holding only a file path in the DATA column. The album therefore sees a.jpg at
            // position 0 and b.jpg at position 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumReturnsTheCheckedPicturesUpToTheLimit() throws Exception {
        // Registers the provider under MediaStore.AUTHORITY so that content resolver queries for
        // images reach it.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        Bundle b = new Bundle();
        b.putString("from", "HrIGo_UploadOrEdit");
        // size is the most pictures the album lets the user check, here one.
        b.putInt("size", 1);
        check_morePicture screen = open(check_morePicture.class, b);
        GridView grid = (GridView) screen.findViewById(R.id.gv_picture);
        // Checking b.jpg first fills the limit of one, so checking a.jpg next is refused with the
        // toast and the result holds only b.jpg.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("最多选择1张图片", latestToast());

        screen.findViewById(R.id.btn_right).performClick();
        // The right button finishes the screen with the checked paths under path in the result
        // intent.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"),
                shadowOf(screen).getResultIntent().getExtras().getStringArrayList("path"));
    }

    @Test
    public void friendSearchReturnsThePickedUser() throws Exception {
        login("7").setUcode("u7");
        check_friends screen = open(check_friends.class, (Bundle) null);
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入好友昵称", latestToast());
        // A search with empty text shows a toast and sends no request.
        assertTrue(server.requests().isEmpty());

        ((EditText) screen.findViewById(R.id.et_search)).setText("小明");
        screen.findViewById(R.id.btn_search).performClick();
        awaitRequest("members/findMembersList.do");
        ListView list = (ListView) screen.findViewById(R.id.lv_friends);
        // Only one match is listed, although the records hold two members.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Bundle back = shadowOf(screen).getResultIntent().getExtras();
        assertEquals("data", back.getString("type"));
        // The picked user comes back as a serializable User under data, with type also set to
        // data.
        assertEquals("u9", ((User) back.getSerializable("data")).getUcode());
    }

    /**
     * Builds a channel with only the child code and name, which the editor and the save request
     * use.
     */
    private ChannelItem channel(String code, String name) {
        ChannelItem item = new ChannelItem();
        item.setChildCode(code);
        item.setName(name);
        return item;
    }

    @Test
    public void channelEditingSavesTheSubscriptionAndReturns4099() throws Exception {
        login("7").setUcode("u7");
        ArrayList<ChannelItem> mine = new ArrayList<ChannelItem>(Arrays.asList(channel("101", "职场")));
        ArrayList<ChannelItem> other = new ArrayList<ChannelItem>(Arrays.asList(channel("102", "创业")));
        Bundle b = new Bundle();
        b.putSerializable("mySort", mine);
        b.putSerializable("otherSort", other);
        b.putString("editerSort", "editerSort");
        ChannelActivity screen = open(ChannelActivity.class, b);
        ((GridView) screen.findViewById(R.id.gv_other_channel)).performItemClick(null, 0, 0);
        // The left button leaves the editor; it sends the subscription and sets result code 4099.
        screen.findViewById(R.id.btn_left).performClick();

        BackendServer.Request sent = awaitRequest("raiders/addRaidersCategory.do");
        assertEquals("101,102", sent.params.get("categoryccodes"));
        assertEquals(4099, shadowOf(screen).getResultCode());
        // The saved list is read back through CommonBiz, so the screen must store the channels
        // locally as well as send them.
        List<ChannelItem> saved = new CommonBiz(app).getTopicSortList();
        assertEquals(2, saved.size());
    }

    @Test
    public void creditPaymentPlacesTheOrderAndOpensPayment() throws Exception {
        Bundle b = new Bundle();
        b.putString("objid", "2");
        b.putString("order", "");
        b.putString("name", "300学币");
        b.putString("amount", "6.00");
        b.putString("ucode", "u7");
        // The screen is opened before login, so paying starts the fast login screen instead of
        // placing an order.
        credit_payment guest = open(credit_payment.class, b);
        guest.findViewById(R.id.btn_credit_pay).performClick();
        assertEquals(LoginFastActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        login("7").setUcode("u7");
        credit_payment screen = open(credit_payment.class, b);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("300学币"));
        screen.findViewById(R.id.btn_credit_pay).performClick();
        BackendServer.Request sent = awaitRequest("order/addOrder.do");
        assertEquals("2", sent.params.get("objid"));
        // type 3 is sent along with the objid and amount extras. The order code from the response
        // becomes the id of the Order passed to Payment in initValues.
        assertEquals("3", sent.params.get("type"));
        assertEquals("6.00", sent.params.get("amount"));
        Intent next = nextStarted(screen);
        assertEquals(Payment.class.getName(), next.getComponent().getClassName());
        Order order = (Order) next.getBundleExtra("initValues").getSerializable("order");
        assertEquals("NO100", order.getOrderid());
        assertEquals("6.00", order.getPrice());
    }

    @Test
    public void shopSalesRankListsTheClubsOfThatReward() throws Exception {
        Intent intent = new Intent(app, club_shop_sort.class);
        intent.putExtra("id", "5");
        club_shop_sort screen = open(club_shop_sort.class, intent);
        // The id intent extra is sent as couponsid.
        assertEquals("5", awaitRequest("index.php?c=shops&m=club_shop_sales_rank_list").params.get("couponsid"));
        List<String> shown = new ArrayList<String>();
        ListView list = (ListView) screen.findViewById(R.id.lv_shop_sort);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        // Only the shop for couponsid 5 is expected, shown as its rank, club name and sold count.
        assertEquals(Arrays.asList("1", "棋社", "已售12"), shown);
    }

    @Test
    public void workbenchStatisticsAskForThePracticeAndShowTheCounts() throws Exception {
        Bundle b = new Bundle();
        b.putString("couponsid", "15");
        b.putString("type", "2");
        // names and phones go in as serializable string arrays.
        b.putSerializable("names", new String[]{"王"});
        b.putSerializable("phones", new String[]{"138"});
        cysj_data_statistics screen = open(cysj_data_statistics.class, b);
        // The couponsid extra goes out as objid.
        assertEquals("15", awaitRequest("index.php?c=stats&m=get_data_statistics").params.get("objid"));
        assertEquals("5", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        // textView1 shows applyNum 5 and textView3 shows NoAuditNum 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
    }
}
