/* Plain stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): WeChat is not installed. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
