/*
 * Pairs a user string with an array of TutorialesYoutubeVO videos, both fixed by the constructor
 * and with no setters.
 */
package com.dravotra.vo;

import java.io.Serializable;

public class TutorialesLibraryVO implements Serializable {

    private static final long serialVersionUID = -5033887870600770800L;
    private String user;
    private TutorialesYoutubeVO[] tutorialesVideoVOs;

    public TutorialesLibraryVO(final String user, final TutorialesYoutubeVO[] tutorialesVideoVOs) {
        this.user = user;
        this.tutorialesVideoVOs = tutorialesVideoVOs;
    }

    public String getUser() {
        return user;
    }

    /**
     * Returns the array given to the constructor, not a copy.
     */
    public TutorialesYoutubeVO[] getVideos() {
        return tutorialesVideoVOs;
    }
}
