/*
 * Hands out increasing int IDs from 1, one per synchronized call, shared process-wide.
 */
package com.sylarex.thinkernewview.util;

/**
 * ID生成类
 */
public class IDGenerator {

    /**
     * 内部用来自增ID的值
     */
    private static int increment_id = 0;

    public static synchronized int generateId() {
        return ++increment_id;
    }
}
