package com.sylarex.thinkernewview.util;

/**
 * What a code of the IR library is built from: the format's frame (model) and rule, the key
 * file number and its key table.
 */
public class RCTemplate {
    public String model;
    public String rules;
    public int file;
    public int squency;
}
