/*
 * Gson form of the version answer; Version.versionCode is the number UpdateManager compares with
 * the installed code.
 */
package com.example.administrator.sdsweather.userinfo.activity.version

// 服务器上的最新版本
class VerEntity(val e: Int, val o: Version?) {
    class Version(val versionCode: Int, val versionName: String?, val note: String?, val apkUrl: String?)
}
