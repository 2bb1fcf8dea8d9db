/*
 * Fetches one bill detail through view, model and presenter roles. The presenter takes the id as a
 * string, and the model receives it inside a RequestBody.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineRedEnvelopeDetailContract {

    interface IMineRedEnvelopeDetailView {

        void getBillDetailSuccess(BaseBean body);

        void getBillDetailFail(BaseBean body);
    }

    interface IMineRedEnvelopeDetailModel {

        Flowable<BaseBean> getBillDetail(RequestBody requestBody);
    }

    interface IMineRedEnvelopeDetailPresenter {

        void getBillDetail(String id);
    }
}
