/*
 * Retrofit endpoint interface for profile, favourites, addresses, bills, orders, passwords, invite
 * number, recharge, withdrawal and account deletion. Each method maps to one POST path and yields
 * a Flowable of BaseBean. Methods without a parameter send an empty body. Several ys_ paths have a
 * matching ys_confirm_ path: register, withdraw register and recharge.
 */
package com.selrozo.app.request;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MineService {
    /**
     * This is the same path as LoginService.getUserInfo, so both interfaces reach one server
     * route, and a change to that route affects both.
     */
    @POST("/user_info")
    Flowable<BaseBean> getUserInfo();

    @POST("/get_collect")
    Flowable<BaseBean> getCollect();

    @POST("/delete_collect")
    Flowable<BaseBean> deleteCollect(@Body RequestBody body);

    @POST("/get_address")
    Flowable<BaseBean> getAddress();

    @POST("/set_address")
    Flowable<BaseBean> setAddress(@Body RequestBody body);

    @POST("/balance")
    Flowable<BaseBean> balance();

    @POST("/bill_list")
    Flowable<BaseBean> billList(@Body RequestBody body);

    @POST("/bill_detail")
    Flowable<BaseBean> billDetail(@Body RequestBody body);

    @POST("/user_modify")
    Flowable<BaseBean> userModify(@Body RequestBody body);

    @POST("/change_we_chat")
    Flowable<BaseBean> changeWeChat(@Body RequestBody body);

    @POST("/get_order")
    Flowable<BaseBean> getOrder();

    @POST("/change_order")
    Flowable<BaseBean> changeOrder(@Body RequestBody body);

    @POST("/delete_address")
    Flowable<BaseBean> deleteAddress(@Body RequestBody body);

    @POST("/modify_address")
    Flowable<BaseBean> modifyAddress(@Body RequestBody body);

    @POST("/user_modify_phone")
    Flowable<BaseBean> userModifyPhone(@Body RequestBody body);

    @POST("/user_modify_password_verification")
    Flowable<BaseBean> userModifyPasswordVerification(@Body RequestBody body);

    @POST("/user_modify_password")
    Flowable<BaseBean> userModifyPassword(@Body RequestBody body);

    @POST("/user_modify_pay_password")
    Flowable<BaseBean> modifyPayPassword(@Body RequestBody body);

    @POST("/user_set_pay_password")
    Flowable<BaseBean> setPayPassword(@Body RequestBody body);

    @POST("/set_invite_no")
    Flowable<BaseBean> setInviteNo(@Body RequestBody body);

    @POST("/get_withdrawal_info")
    Flowable<BaseBean> withdrawalInfo();

    @POST("/get_withdrawal_way")
    Flowable<BaseBean> withdrawalWay();

    /**
     * withdrawal, thirdWithdrawal and ysWithdraw post to three separate paths, so a change to
     * withdrawal handling has to check each of them.
     */
    @POST("/withdrawal")
    Flowable<BaseBean> withdrawal(@Body RequestBody body);

    @POST("/get_recharge_info")
    Flowable<BaseBean> rechargeInfo();

    @POST("/recharge")
    Flowable<BaseBean> recharge(@Body RequestBody body);

    @POST("/third_recharge")
    Flowable<BaseBean> thirdRecharge(@Body RequestBody body);

    @POST("/ys_register")
    Flowable<BaseBean> ysRegister(@Body RequestBody body);

    @POST("/ys_is_open_withdraw")
    Flowable<BaseBean> ysIsOpenWithdraw();

    @POST("/ys_recharge")
    Flowable<BaseBean> ysRecharge(@Body RequestBody body);

    /**
     * ysWithdrawRegister, ysIsSetWithdrawPwd and ysSetWithdrawPwd carry no body, so the request
     * itself passes no parameters to the server.
     */
    @POST("/ys_withdraw_register")
    Flowable<BaseBean> ysWithdrawRegister();

    @POST("/ys_is_set_withdraw_pwd")
    Flowable<BaseBean> ysIsSetWithdrawPwd();

    @POST("/ys_set_withdraw_pwd")
    Flowable<BaseBean> ysSetWithdrawPwd();

    @POST("/ys_withdraw_info")
    Flowable<BaseBean> ysWithdrawInfo();

    @POST("/ys_withdraw")
    Flowable<BaseBean> ysWithdraw(@Body RequestBody body);

    @POST("/ys_confirm_register")
    Flowable<BaseBean> ysConfirmRegister(@Body RequestBody body);

    @POST("/ys_confirm_withdraw_register")
    Flowable<BaseBean> ysConfirmWithdrawRegister(@Body RequestBody body);

    @POST("/ys_confirm_recharge")
    Flowable<BaseBean> ysConfirmRecharge(@Body RequestBody body);

    @POST("/third_withdrawal")
    Flowable<BaseBean> thirdWithdrawal(@Body RequestBody body);

    /**
     * Only non-2xx replies become Flowable errors. A 2xx reply arrives as a BaseBean whatever it
     * contains, so callers have to read the bean to learn the outcome.
     */
    @POST("/user_delete")
    Flowable<BaseBean> userDelete();

    /**
     * Despite the method name, this only posts the caller's body to scan_apply. No image is read
     * or scanned in this call.
     */
    @POST("/scan_apply")
    Flowable<BaseBean> scanQRCode(@Body RequestBody body);
}
