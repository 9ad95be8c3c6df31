package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpecialNumbersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchMatchesNumbersWithOrWithoutSeparators() {
        ServerConfig contact = new ServerConfig();
        contact.allowedHosts = new ArrayList<>(Arrays.asList("03-1234-5678"));
        assertTrue(SpecialNumbers.matchesContact(context, contact, "0312345"));
        assertTrue(SpecialNumbers.matchesContact(context, contact, SpecialNumbers.escapeRegex("03-1234")));
        assertFalse(SpecialNumbers.matchesContact(context, contact, "0312349"));
    }

    /** An escaped backslash in the search text is matched as itself. */
    @Test
    public void searchFindsAnEscapedBackslash() {
        ServerConfig contact = new ServerConfig();
        contact.path = "a\\b";
        assertTrue(SpecialNumbers.matchesContact(context, contact, SpecialNumbers.escapeRegex("\\")));
    }

    @Test
    public void aPrefixedNumberIsNotPrefixedAgainAndLosesOnlyTheCarrierPrefix() {
        assertEquals("18400376809012345678", SpecialNumbers.normalizeTelephoneNumber(context, "184 003768 090-1234-5678"));
        assertEquals("18409012345678", SpecialNumbers.removeTelephonePrefix(context, "18400376809012345678"));
        assertEquals("09012345678", SpecialNumbers.removeTelephonePrefix(context, "00376809012345678"));
    }

    @Test
    public void specialNumbersComeFromTheTwoListsAndTheLeadingSigns() {
        assertEquals(2, SpecialNumbers.classifySpecialNumber(context, "*31#"));
        assertEquals(1, SpecialNumbers.classifySpecialNumber(context, "110"));
        assertEquals(4, SpecialNumbers.classifySpecialNumber(context, "0120-123-456"));
        assertEquals(0, SpecialNumbers.classifySpecialNumber(context, "090-1234-5678"));
    }
}
