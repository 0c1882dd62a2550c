/*
 * Dispatches one share of a title, description, link and optional image to WeChat, Sina Weibo, QQ
 * or QZone through each platform's SDK. Callers build a ShareContent and call share on the single
 * instance from getInstance. share first runs checkShareContent, which may fill in a fallback
 * image and description, then picks the per-platform method from the ShareType. The Weibo path
 * keeps an OAuth token in SettingsPreferences: getAccessToken, writeSinaAccessToken and
 * cleanSinaToken all read or write the same three keys. When no valid token is stored,
 * sinaAnthorize is run first and the share activity starts only after authorisation succeeds.
 */
package com.torbeno.android.hotshop.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.torbeno.android.hotshop.ecmoho.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.ui.activity.main.product.WeiboShareActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.BitmapUtils;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareManager {

	/**
	 * Created lazily by share from the first Activity passed in, then reused by every later QQ and
	 * QZone share.
	 */
	protected Tencent mTencent;
	private static ShareManager instance;

	/**
	 * Read once when the singleton is built. share uses it to set the share-dialog flag after a
	 * share is dispatched.
	 */
	protected SettingsPreferences settingPreferences = AppApplication.getInstance().getmPreferences();
	
	/**
	 * Width and height in pixels of the square WeChat thumbnail made in shareToWeChat.
	 */
	private final int THUMB_SIZE = 150;

	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private ShareManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances and lose one's
	 * Tencent handle.
	 */
	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * 检查分享内容，无图片时使用应用图标
	 * 
	 * @param context
	 * @return
	 */
	private boolean checkShareContent(Context context, ShareContent shareContent) {
		// A null content is rejected before any field is read.
		if (shareContent == null) {
			return false;
		}
		// When there is neither a local path nor a URL, the launcher icon becomes the image. It is
		// written once as logo.png and reused on later calls because the file already exists.
		if (StringUtils.isBlank(shareContent.localImagePath) && StringUtils.isBlank(shareContent.imageUrl)) {
			String logoName = "logo.png";
			String logoPath = StorageUtil.getFileDir(context, 6) + File.separator + logoName;
			Resources res = context.getResources();
			BitmapDrawable logoDrawble = (BitmapDrawable) res.getDrawable(R.drawable.ic_launcher);
			Bitmap logoBitmap = logoDrawble.getBitmap();
			File file = new File(logoPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
					FileOutputStream fout;

					fout = new FileOutputStream(file);
					logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Covers a failed create or write. The exception is only printed, so this check is
			// what turns a failed write into rejecting the share.
			if (!file.exists()) {
				return false;
			}
			// Setting icon as well as the path sends WeChat shares straight to shareToWeChat
			// without a network download. This fallback runs before the title check, so even a
			// rejected content may leave here with its image fields filled in.
			shareContent.localImagePath = logoPath;
			shareContent.icon = logoBitmap;
		}
		if (StringUtils.isBlank(shareContent.title)) {
			return false;
		}
		// Example: title "Sale" with a blank description is shared with description "Sale".
		if (StringUtils.isBlank(shareContent.description)) {
			shareContent.description = shareContent.title;
		}
		return true;
	}

	/**
	 * Returns false only when checkShareContent rejects the content. Otherwise it returns true
	 * once the platform call is issued, whatever that platform later reports. FACEBOOK falls to
	 * default, so nothing is sent, yet it still returns true and sets the flag.
	 */
	public boolean share(Activity activity, ShareContent shareContent, ShareType shareType) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(AConstants.QQ_SHARE_APPID, activity);
		}
		if (!checkShareContent(activity, shareContent)) {
			return false;
		}
		switch (shareType) {
		// 微信朋友
		case WEI_XIN:
			// A Bitmap already in hand is sent as is. Otherwise imageUrl is downloaded first, and
			// the last argument picks chat (0) or moments (1).
			if (shareContent.icon != null) {
				shareToWeChat(activity, shareContent.title, shareContent.description, shareContent.icon, shareContent.shareUrl, 0);
			} else {
				wechatShare(activity, shareContent.title, shareContent.description, shareContent.imageUrl, shareContent.shareUrl, 0);
			}

			break;
		// 微信朋友圈
		case WEI_XIN_FRIEND:
			if (shareContent.icon != null) {
				shareToWeChat(activity, shareContent.title, shareContent.description, shareContent.icon, shareContent.shareUrl, 1);
			} else {
				wechatShare(activity, shareContent.title, shareContent.description, shareContent.imageUrl, shareContent.shareUrl, 1);
			}
			break;

		// 新浪微博
		case SINA:
			sinaSharePre(activity, shareContent.title + " " + shareContent.shareUrl, shareContent.localImagePath, shareContent.imageUrl, shareContent.latitude, shareContent.longitude);
			break;

		case QQ:
			// 分享到QQ的后面三个参数是固定的
			shareToQQ(activity, shareContent.title, shareContent.localImagePath, shareContent.imageUrl, shareContent.shareUrl, shareContent.description, activity.getString(R.string.app_name), activity.getString(R.string.app_name) + AConstants.QQ_SHARE_APPID, mTencent);
			break;

		case QZONG:
			// 分享到空间的后面三个参数是固定的
			shareToQzone(activity, shareContent.title, shareContent.localImagePath, shareContent.imageUrl, shareContent.shareUrl, shareContent.description, activity.getString(R.string.app_name), activity.getString(R.string.app_name) + AConstants.QQ_SHARE_APPID, mTencent);
			break;

		default:
			break;
		}
		
		settingPreferences.setShareDialogFlag(true);
		return true;
	}

	/**
	 * 下载图片进行微信分享
	 * 
	 * @param act
	 * @param shareWhere
	 */
	private void wechatShare(final Context act, final String title, final String text, String imageUrl, final String url, final int shareWhere) {
		// The URL is rewritten by AustriaUtil.replaceQiNiuUrl before loading. The load is
		// asynchronous, so the WeChat request is sent later, from the listener.
		imageUrl = AustriaUtil.replaceQiNiuUrl(imageUrl, SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1L);
		mImageLoader.loadImage(imageUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure, cancellation or a null result, the bundled default image is used. As
				// a result, every outcome of the load ends in exactly one shareToWeChat call.
				Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.defult_img);
				shareToWeChat(act, title, text, bmp, url, shareWhere);

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {

				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.defult_img);
				}
				shareToWeChat(act, title, text, bmp, url, shareWhere);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.defult_img);
				shareToWeChat(act, title, text, bmp, url, shareWhere);
			}
		});

	}

	/**
	 * 微信分享处理（图片分享）
	 * 
	 * @param act
	 * @param bmp
	 * @param shareWhere
	 */
	private void shareToWeChat(Context act, String title, String text, Bitmap bmp, String url, final int shareWhere) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(act, "YOUR_WECHAT_APP_ID");
		// If WeChat is missing or does not support the API, only a toast is shown and nothing is
		// sent.
		if (!(wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI())) {
			AustriaUtil.toast(act, R.string.share_weixin_not_install);
		} else {
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = url;
			WXMediaMessage mediaMsg = new WXMediaMessage();
			mediaMsg.mediaObject = webObj;
			mediaMsg.title = title;
			mediaMsg.description = text;

			if (bmp != null) {// 分享图片
				// The bitmap is shrunk with BitmapUtils.compressImage using 30720 as its third
				// argument, then scaled to a THUMB_SIZE square. The intermediate bitmap is
				// recycled after scaling, because only the thumbnail's bytes go into thumbData.
				Bitmap bitemapTemp = BitmapUtils.compressImage(bmp, Bitmap.CompressFormat.JPEG, 30720);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitemapTemp, THUMB_SIZE, THUMB_SIZE, true);
				bitemapTemp.recycle();
				mediaMsg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, Bitmap.CompressFormat.JPEG, true);
			} 

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is the description plus the current time in milliseconds. Example:
			// "Sale" at time 12345 gives "Sale12345".
			req.transaction = buildTransaction(text); // transaction字段用于唯一标识一个请求
			req.message = mediaMsg;
			// Only 0 and 1 set a scene and log a statistics event. Any other value sends the
			// request with scene left unset and logs nothing.
			if (shareWhere == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				AustriaUtil.trackCustomEvent(act, EStatEvent.STAT_EVENT_ONWXFRIENDSSHARE);
			}

			if (shareWhere == 1) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				AustriaUtil.trackCustomEvent(act, EStatEvent.STAT_EVENT_ONWXMOMENTSSHARE);
			}

			wxApi.sendReq(req);
		}

	}
	
	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 新浪分享
	 * 
	 * @param context
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	private void sinaSharePre(final Context context, String text, String imagePath, String imageUrl, String latitude, String longitude) {
		// The intent carries the text, both image sources and the coordinates to
		// WeiboShareActivity. It is built before the token check so that the same intent can be
		// started either now or after authorisation.
		final Intent intent = new Intent(context, WeiboShareActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);

		Oauth2AccessToken token = getAccessToken();

		if (token.isSessionValid()) {
			context.startActivity(intent);
		} else {
			sinaAnthorize(context, new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Authorises with Sina Weibo; a valid token is stored, then onAuthorized runs (the share
	 * binding and the share itself both come here).
	 */
	public void sinaAnthorize(final Context context, final Runnable onAuthorized) {
			// The listener below only toasts on error or cancel, so onAuthorized runs solely after
			// a token that passes isSessionValid has been saved.
			WeiboAuth weiboAuth = new WeiboAuth(context, "", "http://www.shop.example/", "");
			weiboAuth.anthorize(new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException e) {
					Log.d("WeiboAuthListener", e.getMessage());
					AustriaUtil.toast(context, R.string.common_anthorize_fail);
				}

				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					if (accessToken.isSessionValid()) {
						// The token is saved before onAuthorized runs, so anything that callback
						// starts can read it back through getAccessToken.
						writeSinaAccessToken(accessToken);
						onAuthorized.run();
						AustriaUtil.toast(context, R.string.common_anthorize_ok);
					} else {
						AustriaUtil.toast(context, R.string.common_anthorize_fail);
					}
				}

				@Override
				public void onCancel() {
					AustriaUtil.toast(context, R.string.common_anthorize_cancel);
				}
			});
	}
	
	/**
	 * 新浪分享(图片)
	 * @param context
	 * @param text
	 */
	public void sinaWeiboShare(final Context context, String text, String imagePath, String imageUrl,String latitude, String longitude) {
		// The statistics event is logged before the token check, so it is recorded even when the
		// share is refused.
		AustriaUtil.trackCustomEvent(context, EStatEvent.STAT_EVENT_ONSINAWEIBOSHARE);
		Oauth2AccessToken token = getAccessToken();
		if (token.isSessionValid()) {
			StatusesAPI statusesAPI = new StatusesAPI(token);
			// Each image source that is present triggers its own request. When both are set, two
			// statuses are posted. The success toast below is shown as soon as the requests are
			// issued, and each SinaRequestListener shows another toast when its request ends.
			if (StringUtils.isNotBlank(imagePath)) {
				statusesAPI.upload(text, BitmapFactory.decodeFile(imagePath), latitude, longitude, new SinaRequestListener(context));
			}
			if (StringUtils.isNotBlank(imageUrl)) {
				statusesAPI.uploadUrlText(text, imageUrl, null, latitude, longitude, new SinaRequestListener(context));
			}
			AustriaUtil.toast(context, R.string.common_share_ok);
		} else {
			AustriaUtil.toast(context, R.string.common_share_fail);
		}
	}

	/**
	 * 保存新浪微博授权信息
	 */
	public void writeSinaAccessToken(Oauth2AccessToken token) {
		// A null token is ignored and any previously stored token is kept.
		if (token != null) {
			SettingsPreferences spf = AppApplication.getInstance().getmPreferences();
			// These three keys are the ones getAccessToken reads and cleanSinaToken removes. All
			// three must change together to keep the stored session consistent.
			spf.saveData("uid", token.getUid());
			spf.saveData("access_token", token.getToken());
			spf.saveData("expires_in", token.getExpiresTime());
		}
	}
	
	/**
	 * 获取 OAuth2 access token
	 * @return
	 */
	private Oauth2AccessToken getAccessToken(){
		SettingsPreferences spf = AppApplication.getInstance().getmPreferences();
		// Built fresh from preferences on every call. With nothing stored, the defaults give an
		// empty uid and token and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid((String)spf.getData("uid", ""));
		token.setToken((String)spf.getData("access_token", ""));
		token.setExpiresTime((Long)spf.getData("expires_in", 0L));
		return token;
	}

	/**
	 * FaceBook分享
	 */
	private void facebookShare(final Context context, String text, String imagePath, PlatformActionListener platformActionListener) {
		// Text is the only share parameter set; imagePath is not used. Results from the listener
		// are only written to the log.
		Platform facebook = ShareSDK.getPlatform(context, Facebook.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		facebook.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.i("aaa", throwable.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				Log.i("aaa", "suceess  " + data.toString());
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.i("aaa", "cancel  " + action);
			}
		});
		facebook.SSOSetting(true);
		facebook.authorize();
		facebook.share(sp);
	}

	/***
	 * QQ分享
	 * 
	 * @param act
	 *            跳转Activity
	 * @param localPath
	 *            图片地址，优先imageUrl
	 * @param imageUrl
	 *            图片链接,优先该链接，其次localPath
	 * @param url
	 *            网页链接
	 * @param title
	 *            显示的标题
	 * @param summary
	 *            描述
	 * @param appName
	 *            应用名
	 * @param site
	 * @param tencent
	 */
	private void shareToQQ(final Activity act, String title, String localPath, String imageUrl, String url, String summary, String appName, String site, Tencent tencent) {
		AustriaUtil.trackCustomEvent(act, EStatEvent.STAT_EVENT_ONQQ);
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);// 必填
		bundle.putString("title", title);// 必填
		
		// imageUrl takes priority over localPath. If both are blank, no image key is added. After
		// checkShareContent, at least one of them is normally set.
		if (!StringUtils.isBlank(imageUrl)) {
			bundle.putString("imageUrl", imageUrl);
		} else {
			if (!StringUtils.isBlank(localPath)) {
				bundle.putString("imageLocalUrl", localPath);
			}
		}
		
		bundle.putString("summary", summary); 
		bundle.putString("appName", appName);
		bundle.putString("site", site);
		tencent.shareToQQ(act, bundle, new IUiListener() {

			@Override
			public void onError(UiError uiError) {
				AustriaUtil.toast(act, R.string.common_share_fail);
			}

			@Override
			public void onComplete(Object response) {
				AustriaUtil.toast(act, R.string.common_share_ok);
			}

			@Override
			public void onCancel() {
				AustriaUtil.toast(act, R.string.common_share_cancel);
			}
		});

	}

	/**
	 * 
	 * @param act
	 *            跳转Activity
	 * @param localPath
	 *            图片地址，优先imageUrl
	 * @param imageUrl
	 *            图片链接,优先该链接，其次localPath
	 * @param url
	 *            网页链接
	 * @param title
	 *            标题
	 * @param summary
	 *            描述文字
	 * @param appName
	 *            应用名
	 * @param site
	 * @param tencent
	 */
	private void shareToQzone(final Activity act, String title, String localPath, String imageUrl, String url, String summary, String appName, String site, Tencent tencent) {
		AustriaUtil.trackCustomEvent(act, EStatEvent.STAT_EVENT_ONWQZONE);
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);// 必填
		bundle.putString("title", title);// 必填
		
		// QZone takes the image as a list. It holds one entry, the URL or else the local path, or
		// is empty when both are blank.
		ArrayList<String> imageUrlList = new ArrayList<String>();

		if (!StringUtils.isBlank(imageUrl)) {
			imageUrlList.add(imageUrl);
		} else {
			if (!StringUtils.isBlank(localPath)) {
				imageUrlList.add(localPath);
			}
		}
		bundle.putStringArrayList("imageUrl", imageUrlList);
		bundle.putString("summary", summary); // 选填
		bundle.putString("appName", appName);
		bundle.putString("site", site);

		tencent.shareToQzone(act, bundle, new IUiListener() {

			@Override
			public void onError(UiError uiError) {
				AustriaUtil.toast(act, R.string.common_share_fail);
			}

			@Override
			public void onComplete(Object response) {
				AustriaUtil.toast(act, R.string.common_share_ok);

			}

			@Override
			public void onCancel() {
				AustriaUtil.toast(act, R.string.common_share_cancel);
			}
		});
	}

	/**
	 * Reports whether the token rebuilt from preferences is a valid session. It does not contact
	 * Weibo.
	 */
	public boolean isSinaAnthorize(){
		Oauth2AccessToken token = getAccessToken();
		return token.isSessionValid();
	}
	
	/**
	 * 清除授权
	 */
	public void cleanSinaToken(){
		// Removes the same three keys that writeSinaAccessToken writes. The next Weibo share
		// therefore goes through sinaAnthorize again.
		SettingsPreferences spf = AppApplication.getInstance().getmPreferences();
		spf.removeKEY("uid");
		spf.removeKEY("access_token");
		spf.removeKEY("expires_in");
	}
	
	/**
	 * An inner class, so it holds a reference to the ShareManager singleton as well as the Context
	 * it is given. It turns each upload result into a success or failure toast.
	 */
	class SinaRequestListener implements RequestListener {
		private final Context context;
		
		public SinaRequestListener(Context context){
			this.context = context;
		}
		
		@Override
		public void onComplete(String response) {
			AustriaUtil.toast(context, R.string.common_share_ok);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d("SinaRequestListener", e.getMessage());
			AustriaUtil.toast(context, R.string.common_share_fail);
		}
	}
	
	/**
	 * FACEBOOK has no case in share, so choosing it sends nothing.
	 */
	public enum ShareType {
		WEI_XIN, WEI_XIN_FRIEND, SINA, QQ, QZONG, FACEBOOK
	}
	
	/**
	 * Filled by callers and changed in place by checkShareContent, which may set localImagePath,
	 * icon and description. latitude and longitude are only set through the fields and are read
	 * only by the Weibo path.
	 */
	public static class ShareContent{
		public Bitmap icon;
		public String title;
		public String description;
		public String localImagePath;
		public String imageUrl;
		public String shareUrl;
		public String latitude;
		public String longitude;
		
		public ShareContent () {
		}
		
		/**
		 * The parameter named imagePath is stored in imageUrl, not localImagePath.
		 */
		public ShareContent (Bitmap icon, String title, String description, String localImagePath, String imagePath, String shareUrl) {
			this.icon = icon;
			this.title = title;
			this.description = description;
			this.localImagePath = localImagePath;
			this.imageUrl = imagePath;
			this.shareUrl = shareUrl;
			
		}
		
	}

}
