/*
 * Exercises the step-content editor, which returns one written step to its caller. A filled step
 * finishes with result code 11 and the entry under content_item, while an empty one is refused by
 * a toast and the screen stays open. A third test registers a downloads documents provider in the
 * shadow package manager and picks a video through the screen's chooser. It then feeds back a
 * content URI from that provider to check the screen survives it.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.entiy.ActionItemEntity;

public class PublishActionContentTest extends AppTestCase {

    @Test
    public void theWrittenStepGoesBackToTheAction() throws Exception {
        login("7").setUcode("u7");
        PublishActionContentActivity screen = open(PublishActionContentActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_content_descriable)).setText("第二天去工厂参观");
        screen.findViewById(R.id.btn_right).performClick();

        assertTrue(screen.isFinishing());
        // 11 is also the code PublishActionTwoTest hands back for the content screen, so the two
        // sides must agree on it.
        assertEquals(11, Shadows.shadowOf(screen).getResultCode());
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        ActionItemEntity item = (ActionItemEntity) result.getSerializableExtra("content_item");
        assertEquals("第二天去工厂参观", item.getContent());
        // No pictures were added, so the image list must be present and empty; a null list would
        // fail here.
        assertTrue(item.getImglist().isEmpty());
    }

    @Test
    public void anEmptyStepIsRefused() throws Exception {
        login("7").setUcode("u7");
        PublishActionContentActivity screen = open(PublishActionContentActivity.class, (android.os.Bundle) null);
        // Nothing was typed, so the right button hits the content check instead of finishing.
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("请添加内容描述", latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVideoPickedFromTheDownloadsProviderDoesNotCrash() throws Exception {
        // DocumentsContract treats a URI as a document URI only when its authority belongs to a
        // provider answering the documents provider interface. Both the provider and its filter
        // are therefore registered before the screen opens.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        Shadows.shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        login("7").setUcode("u7");
        PublishActionContentActivity screen = open(PublishActionContentActivity.class, (android.os.Bundle) null);
        // The video button opens a chooser; idling lets it show before its touchables are
        // searched.
        screen.findViewById(R.id.img_video_add).performClick();
        idle();
        // Every touchable Button whose text starts with 选择视频 is clicked. The activity it starts is
        // the one the result is delivered against.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().startsWith("选择视频")) {
                v.performClick();
            }
        }
        // The document id in this URI is percent-encoded. The only outcome checked is that
        // handling the result leaves the screen open instead of crashing it.
        Shadows.shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A12")));
        idle();
        assertFalse(screen.isFinishing());
    }
}
