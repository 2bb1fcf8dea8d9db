/*
 * Backs the registration screen with five server calls: requesting a verification code,
 * registering, logging in, fetching user info and fetching a flag. Each method builds a request
 * body from a map through GsonUtils where input is needed, runs the call on the io scheduler and
 * handles the reply on the main thread. A reply with code 200 goes to the Success callback, and
 * any other code goes to Fail with the server's bean. A request error becomes a local BaseBean
 * with code 0 and a message for that operation.
 */
package com.selrozo.app.presenter.impl.login;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.login.RegisterModel;
import com.selrozo.app.presenter.login.RegisterContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter implements RegisterContract.IRegisterPresenter{
    private final RegisterContract.IRegisterModel mRegisterModel;
    private final RegisterContract.IRegisterView mRegisterView;
    public RegisterPresenter(RegisterContract.IRegisterView mRegisterView){
        this.mRegisterView=mRegisterView;
        // The model is built here, so tests or callers cannot supply a different one. Only the
        // view comes from outside.
        mRegisterModel=new RegisterModel();
    }
    @Override
    public void getVerification(String phone) {
        Map<String,String> map=new HashMap<>();
        map.put("phone",phone);
        // type is always the string "1", so callers of this method cannot request any other type.
        map.put("type","1");
        mRegisterModel.getVerification(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                           mRegisterView.getVerificationSuccess(bean);
                        }else {
                            mRegisterView.getVerificationFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The message here is specific to the verification code, unlike the
                        // generic network message used by getUserInfo and getRelFlag.
                        BaseBean bean=new BaseBean(0,"file","获取验证码失败");
                        mRegisterView.getVerificationFail(bean);
                    }
                });
    }

    @Override
    public void register(String phone, String password, String verificationCode,String userName,String userAvatar,String wechat ,String invitationCode) {
        Map<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("password",password);
        map.put("verificationCode",verificationCode);
        map.put("userName",userName);
        map.put("userAvatar",userAvatar);
        map.put("wechat",wechat);
        // The ios key is always sent with an empty string, so it is present in the body but blank.
        map.put("ios","");
        // The invitation code goes under the key relName, not invitationCode. Renaming the key
        // changes what the server receives.
        map.put("relName",invitationCode);
        mRegisterModel.register(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                            // As elsewhere in this class, only code 200 reaches registerSuccess,
                            // and any other server code reaches registerFail with the server's
                            // message.
                            mRegisterView.registerSuccess(bean);
                        }else {
                            mRegisterView.registerFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The code 0 and the fixed message mark a failure that never got a server
                        // reply.
                        BaseBean bean=new BaseBean(0,"file","注册失败");
                        mRegisterView.registerFail(bean);
                    }
                });
    }

    @Override
    public void login(String phone, String password) {
        Map<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("password",password);
        // The same phone and password body as LoginPresenter.login is sent here, but the results
        // go to this class's register view.
        mRegisterModel.login(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                            mRegisterView.loginSuccess(bean);
                        }else {
                            mRegisterView.loginFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因登录失败");
                        mRegisterView.loginFail(bean);
                    }
                });
    }

    @Override
    public void getUserInfo() {
        // Unlike LoginPresenter.getUserInfo, a reply is not logged here. Only an error is logged,
        // below.
        mRegisterModel.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                            mRegisterView.getUserInfoSuccess(bean);
                        }else {
                            mRegisterView.getUserInfoFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mRegisterView.getUserInfoFail(bean);
                    }
                });
    }

    @Override
    public void getRelFlag() {
        // No body is sent. The result is split on code 200, like the other calls in this class.
        mRegisterModel.getRelFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                            mRegisterView.getRelFlagSuccess(bean);
                        }else {
                            mRegisterView.getRelFlagFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // The same generic network failure bean is used as in getUserInfo, so the
                        // view cannot tell the two apart from the message alone.
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mRegisterView.getRelFlagFail(bean);
                    }
                });
    }
}
