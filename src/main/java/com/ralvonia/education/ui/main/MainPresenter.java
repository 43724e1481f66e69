/*
 * Drives the main screen. The request methods show progress through the view and hand the work to
 * the method object. The annotated callbacks get each result as a success flag, a JSON body and
 * toast text; they parse it into entities, persist them through the view's database module and
 * update the view. Orders, course audio and the version check run as a chain under one loading
 * dialog: the order callback goes straight to the version check when it finds no paid course,
 * otherwise it requests course details, and that callback then checks the version. Subscriptions
 * and the lesson tree refresh on their own. The user in the view's memory cache supplies request
 * identity and stores the newest order time and courses.
 */
package com.ralvonia.education.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.function.OnlineFunction;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.utils.StringUtils;
import com.dalralia.stateframework.anno.state.BindObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * view and method are handed to the IPresenter base by the constructor, and every method here
 * works only through those two objects.
 */
public class MainPresenter extends IPresenter<IMainContact.IMainView,IMainContact.IMainMethod>{

    public MainPresenter(IMainContact.IMainView view, IMainContact.IMainMethod method) {
        super(view, method);
    }

    /**
     * 订单更新
     */
    public void sendGetOrderRequest(){
        // This dialog stays open across the chain; the order callback, or the course callback
        // after it, is what closes it.
        view.showDialog("正在更新订单信息中");
        method.sendGetOrderRequest(view.getMemoryCache().getUser());
    }

    /**
     * 教师更新
     */
    public void sendGetInterestRequest(){
        method.sendGetInterestRequest(view.getMemoryCache().getUser());
    }

    /**
     * 课程树更新
     */
    public void sendGetLessonTreeRequest(){
        method.sendGetLessonTreeRequest();
    }

    /**
     * 添加关注
     */
    public void sendAddInterestRequest(){
        // Three outcomes: an empty code only shows a toast and leaves the input dialog open; an
        // unparsable code also shows a toast and returns; a numeric code closes the input dialog
        // and goes on to the duplicate check.
        String teacherCode = view.getTeacherCode();
        if(StringUtils.isEmpty(teacherCode)){
            view.showToast("教师码不能为空");
        }else{
            // The 0 is only a starting value, because every path that reads code has already
            // assigned it from parseInt.
            Integer code = 0;
            try{
                code = Integer.parseInt(teacherCode);
            }catch(NumberFormatException e){
                view.showToast("教师码输入不合法");
                return;
            }
            // A code that is not a number keeps the dialog open; from here it closes, and the
            // failure callback reopens it.
            view.closeAddInterestDialog();
            // The duplicate check uses the parsed number, while the request below sends the
            // original text; for example, "0042" is checked as 42 but sent as "0042".
            if(view.containSubscribe(code)){
                view.showToast("已存在此教师");
            }else {
                view.showDialog("添加关注中...");
                method.sendAddInterestRequest(view.getMemoryCache().getUser(), teacherCode);
            }
        }
    }

    /**
     * 删除关注
     */
    public void sendRemoveInterestRequest(int position,Subscribe subscribe){
        // The remove callback reads the list position and the Subscribe back out of its JSON
        // object under "position" and "subscribe".
        view.showDialog("取消关注中...");
        method.sendRemoveInterestRequest(view.getMemoryCache().getUser(),position,subscribe);
    }

    /**
     * 课程音频更新 根据课程信息返回课程列表信息
     */
    public void sendVoiceLessonRequest(List<Course> courses){
        // The only caller is the order callback, which runs while the dialog from
        // sendGetOrderRequest is still open, so its text is changed rather than a new dialog being
        // shown.
        view.changeDialog("正在更新课程信息中");
        method.sendVoiceLessonRequest(courses);
    }

    /**
     * 版本更新检测
     */
    public void sendCheckVersionRequest(){
        method.sendCheckVersionRequest();
    }

    /**
     * 保存Subscribe
     * @param subscribe
     */
    public void updateSubscribe(Subscribe subscribe){
        method.updateSubscribe(view.getDataBaseModule(),subscribe);
    }

    /*====================State Relatived====================*/
    @BindObserver(stateId = OnlineFunction.STATE_ONLINE,isVarParameters = false)
    public void onOnlineStateChange(boolean isOnline){
        view.changeNetState(isOnline);
    }

    @BindObserver(stateId = MainUI.STATE_TIME_CHANGE)
    public void onTimeChangeCallBack(Object... data){
        view.setTimeView(DateUtils.getCurTimeStr());
    }

