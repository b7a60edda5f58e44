/*
 * Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework, Mob's vendor SDK, not served here). It answers as
 * a phone without the platform's app: sign-in (authorize/showUser) and share call onError with the platform's
 * "client not installed" exception; no account is ever stored.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    public abstract String getName();

    /** The exception the SDK reports when the platform's app is not installed. */
    protected abstract Throwable clientNotInstalled();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (platformActionListener != null) {
            platformActionListener.onError(this, action, clientNotInstalled());
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private int shareType;
        private Bitmap imageData;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
