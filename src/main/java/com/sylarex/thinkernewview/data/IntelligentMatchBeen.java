/*
 * Plain bean: each setter stores its argument as given and each getter returns it, with no checks.
 * Every field stays null until it is set and may hold any text, including an empty string.
 */
package com.sylarex.thinkernewview.data;

/**
 * A format of the IR library that smart matching can find, with its match keys.
 */
public class IntelligentMatchBeen {
    /**
     * All five values are kept as strings; any parsing into numbers is left to whoever reads them.
     */
    private String match;
    private String fid;
    private String formatName;
    private String formatString;
    private String c3rv;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public String getC3rv() {
        return c3rv;
    }

    public void setC3rv(String c3rv) {
        this.c3rv = c3rv;
    }
}
