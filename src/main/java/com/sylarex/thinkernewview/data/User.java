/*
 * Plain Gson bean: the field names are the JSON keys in both directions, so renaming a field
 * silently drops that value. By default Gson omits null strings but always writes primitives, so a
 * request built with the two-argument constructor still carries id, createTime and updateTime as
 * 0.
 */
package com.sylarex.thinkernewview.data;

/**
 * The box-server account. Gson writes it as the request content and reads the server's answer
 * back into it, so the field names are the JSON keys.
 */
public class User {
    private int id;
    private String mobile;
    private String password;
    private String origin;
    private String type;
    private long createTime;
    private long updateTime;
    private String ofLoginName;
    private String status;

    /**
     * Gives Gson a constructor with which to create the object when it reads the server's answer.
     */
    public User() {
    }

    /**
     * Sets only the login pair; every other field keeps its default.
     */
    public User(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOfLoginName() {
        return ofLoginName;
    }

    public void setOfLoginName(String ofLoginName) {
        this.ofLoginName = ofLoginName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
