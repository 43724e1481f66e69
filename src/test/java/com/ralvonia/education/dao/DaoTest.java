/*
 * Checks what the screens' Method classes store through DataBaseModule. Subscribes are keyed by
 * tid, orders are keyed by their oid string and merged, courses are kept or deleted by their paid
 * value, and the lesson tree is replaced whole. Each test writes through MainMethod or
 * DetailMethod and reads back either through those classes or through loadAll, which goes straight
 * to the DAO session.
 */
package com.ralvonia.education.dao;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.ui.detail.DetailMethod;
import com.ralvonia.education.ui.main.MainMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Storage through the screens' own Method classes and the app's DataBaseModule. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final DataBaseModule db = ((CustomApplication) RuntimeEnvironment.getApplication()).getDataBaseModule();
    /**
     * Built with nulls; only their storage methods are used here, and each of those takes the
     * module as an argument.
     */
    private final MainMethod main = new MainMethod(null, null);
    private final DetailMethod detail = new DetailMethod(null, null);

    private <T> List<T> loadAll(Class<T> type) {
        DataBaseModule.DAOManager manager = db.getDAOManager();
        List<T> all = manager.getDaoSession().loadAll(type);
        // The connection is closed before returning, so each call loads and releases on its own.
        manager.closeConnection();
        return all;
    }

    /**
     * Only tid and teacherName vary between calls; face follows the tid.
     */
    private static Subscribe subscribe(int tid, String teacherName) {
        return new Subscribe(tid, 1, "13800000000", teacherName, "小明", "数学", "/face/" + tid, 40);
    }

    /**
     * Compares the stored fields as one string rather than relying on Subscribe equality.
     */
    private static String fields(Subscribe s) {
        return Arrays.asList(s.getTid(), s.getUid(), s.getUsername(), s.getTeacherName(), s.getNickname(),
                s.getTag(), s.getFace(), s.getPeriod()).toString();
    }

    @Test
    public void subscribesAreKeyedByTid() {
        main.updateSubscribes(db, Arrays.asList(subscribe(1, "王老师"), subscribe(2, "李老师")));
        // Same tid with a new teacher name, so the row for tid 1 is replaced, not added.
        main.updateSubscribe(db, subscribe(1, "王老师二"));
        // Removal gets an object built from JSON, equal only in its tid.
        Subscribe removed = new Subscribe();
        removed.setTid(2);
        main.removeSubscribe(db, removed);
        List<Subscribe> stored = main.getSubscribe(db);
        assertEquals(1, stored.size());
        assertEquals(fields(subscribe(1, "王老师二")), fields(stored.get(0)));

        // A new list replaces the table.
        main.updateSubscribes(db, Collections.singletonList(subscribe(3, "张老师")));
        // Tid 1 from the earlier list is gone.
        assertEquals(fields(subscribe(3, "张老师")), fields(main.getSubscribe(db).get(0)));
        assertEquals(1, main.getSubscribe(db).size());
    }

    @Test
    public void ordersAreKeyedByTheirIdStringAndMerged() {
        // "0012" and "12" are the same number but different strings, so they are stored as two
        // rows.
        main.updateOrder(db, Arrays.asList(new Order("0012", 1, 100L, "weixin", 5L, 9.5f),
                new Order("12", 1, 200L, "weixin", 6L, 1f)));
        // Same oid with modifyTime 7, so the stored row takes 7 in place of 5.
        detail.updateOrder(db, new Order("0012", 1, 100L, "weixin", 7L, 9.5f));
        List<String> stored = new ArrayList<>();
        for (Order o : loadAll(Order.class)) {
            stored.add(Arrays.asList(o.getOid(), o.getUid(), o.getCreateTime(), o.getMethod(), o.getModifyTime(),
                    o.getTotal()).toString());
        }
        // Sorting the printed rows fixes their order: "[0012" sorts before "[12" because '0'
        // precedes '1'.
        Collections.sort(stored);
        assertEquals("[[0012, 1, 100, weixin, 7, 9.5], [12, 1, 200, weixin, 6, 1.0]]", stored.toString());
    }

    @Test
    public void coursesPaidOneOrTwoAreStoredAndThreeDeleted() {
        Course bought = new Course(7L, 10001, 1011, 300L, "加法", "王老师", "描述", "a.png", 9.9f, 1000L, "0012", 1, false);
        Course other = new Course(8L, 10001, 1011, 60L, "减法", "王老师", "", "", 0f, 2000L, "12", 2, true);
        main.updateCourse(db, Arrays.asList(bought, other));
        other.setPaid(3);
        // Sent again with paid set to 3, course 8 is deleted, leaving only course 7 with all
        // thirteen fields as given.
        main.updateCourse(db, Collections.singletonList(other));

        List<Course> stored = loadAll(Course.class);
        assertEquals(1, stored.size());
        Course c = stored.get(0);
        assertEquals("[7, 10001, 1011, 300, 加法, 王老师, 描述, a.png, 9.9, 1000, 0012, 1, false]",
                Arrays.asList(c.getMlid(), c.getUid(), c.getLid(), c.getSecond(), c.getCourseName(), c.getTeacherName(),
                        c.getDescription(), c.getThumbnail(), c.getPrice(), c.getEditTime(), c.getOid(), c.getPaid(),
                        c.getRead()).toString());
    }

    private void storeTree(String json) {
        List<LessonNode> nodes = new ArrayList<>();
        // The parsed tree is flattened into nodes, which updateLessonNode then writes.
        main.analyzeLessonNodeByRecursion(nodes, JSON.parseObject(json), 0, -1, 0);
        main.updateLessonNode(db, nodes);
    }

    @Test
    public void lessonTreeIsStoredWholeAndGradeIsTheLayerTwoAncestor() {
        storeTree("{lid:1,name:'全部',child:[{lid:10,name:'数学',child:["
                + "{lid:101,name:'一年级',child:[{lid:1011,name:'加法',child:[]}]},"
                + "{lid:102,name:'二年级',child:[{lid:1021,name:'乘法',child:[]}]}]}]}");
        // From a lesson such as 1011, under 101, the lookup climbs to the grade node 101; from a
        // grade node such as 102 it returns that node itself.
        assertEquals("一年级", detail.getGradeLayerLessonNode(db, 1011).getName());
        assertEquals("二年级", detail.getGradeLayerLessonNode(db, 1021).getName());
        assertEquals("二年级", detail.getGradeLayerLessonNode(db, 102).getName());

        // A new tree replaces the old one; a lid may move to another parent.
        storeTree("{lid:1,name:'全部',child:[{lid:20,name:'语文',child:["
                + "{lid:203,name:'三年级',child:[{lid:1011,name:'古诗',child:[]}]}]}]}");
        // Four rows, 1, 20, 203 and 1011, so none of the first tree's other nodes are kept.
        assertEquals(4, loadAll(LessonNode.class).size());
        LessonNode grade = detail.getGradeLayerLessonNode(db, 1011);
        assertEquals("三年级", grade.getName());
        // The grade node 203 sits two layers below the top node: its root is 1, its parent is the
        // subject 20 and its layer is 2.
        assertEquals(Arrays.asList(203, 1, 20, 2),
                Arrays.asList(grade.getLid(), grade.getRootId(), grade.getParentId(), grade.getLayer()));
    }
}
