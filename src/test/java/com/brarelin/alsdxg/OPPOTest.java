/*
 * Checks that OPPO builds its sign content as sorted key=value pairs joined by "&", and that main
 * prints exactly one line holding the expected uppercase hex digest, captured by swapping
 * System.out.
 */
package com.brarelin.alsdxg;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OPPOTest {
    @Test
    public void mainPrintsUpperCaseMd5OfSortedPairs() {
        assertEquals("appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET&pkgName=com.tcb.net.nearme.gamecenter", OPPO.getSignContent());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            OPPO.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later tests' output intact even if main
            // throws.
            System.setOut(out);
        }
        assertEquals("FA31B75BEAEF969B544C303A0CCC1EDB" + System.lineSeparator(), printed.toString());
    }
}
