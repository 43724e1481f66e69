/*
 * Builds DAOs for Subscribe, Course, LessonNode and Order over one database and registers each
 * under its entity class so the base session can route generic calls. Each DAO gets its own clone
 * of the shared config with an identity scope of the given type, so entity caching is kept per
 * session. clear empties these identity scopes without changing the database.
 */
package com.ralvonia.education.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig subscribeDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig lessonNodeDaoConfig;
    private final DaoConfig orderDaoConfig;

    private final SubscribeDao subscribeDao;
    private final CourseDao courseDao;
    private final LessonNodeDao lessonNodeDao;
    private final OrderDao orderDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; if the map has no entry for a DAO class, this line throws
        // NullPointerException.
        subscribeDaoConfig = daoConfigMap.get(SubscribeDao.class).clone();
        subscribeDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        lessonNodeDaoConfig = daoConfigMap.get(LessonNodeDao.class).clone();
        lessonNodeDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        subscribeDao = new SubscribeDao(subscribeDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        lessonNodeDao = new LessonNodeDao(lessonNodeDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);

        registerDao(Subscribe.class, subscribeDao);
        registerDao(Course.class, courseDao);
        registerDao(LessonNode.class, lessonNodeDao);
        registerDao(Order.class, orderDao);
    }

    /**
     * Only cached entity instances are dropped, so later loads build new instances from the
     * database rows.
     */
    public void clear() {
        subscribeDaoConfig.getIdentityScope().clear();
        courseDaoConfig.getIdentityScope().clear();
        lessonNodeDaoConfig.getIdentityScope().clear();
        orderDaoConfig.getIdentityScope().clear();
    }

    public SubscribeDao getSubscribeDao() {
        return subscribeDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public LessonNodeDao getLessonNodeDao() {
        return lessonNodeDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }
}
