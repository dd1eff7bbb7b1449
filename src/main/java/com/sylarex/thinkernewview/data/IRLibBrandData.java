package com.sylarex.thinkernewview.data;

/**
 * A brand of the IR library: its Chinese and English names and its models (comma-separated).
 */
public class IRLibBrandData {
    public String brandName;
    public String brandEName;
    public String modeList;
}
