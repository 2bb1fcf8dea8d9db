/*
 * Downloads an application package from a fixed address and writes it into the public Downloads
 * directory under a fixed file name. The copy runs inside map on the io thread. The resulting
 * File, or a bare failure signal, is then handed to the view on the main thread.
 */
package com.selrozo.app.presenter.impl.login;

import android.os.Environment;

import com.selrozo.app.model.login.MainNewVersionModel;
import com.selrozo.app.presenter.login.MainNewVersionContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class MainNewVersionPresenter implements MainNewVersionContract.IMainNewVersionPresenter{

    private final MainNewVersionContract.IMainNewVersionView mainNewVersionView;
    private final MainNewVersionContract.IMainNewVersionModel mainNewVersionModel;

    public MainNewVersionPresenter(MainNewVersionContract.IMainNewVersionView mainNewVersionView){
        this.mainNewVersionView=mainNewVersionView;
        mainNewVersionModel=new MainNewVersionModel();
    }
    @Override
    public void downLoad() {
        // The address is fixed, so every call downloads the same file, with no parameter to choose
        // another.
        mainNewVersionModel.downLoad("https://files.example/apk/app.apk")
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Throwable {
                        // The name is fixed, so each download writes over the previous one.
                        // FileOutputStream opened this way truncates an existing file.
                        String pathname = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).toString() + "/qwd01.apk";
                        File apkFile = new File(pathname);
                        // Both streams are closed also when a read or write fails.
                        try (InputStream inputStream = responseBody.byteStream();
                             FileOutputStream fileOutputStream = new FileOutputStream(apkFile)) {
                            // The copy uses a 4096-byte buffer. read may fill only part of it and
                            // returns -1 at end of stream, so only the first read bytes are
                            // written on each pass.
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                        // The File is returned after the try block, so the streams are already
                        // closed when the view receives it.
                        return apkFile;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Throwable {
                        mainNewVersionView.downLoadSuccess(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any failure, whether from the request, opening the file or copying, ends
                        // here, and no error detail reaches the view.
                        mainNewVersionView.downLoadFail();
                    }
                });
    }
}
