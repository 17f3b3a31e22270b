package com.torladex.yudiz.torladex.model;

/**
 * One fake message as stored in the Message table. type is "receive" or "send", time is epoch ms
 * (-1 for shake) and tune a ringtone URI or null for silent.
 */
public class MessageBean {

    private int _id;
    private String number, body, type, tune;
    private long time;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTune() {
        return tune;
    }

    public void setTune(String tune) {
        this.tune = tune;
    }

    public String getInfo() {
        return "id " + _id + ", " + type + " " + number + ", time " + time + ", tune " + tune + ", body " + body;
    }
}
