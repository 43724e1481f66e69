/*
 * Plain holder for one order's fields, set through the all-field constructor or the setters and
 * read back through the getters.
 */
package com.ralvonia.education.entity;

/**
 * An order of the user; oid (the server's order ID) is the key in OrderDao.
 */
public class Order {

    /**
     * Kept as a String; Course.oid refers to an order by this value.
     */
    private String oid;
    private Integer uid;
    /**
     * Boxed like every field here, so an unset time stays null rather than 0.
     */
    private Long createTime;
    private String method;
    private Long modifyTime;
    private Float total;

    /**
     * Leaves every field null.
     */
    public Order() {
    }

    /**
     * Stores the arguments as given, in declaration order.
     */
    public Order(String oid, Integer uid, Long createTime, String method, Long modifyTime,
            Float total) {
        this.oid = oid;
        this.uid = uid;
        this.createTime = createTime;
        this.method = method;
        this.modifyTime = modifyTime;
        this.total = total;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }
}