    @BindObserver(stateId = "SearchOrder",isVarParameters = false)
    public void onHTTPGetOrderCallBack(boolean isSuccess, JSONObject jsonObject,String toast){
        if(isSuccess){
            List<Order> orders = new ArrayList<>();
            List<Course> courses = new ArrayList<>();

            JSONArray toReturn = jsonObject.getJSONArray("ToReturn");
            Order order = null;
            Course course = null;

            User user = view.getMemoryCache().getUser();
            long lastTime = user.getLastOrderTime();
            for(Object subObject : toReturn){
                JSONObject subObjectJSON = (JSONObject)subObject;
                order = new Order();
                order.setOid(subObjectJSON.getString("ID"));
                order.setUid(subObjectJSON.getInteger("uid"));
                order.setCreateTime(subObjectJSON.getLong("time"));
                order.setMethod(subObjectJSON.getString("method"));
                order.setModifyTime(subObjectJSON.getLong("modify"));
                order.setTotal(subObjectJSON.getFloat("total"));
                JSONArray lessonJSON = subObjectJSON.getJSONArray("lesson");

                for(Object lessonObj : lessonJSON){
                    JSONObject lessonObjJSON = (JSONObject)lessonObj;
                    int paid = lessonObjJSON.getInteger("paid");
                    //过滤掉未支付成功的订单信息
                    if(paid == 1) {
                        course = new Course();
                        // Each course is tagged with the id of the order it came from, and its
                        // mlid is taken from the lesson's "vlid" key; the course callback later
                        // overwrites mlid.
                        course.setOid(order.getOid());
                        course.setMlid(lessonObjJSON.getLong("vlid"));
                        course.setPrice(lessonObjJSON.getFloat("price"));
                        course.setPaid(paid);
                        course.setRead(lessonObjJSON.getBoolean("read"));
                        courses.add(course);
                    }
                }
                if(order.getModifyTime() > lastTime){
                    lastTime = order.getModifyTime();
                }
                orders.add(order);
            }
            // All parsed orders are saved, including those with no paid lesson; the newest time is
            // written back to the cached user only after the loop.
            method.updateOrder(view.getDataBaseModule(), orders);
            view.getMemoryCache().getUser().setLastOrderTime(lastTime);

            // With no paid course, the dialog closes here and the chain skips straight to the
            // version check. Otherwise the dialog stays open and the course callback closes it.
            if(courses.size() == 0){
                view.closeDialogImmediately();
                sendCheckVersionRequest();
            }else {
                sendVoiceLessonRequest(courses);
            }
        }else{
            // Failure still moves on to the version check, so every order refresh ends with one
            // version check, whichever branch it takes.
            view.showToast(toast);
            view.closeDialogImmediately();
            sendCheckVersionRequest();
        }
    }

