/*
 * Checks the Utils helpers by the shape of their output where the value is not fixed, and by exact
 * values for the date and digest helpers.
 */
package com.selnedex.wan.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = new Utils();

    @Test
    public void makePswGivesSixteenHexCharacters() {
        String psw = utils.makePsw("1234567890abcdef", "vC3jTE0BeAxRq1OD");
        assertTrue(psw, psw.matches("[0-9a-f]{16}"));
        // An empty second argument still yields sixteen lowercase hex digits.
        assertTrue(utils.makePsw("1234567890abcdef", "").matches("[0-9a-f]{16}"));
    }

    @Test
    public void privateScritHashesTheInputAgainstTheFixedKey() {
        String scrit = utils.privateScrit("ABCDEFGHIJKL");
        assertTrue(scrit, scrit.matches("[0-9A-F]{12}"));
        // Characters after the twelfth do not change the result, but changing the twelfth does.
        assertEquals(scrit, utils.privateScrit("ABCDEFGHIJKLMNOP"));
        assertNotEquals(scrit, utils.privateScrit("ABCDEFGHIJKM"));
    }

    @Test
    public void endDateTimeAddsMinutesAcrossDayAndYear() {
        // 23:55 plus 10 minutes is 00:05, carrying into the next day, month and year; unparseable
        // input gives an empty string rather than throwing.
        assertEquals("20270101000500", utils.getEndDateTime("20261231235500", 10));
        assertEquals("", utils.getEndDateTime("not a date", 10));
    }

    @Test
    public void stringToMd5IsTheLowerCaseDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", utils.stringToMd5("abc"));
    }
}
