package com.sylarex.thinkernewview.data;

/**
 * One voice-alarm account record: a recharge (time in seconds, money, pay type 1 Alipay, other
 * WeChat) or a consumption (time, cost, called phone as name).
 */
public class RechargAndExpensesRecordData {
    private long time;
    private String money;
    private int payType;
    private String consume;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
