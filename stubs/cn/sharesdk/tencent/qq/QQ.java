// Stand-in for the ShareSDK third-party sign-in SDK: the QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
