/*
 * Lists the current user's system-category messages (operation, operation activity, system order
 * and system income types) from the local message store, and switches between the list and an
 * empty-page view. The list is reloaded when the view is set up, when login state changes, and
 * when a message-update broadcast arrives. The broadcast receiver is registered in initData and
 * unregistered in onDestroy, so those two calls must stay paired. refreshMessage uses the DAO from
 * initPreData and the views and adapter from initView, so it must not run before both hooks.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.adapter.MessageSystemAdapter;

import java.util.List;

public class MessageSystemActivity extends BaseActivity {

    private ListView listview;
    // 空白页
    private TextView noContentView;

    private MessageSystemAdapter adapter;
    private MessageDao messageDao;

    /**
     * Created and registered in initData; unregistering a receiver that was never registered
     * throws IllegalArgumentException in onDestroy.
     */
    private MessageUpdateReceiver mMsgReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initPreData() {
        messageDao = new MessageDao(this);
    }

    @Override
    protected void initTop() {
        enableBack(true);
        enableNormalTitle(true, R.string.message_msg_system);
        enableLeftNav(true, R.drawable.ic_bar_msg_system);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_system);

    }

    @Override
    protected void initView() {

        noContentView = (TextView) findViewById(R.id.no_content);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageSystemAdapter(this);
        listview.setAdapter(adapter);

        // Initial load; this relies on messageDao already having been created in initPreData.
        refreshMessage();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        IntentFilter msgFilter = new IntentFilter();
        // This action string must match both the sender's action and the check in onReceive.
        msgFilter.addAction("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_UPDATE_ACTION");

        mMsgReceiver = new MessageUpdateReceiver();

        registerReceiver(mMsgReceiver, msgFilter);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        unregisterReceiver(mMsgReceiver);

        super.onDestroy();
    }

    @Override
    public void onLoginUpdate() {
        super.onLoginUpdate();
        // Reloads because the user id used for the query may change after login.
        refreshMessage();
    }

    /**
     * Reads the user id, queries the four system types, and passes a non-empty result to the
     * adapter. On a null or empty result the adapter keeps its old rows, but the list is hidden
     * behind the empty view.
     */
    public void refreshMessage() {
        String userId = BizCoreDataManager.getInstance(this).getUserInfo()
                .getId();
        List<MessageVO> systemMsgs = messageDao.getMessagesByType(userId,
                EMessageType.MESSAGE_TYPE_OPERATION,
                EMessageType.MESSAGE_TYPE_OPERATION_ACTIVITY,
                EMessageType.MESSAGE_TYPE_SYSTEM_ORDER,
                EMessageType.MESSAGE_TYPE_SYSTEM_INCOME);

        if (systemMsgs!=null && systemMsgs.size()>0) {
            // INVISIBLE rather than GONE keeps each view's layout space while the other is shown.
            noContentView.setVisibility(View.INVISIBLE);
            listview.setVisibility(View.VISIBLE);
            adapter.updateList(systemMsgs);

        } else {
            noContentView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 接受系统消息更新广播
     */
    private class MessageUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A receiver registered this way runs on the main thread by default, so the view
            // updates in refreshMessage happen on the UI thread.
            if ("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_UPDATE_ACTION".equals(intent.getAction())) {
                // 广播接受到消息更新，刷新列表
                refreshMessage();
            }
        }
    }
}
