/*
 * Changes one attribute of a group: modifyGroup packs the kind of change, the group id and the new
 * value into one request. The model sends it on the IO scheduler, and the view learns the outcome
 * on the main thread. The same call serves every kind of change, chosen by modifyType, so the
 * server rather than this class decides which attribute changes.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.CommonModifyGroupInfoModel;
import com.selrozo.app.presenter.message.CommonModifyGroupInfoContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommonModifyGroupInfoPresenter implements CommonModifyGroupInfoContract.ICommonModifyGroupInfoPresenter {
    private final CommonModifyGroupInfoContract.ICommonModifyGroupInfoView mCommonModifyGroupInfoView;
    private final CommonModifyGroupInfoContract.ICommonModifyGroupInfoModel commonModifyGroupInfoModel;

    public CommonModifyGroupInfoPresenter(CommonModifyGroupInfoContract.ICommonModifyGroupInfoView commonModifyGroupInfoView) {
        this.mCommonModifyGroupInfoView = commonModifyGroupInfoView;
        commonModifyGroupInfoModel = new CommonModifyGroupInfoModel();
    }

    @Override
    public void modifyGroup(String modifyType, String groupId, String modifiedValue) {
        // All three values go into a single map keyed modifyType, groupId and modifiedValue; the
        // presenter does not check them, so an empty modifiedValue is sent as is.
        Map<String, String> map = new HashMap<>();
        map.put("modifyType", modifyType);
        map.put("groupId", groupId);
        map.put("modifiedValue", modifiedValue);

        commonModifyGroupInfoModel.modifyGroup(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Success requires code 200 exactly; a reply such as code 500 is forwarded
                        // to modifyGroupFail with its own message.
                        if (baseBean.getCode() == 200) {
                            mCommonModifyGroupInfoView.modifyGroupSuccess(baseBean);
                        } else {
                            mCommonModifyGroupInfoView.modifyGroupFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Failures without a server reply are logged under mfDebug and reported
                        // through the same modifyGroupFail with a local code 0 bean.
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mCommonModifyGroupInfoView.modifyGroupFail(baseBean);
                    }
                });
    }
}
