package com.sylarex.thinkernewview.sortlist;

/**
 * A brand of the brand list: its shown name, its models (comma-separated) and the letter it is
 * filed under.
 */
public class SortModel {
    private String name;
    private String modeList;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModeList() {
        return modeList;
    }

    public void setModeList(String modeList) {
        this.modeList = modeList;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
