/*
 * Carries one search or category hit; its remoteId is the key the caller passes to
 * getDetailRequest.
 */
package com.lorvivo.ecruos.bean;

public class Result {

    private String remoteId;
    private String title;
    /**
     * Category parsing prefixes the image host to this path, while search keeps the path as given.
     */
    private String cover;
    /**
     * Left 0 when the listing has no update time for the item.
     */
    private int updateTime;
    private String author;

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
