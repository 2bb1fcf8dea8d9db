/*
 * Declares roles for downloading a file: the model streams a ResponseBody from a path, and the
 * view receives the resulting File, or a failure callback with no details.
 */
package com.selrozo.app.presenter.login;

import io.reactivex.rxjava3.core.Flowable;

import java.io.File;

import okhttp3.ResponseBody;

public interface MainNewVersionContract {

    interface IMainNewVersionView{

        void downLoadSuccess(File file);

        void downLoadFail();
    }

    interface IMainNewVersionPresenter{

        void downLoad();
    }

    interface IMainNewVersionModel{

        Flowable<ResponseBody> downLoad(String path);
    }
}
