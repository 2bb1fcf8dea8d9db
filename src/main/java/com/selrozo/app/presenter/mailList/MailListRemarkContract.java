/*
 * Declares roles for setting a remark: the presenter takes a whole RemarkBean rather than separate
 * strings, the model receives it as a RequestBody, and the view gets Success or Fail.
 */
package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RemarkBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MailListRemarkContract {

    interface IMailListRemarkView{
        void setRemarkSuccess(BaseBean baseBean);

        void setRemarkFail(BaseBean baseBean);
    }

    interface IMailListRemarkPresenter{
        void setRemark(RemarkBean remarkBean);
    }

    interface IMailListRemarkModel{
        Flowable<BaseBean> setRemark(RequestBody raw);
    }
}
