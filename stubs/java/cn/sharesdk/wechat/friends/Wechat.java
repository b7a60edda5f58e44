/* Plain stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): WeChat is not installed. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotInstalled() {
        return new WechatClientNotExistException();
    }
}
