/*
 * Handles push-service callbacks from the Frontia receiver base class. A successful bind stores
 * the push user id and channel id in AppInfo. A pass-through message is parsed from JSON into a
 * MessageVO and stored through MessageDao, either for the user it names or for every local user. A
 * notification is shown when the message targets the signed-in user, and two intents are broadcast
 * so other components can refresh. A successful tag-set records the signed-in user's own id as a
 * tag through UserDao. fakeMessage stores a locally built message for every local user without
 * notifying or broadcasting.
 */
package com.torbeno.android.hotshop.broadcasts;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.baseinfo.AppInfo;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.aenum.EMessageStatus;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.db.dao.UserDao;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.LogUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AustriaPushMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = "Agnetty";

    /**
     * 绑定请求的结果回调。绑定成功时保存 user id 和 channel id。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId="
                + userId + " channelId=" + channelId + " requestId=" + requestId;
        LogUtil.i(responseString);

        // Zero is the success code; on any other code AppInfo is not written at all.
        if (errorCode == 0) {
            AppInfo.setBaiduUserId(userId);
            AppInfo.setBaiduChannelId(channelId);
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "message=" + message + " customContentString=" + customContentString;
        LogUtil.i(messageString);

        UserDao userDao = new UserDao(context);
        List<UserInfoVO> localUsers = userDao.getUsers();
        // With no local user rows the message is dropped before parsing, because there is no user
        // to store it for.
        if (localUsers == null || (localUsers != null && localUsers.size() == 0)) {
            return;
        }

        // A blank payload is skipped silently, with no storage and no broadcasts.
        if (StringUtils.isNotBlank(message)) {
            try {
                JSONObject messageJson = new JSONObject(message);
                // The opt getters give 0 or an empty default for missing fields, but
                // getString("title") throws when title is absent; that lands in the catch below,
                // so nothing is stored and no broadcast is sent. Status always starts as unread.
                MessageVO msgItem = new MessageVO(
                        0,
                        EMessageType.valueOf(messageJson.optInt("type")),
                        messageJson.optLong("createdAt"),
                        messageJson.getString("title"),
                        messageJson.optString("desc"),
                        EMessageStatus.MESSAGE_STATUS_UNREAD,
                        messageJson.optString("imageUrl"),
                        messageJson.optString("detailUrl"),
                        null,
                        messageJson.optString("data0"),
                        messageJson.optString("data1"),
                        messageJson.optString("data2"),
                        messageJson.optString("data3"),
                        messageJson.optString("data4"),
                        messageJson.optString("data5"),
                        messageJson.optString("data6"),
                        messageJson.optString("data7"));

                // A non-blank userId targets one user; otherwise the message is fanned out to
                // every locally known user id, reusing one MessageVO whose userId is reset before
                // each insert.
                String userId = messageJson.optString("userId");
                MessageDao msgDao = new MessageDao(context);
                if (StringUtils.isNotBlank(userId)) {
                    msgItem.setUserId(userId);
                    msgDao.addMessage(msgItem);
                } else {
                    List<String> userIds = userDao.getUserIds();
                    if (userIds != null) {
                        for (String id : userIds) {
                            msgItem.setUserId(id);
                            msgDao.addMessage(msgItem);

                        }
                    }

                }

                // A notification is shown only when a signed-in user exists and their id equals
                // the payload's userId field, whichever branch stored the message.
                UserInfoVO user = BizCoreDataManager.getInstance(context).getUserInfo();

                if (user != null && user.getId().equals(userId)) {

                    AustriaUtil.notifyMsg(context, msgItem);
                }

                // Both broadcasts are sent after the inserts and carry no extras, so listeners
                // learn only that messages changed and must re-read them.
                Intent dataReceivedIntennt = new Intent(
                        "com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_ACTION");
                context.sendBroadcast(dataReceivedIntennt);

                Intent updateIntennt = new Intent(
                        "com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_UPDATE_ACTION");
                context.sendBroadcast(updateIntennt);

            } catch (Exception exp) {
                LogUtil.e("error push msg:" + exp.getMessage());
                exp.printStackTrace();
            }

        }

    }

    /**
     * The delete-tag, list-tag, notification-click and unbind callbacks are empty, so those events
     * have no effect here.
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String desc,
            String customContentString) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
        LogUtil.i(responseString);

        AppApplication application = AppApplication.getInstance();
        UserInfoVO user = BizCoreDataManager.getInstance(application).getUserInfo();
        // Something is stored only on success code 0 with a signed-in user. The user's id doubles
        // as the tag name, so it is saved only if the push service accepted a tag equal to that
        // id.
        if (errorCode == 0 && user != null) {
            if (sucessTags.contains(user.getId())) {
                UserDao userDao = new UserDao(context);
                userDao.addUserTag(user.getId(), user.getId());
            }
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }

    /**
     * Builds an operation message from string resources, a bundled asset image and the static cash
     * page URL, then stores one copy per local user. Unlike onMessage it neither notifies nor
     * broadcasts, and with no users it stores nothing.
     */
    public static void fakeMessage(Context context) {
        MessageVO msgItem = new MessageVO(0, EMessageType.MESSAGE_TYPE_OPERATION,
                System.currentTimeMillis(), context.getString(R.string.message_system_get_cash_tip),
                context.getString(R.string.message_system_get_cash_desc),
                EMessageStatus.MESSAGE_STATUS_UNREAD,
                "assets://ic_msg_notice1.png",
                AConstants.getStaticWebUrl() + "/static/about/cash.html",
                null,
                "data0",
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        MessageDao msgDao = new MessageDao(context);
        UserDao userDao = new UserDao(context);
        List<String> userIds = userDao.getUserIds();
        if (userIds != null && userIds.size() > 0) {
            for (String id : userIds) {
                msgItem.setUserId(id);
                msgDao.addMessage(msgItem);

            }
        } else {
            return;
        }
    }

}
