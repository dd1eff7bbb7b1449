package com.sylarex.thinkernewview.data;

/**
 * One pushed message from the push history: id, text, time ("yyyy-MM-dd HH:mm:ss"), read flag,
 * type, picture link (empty when none) and priority.
 */
public class HistoryData {
    private String id;
    private String mag;
    private String time;
    private String isread;
    private String type;
    private String url;
    private String prioroty;

    public void setId(String id) {
        this.id = id;
    }

    public String getMag() {
        return mag;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPrioroty(String prioroty) {
        this.prioroty = prioroty;
    }
}
