/*
 * Loads one bill detail record by id through MineRedEnvelopeDetailModel and reports it to the
 * view. The id is wrapped in a one-field map and converted to a request body. The request runs on
 * the io scheduler and is delivered on the main thread, where code 200 selects
 * getBillDetailSuccess and any other result selects getBillDetailFail.
 */
package com.selrozo.app.presenter.impl.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineRedEnvelopeDetailModel;
import com.selrozo.app.presenter.mine.MineRedEnvelopeDetailContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineRedEnvelopeDetailPresenter implements MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailPresenter {
    private final MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailView mMineRedEnvelopeDetailView;
    private final MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailModel mineRedEnvelopeDetailModel;

    public MineRedEnvelopeDetailPresenter(MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailView mineRedEnvelopeDetailView) {
        this.mMineRedEnvelopeDetailView = mineRedEnvelopeDetailView;
        this.mineRedEnvelopeDetailModel = new MineRedEnvelopeDetailModel();
    }

    @Override
    public void getBillDetail(String id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The id is sent exactly as given; getBillDetail("17") produces the map {id=17}.
        requestParams.put("id", id);
        mineRedEnvelopeDetailModel.getBillDetail(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Any non-200 code, for example 500, passes the server's bean to
                        // getBillDetailFail.
                        if (baseBean.getCode() == 200) {
                            mMineRedEnvelopeDetailView.getBillDetailSuccess(baseBean);
                        } else {
                            mMineRedEnvelopeDetailView.getBillDetailFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // This error path writes nothing to the log: the throwable is dropped and
                        // only the code-0 bean with its fixed message reaches the view.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineRedEnvelopeDetailView.getBillDetailFail(baseBean);
                    }
                });
    }

}
