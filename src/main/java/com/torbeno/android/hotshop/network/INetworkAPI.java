/*
 * Declares the client side of the server API as nested interfaces, one per area: user accounts,
 * shop, orders, customers, common services, products, home page and income. Every call except ua()
 * takes an AustriaAsynchResponseHandler. Most calls return void, so the handler is the only path
 * by which a caller gets a result back. A few calls return the loopj RequestHandle, which lets the
 * caller cancel or check the request it started. The outer class holds no state and imposes no
 * order of calls.
 */
package com.torbeno.android.hotshop.network;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.torbeno.android.hotshop.domain.BaseRequest;
import com.torbeno.android.hotshop.domain.feedback.FeedBackReq;
import com.torbeno.android.hotshop.domain.home.GetHomeActivityReq;
import com.torbeno.android.hotshop.domain.home.GetHomeProductsReq;
import com.torbeno.android.hotshop.domain.home.GetSalesShopCategoryReq;
import com.torbeno.android.hotshop.domain.income.CheckBindBankcardReq;
import com.torbeno.android.hotshop.domain.income.GetIncomeReq;
import com.torbeno.android.hotshop.domain.income.GetTotalIncomeListReq;
import com.torbeno.android.hotshop.domain.income.SaveAlipayInfoReq;
import com.torbeno.android.hotshop.domain.income.SaveBankcardReq;
import com.torbeno.android.hotshop.domain.income.SetAccountTypeReq;
import com.torbeno.android.hotshop.domain.product.AddProductReq;
import com.torbeno.android.hotshop.domain.product.DeleteProductReq;
import com.torbeno.android.hotshop.domain.product.DistributionProductReq;
import com.torbeno.android.hotshop.domain.product.GetCategoryProductReq;
import com.torbeno.android.hotshop.domain.product.GetCustomerDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetOrderDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductListReq;
import com.torbeno.android.hotshop.domain.product.GetProductPlanListReq;
import com.torbeno.android.hotshop.domain.product.OnSaleProductReq;
import com.torbeno.android.hotshop.domain.product.OutOfSaleProductReq;
import com.torbeno.android.hotshop.domain.product.SaveProductReq;
import com.torbeno.android.hotshop.domain.product.SearchCustomersReq;
import com.torbeno.android.hotshop.domain.product.SearchOrdersReq;
import com.torbeno.android.hotshop.domain.shop.AddShopReq;
import com.torbeno.android.hotshop.domain.shop.GetCategoryListReq;
import com.torbeno.android.hotshop.domain.shop.GetCityZoneReq;
import com.torbeno.android.hotshop.domain.shop.GetProductIndexReq;
import com.torbeno.android.hotshop.domain.shop.GetProviceZoneReq;
import com.torbeno.android.hotshop.domain.shop.GetTagListReq;
import com.torbeno.android.hotshop.domain.shop.MoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.RemoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.RemoveTagReq;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.SaveTagReq;
import com.torbeno.android.hotshop.domain.shop.ShopDecorationReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateBulletinReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateDescReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateImageReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateLocationReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateNameReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateWechatReq;
import com.torbeno.android.hotshop.domain.shop.UpdateCategoryReq;
import com.torbeno.android.hotshop.domain.shop.UpdateShopBannerReq;
import com.torbeno.android.hotshop.domain.shop.UpdateShopReq;
import com.torbeno.android.hotshop.domain.shop.UpdateTagReq;
import com.torbeno.android.hotshop.domain.update.CheckUpdateReq;
import com.torbeno.android.hotshop.domain.upload.UploadImageReq;
import com.torbeno.android.hotshop.domain.upload.UploadLogReq;
import com.torbeno.android.hotshop.domain.usr.ChangePwdReq;
import com.torbeno.android.hotshop.domain.usr.GetAuthCodeReq;
import com.torbeno.android.hotshop.domain.usr.RegisterReq;
import com.torbeno.android.hotshop.domain.usr.SendFindPwdSmsReq;
import com.torbeno.android.hotshop.domain.usr.VerifyAuthCodeReq;
import com.torbeno.android.hotshop.http.bizInterface.UpdatePostageReq;

