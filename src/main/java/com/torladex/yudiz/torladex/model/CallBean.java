/*
 * Plain holder for one fake call row. Setters fill it and getters read it back. getInfo gives a
 * one-line text summary of every field.
 */
package com.torladex.yudiz.torladex.model;

/**
 * One fake call as stored in the Call table. time is epoch ms (-1 for shake), duration is in
 * seconds, image is Base64 JPEG text and option is "true" when the call screen is shown.
 */
public class CallBean {

    /**
     * _id has no getter and is read only by getInfo.
     */
    private int _id;
    private String number, name, type, tune, option, image;
    /**
     * Both default to 0 until set.
     */
    private long time, duration;
    private int screen;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * option is text, so callers compare it with "true" rather than testing a boolean.
     */
    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    /**
     * Only the presence of an image is printed, not the Base64 text. For example, a call without a
     * photo ends in "image false".
     */
    public String getInfo() {
        return "id " + _id + ", " + type + " " + name + " " + number + ", time " + time + ", duration " + duration
                + ", tune " + tune + ", option " + option + ", screen " + screen + ", image " + (image != null);
    }
}
