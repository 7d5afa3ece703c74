/*
 * Carries a comic's detail as getDetail fills it, including the full chapter list that the caller
 * walks and indexes for image requests.
 */
package com.lorvivo.ecruos.bean;

import java.util.List;

public class Detail {

    private String title;
    private String cover;
    /**
     * Stays 0 when the source gives no update time, as the detail tests expect.
     */
    private int updateTime;
    private String intro;
    private String author;
    /**
     * An int code taken from the first status tag only; it is 0 when that tag is not one the
     * parser maps.
     */
    private int status;
    private List<Chapter> chapters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
