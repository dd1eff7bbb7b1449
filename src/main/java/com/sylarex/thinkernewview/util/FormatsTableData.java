package com.sylarex.thinkernewview.util;

/**
 * A row of the IR library's formats table: the format's frame (comma-separated hex) and its c3rv
 * rule.
 */
public class FormatsTableData {
    public String format_string;
    public String crv3;
}