/**
 * Has no fields or methods of its own; it only groups the interfaces, which callers reference as
 * INetworkAPI.USRAPI, INetworkAPI.SHOPAPI and so on.
 */
public class INetworkAPI {
    public interface USRAPI {

        // 注册api
        public void getRegisterAuthCode(GetAuthCodeReq req, AustriaAsynchResponseHandler handler);
        public void verifyRegisterAuthCode(VerifyAuthCodeReq req, AustriaAsynchResponseHandler handler);
        /**
         * Email and password are two adjacent String parameters, so swapping them still compiles;
         * keep call sites in email, password order.
         */
        public void login(final String email, final String password, AustriaAsynchResponseHandler handler);
        /**
         * Five String parameters in a fixed order, that of RegisterReq: mobile, MD5 of the password,
         * SMS auth code, Baidu push channel id, Baidu push user id. A swap still compiles, so keep
         * call sites in this order.
         */
        public void register(final String mobile, final String pwd, final String authCode, final String baiduChannelId, final String baiduUserId,
                             final AustriaAsynchResponseHandler handler);
        /**
         * Takes the mobile as a plain string rather than a request object, like login.
         */
        public void checkPhone(final String mobile, AustriaAsynchResponseHandler handler);

        /**
         * This is the only account call that takes an Android Context instead of a request object,
         * so the caller must have one at hand.
         */
        public void checkLogin(final Context context, AustriaAsynchResponseHandler handler);
        public void logout(AustriaAsynchResponseHandler handler);
        public void modifyPwd(ChangePwdReq req, AustriaAsynchResponseHandler handler);

        //	找回密码
        public void sendFindPwdSms(SendFindPwdSmsReq req, AustriaAsynchResponseHandler handler);
        /**
         * Both this call and resetPwd use RegisterReq rather than a request type of their own, so
         * that one type must carry the fields for both the SMS check and the reset.
         */
        public void validateFindPwdSms( RegisterReq req, AustriaAsynchResponseHandler responseHandler);
        public void resetPwd(RegisterReq req, AustriaAsynchResponseHandler handler);
    }

    /**
     * Shop calls. The single-field update calls, the province and city lookups and openDanbao
     * return a RequestHandle that can be cancelled; the other shop calls return void and give the
     * caller nothing to cancel.
     */
    public interface SHOPAPI {
        public void myshop(AustriaAsynchResponseHandler handler);
        public void productIndex(GetProductIndexReq req, AustriaAsynchResponseHandler handler);

        /**
         * Returns a RequestHandle, so a pending province or city lookup can be cancelled through
         * RequestHandle.cancel before another is sent.
         */
        public RequestHandle getProviceList(GetProviceZoneReq getPriviceReq, AustriaAsynchResponseHandler handler);
        public RequestHandle getCityList(GetCityZoneReq getCityReq, AustriaAsynchResponseHandler handler);
        public void getDefaultShopPics(AustriaAsynchResponseHandler handler);
        public RequestHandle updateName(ShopUpdateNameReq req, AustriaAsynchResponseHandler handler);
        public RequestHandle updateImg(ShopUpdateImageReq req, AustriaAsynchResponseHandler handler);
        public RequestHandle updateBulletin(ShopUpdateBulletinReq req, AustriaAsynchResponseHandler handler);
        public RequestHandle updateDescription(ShopUpdateDescReq req, AustriaAsynchResponseHandler handler);
        public RequestHandle updateWechat(ShopUpdateWechatReq req, AustriaAsynchResponseHandler handler);
        public RequestHandle updateShopLocation(ShopUpdateLocationReq req, AustriaAsynchResponseHandler handler);
        /**
         * Takes only the handler, so the caller passes no shop or other input through this method.
         */
        public RequestHandle openDanbao(AustriaAsynchResponseHandler handler);
        /**
         * The shop id and rate are passed as plain values rather than wrapped in a request object.
         */
        public void setCommisionRate(String shopId, double commisionRate, AustriaAsynchResponseHandler handler);
        /**
         * postage and shippingRule are both Strings next to each other, so a swap compiles;
         * selectShipping travels alongside them as a flag.
         */
        public void setPostage(String shopId, boolean selectShipping, String postage, String shippingRule, AustriaAsynchResponseHandler handler);
        public void changeShopSign(UpdateShopBannerReq updateShopReq, AustriaAsynchResponseHandler handler);
        /**
         * Its request type comes from the http.bizInterface package, not from domain like the
         * other request types in this file.
         */
        public void updatePostage(UpdatePostageReq updatePostageReq, AustriaAsynchResponseHandler handler);

