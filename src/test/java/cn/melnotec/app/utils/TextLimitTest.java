/*
 * Puts real EditTexts under StringUtils.inputFilter and EditChangedListener and checks both the
 * text that is kept and the toast shown when input goes past the limit.
 */
package cn.melnotec.app.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.melnotec.app.traindd2.AppTestCase;

/** Text fields cut at their limit and say so (StringUtils.inputFilter, EditChangedListener). */
public class TextLimitTest extends AppTestCase {

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Test
    public void inputFilterCountsAChineseCharacterAsTwo() {
        // TaskSubmitActivity: 280 with "最多140个字"
        EditText et = new EditText(app);
        et.setFilters(StringUtils.inputFilter(280, app, "最多140个字"));
        // 141 Chinese characters weigh 282 against the limit of 280, so the filter keeps 140 and
        // shows the given message.
        et.setText(repeat("字", 141));
        assertEquals(repeat("字", 140), et.getText().toString());
        assertEquals("最多140个字", ShadowToast.getTextOfLatestToast());

        // Latin letters weigh one each, so all 280 of them are kept.
        et.setText(repeat("a", 280));
        assertEquals(280, et.getText().length());
    }

    @Test
    public void editChangedListenerCutsTheTextToItsLimit() {
        EditText et = new EditText(app);
        et.addTextChangedListener(new EditChangedListener(app, et, 15));
        et.setText(repeat("字", 16));
        assertEquals(repeat("字", 15), et.getText().toString());
        // The cut leaves the cursor at the end of the kept text, position 15.
        assertEquals(15, et.getSelectionEnd());
        assertEquals("最多只能输入15个字", ShadowToast.getTextOfLatestToast());
    }
}
