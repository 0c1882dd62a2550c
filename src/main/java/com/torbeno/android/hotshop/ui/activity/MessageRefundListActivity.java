/*
 * Shows the current user's order-refund messages in a list whose adapter loads its rows
 * asynchronously, and marks that message type as read in the local message store. The DAO from
 * initPreData and the adapter from initView are both used in initData, so those hooks must run
 * before it, or initData fails on a null field. When a screen started with request code 0 returns
 * RESULT_OK with a refund id and status, the pair is forwarded to the adapter's handler so the
 * matching row can be updated.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.adapter.MessageRefundsAdapter;
import com.torbeno.android.hotshop.utils.StringUtils;

public class MessageRefundListActivity extends BaseActivity {   

    private ListView listview;
    //空白页
    private TextView noContentView;
    
    private MessageRefundsAdapter adapter;
    private MessageDao messageDao;
    
    /**
     * Stays null until initData takes it from the adapter; until then, onActivityResult drops
     * updates instead of sending them.
     */
    private Handler handler=null;//处理更新listview的事件
    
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
        enableNormalTitle(true, R.string.message_msg_order_refund);
        enableLeftNav(true, R.drawable.ic_bar_msg_order_message);
        
        
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_order_refund);

    }

    @Override
    protected void initView() {
        
        noContentView=(TextView) findViewById(R.id.no_content);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageRefundsAdapter(this);
        listview.setAdapter(adapter);
        // Starts the adapter's asynchronous load as soon as the list is attached, so rows appear
        // without a separate refresh call.
        adapter.asynLoadItems(0, 0, 20);

    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void initData() {
        
        
        // Marks only refund-type messages as read for the logged-in user, and expects getUserInfo
        // to return a user here.
        messageDao.setMsgsAsRead(BizCoreDataManager.getInstance(this).getUserInfo().getId(), EMessageType.MESSAGE_TYPE_ORDER_REFUND);
        
        // Needs the adapter created in initView; the handler is what carries later row updates to
        // it.
        handler=adapter.getHandler();//获取handler用于处理更新数据事件
        
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    protected void refreshView() {

    }

    private void showErrorView() {
        
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or results that are not RESULT_OK, are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (intent != null) {
                String refundId = intent.getStringExtra("REFUNDID");
                String statusName = intent.getStringExtra("REFUNDSTATUS");

                Log.d(TAG,"update listview:: refundId="+refundId + ", statusName="+statusName);
                
                // Both extras must be non-blank; a missing id or status leaves the list unchanged.
                if(StringUtils.isNotBlank(refundId) && StringUtils.isNotBlank(statusName)){//更新item
                    if(handler!=null){
                        // Sends message 0 with the id first and the status second; the adapter's
                        // handler receives this array as obj.
                        handler.obtainMessage(0, new String[]{refundId,statusName}).sendToTarget();
                    }
                }
            }
        }
    }
}
