/* Plain stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account; empty, as none signs in. */
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