        /**
         * category
         * @param req
         * @param handler
         */
        public void getCategoryList(GetCategoryListReq req, AustriaAsynchResponseHandler handler);
        public void updateCategory(UpdateCategoryReq req, AustriaAsynchResponseHandler handler);
        public void saveCategory(SaveCategoryReq req, AustriaAsynchResponseHandler handler);
        public void removeCategory(RemoveCategoryReq req, AustriaAsynchResponseHandler handler);
        /**
         * Both move calls take the same MoveCategoryReq; the method called, not the request,
         * decides whether the move is after or before.
         */
        public void moveAfterCategory(MoveCategoryReq req, AustriaAsynchResponseHandler handler);
        public void moveBeforeCategory(MoveCategoryReq req, AustriaAsynchResponseHandler handler);
        /**
         * shop dec
         * @param handler
         */
        public void getShopDecDefault(AustriaAsynchResponseHandler handler);
        /**
         * getShopDecDefault takes no request, so its result cannot depend on caller input, while
         * saveShopDec sends a ShopDecorationReq.
         */
        public void saveShopDec(ShopDecorationReq req, AustriaAsynchResponseHandler handler);

        /**
         * The tag calls mirror the category calls (list, update, save, remove), each with its own
         * request type.
         */
        public void getShopTagList(GetTagListReq req, AustriaAsynchResponseHandler handler);
        public void updateTag(UpdateTagReq req, AustriaAsynchResponseHandler handler);
        public void saveTag(SaveTagReq req, AustriaAsynchResponseHandler handler);
        public void removeTag(RemoveTagReq req, AustriaAsynchResponseHandler handler);

        public void addShop(AddShopReq req, AustriaAsynchResponseHandler handler);

        public void updateShop(UpdateShopReq req, AustriaAsynchResponseHandler handler);




    }

    /**
     * Order calls that take plain values identify the order by its sn string.
     */
    public interface ORDERAPI {
        /**
         * original and fee are doubles, so amounts carry binary rounding; for example 0.1 + 0.2 is
         * 0.30000000000000004 as a double.
         */
        public void changeOrderPrice(String sn, double original, double fee, AustriaAsynchResponseHandler handler);
        /**
         * Same parameter list as changeOrderPrice; original and fee are both doubles in that
         * order, so a swap compiles silently.
         */
        public void refund(String sn, double original, double fee, AustriaAsynchResponseHandler handler);
        /**
         * number and company are adjacent Strings, so passing them in the wrong order still
         * compiles.
         */
        public void dispatch(String sn, boolean hasDispatcher, String number,String company, AustriaAsynchResponseHandler handler);
        public void searchOrders(SearchOrdersReq req, AustriaAsynchResponseHandler handler);

        public void getOrderList(GetOrderListReq req,
                                 AustriaAsynchResponseHandler handler);

        public void getOrderDetailInfo(GetOrderDetailInfoReq req,
                                       AustriaAsynchResponseHandler handler);
        /**
         * Takes only the handler; no request object is sent.
         */
        public void getLogisticsList(AustriaAsynchResponseHandler handler);
    }

    /**
     * Customers are searched through a request object, listed by a sort string, and fetched one at
     * a time through a detail request.
     */
    public interface CUSTOMERAPI {
        public void searchCustomer(SearchCustomersReq req, AustriaAsynchResponseHandler handler);

        /**
         * sort: the sort order, "field,desc" (CustomerManagerActivity.SORT_TIME, SORT_COUNT, SORT_SUNM).
         */
        public void getCustomerList(String sort, AustriaAsynchResponseHandler handler);

        public void getCustomerDetailInfo(GetCustomerDetailInfoReq req,
                                          AustriaAsynchResponseHandler handler);
    }

