package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    /** What the keypad shows for a number typed with its leading 0 (KeypadFragment.afterTextChanged). */
    private static String shown(String typed) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String number = typed.substring(1);
        String format = AesCipher.findPhoneFormat(AesCipher.getJPCountryCode(number), context);
        return format == null ? null : "0" + AesCipher.formatPhoneUsingPhoneFormat(format, number, context, " ");
    }

    @Test
    public void formatsByTheLongestAreaCodePrefix() throws Exception {
        assertEquals("03 1234 5678", shown("0312345678"));
        assertEquals("011 234 5678", shown("0112345678"));
        assertEquals("0123 45 6789", shown("0123456789"));
        assertEquals("01267 1 2345", shown("0126712345"));
        assertEquals("04 7123 4567", shown("0471234567"));
        assertEquals("090 1234 5678", shown("09012345678"));
        assertEquals("0120 123 456", shown("0120123456"));
    }

    @Test
    public void partialAndLongNumbersKeepTheirDigits() throws Exception {
        assertEquals("03 12", shown("0312"));
        assertEquals("03 1234 567890", shown("031234567890"));
    }

    @Test
    public void numbersWithoutAFormatAreNotFormatted() throws Exception {
        assertNull(shown("0100"));
    }
}
