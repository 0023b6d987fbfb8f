/*
 * Plain classes that Gson fills from server JSON. Each holds e and, except CropTypeEnt, a nested
 * o; LoginActivity treats an e of "1" as success.
 */
package com.example.administrator.sdsweather.model

// 服务器返回的JSON，由Gson读取

class ShareCodeModel(val e: Int, val o: ShareCode) {
    class ShareCode(val recommendCode: String?)
}

class LoginEnt(val e: String?, val o: User?) {
    class User(val userId: String?)
}

class RegionIdEnt(val e: Int, val o: Region?) {
    class Region(val id: String?)
}

class CropTypeEnt(val e: Int)
