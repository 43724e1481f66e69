/*
 * Plain serializable holder for one lesson's fields, read and written only through its getters,
 * setters and two constructors; every field is a boxed type, so null can stand for a value that
 * was never set.
 */
package com.ralvonia.education.entity;

import java.io.Serializable;

/**
 * A voice lesson: its details, and for a bought one the order it came with, paid state
 * (Constant.PAID_*) and whether it was read. Stored by CourseDao; passed between screens
 * in a Bundle.
 */
public class Course implements Serializable {

    /**
     * Kept fixed so that a Course serialized into a Bundle reads back as the same class version;
     * change it only when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields are boxed so that a NULL column can stay null instead of defaulting to 0 or
     * false.
     */
    private Long mlid;
    private Integer uid;
    private Integer lid;
    private Long second;
    private String courseName;
    private String teacherName;
    private String description;
    private String thumbnail;
    private Float price;
    private Long editTime;
    /**
     * Links the lesson to its Order by that order's oid.
     */
    private String oid;
    /**
     * An Integer that may be null, so unboxing it, for example in a switch or with ==, throws on
     * null; compare with equals.
     */
    private Integer paid;
    /**
     * Boolean rather than boolean, so getRead may return null and if (course.getRead()) would
     * throw on it.
     */
    private Boolean read;

    /**
     * Leaves every field null.
     */
    public Course() {
    }

    /**
     * Takes the fields in declaration order and stores each one as given, without checks.
     */
    public Course(Long mlid, Integer uid, Integer lid, Long second, String courseName,
            String teacherName, String description, String thumbnail, Float price, Long editTime,
            String oid, Integer paid, Boolean read) {
        this.mlid = mlid;
        this.uid = uid;
        this.lid = lid;
        this.second = second;
        this.courseName = courseName;
        this.teacherName = teacherName;
        this.description = description;
        this.thumbnail = thumbnail;
        this.price = price;
        this.editTime = editTime;
        this.oid = oid;
        this.paid = paid;
        this.read = read;
    }

    public Long getMlid() {
        return mlid;
    }

    public void setMlid(Long mlid) {
        this.mlid = mlid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public Long getSecond() {
        return second;
    }

    public void setSecond(Long second) {
        this.second = second;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Long getEditTime() {
        return editTime;
    }

    public void setEditTime(Long editTime) {
        this.editTime = editTime;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Integer getPaid() {
        return paid;
    }

    public void setPaid(Integer paid) {
        this.paid = paid;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
