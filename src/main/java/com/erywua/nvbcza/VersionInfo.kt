package com.erywua.nvbcza

/**
 * The version offer inside the config's configValue (JSON).
 */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean = false
}
