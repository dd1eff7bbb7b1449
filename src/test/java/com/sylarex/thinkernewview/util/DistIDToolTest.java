/*
 * Checks that DistIDTool hands out the lowest free id once add marks ids as used, reuses a removed
 * id, reaches 255 (as a byte), answers 0 when full and starts over after clear.
 */
package com.sylarex.thinkernewview.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistIDToolTest {

    @Test
    public void allocatesFreeIdsInOrderUntilThePoolIsFull() {
        DistIDTool tool = new DistIDTool();
        tool.add(new byte[]{1, 3, 0});
        assertEquals(2, tool.get());
        assertEquals(4, tool.get());
        tool.remove((byte) 1);
        assertEquals(1, tool.get());
        for (int i = 5; i <= 255; i++) {
            assertEquals((byte) i, tool.get());
        }
        assertEquals(0, tool.get());
        tool.clear();
        assertEquals(1, tool.get());
    }
}
