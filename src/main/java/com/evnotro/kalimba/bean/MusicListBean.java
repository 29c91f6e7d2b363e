package com.evnotro.kalimba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's score list. Each entry has a display name and the title its score file is
 * fetched and cached under.
 */
public class MusicListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "MusicListBean{body=" + body + '}';
    }

    public static class BodyBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String title;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "BodyBean{name='" + name + "', title='" + title + "'}";
        }
    }
}
