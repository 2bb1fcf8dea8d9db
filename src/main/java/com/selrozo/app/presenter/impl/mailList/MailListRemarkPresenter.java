/*
 * Saves a remark for a contact by sending the target ID and remark text from a RemarkBean through
 * a model this presenter builds itself. The request runs on an RxJava IO thread, and the view is
 * told the result on the Android main thread. setRemarkSuccess handles code 200, and setRemarkFail
 * handles any other code or a thrown error.
 */
package com.selrozo.app.presenter.impl.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RemarkBean;
import com.selrozo.app.model.mailList.MailListRemarkModel;
import com.selrozo.app.presenter.mailList.MailListRemarkContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MailListRemarkPresenter implements MailListRemarkContract.IMailListRemarkPresenter {
    private final MailListRemarkContract.IMailListRemarkView mMailListRemarkView;
    private final MailListRemarkContract.IMailListRemarkModel mailListRemarkModel;

    public MailListRemarkPresenter(MailListRemarkContract.IMailListRemarkView mMailListRemarkView) {
        this.mMailListRemarkView = mMailListRemarkView;
        mailListRemarkModel = new MailListRemarkModel();
    }

    @Override
    public void setRemark(RemarkBean remarkBean) {
        Map<String,String> map=new HashMap<>();
        // The bean's fields are read at once, so a null remarkBean throws a NullPointerException
        // here, on the caller's thread, before any request is made.
        map.put("targetId", remarkBean.getTargetId());
        map.put("remark", remarkBean.getRemark());
        mailListRemarkModel.setRemark(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Throwable {
                if(baseBean.getCode()==200){
                    mMailListRemarkView.setRemarkSuccess(baseBean);
                }else {
                    mMailListRemarkView.setRemarkFail(baseBean);
                }
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // No server bean exists for an error, so one is built from 0 and fixed strings for
                // setRemarkFail.
                BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                mMailListRemarkView.setRemarkFail(baseBean);
            }
        });
    }
}
