package com.torladex.yudiz.torladex.model;

/**
 * One fake battery alert as stored in the Battery table; time is epoch ms.
 */
public class BatteryBean {

    private int _id;
    private long time;
    private String title, message;

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
