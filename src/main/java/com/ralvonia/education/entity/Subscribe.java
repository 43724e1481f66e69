/*
 * Plain holder for one subscribed teacher's fields. SubscribeDao builds it with the all-field
 * constructor when reading rows and fills it through the setters otherwise, writing the rowid back
 * through setTid after an insert.
 */
package com.ralvonia.education.entity;

/**
 * A subscribed teacher; tid is the key in SubscribeDao.
 */
public class Subscribe {

    /**
     * An Integer here but a Long key in SubscribeDao, which widens it in getKey.
     */
    private Integer tid;
    private Integer uid;
    private String username;
    private String teacherName;
    private String nickname;
    private String tag;
    private String face;
    /**
     * Stored in the PERIOD INTEGER column; null is kept as NULL.
     */
    private Integer period;

    public Subscribe() {
    }

    /**
     * The parameter order is the column order of SUBSCRIBE, which SubscribeDao.readEntity relies
     * on.
     */
    public Subscribe(Integer tid, Integer uid, String username, String teacherName, String nickname,
            String tag, String face, Integer period) {
        this.tid = tid;
        this.uid = uid;
        this.username = username;
        this.teacherName = teacherName;
        this.nickname = nickname;
        this.tag = tag;
        this.face = face;
        this.period = period;
    }

    public Integer getTid() {
        return tid;
    }

    /**
     * Besides other callers, SubscribeDao.updateKeyAfterInsert sets this to the new rowid after an
     * insert.
     */
    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
