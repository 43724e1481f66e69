package com.ralvonia.education.entity;

/**
 * One node of the lesson tree: rootId is the lid of its top-level ancestor (0 for a top
 * node), parentId its parent's lid (-1 for the root), layer its depth. lid is the key in
 * LessonNodeDao.
 */
public class LessonNode {

    private Integer lid;
    private Integer rootId;
    private Integer parentId;
    private String name;
    private Integer layer;

    public LessonNode() {
    }

    public LessonNode(Integer lid, Integer rootId, Integer parentId, String name, Integer layer) {
        this.lid = lid;
        this.rootId = rootId;
        this.parentId = parentId;
        this.name = name;
        this.layer = layer;
    }

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public Integer getRootId() {
        return rootId;
    }

    public void setRootId(Integer rootId) {
        this.rootId = rootId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLayer() {
        return layer;
    }

    public void setLayer(Integer layer) {
        this.layer = layer;
    }
}
