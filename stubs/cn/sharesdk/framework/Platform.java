package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform: the service is not rebuilt, so authorize and share answer
 * the listener with onError.
 */
public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING, "无法连接" + mName + "授权服务");
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE, "无法分享到" + mName + "：未接入分享服务");
    }

    private void fail(int action, String message) {
        if (mListener != null) {
            mListener.onError(this, action, new Throwable(message));
        }
    }

    /** Stand-in for ShareSDK's share parameters. */
    public static class ShareParams {
        private String mText;

        public void setText(String text) {
            mText = text;
        }
    }
}
