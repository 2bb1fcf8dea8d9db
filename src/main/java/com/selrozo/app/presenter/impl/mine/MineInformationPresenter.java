/*
 * Backs the personal-information screen with three independent server calls: uploading a file as a
 * multipart form, saving an edited user record, and fetching the current record. Each request is
 * built on the calling thread, subscribed on the io scheduler and observed on the main thread.
 * Results split into success and fail callbacks on the view by whether the reply code is 200.
 * Thrown errors are logged under the "mfDebug" tag and turned into a code-0 bean, so the view sees
 * them through the same fail callback. The presenter keeps no state beyond the view and its model,
 * so the calls can be made in any order.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.model.mine.MineInformationModel;
import com.selrozo.app.presenter.mine.MineInformationContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineInformationPresenter implements MineInformationContract.IMineInformationPresenter {
    private final MineInformationContract.IMineInformationView mMineInformationView;
    private final MineInformationContract.IMineInformationModel mineInformationModel;

    public MineInformationPresenter(MineInformationContract.IMineInformationView view) {
        this.mMineInformationView = view;
        this.mineInformationModel = new MineInformationModel();
    }

    /**
     * Uploads the file at pathName; the path must name a readable file, because the part's content
     * is taken from that file when the request body is written.
     */
    @Override
    public void upload(String pathName) {
        File file = new File(pathName);
        // The form field is named "file" and carries the file's own name; its media type is looked
        // up from the path by Utils.getMimeType.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(Utils.getMimeType(pathName)), file));
        // A second part holding the literal text "1", created with a null media type, is passed to
        // the model alongside the file.
        RequestBody rtype = RequestBody.create(null, "1");
        mineInformationModel.upload(rtype, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineInformationView.uploadSuccess(baseBean);
                        } else {
                            mMineInformationView.uploadFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因上传失败");
                        mMineInformationView.uploadFail(errorBean);
                    }
                });
    }

    /**
     * Unlike the other calls, the request body is built from the UserInfoBean itself through
     * GsonUtils rather than from a hand-built map.
     */
    @Override
    public void userModify(UserInfoBean userInfoBean) {
        mineInformationModel.userModify(GsonUtils.getRequestBody(userInfoBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineInformationView.userModifySuccess(baseBean);
                        } else {
                            mMineInformationView.userModifyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因修改失败");
                        mMineInformationView.userModifyFail(errorBean);
                    }
                });
    }

    /**
     * Fetches the current record with no request body; the reply bean is handed on as received, so
     * the view reads the user data out of it.
     */
    @Override
    public void userInfo() {
        mineInformationModel.userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineInformationView.userInfoSuccess(baseBean);
                        } else {
                            mMineInformationView.userInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因修改失败");
                        mMineInformationView.userInfoFail(errorBean);
                    }
                });
    }
}
