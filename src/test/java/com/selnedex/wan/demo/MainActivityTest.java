/*
 * Pins the text that MainActivity's static helpers build and parse, and the answer the app-key
 * check gives.
 */
package com.selnedex.wan.demo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void nativeMessagesAreBuiltFromTheirInputsInOrder() {
        assertEquals("$putOpenAndClose*", MainActivity.putOpenAndClose());
        // A message is '$', the name, each argument after a comma, then '*'; the empty last
        // argument leaves a comma right before '*'.
        assertEquals("$openOrderStr,1,3,9,301,0,*", MainActivity.openOrderStr("1", "3", "9", "301", 0, ""));
        assertEquals("$getVeinRegOkString,true*", MainActivity.getVeinRegOkString(true));
    }

    @Test
    public void theReplyTypeIsTheCommandWordOfTheReply() {
        assertEquals("RETN", MainActivity.getResType("$RETN,01,0*"));
        // With no comma after the marker, the rest of the text is returned, '*' included; without
        // '$' the result is empty.
        assertEquals("OBIF*", MainActivity.getResType("$OBIF*"));
        assertEquals("", MainActivity.getResType("no marker"));
    }

    @Test
    public void theAppKeyCheckRefusesEveryKey() {
        assertEquals("false", new MainActivity().verificationSign(RuntimeEnvironment.getApplication(), "any-key"));
    }
}
