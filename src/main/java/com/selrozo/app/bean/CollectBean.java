/*
 * Holds a saved collect entry: an id, a URL and its creation time string.
 */
package com.selrozo.app.bean;

public class CollectBean {
    private Integer id;
    /**
     * There is a getter but no setter, so code outside this class cannot assign it.
     */
    private String collectUrl;
    private String gmtCreate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    @Override
    public String toString() {
        return "CollectBean{" +
                "id=" + id +
                ", collectUrl='" + collectUrl + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                '}';
    }
}
