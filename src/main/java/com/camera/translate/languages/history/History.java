package com.camera.translate.languages.history;

/**
 * One saved translation: the recognized text, its translation, when it was saved
 * (yyyy/MM/dd HH:mm:ss) and its active flag.
 */
public class History {

    private String source;
    private String dist;
    private String times;
    private int active;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