    public interface COMMONAPI {
        public void checkupdate(CheckUpdateReq req, AustriaAsynchResponseHandler handler);
        /**
         * feedbackError and feedbackUse share FeedBackReq; the method chosen, not the request,
         * separates the two kinds of feedback.
         */
        public void feedbackError(FeedBackReq req, AustriaAsynchResponseHandler handler);
        public void feedbackUse(FeedBackReq req, AustriaAsynchResponseHandler handler);
        /**
         * This is the only method in the file with neither a request nor a handler, so the caller
         * gets no result or failure back from it.
         */
        public void ua();
        /**
         * upoadLog and upoadImage are spelled this way in the interface, and call sites and
         * implementations must match that spelling.
         */
        public void upoadLog(UploadLogReq req, AustriaAsynchResponseHandler handler);
        public void upoadImage(UploadImageReq req, AustriaAsynchResponseHandler handler);
    }

    public interface PRODUCTAPI {

        public void getProductList(GetProductListReq req, AustriaAsynchResponseHandler handler);//御家宝上架商品列表(普通商品&铺货商品)
        public void getProductPlanList(GetProductPlanListReq req, AustriaAsynchResponseHandler handler);//铺货商品列表
        public void getProductDetail(GetProductDetailReq req, AustriaAsynchResponseHandler handler);//商品详情
        public void getCategoryByShop(GetSalesShopCategoryReq req, AustriaAsynchResponseHandler handler);//获取各个商家的分类列表
        public void getCategoryProductList(GetCategoryProductReq req, AustriaAsynchResponseHandler handler);//获取商家分类商品列表
        public void addDistributionProduct(DistributionProductReq req, AustriaAsynchResponseHandler handler);//添加铺货商品
        public void addProducts(AddProductReq req, AustriaAsynchResponseHandler handler);//批量添加铺货商品
        public void saveProduct(SaveProductReq req, AustriaAsynchResponseHandler handler);//新建或修改商品
        public void deleteProduct(DeleteProductReq req, AustriaAsynchResponseHandler handler);//删除商品
        public void onSale(OnSaleProductReq req, AustriaAsynchResponseHandler handler);//上架
        public void outOfSale(OutOfSaleProductReq req, AustriaAsynchResponseHandler handler);//下架
        /**
         * Declared with the plain BaseRequest type rather than a dedicated request class.
         */
        public void getProductDelayList(BaseRequest baseRequest ,AustriaAsynchResponseHandler handler);//待延迟列表
    }


    /**
     * getHomeProductsReq returns a RequestHandle, so a product list load can be cancelled, while
     * getHomeActivityReq returns void and cannot be cancelled here.
     */
    public interface HOME_API {

        public RequestHandle getHomeProductsReq(GetHomeProductsReq req, AustriaAsynchResponseHandler handler);//御家宝首页商品列表

        public void getHomeActivityReq(GetHomeActivityReq req, AustriaAsynchResponseHandler handler);//首页活动URL
    }

    /**
     * Income calls. sendSmsAuthCode takes only the handler, so no phone number or other input is
     * passed through it.
     */
    public interface  INCOMEAPI
    {
        public void getIncomeMain(GetIncomeReq getIncomeReq, AustriaAsynchResponseHandler handler);//收益
        public void getTotalIncomeHistory(GetTotalIncomeListReq getTotalIncomeListReq, AustriaAsynchResponseHandler handler);//历史
        public void setIncomeAccountType(SetAccountTypeReq setAccountTypeReq, AustriaAsynchResponseHandler handler);//设置账户类型
        public void checkBindBankcard(CheckBindBankcardReq checkBindBankcardReq, AustriaAsynchResponseHandler handler);//验证银行卡
        public void saveBankcard(SaveBankcardReq saveBankcardReq, AustriaAsynchResponseHandler handler);//保存银行卡
        public void saveAlipayInfo(SaveAlipayInfoReq saveAlipayInfoReq, AustriaAsynchResponseHandler handler);//保存支付宝账户名，账号
        public void sendSmsAuthCode(AustriaAsynchResponseHandler handler);//发送验证码
    }
}
