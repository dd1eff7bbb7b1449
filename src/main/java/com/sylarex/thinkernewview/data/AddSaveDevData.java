package com.sylarex.thinkernewview.data;

/**
 * One device type on the add-device grid: its icon, name and the section title it is listed under.
 */
public class AddSaveDevData {
    public int icon;
    public String name;
    public String title;
}
