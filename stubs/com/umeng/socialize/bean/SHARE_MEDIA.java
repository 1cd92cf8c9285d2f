// Stand-in for the UMeng share service (com.umeng.socialize), written for this app: the share
// targets the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
