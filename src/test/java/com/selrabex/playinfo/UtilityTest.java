/*
 * Checks where Utility.convertKBtoFormat changes unit: exactly 1024 stays in KB, 1025 becomes MB,
 * and the same happens at 1024 × 1024 for GB.
 */
package com.selrabex.playinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void kilobytesAreShownInKbMbOrGbAtTheirEdges() {
        assertEquals("1024.0 KB", Utility.convertKBtoFormat(1024));
        assertEquals("1.0 MB", Utility.convertKBtoFormat(1025));
        assertEquals("1024.0 MB", Utility.convertKBtoFormat(1024 * 1024));
        assertEquals("1.0 GB", Utility.convertKBtoFormat(1024 * 1024 + 1));
    }
}
