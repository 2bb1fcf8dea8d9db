/*
 * Retrofit endpoint interface for contacts, friend requests, groups and remarks. Each path has a
 * leading slash, so it resolves against the host root and drops any path on the base URL; each
 * reply decodes into a BaseBean.
 */
package com.selrozo.app.request;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MailListService {
    @POST("/friend_list")
    Flowable<BaseBean> friendList();

    @POST("/select_target_user")
    Flowable<BaseBean> selectTargetUser(@Body RequestBody body);

    @POST("/select_target")
    Flowable<BaseBean> selectTarget(@Body RequestBody body);

    @POST("/apply_friend")
    Flowable<BaseBean> applyFriend(@Body RequestBody body);

    /**
     * Methods without a parameter, as here, post with no body. The RxJava adapter reports a
     * non-2xx reply as an error on the Flowable, not as a BaseBean.
     */
    @POST("/get_apply")
    Flowable<BaseBean> applyList();

    @POST("/agree_user_apply")
    Flowable<BaseBean> agreeApply(@Body RequestBody body);

    @POST("/group_list")
    Flowable<BaseBean> groupList();

    @POST("/create_group")
    Flowable<BaseBean> createGroup(@Body RequestBody body);

    @POST("/get_all_remark")
    Flowable<BaseBean> getRemark();

    @POST("/set_remark")
    Flowable<BaseBean> setRemark(@Body RequestBody body);

    @POST("/invite_friend_list")
    Flowable<BaseBean> inviteFriendList(@Body RequestBody body);

    @POST("/delete_friend")
    Flowable<BaseBean> deleteFriend(@Body RequestBody body);
}
