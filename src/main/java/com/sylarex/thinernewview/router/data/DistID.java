package com.sylarex.thinernewview.router.data;

/**
 * One ID of DistIDTool's pool and whether it is allocated.
 */
public class DistID {
    public byte id;
    public boolean isDisted;
}
