/*
 * Holds one score entry: an int position and a long sleep value, plus an optional ban string.
 */
package com.evnotro.kalimba.utils;

/***
 * 乐谱
 */
public class MusicScore {

    private long sleep;
    private int position;
    private String ban;

    /**
     * This form leaves ban null.
     */
    public MusicScore(int position, long sleep) {
        this.position = position;
        this.sleep = sleep;
    }

    public MusicScore(int position, long sleep, String ban) {
        this.position = position;
        this.sleep = sleep;
        this.ban = ban;
    }

    public long getSleep() {
        return sleep;
    }

    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
