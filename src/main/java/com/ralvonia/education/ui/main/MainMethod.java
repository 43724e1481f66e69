/*
 * Implements the main screen's data layer. Each send method fills a request object with the user's
 * cookie and other inputs and passes it to the inherited execute with the shared StateRecord. The
 * update methods write entities through a DAO session and close the connection afterwards.
 * analyzeLessonNodeByRecursion turns a nested lesson JSON tree into the flat node list that
 * updateLessonNode stores.
 */
package com.ralvonia.education.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.dao.DaoSession;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.AddInterestRequest;
import com.ralvonia.education.http.CheckVersionRequest;
import com.ralvonia.education.http.GetInterestRequest;
import com.ralvonia.education.http.GetLessonTreeRequest;
import com.ralvonia.education.http.GetOrderRequest;
import com.ralvonia.education.http.RemoveInterestRequest;
import com.ralvonia.education.http.VoiceLessonRequest;
import com.dalralia.stateframework.state.StateRecord;

import java.util.List;

public class MainMethod extends HTTPMethod implements IMainContact.IMainMethod {

    public MainMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void sendGetOrderRequest(User user) {
        // Every send method builds a fresh request bound to stateRecord.
        GetOrderRequest request = new GetOrderRequest(stateRecord);
        request.cookie = user.getCookie();
        // The offset is the user's last order time written as a decimal string.
        request.offset = String.valueOf(user.getLastOrderTime());
        execute(request);
    }

    @Override
    public void sendGetInterestRequest(User user) {
        GetInterestRequest request = new GetInterestRequest(stateRecord);
        request.cookie = user.getCookie();
        execute(request);
    }

    @Override
    public void sendGetLessonTreeRequest() {
        GetLessonTreeRequest request = new GetLessonTreeRequest(stateRecord);
        execute(request);
    }

    @Override
    public void sendAddInterestRequest(User user, String teacherCode) {
        AddInterestRequest request = new AddInterestRequest(stateRecord);
        request.cookie = user.getCookie();
        request.teacherId = teacherCode;
        execute(request);
    }

    @Override
    public void sendRemoveInterestRequest(User user, int position, Subscribe subscribe) {
        RemoveInterestRequest request = new RemoveInterestRequest(stateRecord);
        request.cookie = user.getCookie();
        // The server id is the subscribe's tid; position and the subscribe itself also go on the
        // request object.
        request.teacherId = String.valueOf(subscribe.getTid());
        request.position = position;
        request.subscribe = subscribe;
        execute(request);
    }

    @Override
    public void sendVoiceLessonRequest(List<Course> courseList) {
        VoiceLessonRequest request = new VoiceLessonRequest(stateRecord);
        request.courseList = courseList;
        // generate runs only after courseList is assigned.
        request.generate();
        execute(request);
    }

    @Override
    public void sendCheckVersionRequest() {
        CheckVersionRequest request = new CheckVersionRequest(stateRecord);
        execute(request);
    }

    @Override
    public void updateSubscribes(DataBaseModule module, final List<Subscribe> subscribes) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        // The delete runs before and outside the transaction, so the table is cleared first and
        // only the given subscribes remain; an empty list leaves the table empty.
        manager.getDaoSession().deleteAll(Subscribe.class);
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Subscribe subscribe : subscribes) {
                    manager.getDaoSession().insertOrReplace(subscribe);
                }
            }
        });
        // Each method closes the connection when done, so the manager is not reused across calls.
        manager.closeConnection();
    }

    @Override
    public void updateSubscribe(DataBaseModule module, Subscribe subscribe) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        manager.getDaoSession().insertOrReplace(subscribe);
        manager.closeConnection();
    }

    @Override
    public void removeSubscribe(DataBaseModule module, Subscribe subscribe) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        manager.getDaoSession().delete(subscribe);
        manager.closeConnection();
    }

    @Override
    public List<Subscribe> getSubscribe(DataBaseModule module) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        // The loaded list is returned after the connection closes.
        List<Subscribe> subscribes = manager.getDaoSession().loadAll(Subscribe.class);
        manager.closeConnection();
        return subscribes;
    }

    @Override
    public void updateLessonNode(DataBaseModule module, final List<LessonNode> lessonNodes) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        // Same replace-all pattern as updateSubscribes: the old lesson tree is deleted before the
        // new nodes are inserted.
        manager.getDaoSession().deleteAll(LessonNode.class);
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (LessonNode lessonNode : lessonNodes) {
                    manager.getDaoSession().insertOrReplace(lessonNode);
                }
            }
        });
        manager.closeConnection();
    }

    @Override
    public void updateOrder(DataBaseModule module, final List<Order> orders) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        // No delete here: orders are merged, replacing rows with matching keys and leaving all
        // others in place.
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Order order : orders) {
                    manager.getDaoSession().insertOrReplace(order);
                }
            }
        });
        manager.closeConnection();
    }

    @Override
    public void updateCourse(DataBaseModule module, final List<Course> courses) {
        final DataBaseModule.DAOManager manager = module.getDAOManager();
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DaoSession session = manager.getDaoSession();
                for (Course course : courses) {
                    // A paid value of 1 or 2 stores or replaces the course, 3 deletes it, and any
                    // other value leaves it untouched.
                    switch (course.getPaid()) {
                        case 1: {
                            session.insertOrReplace(course);
                            break;
                        }
                        case 2: {
                            session.insertOrReplace(course);
                            break;
                        }
                        case 3: {
                            session.delete(course);
                            break;
                        }
                    }
                }
            }
        });
        manager.closeConnection();
    }

    @Override
    public void analyzeLessonNodeByRecursion(List<LessonNode> lessonNodes, JSONObject lessonNode, int rootNode,
                                              int parentId, int layer) {
        // getInteger returns an Integer, so a missing lid fails when unboxed to int; likewise, a
        // missing child array fails at size.
        int lid = lessonNode.getInteger("lid");
        String name = lessonNode.getString("name");
        JSONArray childArr = lessonNode.getJSONArray("child");
        LessonNode node = new LessonNode();
        node.setRootId(rootNode);
        node.setParentId(parentId);
        node.setLid(lid);
        node.setName(name);
        node.setLayer(layer);
        // Nodes are added in pre-order, with each parent before its children.
        lessonNodes.add(node);
        // A rootNode of zero or below marks a top-level node, whose own lid becomes the root of
        // all its descendants. For example, start with root 0, parent 0 and layer 0 on lid 5,
        // whose child 7 has child 9. Then 5 gets root 0, parent 0, layer 0; 7 gets root 5, parent
        // 5, layer 1; and 9 gets root 5, parent 7, layer 2.
        if (rootNode <= 0) {
            rootNode = lid;
        }
        int childCount = childArr.size();
        for (int i = 0; i < childCount; i++) {
            JSONObject childNode = (JSONObject) childArr.get(i);
            analyzeLessonNodeByRecursion(lessonNodes, childNode, rootNode, lid, layer + 1);
        }
    }

}
