/*
 * Drives the group notice screen: it fetches the group list and the pending join requests for a
 * group, and approves a member's request. Each public method sends its request through the model
 * and runs it on the RxJava IO scheduler. The result is handed back on the Android main thread to
 * the view given at construction. A response with code 200 goes to the view's success callback;
 * any other code, or a thrown error, goes to the matching fail callback with a BaseBean.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageNoticeModel;
import com.selrozo.app.presenter.message.MessageNoticeContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageNoticePresenter implements MessageNoticeContract.IMessageNoticePresenter{

    private final MessageNoticeContract.IMessageNoticeView mMessageNoticeView;
    private final MessageNoticeContract.IMessageNoticeModel messageNoticeModel;

    public MessageNoticePresenter(MessageNoticeContract.IMessageNoticeView pMessageNoticeView){
        mMessageNoticeView = pMessageNoticeView;
        // Each presenter creates its own model instance here, so the model is neither shared with
        // other presenters nor passed in from outside.
        messageNoticeModel = new MessageNoticeModel();
    }

    @Override
    public void getGroupList() {
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // the view callbacks may touch UI; without observeOn the view would be called from a
        // background thread.
        messageNoticeModel.getGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only an exact code of 200 counts as success; the whole server bean,
                        // message included, is passed to either callback.
                        if (baseBean.getCode()==200){
                            mMessageNoticeView.getGroupListSuccess(baseBean);
                        }else {
                            mMessageNoticeView.getGroupListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // Any error from the request chain is logged and replaced by a locally
                        // built bean with code 0 and a fixed message, so the view handles both
                        // failure kinds through the same fail method.
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageNoticeView.getGroupListFail(baseBean);
                    }
                });
    }

    @Override
    public void getGroupApply(String groupId) {
        Map map = new HashMap();
        map.put("groupId",groupId);
        messageNoticeModel.getGroupApply(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode()==200){
                            mMessageNoticeView.getGroupApplySuccess(baseBean);
                        }else {
                            mMessageNoticeView.getGroupApplyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageNoticeView.getGroupApplyFail(baseBean);
                    }
                });
    }

    /**
     * position is not sent to the server; it is captured by the callback and returned only on
     * success. For example, approving the request at list index 3 calls
     * agreeGroupApplySuccess(bean, 3) so the view can update that row, while the fail callback
     * gets no position.
     */
    @Override
    public void agreeGroupApply(String groupId, String memberId, int position) {
        Map map = new HashMap();
        map.put("groupId",groupId);
        map.put("memberId",memberId);
        messageNoticeModel.agreeGroupApply(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode()==200){
                            mMessageNoticeView.agreeGroupApplySuccess(baseBean,position);
                        }else {
                            mMessageNoticeView.agreeGroupApplyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageNoticeView.agreeGroupApplyFail(baseBean);
                    }
                });
    }
}
