/*
 * Holds the signed-in user's profile and owned courses in memory, and mirrors them in two stores.
 * Scalar fields are read from the Memento under the MASK_ keys, and each setter writes its new
 * value back at once. Courses are loaded from the database module. readFromMemento must run before
 * any setter, and both read methods must run before remove, because each keeps the module
 * reference it is given for later calls. remove blanks the fields, deletes their keys and wipes
 * three tables, while course updates publish the owned-course count as a whole-state value.
 */
package com.ralvonia.education.entity;

import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.Memento;
import com.dalralia.stateframework.state.StateRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {

    /**
     * Preference keys: each field is read, written and cleared under the same key, so renaming one
     * leaves any value stored under the old key unread.
     */
    private static final String MASK_NICKNAME = "NickName";
    private static final String MASK_COOKIE = "Cookie";
    private static final String MASK_USERID = "UserId";
    private static final String MASK_USERPWD = "UserPwd";
    private static final String MASK_USERNAME = "UserName";
    private static final String MASK_PICTURE = "Picture";
    private static final String MASK_ORDER_TIME = "OrderTime";

    private String userName;
    private String uid;
    private String nickName;
    private String picture;
    private String cookie;
    private Long lastOrderTime;
    private String userPwd;
    /**
     * Courses are keyed by getMlid(), so a later course with the same mlid replaces the earlier
     * one.
     */
    private Map<Long, Course> courses = new HashMap<>();
    private Memento memento;
    private DataBaseModule dataBaseModule;


    public void readFromMemento(Memento memento) {
        this.memento = memento;
        this.userName = memento.getString(MASK_USERNAME, "");
        this.uid = memento.getString(MASK_USERID, "");
        this.userPwd = memento.getString(MASK_USERPWD, "");
        this.nickName = memento.getString(MASK_NICKNAME, "");
        this.cookie = memento.getString(MASK_COOKIE, "");
        this.picture = memento.getString(MASK_PICTURE, "");
        // Missing keys give empty strings and an order time of 1, the same values remove() resets
        // to, so a cleared user and a never-set one look alike.
        this.lastOrderTime = memento.getLong(MASK_ORDER_TIME, 1L);
    }

    public void readFromDataBaseModule(DataBaseModule dataBaseModule) {
        this.dataBaseModule = dataBaseModule;
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        List<Course> loadAll = daoManager.getDaoSession().loadAll(Course.class);
        // The connection is closed straight after the load; the map is then filled from the list
        // already returned.
        dataBaseModule.getDAOManager().closeConnection();
        for (Course course : loadAll) {
            courses.put(course.getMlid(), course);
        }
    }

    public void remove() {
        this.cookie = "";
        this.nickName = "";
        this.userPwd = "";
        this.uid = "";
        this.userName = "";
        this.picture = "";
        this.lastOrderTime = 1L;

        // Keys are removed rather than overwritten, so a later readFromMemento falls back to the
        // same defaults as above.
        this.memento.clearObjArray(
                MASK_USERNAME
                , MASK_USERID
                , MASK_USERPWD
                , MASK_NICKNAME
                , MASK_COOKIE
                , MASK_PICTURE
                , MASK_ORDER_TIME);

        // Uses the module kept by readFromDataBaseModule; Subscribe and Order rows are deleted as
        // well, although only courses are held in memory.
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        daoManager.getDaoSession().deleteAll(Course.class);
        daoManager.getDaoSession().deleteAll(Subscribe.class);
        daoManager.getDaoSession().deleteAll(Order.class);
        daoManager.closeConnection();
        courses.clear();
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
        memento.cacheObj(MASK_COOKIE, cookie);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        memento.cacheObj(MASK_NICKNAME, nickName);
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
        memento.cacheObj(MASK_USERPWD, userPwd);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        this.memento.cacheObj(MASK_USERID, uid);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.memento.cacheObj(MASK_USERNAME, userName);
    }

    public String getPicture() {
        return picture;
    }

    /**
     * HOST is prefixed here, so callers pass a server-relative path, for example "/a.png" is
     * stored as HOST + "/a.png"; readFromMemento later returns that full value without prefixing
     * again.
     */
    public void setPicture(String picture) {
        this.picture = Constant.HOST + picture;
        this.memento.cacheObj(MASK_PICTURE, this.picture);
    }

    public Long getLastOrderTime() {
        return lastOrderTime;
    }

    public void setLastOrderTime(Long lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
        this.memento.cacheObj(MASK_ORDER_TIME, lastOrderTime);
    }

    /**
     * PAID_BUY and PAID_REFUND_IN courses are added or replaced by mlid, PAID_REFUND ones are
     * dropped, and any other paid value is ignored. One count is published after the whole list:
     * map {1,2} with [3 bought, 1 refunded] becomes {2,3} and notifies 2.
     */
    public void updateCourses(List<Course> courses) {
        for (Course course : courses) {
            switch (course.getPaid()) {
                case Constant.PAID_BUY:
                    this.courses.put(course.getMlid(), course);
                    break;
                case Constant.PAID_REFUND_IN:
                    this.courses.put(course.getMlid(), course);
                    break;
                case Constant.PAID_REFUND:
                    this.courses.remove(course.getMlid());
                    break;
            }
        }
        StateRecord.notifyWholeState(Constant.STATE_COURSE_NUM, this.courses.size());
    }

    /**
     * Same rules as updateCourses for a single course; the count is published even when the map
     * did not change.
     */
    public void updateCourse(Course course) {
        switch (course.getPaid()) {
            case Constant.PAID_BUY:
                this.courses.put(course.getMlid(), course);
                break;
            case Constant.PAID_REFUND_IN:
                this.courses.put(course.getMlid(), course);
                break;
            case Constant.PAID_REFUND:
                this.courses.remove(course.getMlid());
                break;
        }
        StateRecord.notifyWholeState(Constant.STATE_COURSE_NUM, this.courses.size());
    }


    /**
     * Returns the live map, so a caller's changes alter this user's courses without publishing a
     * new count.
     */
    public Map<Long, Course> getCourses() {
        return courses;
    }
}
