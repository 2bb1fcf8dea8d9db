/*
 * Retrofit endpoint interface for messages, group management, transfers, red envelopes and
 * withdrawals. Every method except upload posts a RequestBody that the caller builds, so the
 * caller sets its media type and contents, and every reply decodes into a BaseBean. Nothing here
 * checks arguments, so required fields must be filled in before the call.
 */
package com.selrozo.app.request;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MessageService {
    @POST("/upload")
    @Multipart
    Flowable<BaseBean> upload(@Part("type") RequestBody requestBody,
                              @Part MultipartBody.Part file);

    @POST("/send_msg")
    Flowable<BaseBean> send(@Body RequestBody body);

    @POST("/clear_history_msg")
    Flowable<BaseBean> clearHistoryMsg(@Body RequestBody body);

    @POST("/set_collect")
    Flowable<BaseBean> collect(@Body RequestBody body);

    @POST("/withdraw_msg")
    Flowable<BaseBean> withdrawMsg(@Body RequestBody body);

    @POST("/group_info")
    Flowable<BaseBean> groupInfo(@Body RequestBody body);

    @POST("/invite")
    Flowable<BaseBean> invite(@Body RequestBody body);

    @POST("/group_member")
    Flowable<BaseBean> getGroupMember(@Body RequestBody body);

    @POST("/modify_member_info")
    Flowable<BaseBean> modifyMemberInfo(@Body RequestBody body);

    @POST("/remove_member")
    Flowable<BaseBean> removeMember(@Body RequestBody body);

    @POST("/modify_group")
    Flowable<BaseBean> modifyGroup(@Body RequestBody body);

    @POST("/modify_group_owner")
    Flowable<BaseBean> modifyGroupOwner(@Body RequestBody body);

    @POST("/get_group_token")
    Flowable<BaseBean> getGroupToken(@Body RequestBody body);

    @POST("/modify_group_confine")
    Flowable<BaseBean> modifyGroupConfine(@Body RequestBody body);

    @POST("/set_admin")
    Flowable<BaseBean> setAdmin(@Body RequestBody body);

    @POST("/cancel_admin")
    Flowable<BaseBean> cancelAdmin(@Body RequestBody body);

    /**
     * Money-moving calls such as this, sendRedEnvelopes and withdraw are plain POSTs with no
     * request key in the signature, so resubscribing to a failed Flowable sends the request again.
     */
    @POST("/transfer")
    Flowable<BaseBean> transfer(@Body RequestBody body);

    @POST("/receive_transfer")
    Flowable<BaseBean> receiveTransfer(@Body RequestBody body);

    @POST("/send_red_envelopes")
    Flowable<BaseBean> sendRedEnvelopes(@Body RequestBody body);

    @POST("/receive_red_envelopes")
    Flowable<BaseBean> receiveRedEnvelopes(@Body RequestBody body);

    @POST("/red_envelopes_state")
    Flowable<BaseBean> redEnvelopesState(@Body RequestBody body);

    @POST("/red_envelopes_detail")
    Flowable<BaseBean> redEnvelopesDetail(@Body RequestBody body);

    /**
     * This path is camelCase, unlike the snake_case paths around it, and it must match the server
     * route exactly as written.
     */
    @POST("/testPayPassword")
    Flowable<BaseBean> testPayPassword(@Body RequestBody body);

    @POST("/withdraw")
    Flowable<BaseBean> withdraw(@Body RequestBody body);

    @POST("/longtime")
    Flowable<BaseBean> longtime(@Body RequestBody body);

    @POST("/clear_history_msg_by_target")
    Flowable<BaseBean> clearHistoryMsgByTarget(@Body RequestBody body);

    @POST("/agree_group_apply")
    Flowable<BaseBean> agreeGroupApply(@Body RequestBody body);

    @POST("/group_apply")
    Flowable<BaseBean> groupApply(@Body RequestBody body);

    @POST("/group_member_info")
    Flowable<BaseBean> getGroupMemberInfo(@Body RequestBody body);
}
