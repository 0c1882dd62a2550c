/*
 * Gathers the app's screen navigation in static methods. Each method builds an explicit Intent for
 * one Activity class, puts in the extras under the keys that screen reads, and starts it either
 * plainly or for a result, whose request code the caller later matches in onActivityResult. The
 * private helpers go and goForResult serve screens that need no extras. Some methods put an extra
 * only when a nullable Integer or Boolean argument is non-null, so the target then falls back to
 * its own default. Keys are string literals or constants of the target screens and must match what
 * each target reads.
 */
package com.torbeno.android.hotshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.ui.activity.AccountActivity;
import com.torbeno.android.hotshop.ui.activity.CEditTextActivity;
import com.torbeno.android.hotshop.ui.activity.FindPwdActivity;
import com.torbeno.android.hotshop.ui.activity.LoginActivity;
import com.torbeno.android.hotshop.ui.activity.MainActivity;
import com.torbeno.android.hotshop.ui.activity.MessageRefundListActivity;
import com.torbeno.android.hotshop.ui.activity.MessageSystemActivity;
import com.torbeno.android.hotshop.ui.activity.MsgAssistWebActivity;
import com.torbeno.android.hotshop.ui.activity.ModifyPwdActivity;
import com.torbeno.android.hotshop.ui.activity.RegisterAuthCodeActivity;
import com.torbeno.android.hotshop.ui.activity.RegisterOrLoginActivity;
import com.torbeno.android.hotshop.ui.activity.RegisterPasswordActivity;
import com.torbeno.android.hotshop.ui.activity.RegisterPhoneActivity;
import com.torbeno.android.hotshop.ui.activity.RegisterSuccessActivity;
import com.torbeno.android.hotshop.ui.activity.ShopAreaActivity;
import com.torbeno.android.hotshop.ui.activity.WebActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityDetailActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityEditActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityPreferentialEditActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityProductActivity;
import com.torbeno.android.hotshop.ui.activity.help.AboutUsActivity;
import com.torbeno.android.hotshop.ui.activity.guidle.GuidleActivity;
import com.torbeno.android.hotshop.ui.activity.help.HelpActivity;
import com.torbeno.android.hotshop.ui.activity.help.ReleaseDescActivity;
import com.torbeno.android.hotshop.ui.activity.help.ReleaseTermActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.BankListActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.IncomeListActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyAccountSelectActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyAlipayInfoActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyCardInfoActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyCardModifyActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyIncomeActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductEditActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductEditSKUTypeActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductPreviewSkuActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.CategoryActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ChangeShopPictureActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.CommisionRateActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.CustomerDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.CustomerManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.DanbaoWebActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExtraCommissionAgreementActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExpressSearchActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExtraCommissionRateActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.SearchActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopDataActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopDecorationActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopSettingActivity;
import com.torbeno.android.hotshop.ui.activity.setting.FeedbackActivity;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockManagerActivity;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockSettingActivity;
import com.torbeno.android.hotshop.ui.activity.setting.ShareBuildActivity;
import com.torbeno.android.tt.ui.activity.BuyerChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every navigation of the app: starts each screen with the extras it reads, and sends the login broadcast.
 */
public class IntentManager {

    /**
     * Receivers find this broadcast by matching this exact action string in their filters, so it
     * must stay equal to what they register.
     */
    public static final String LOGIN_UPDATE_ACTION = "com.vdlm.android.BROADCAST_ACTIONS.LOGIN_UPDATE_ACTION";

