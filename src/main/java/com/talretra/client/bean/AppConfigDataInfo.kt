/*
 * Parses the app config answer: the ad channel, a menu flag, and the latest version with its
 * download link and intro.
 */
package com.talretra.client.bean

class AppConfigDataInfo : BaseNet() {
    var data: Data? = null

    class Data {
        var adChannel: Int? = null
        var isShowAllMenu: Int? = null
        var appInfo: AppInfo? = null
    }

    class AppInfo {
        var version: String? = null
        var downloadUrl: String? = null
        var intro: String? = null
    }
}
