package com.evnotro.kalimba.bean;

/**
 * The server's start-up tip: whether to show it, its title and content, and how often it may show.
 */
public class TipDialogBean {
    private boolean showing;
    private String title;
    private String content;
    private int frequency;

    public boolean isShowing() {
        return showing;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public String toString() {
        return "TipDialogBean{showing=" + showing + ", title='" + title + "', content='" + content
                + "', frequency=" + frequency + '}';
    }
}
