/*
 * Asks MineYsIsOpenWithdrawModel for a reply and passes it to the view, with no request body or
 * parameters. ysIsOpenWithdraw subscribes on the IO scheduler and observes on the main thread.
 * Code 200 reaches ysIsOpenWithdrawSuccess, and everything else reaches ysIsOpenWithdrawFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsIsOpenWithdrawModel;
import com.selrozo.app.presenter.mine.MineYsIsOpenWithdrawContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineYsIsOpenWithdrawPresenter implements MineYsIsOpenWithdrawContract.IMineYsIsOpenWithdrawPresenter {
    /**
     * Fixed at construction; the presenter creates it itself rather than taking one from the
     * caller.
     */
    private final MineYsIsOpenWithdrawContract.IMineYsIsOpenWithdrawModel mMineYsIsOpenWithdrawModel;
    private final MineYsIsOpenWithdrawContract.IMineYsIsOpenWithdrawView mMineYsIsOpenWithdrawView;
    public MineYsIsOpenWithdrawPresenter(MineYsIsOpenWithdrawContract.IMineYsIsOpenWithdrawView view){
        this.mMineYsIsOpenWithdrawView=view;
        this.mMineYsIsOpenWithdrawModel=new MineYsIsOpenWithdrawModel();
    }
    @Override
    public void ysIsOpenWithdraw() {
        mMineYsIsOpenWithdrawModel.ysIsOpenWithdraw().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean responseBean) throws Throwable {
                        // The whole bean is forwarded, so reading its data is left to the view.
                        if(responseBean.getCode()==200){
                            mMineYsIsOpenWithdrawView.ysIsOpenWithdrawSuccess(responseBean);
                        }
                        else{
                            mMineYsIsOpenWithdrawView.ysIsOpenWithdrawFail(responseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // On an error the view still gets a BaseBean, built here with a fixed
                        // message, through the same failure method as a non-200 reply.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsIsOpenWithdrawView.ysIsOpenWithdrawFail(baseBean);
                    }
                }
        );
    }
}
