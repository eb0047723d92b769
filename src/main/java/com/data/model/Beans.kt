package com.data.model

class Token {
    var token: String? = null
}

/** One agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class AgreementItem {
    var protocolType: Int? = null
    var protocolUrl: String? = null
}

class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}

class ConfigRequest {
    var channelName: String? = null
    var appSource: String? = null
    var configKey: String? = null
}

/** status 1 = the value is in force; configValue is JSON (the version info for the update check). */
class ConfigResponse {
    var configValue: String? = null
    var status: Int = 0
}

class LoginData {
    var token: String? = null
    var phone: String? = null
}