    @BindObserver(stateId = "GetInterest",isVarParameters = false)
    public void onHTTPGetInterestCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            List<Subscribe> subscribes = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("ToReturn");
            Subscribe subscribe = null;
            for(Object res : array){
                JSONObject subObjectJSON = (JSONObject)res;
                subscribe = new Subscribe();
                subscribe.setUid(subObjectJSON.getInteger("uid"));
                subscribe.setTid(subObjectJSON.getInteger("tid"));
                subscribe.setUsername(subObjectJSON.getString("username"));
                subscribe.setTeacherName(subObjectJSON.getString("fullname"));
                subscribe.setNickname(subObjectJSON.getString("nickname"));
                subscribe.setTag(subObjectJSON.getString("tag"));
                subscribe.setFace(subObjectJSON.getString("face"));
                subscribe.setPeriod(subObjectJSON.getInteger("length"));
                subscribes.add(subscribe);
            }
            method.updateSubscribes(view.getDataBaseModule(),subscribes);
            view.setSubscribeList(subscribes);
        }else{
            view.setSubscribeList(method.getSubscribe(view.getDataBaseModule()));
            view.showToast(toast);
        }
    }

    @BindObserver(stateId = "AddInterest",isVarParameters = false)
    public void onHTTPAddInterestCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            JSONObject toReturn = jsonObject.getJSONObject("ToReturn");
            Subscribe subscribe = new Subscribe();
            subscribe.setUid(toReturn.getInteger("uid"));
            subscribe.setTid(toReturn.getInteger("tid"));
            subscribe.setUsername(toReturn.getString("username"));
            subscribe.setTeacherName(toReturn.getString("fullname"));
            subscribe.setNickname(toReturn.getString("nickname"));
            subscribe.setTag(toReturn.getString("tag"));
            subscribe.setFace(toReturn.getString("face"));
            subscribe.setPeriod(toReturn.getInteger("length"));
            method.updateSubscribe(view.getDataBaseModule(),subscribe);
            view.addSubscribe(subscribe);
            view.showToast("添加教师成功");
            view.closeDialogImmediately();
        }else{
            view.showToast(toast);
            view.closeDialogImmediately();
            view.showAddInterestDialog();
        }
    }

    @BindObserver(stateId = "RemoveInterest",isVarParameters = false)
    public void onHTTPRemoveInterestCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            int position = jsonObject.getInteger("position");
            Subscribe subscribe = (Subscribe)jsonObject.get("subscribe");
            method.removeSubscribe(view.getDataBaseModule(),subscribe);
            view.removeSubscribe(subscribe,position);
            view.showToast("删除教师成功");
        }else{
            view.showToast(toast);
        }
        // This runs on both paths to close the dialog from sendRemoveInterestRequest, using
        // closeDialog where the other callbacks use closeDialogImmediately.
        view.closeDialog();
    }

    @BindObserver(stateId = "LessonTree",isVarParameters = false)
    public void onHTTPGetLessonTreeCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            JSONObject lessonNode = jsonObject.getJSONObject("ToReturn");
            List<LessonNode> lessonNodes = new LinkedList<>();
            method.analyzeLessonNodeByRecursion(lessonNodes,lessonNode,0,-1,0);
            method.updateLessonNode(view.getDataBaseModule(),lessonNodes);
        }else{
            view.showToast(toast);
        }
    }

    @BindObserver(stateId = "VoiceLesson",isVarParameters = false)
    public void onHTTPVoiceLessonCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            List<Course> courses = (List<Course>)jsonObject.get("CourseList");
            JSONArray toReturn = jsonObject.getJSONArray("ToReturn");
            JSONObject courseJSON = null;
            Iterator<Course> courseIterator = courses.iterator();
            Iterator<Object> jsonIterator = toReturn.iterator();

            while(courseIterator.hasNext()){
                Course course = courseIterator.next();
                courseJSON = (JSONObject)jsonIterator.next();
                course.setUid(courseJSON.getInteger("uid"));
                course.setLid(courseJSON.getInteger("lid"));
                course.setMlid(courseJSON.getLong("mlid"));
                course.setSecond(courseJSON.getLong("length"));
                course.setEditTime(courseJSON.getLong("edittime"));
                course.setCourseName(courseJSON.getString("name"));
                course.setDescription(courseJSON.getString("description"));
                course.setPrice(courseJSON.getFloat("price"));
                JSONArray thumbnailArr = courseJSON.getJSONArray("thumbnail");
                // An empty thumbnail array stores an empty string; otherwise only the first
                // thumbnail is kept.
                if(thumbnailArr.size() == 0){
                    course.setThumbnail("");
                }else{
                    course.setThumbnail(thumbnailArr.getString(0));
                }
                course.setTeacherName(courseJSON.getJSONObject("author").getString("name"));
            }
            method.updateCourse(view.getDataBaseModule(),courses);
            view.getMemoryCache().getUser().updateCourses(courses);
            // The count shown is read from the cached user's course list after updateCourses, not
            // from the size of this batch.
            view.setCourseNum(String.valueOf(view.getMemoryCache().getUser().getCourses().size()));
            view.closeDialogImmediately();
        }else{
            view.showToast(toast);
            view.closeDialogImmediately();
        }
        /*
        ========================================================
            订单更新 -> 课程音频更新（课程内容更新）-> 版本更新
        ========================================================
         */
        sendCheckVersionRequest();
    }

    @BindObserver(stateId = "CheckVersion",isVarParameters = false)
    public void onHTTPCheckVersionCallBack(boolean isSuccess,JSONObject jsonObject,String toast){
        if(isSuccess){
            List<String> updateInfo = new ArrayList<>();
            JSONObject toReturn = jsonObject.getJSONObject("ToReturn");
            String curVersion = view.getVersionName();
            if(!StringUtils.isEmpty(curVersion)){
                String newVersion = toReturn.getString("version");
                if(!newVersion.equals(curVersion)){
                    JSONArray featureList = toReturn.getJSONArray("featureList");
                    int length = featureList.size();
                    // The feature lines are copied in server order into the list that the update
                    // dialog shows.
                    for(int i = 0 ;i< length ;i++){
                        updateInfo.add(featureList.getString(i));
                    }
                    view.showVersionUpdateDialog(newVersion,updateInfo);
                }
            }
        }
    }
}
