/*
 * Builds a login request (id 0, chat type "3") that carries the stored user's id, name and avatar
 * as JSON, and writes it as JSON text to a Netty channel.
 */
package com.selrozo.app.common;

import android.content.SharedPreferences;

import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.utils.GsonUtils;

import io.netty.channel.Channel;

public class Common {

    /**
     * 发送登录消息
     * @param userInfo 用户信息
     * @return 是否已发送登录消息
     */
    public static boolean login(SharedPreferences userInfo, Channel channel) {
        MsgRequestBean msgRequestBean = new MsgRequestBean();
        msgRequestBean.setId(0);
        msgRequestBean.setChatType("3");

        MsgUserInfoBean msgUserInfoBean = new MsgUserInfoBean();
        String userId = userInfo.getString("userId","");
        String userName = userInfo.getString("userName","");
        String userAvatar = userInfo.getString("userAvatar","");

        // A missing key reads as "", so any absent field stops the login before anything is
        // written.
        if (userId.length()== 0 || userAvatar.length() == 0 || userName.length()== 0){
            return false;
        }else {
            msgUserInfoBean.setId(userId);
            msgUserInfoBean.setUserName(userName);
            msgUserInfoBean.setUserAvatar(userAvatar);
            // msgFrom carries the user info as its own JSON string, nested inside the request's
            // JSON.
            msgRequestBean.setMsgFrom(GsonUtils.toJson(msgUserInfoBean));

            if (channel != null) {
                // writeAndFlush is asynchronous, so true means the write was queued, not that the
                // server received it.
                channel.writeAndFlush(GsonUtils.toJson(msgRequestBean));
                return true;
            }else {
                return false;
            }
        }
    }
}