    /** Tells every LoginUpdateReceiver (and AppApplication's) that the signed-in user changed. */
    public static void sendLoginBroadcast(Context context) {
        // Sent unordered and with no extras, so receivers only learn that the login changed and
        // must read the new state themselves.
        context.sendBroadcast(new Intent(LOGIN_UPDATE_ACTION));
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity; the platform
     * requires that flag to start an activity from any other kind of context.
     */
    private static void go(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Same as go, but the result comes back to activity.onActivityResult with requestCode; a
     * negative requestCode makes it a plain start with no result.
     */
    private static void goForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    // ---- main, login and register ----

    /** tab: "ShopTab", "MessageTab", "SalesTab" or "SettingTab", read by MainActivity.onNewIntent. */
    public static void goMainActivity(Context context, Integer flags, String tab) {
        Intent intent = new Intent(context, MainActivity.class);
        // Both arguments are optional. Non-null flags are OR-ed into the intent's flags, so the
        // caller chooses how an existing MainActivity is reused. A null tab leaves out MAIN_TABID,
        // so the target gets no tab name.
        if (flags != null) {
            intent.addFlags(flags);
        }
        if (tab != null) {
            intent.putExtra("MAIN_TABID", tab);
        }
        context.startActivity(intent);
    }

    /** The first-run guide, one page per drawable id of pages; it answers RESULT_OK after the last page. */
    public static void goGuidleActivity(Activity activity, ArrayList<Integer> pages, int requestCode) {
        Intent intent = new Intent(activity, GuidleActivity.class);
        // The page list can only travel as an extra, which is why this calls
        // startActivityForResult itself instead of going through goForResult.
        intent.putIntegerArrayListExtra("guidle_list", pages);
        activity.startActivityForResult(intent, requestCode);
    }

    /** exitLogin (read in LoginActivity.onNewIntent): 1 closes the login screen, 2 opens the shop settings. */
    public static void goLoginActivity(Context context, Integer flags, Integer exitLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (flags != null) {
            intent.addFlags(flags);
        }
        // exitLogin is unboxed into an int extra. A null exitLogin puts no extra at all, so the
        // login screen falls back to the default it reads with.
        if (exitLogin != null) {
            intent.putExtra("exitLogin", exitLogin.intValue());
        }
        context.startActivity(intent);
    }

    /**
     * This overload sets no NEED_CANCEL_BUTTON extra, so the screen uses its own default; the
     * overload below sets the flag explicitly.
     */
    public static void goRegisterOrLoginActivity(Context context) {
        go(context, RegisterOrLoginActivity.class);
    }

    public static void goRegisterOrLoginActivity(Context context, boolean needCancelButton) {
        Intent intent = new Intent(context, RegisterOrLoginActivity.class);
        intent.putExtra("NEED_CANCEL_BUTTON", needCancelButton);
        context.startActivity(intent);
    }

    public static void goFindPwdActivity(Context context, String phone) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        // phone is put even when null, in which case the key is present with a null value rather
        // than missing.
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void goRegisterPhoneActivity(Context context) {
        go(context, RegisterPhoneActivity.class);
    }

    public static void goRegisterAuthCodeActivity(Context context, String phone) {
        Intent intent = new Intent(context, RegisterAuthCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Takes the phone number and the auth code as two separate String extras; either may be null,
     * which still puts the key.
     */
    public static void goRegisterPasswordActivity(Context context, String phone, String authcode) {
        Intent intent = new Intent(context, RegisterPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("authcode", authcode);
        context.startActivity(intent);
    }

    public static void goRegisterSuccessActivity(Context context) {
        go(context, RegisterSuccessActivity.class);
    }

    // ---- web pages ----

    /** resId: the top bar's left icon, 0 for the common one; a null title shows the page's own. */
    public static void goWebActivity(Context context, String url, String title, int resId) {
        // Every argument is put even when null or 0, unlike the optional extras of goMainActivity,
        // so the target always finds all three keys.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("RESID", resId);
        context.startActivity(intent);
    }

    /** The cached shop's own page, titled with the shop's name. */
    public static void goShopWebActivity(Context context) {
        // Reads the cached shop directly, so BizCoreDataManager must already hold a shop, set by
        // setShop or by a successful getMyShop, before this is called.
        ShopVO shop = BizCoreDataManager.getInstance(context).getShop();
        goWebActivity(context, shop.getShopUrl(), shop.getName(), 0);
    }

    // ---- shop ----

    /** section, item: the part of the settings to open at (-1 for none; 0, 0 is the postage setting). */
    public static void goShopSettingActivity(Context context, int section, int item) {
        Intent intent = new Intent(context, ShopSettingActivity.class);
        intent.putExtra("SECTION", section);
        intent.putExtra("ITEM", item);
        context.startActivity(intent);
    }

    /** A one-line editor of value; the changed text comes back as "VALUE" (RESULT_CANCELED when unchanged). */
    public static void goCEditTextActivityForResult(Activity activity, String title, String value, int requestCode) {
        // The same VALUE key carries the starting text in and the edited text back out, so the
        // caller reads the result from the returned Intent under VALUE.
        Intent intent = new Intent(activity, CEditTextActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("VALUE", value);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The area comes back as "VALUE" (text), "PROVICE_VO" and "CITY_VO" (ZoneVO). */
    public static void goShopAreaActivityForResult(Activity activity, int requestCode) {
        // Needs no input extras; all three result keys are read from the Intent passed to
        // onActivityResult.
        activity.startActivityForResult(new Intent(activity, ShopAreaActivity.class), requestCode);
    }

    /** The rate comes back as "commisionrate" (a whole percent), or "enabledanbao" true. */
    public static void goCommisionRateActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CommisionRateActivity.class), requestCode);
    }

    /** RESULT_OK: the owner agreed to open escrow. */
    public static void goDanbaoWebActivityForResult(Activity activity, boolean isDanBao, int requestCode) {
        // isDanBao goes in as a boolean extra, and the answer is the resultCode itself, not an
        // extra.
        Intent intent = new Intent(activity, DanbaoWebActivity.class);
        intent.putExtra("isDanBao", isDanBao);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goShopDataActivity(Context context) {
        go(context, ShopDataActivity.class);
    }

    public static void goShopDecorationActivity(Context context) {
        go(context, ShopDecorationActivity.class);
    }

    public static void goChangeShopPictureActivity(Context context) {
        go(context, ChangeShopPictureActivity.class);
    }

    public static void goCategoryActivity(Context context) {
        go(context, CategoryActivity.class);
    }

    public static void goOrderManagerActivity(Context context) {
        go(context, OrderManagerActivity.class);
    }

    /** OrderManagerActivity reads "orderId" and "NEED_REFRESH" back from the detail screen. */
    public static void goOrderDetailActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // Request code 0 is fixed here, so a caller that also uses 0 for other screens must tell
        // the results apart by their extras.
        activity.startActivityForResult(intent, 0);
    }

    /** OrderDetailActivity reads ExpressSearchActivity.INTENT_EXPRESSNAME back. */
    public static void goExpressSearchActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ExpressSearchActivity.class), requestCode);
    }

    public static void goCustomerManagerActivity(Context context) {
        go(context, CustomerManagerActivity.class);
    }

    public static void goCustomerDetailActivity(Context context, String name, String phone) {
        Intent intent = new Intent(context, CustomerDetailActivity.class);
        // The keys are constants of CustomerDetailActivity, so sender and receiver share one
        // spelling.
        intent.putExtra(CustomerDetailActivity.INTENT_CUSTOMER_NAME, name);
        intent.putExtra(CustomerDetailActivity.INTENT_CUSTOMER_PHONE, phone);
        context.startActivity(intent);
    }

    /** searchType: SearchActivity.SEARCHTYPE_ORDER, _CUSTOMER or _PRODUCT; orderStatus only for orders. */
    public static void goSearchActivity(Activity activity, int searchType, String orderStatus) {
        // The keys come from SearchActivity's constants. orderStatus is put for every search type,
        // null included, and the screen is started without a result even though an Activity is
        // passed.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(SearchActivity.INTENT_SEARCHTYPE, searchType);
        intent.putExtra(SearchActivity.INTENT_ORDERSTATUS, orderStatus);
        activity.startActivity(intent);
    }

    /** index: the entry of ShopVO.getThirdCommissions(); CommisionRateActivity closes on an OK result. */
    public static void goExtraCommissionAgreementActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, ExtraCommissionAgreementActivity.class);
        // Fixed request code 0, like the rate screen below; index is put as an int and must be a
        // valid position of that list when the target reads it.
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, 0);
    }

    public static void goExtraCommissionRateActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, ExtraCommissionRateActivity.class);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, 0);
    }

    // ---- products ----

    public static void goProductManagerActivity(Context context) {
        go(context, ProductManagerActivity.class);
    }

    /** productId: the server's id, pid: the local row id; the edited product comes back under "PRODUCT". */
    public static void goProductEditActivityForResult(Activity activity, Boolean isNew, String productId,
            Integer pid, ProductVO product, int requestCode) {
        Intent intent = new Intent(activity, ProductEditActivity.class);
        // Only a non-null isNew or pid is put, while productId and product are always put, null or
        // not. For example, a call with isNew true and productId, pid and product all null puts
        // isNew=true, null productId and PRODUCT extras, and no pid key.
        if (isNew != null) {
            intent.putExtra("isNew", isNew.booleanValue());
        }
        intent.putExtra("productId", productId);
        if (pid != null) {
            intent.putExtra("pid", pid.intValue());
        }
        // Going through putExtra means ProductVO is Serializable or Parcelable; the target works
        // on its own copy, and its edits reach the caller only through the result.
        intent.putExtra("PRODUCT", product);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goProductDetailActivityForResult(Activity activity, ProductVO product, int requestCode) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("PRODUCT", product);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Edits the SKU types: mappings, exactly two (spec1 named by the tapped type, and spec2); index: the tapped type's. */
    public static void goProductEditSKUTypeActivityForResult(Activity activity, List<ProductSkuMappingVO> mappings,
            int index, int requestCode) {
        Intent intent = new Intent(activity, ProductEditSKUTypeActivity.class);
        // The list is copied into an ArrayList because putExtra takes a Serializable and a List
        // reference alone does not match that overload; ProductSkuMappingVO must therefore be
        // Serializable too.
        intent.putExtra("skumappings", new ArrayList<ProductSkuMappingVO>(mappings));
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The previewed list comes back under the same "skumappings" key. */
    public static void goProductPreviewSkuActivityForResult(Activity activity, List<ProductSkuMappingVO> mappings,
            int requestCode) {
        // Same copying as for the SKU type editor; the caller's list is not changed, and the
        // previewed list has to be read back from the result.
        Intent intent = new Intent(activity, ProductPreviewSkuActivity.class);
        intent.putExtra("skumappings", new ArrayList<ProductSkuMappingVO>(mappings));
        activity.startActivityForResult(intent, requestCode);
    }

    /** The system's image picker; the chosen image comes back as the result's data Uri. */
    public static void goPictureActivityForResult(Activity activity, int maxCount, int requestCode) {
        // Opens the system's content chooser, not an app screen. maxCount only switches multiple
        // selection on when it is above 1, and the count itself is not passed: for example, 9
        // allows several images and 1 allows one.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- activities (promotions) ----

    public static void goActivityActivity(Context context) {
        go(context, ActivityActivity.class);
    }

    /** The edit screen answers with "activityVO" and, for a delete, "isDelete". */
    public static void goActivityEditActivityForResult(Activity activity, int requestCode, ActivityVO vo,
            boolean isAdd) {
        // The promotion goes in under activityVO, so ActivityVO must be Serializable or
        // Parcelable; isAdd is put as a boolean next to it.
        Intent intent = new Intent(activity, ActivityEditActivity.class);
        intent.putExtra("activityVO", vo);
        intent.putExtra("isAdd", isAdd);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goActivityDetailActivityForResult(Activity activity, int requestCode, ActivityVO vo,
            boolean isLook) {
        // The detail screen and the product screen below take the same two extras, activityVO and
        // isLook, and differ only in the screen class.
        Intent intent = new Intent(activity, ActivityDetailActivity.class);
        intent.putExtra("activityVO", vo);
        intent.putExtra("isLook", isLook);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goActivityProductActivityForResult(Activity activity, int requestCode, ActivityVO vo,
            boolean isLook) {
        Intent intent = new Intent(activity, ActivityProductActivity.class);
        intent.putExtra("activityVO", vo);
        intent.putExtra("isLook", isLook);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goActivityPreferentialEditActivityForResult(Activity activity, int requestCode,
            ActivityVO vo, String reason) {
        Intent intent = new Intent(activity, ActivityPreferentialEditActivity.class);
        intent.putExtra("activityVO", vo);
        // reason travels as a plain String extra beside the promotion, under its own key.
        intent.putExtra("reason", reason);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- income ----

    public static void goMyIncomeActivity(Context context) {
        go(context, MyIncomeActivity.class);
    }

    /** listType: IncomeListActivity's "LIST_TYPE" (3 is the added-up income). */
    public static void goIncomeListActivity(Activity activity, String title, int listType) {
        // Started without a result, so nothing comes back; the title and list type go in under
        // TITLE and LIST_TYPE.
        Intent intent = new Intent(activity, IncomeListActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("LIST_TYPE", listType);
        activity.startActivity(intent);
    }

    public static void goMyCardModifyActivityForResult(Activity activity, int requestCode) {
        // Screens without input extras go through goForResult; what each returns is read in the
        // caller's onActivityResult under its requestCode.
        goForResult(activity, MyCardModifyActivity.class, requestCode);
    }

    /** The bank picker answers with the bank's name under "bank". */
    public static void goBankListActivityForResult(Activity activity, int requestCode) {
        goForResult(activity, BankListActivity.class, requestCode);
    }

    public static void goMyCardInfoActivityForResult(Activity activity, boolean isEdit, int requestCode) {
        // isEdit is the only extra the card screen gets; its result comes back under requestCode.
        Intent intent = new Intent(activity, MyCardInfoActivity.class);
        intent.putExtra("isEdit", isEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goMyAlipayInfoActivityForResult(Activity activity, int requestCode) {
        goForResult(activity, MyAlipayInfoActivity.class, requestCode);
    }

    public static void goMyAccountSelectActivityForResult(Activity activity, int requestCode) {
        goForResult(activity, MyAccountSelectActivity.class, requestCode);
    }

    // ---- settings ----

    public static void goAccountActivity(Context context) {
        go(context, AccountActivity.class);
    }

    public static void goModifyPwdActivity(Context context) {
        go(context, ModifyPwdActivity.class);
    }

    public static void goShareBuildActivity(Context context) {
        go(context, ShareBuildActivity.class);
    }

    public static void goHelpActivity(Context context) {
        go(context, HelpActivity.class);
    }

    public static void goAboutUsActivity(Context context) {
        go(context, AboutUsActivity.class);
    }

    public static void goReleaseDescActivity(Context context) {
        go(context, ReleaseDescActivity.class);
    }

    public static void goReleaseTermActivity(Context context) {
        go(context, ReleaseTermActivity.class);
    }

    public static void goScreenLockManagerActivity(Context context) {
        go(context, ScreenLockManagerActivity.class);
    }

    /** mode 3: unlock with the gesture after the app comes back to the front. */
    public static void goScreenLockSettingActivity(Context context, int mode) {
        Intent intent = new Intent(context, ScreenLockSettingActivity.class);
        // mode is put as a plain int under mode; any value is passed on unchecked.
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    /** type: "ERROR" or "USE". */
    public static void goFeedbackActivity(Context context, String type) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    // ---- messages ----

    public static void goMessageSystemActivity(Context context) {
        go(context, MessageSystemActivity.class);
    }

    public static void goMessageRefundListActivity(Context context) {
        go(context, MessageRefundListActivity.class);
    }

    public static void goMsgAssistWebActivity(Context context, String url, String title) {
        // Uses the same URL and TITLE keys as goWebActivity, but a different screen class and no
        // RESID extra.
        Intent intent = new Intent(context, MsgAssistWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    public static void goBuyerChatActivity(Context context) {
        // Unlike IMUIHelper.chatIntent, this adds no session_id or session_type extras, so the
        // chat screen opens without a session chosen by the caller.
        go(context, BuyerChatActivity.class);
    }
}
