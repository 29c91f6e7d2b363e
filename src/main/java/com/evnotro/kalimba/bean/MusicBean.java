package com.evnotro.kalimba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One score: a downloaded one from the server or a saved recording. Each step of music is a list
 * of codes followed by its delay in ms. Stored in preferences by Java serialization.
 */
public class MusicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<List<Integer>> music;
    private double speed;
    private String version;

    public MusicBean() {
    }

    public MusicBean(String name, List<List<Integer>> music) {
        this.name = name;
        this.music = music;
    }

    public String getName() {
        return name;
    }

    public List<List<Integer>> getMusic() {
        return music;
    }

    public double getSpeed() {
        return speed;
    }

    public String getVersion() {
        return version;
    }
}
