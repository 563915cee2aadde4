// Stand-in for the Umeng social SDK (a sign-in service, not available here): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
