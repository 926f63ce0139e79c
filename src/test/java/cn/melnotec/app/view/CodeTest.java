/*
 * Checks that the Code singleton returns a picture and that each new picture replaces the code
 * getCode() reports.
 */
package cn.melnotec.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ApplyScholarshipActivity shows Code.getInstance().createBitmap() (again on a tap) and compares the
 * input, upper-cased, with Code.getInstance().getCode().
 */
@RunWith(RobolectricTestRunner.class)
public class CodeTest {

    @Test
    public void eachNewPictureComesWithTheNewCodeToCheck() {
        Code code = Code.getInstance();
        assertTrue(code.createBitmap() != null);
        String first = code.getCode();
        // Four characters drawn from 2-9 and letters; passing the code as the message shows it
        // when the match fails.
        assertTrue(first, first.matches("[2-9a-zA-Z]{4}"));
        code.createBitmap();
        // The check goes through getInstance() again, relying on it returning the same object.
        assertNotEquals(first, Code.getInstance().getCode());
        assertEquals(4, Code.getInstance().getCode().length());
    }
}
