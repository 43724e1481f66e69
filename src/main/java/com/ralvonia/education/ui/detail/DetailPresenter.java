/*
 * Runs the course purchase flow. It creates an order on the server, then passes the returned
 * payment fields as a PayReq to the view's wx module. When the payment result code arrives, it
 * asks the server to check the order. If the server confirms, it marks the course paid in the
 * view, the memory cache and the database. prepayCourse and prepayOrder carry state between the
 * steps, so the steps must happen in order: sendCreateOrderRequest, then the CreateOrder callback,
 * then onBuyCallBack, then the CheckOrder callback. The progress dialog opens at the start and its
 * text changes at each step.
 */
package com.ralvonia.education.ui.detail;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dalralia.stateframework.anno.state.BindObserver;

public class DetailPresenter extends IPresenter<IDetailContact.IDetailView, IDetailContact.IDetailMethod> {

    // 准备支付的课程
    private Course prepayCourse;

    // 准备支付的订单
    private Order prepayOrder;

    public DetailPresenter(IDetailContact.IDetailView view, IDetailContact.IDetailMethod method) {
        super(view, method);
    }

    public void updateGrade(int lid) {
        // The database query runs on the caller's thread before the grade text is set.
        LessonNode lessonNode = method.getGradeLayerLessonNode(view.getDataBaseModule(), lid);
        view.setGrade(lessonNode.getName());
    }

    public void sendCreateOrderRequest(Course course) {
        view.showDialog("正在生成订单");
        // The course is remembered here so the CheckOrder callback can later mark this exact
        // object as paid.
        prepayCourse = course;
        method.sendCreateOrderRequest(view.getMemoryCache().getUser(), course.getMlid());
    }

    @BindObserver(
            stateId = "GS_2",
            isWholeObserver = true,
            isVarParameters = false
    )
    public void onBuyCallBack(int code) {
        // Only ERR_OK continues, and it reads prepayOrder, which the CreateOrder callback must
        // already have set. The default branch leaves the dialog open.
        switch (code) {
            case BaseResp.ErrCode.ERR_OK:
                view.changeDialog("正在确认订单");
                method.sendCheckOrderRequest(view.getMemoryCache().getUser(), prepayOrder.getOid());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                view.showToast("取消支付");
                view.closeDialog();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                view.showToast("支付发生未知错误");
                view.closeDialog();
                break;
            default:
                break;
        }
    }

    @BindObserver(
            stateId = "CreateOrder",
            isVarParameters = false
    )
    public void onHTTPCreateOrderRequestCallBack(boolean isSuccess, JSONObject json, String msg) {
        if (isSuccess) {
            // Reads "ToReturn" for the order ID, total and time, and its nested "weixin" object
            // for the PayReq fields. The order stays in memory only and is saved only after the
            // check succeeds.
            JSONObject order = json.getJSONObject("ToReturn");
            prepayOrder = new Order();
            prepayOrder.setOid(order.getString("ID"));
            prepayOrder.setTotal(order.getFloat("total"));
            prepayOrder.setCreateTime(order.getLong("time"));
            JSONObject wx = order.getJSONObject("weixin");
            PayReq req = new PayReq();
            req.appId = wx.getString("appid");
            req.partnerId = wx.getString("partnerid");
            req.prepayId = wx.getString("prepayid");
            req.packageValue = wx.getString("package");
            req.nonceStr = wx.getString("noncestr");
            req.timeStamp = wx.getString("timestamp");
            req.sign = wx.getString("sign");
            // If sendRequest returns false, the flow ends here and the dialog closes. Otherwise it
            // waits for the GS_2 result code.
            if (!view.getWxModule().sendRequest(req)) {
                view.showToast("请安装微信客户端");
                view.closeDialog();
                return;
            }
            view.changeDialog("正在支付");
        } else {
            view.showToast(msg);
            view.closeDialog();
        }
    }

    @BindObserver(
            stateId = "CheckOrder",
            isVarParameters = false
    )
    public void onHTTPCheckOrderRequestCallBack(boolean isSuccess, JSONObject json, String msg) {
        if (isSuccess) {
            // This log line runs whenever the request itself succeeded, before the server's answer
            // is checked.
            LogUtils.logWxPay("支付成功");
            Object obj = json.get("ToReturn");
            // The payment counts as confirmed only when "ToReturn" is the Boolean true. Any other
            // value or type shows a failure toast.
            if (obj instanceof Boolean && (boolean) obj) {
                // setPaid(1) must come before buySuccess, because the view checks paid == 1 before
                // it switches the buttons and records the purchase.
                prepayCourse.setPaid(1);
                prepayCourse.setOid(prepayOrder.getOid());
                prepayCourse.setRead(false);
                view.buySuccess();
                view.getMemoryCache().getUser().updateCourse(prepayCourse);
                method.updateCourse(view.getDataBaseModule(), prepayCourse);
                method.updateOrder(view.getDataBaseModule(), prepayOrder);
                view.showToast("支付成功");
                view.closeDialog();
                return;
            } else {
                view.showToast("支付失败");
            }
        } else {
            view.showToast(msg);
        }
        view.closeDialog();
    }
}
