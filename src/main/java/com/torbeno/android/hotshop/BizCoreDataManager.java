/*
 * Keeps one process-wide holder of the signed-in user, their shop, the income summary and the
 * province and city lists, filled by the setters and by getMyShop's network call. getInstance
 * creates it lazily under the class lock. setTag reads the cached user to tag the push binding.
 * getMyShop replaces the cached shop from the server's answer and broadcasts when paid orders are
 * waiting. Only getInstance is synchronized, and the getters hand out the stored objects
 * themselves, the city map included.
 */
package com.torbeno.android.hotshop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.torbeno.android.hotshop.domain.shop.AddShopResp;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.domain.vo.ZoneVO;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's data in memory: the signed-in user, the shop, the income and the cached zones.
 */
public class BizCoreDataManager {

    private static final String TAG = "BizCoreDataManager";
    /**
     * Created on the first getInstance call; nothing in this class sets it back to null, so the
     * cached data lasts as long as the process.
     */
    private static BizCoreDataManager sInstance;

    private final Context mContext;
    private UserInfoVO mUserInfo;
    private ShopVO mShop;
    private IncomeMainVO mIncome;
    /**
     * Null until setmProviceList is called.
     */
    private List<ZoneVO> mProviceList;
    private final Map<String, List<ZoneVO>> mCityMap = new HashMap<String, List<ZoneVO>>();

    private BizCoreDataManager(Context context) {
        // The application context is kept, so passing an Activity does not tie that Activity to
        // this long-lived object.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot create two
     * instances; on later calls the context argument is ignored.
     */
    public static synchronized BizCoreDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BizCoreDataManager(context);
        }
        return sInstance;
    }

    public UserInfoVO getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfoVO userInfo) {
        mUserInfo = userInfo;
    }

    public ShopVO getShop() {
        return mShop;
    }

    public void setShop(ShopVO shop) {
        mShop = shop;
    }

    public IncomeMainVO getIncome() {
        return mIncome;
    }

    public void setIncome(IncomeMainVO income) {
        mIncome = income;
    }

    public List<ZoneVO> getmProviceList() {
        return mProviceList;
    }

    public void setmProviceList(List<ZoneVO> proviceList) {
        mProviceList = proviceList;
    }

    /** The cities of each province, by the province's id. */
    public Map<String, List<ZoneVO>> getmCityMap() {
        return mCityMap;
    }

    public void setmCityMap(String proviceId, List<ZoneVO> cities) {
        // A second call with the same province id replaces that province's earlier city list.
        mCityMap.put(proviceId, cities);
    }

    /** Tags this install's Baidu push binding with the user id, so that pushes to the user reach it. */
    public void setTag() {
        // Without a cached user there is no id to tag, so no tags are sent.
        if (mUserInfo == null) {
            return;
        }
        List<String> tags = new ArrayList<String>();
        // The tag list holds exactly one entry, the user's id.
        tags.add(mUserInfo.getId());
        PushManager.setTags(mContext, tags);
    }

    /**
     * Fetches the user's shop and caches it; paid orders waiting make the message badge refresh
     * (MESSAGE_ACTION), as the shop tab does. A failure leaves the cache as it is.
     */
    public void getMyShop() {
        NetworkClient client = AppApplication.getInstance().getClient();
        // The handler runs when the reply arrives, after this method has returned, so getShop
        // called straight after getMyShop still gives the previous shop.
        client.myshop(new AustriaAsynchResponseHandler(client) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // The base handler sees the reply before it is parsed here.
                super.onSuccess(status, headers, body);
                // An empty or missing body has nothing to parse, so the cached shop stays as it
                // was.
                if (body == null || body.length == 0) {
                    return;
                }
                // new String(body) decodes with the platform's default charset; the parser's
                // result may be null, which the next check handles.
                AddShopResp resp = new JsonResponseParser().fromJson(new String(body), AddShopResp.class);
                // Only errorCode 200 with data counts as an answer: for example, errorCode 500 is
                // logged with its moreInfo and the cached shop is kept.
                if (resp == null || resp.getErrorCode() != 200 || resp.getData() == null) {
                    Log.w(TAG, "myshop not answered: " + (resp == null ? null : resp.getMoreInfo()));
                    return;
                }
                // The whole shop object is replaced, so a caller still holding the old ShopVO
                // keeps the old values.
                mShop = resp.getData();
                // For example, a count of 3 sends one broadcast and a count of 0 sends none; the
                // intent carries no extras.
                if (mShop.getCountOfOrderPaid() > 0) {
                    mContext.sendBroadcast(new Intent("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_ACTION"));
                }
            }
        });
    }
}
