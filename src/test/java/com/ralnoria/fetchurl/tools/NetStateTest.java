package com.ralnoria.fetchurl.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoria.fetchurl.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

    @Test
    public void openIsTrueOnlyForABodyOfTwoOrMoreCharacters() throws Exception {
        assertTrue(NetState.open(LocalServer.serve("/ok", "ok"), true));
        assertFalse(NetState.open(LocalServer.serve("/one", "1"), false));
        assertFalse(NetState.open(LocalServer.closed(), false));
    }

    @Test
    public void pingIsFalseWithoutThrowingWhereNoPingAnswers() {
        // The JVM host has no /system/bin/ping: the probes report false instead of throwing.
        assertFalse(NetState.ping("localhost", true));
        assertFalse(NetState.Google());
    }
}
