package com.erywua.nvbcza

/**
 * One saved wifi password, stored as JSON (Gson) in the `password_list` preference.
 * type: 0 company, 1 home, 2 mall, 3 other.
 */
class WifiPassword {
    var id: Int? = null
    var remarks: String? = null
    var name: String? = null
    var password: String? = null
    var type: Int? = null
}
