// STUB SERVER routes (test scope): token, agreement list and pages, config, feedback, SMS sign-in.
package stubs.server

import java.util.Collections
import java.util.UUID

/**
 * Registers, on construction, handlers on the given server for token issue per device, the
 * agreement list and its HTML pages, config lookup, feedback collection and SMS-code sign-in. The
 * handlers read and write the public synchronized maps and list, which tests can preset or
 * inspect. The init block calls setVersion first, so the update-check entry always has a default.
 */
class AppRoutes(private val server: StubServer) {

    /** Device id -> the token issued to it. */
    val tokens: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    /** protocolType -> page name; types 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
    val agreements = linkedMapOf(1 to "privacy", 2 to "user", 7 to "sdk_list", 8 to "detailed_list")

    /** configKey -> (configValue, status). The update check reads "version_message_info". */
    val configs: MutableMap<String, Pair<String?, Int>> = Collections.synchronizedMap(mutableMapOf())

    /** Every feedback body received, as sent. */
    val feedback: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())

    /** Phone -> the SMS code last sent to it. */
    val smsCodes: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    init {
        setVersion("1.0.0", "", "")

        server.route("GET", "api/agreement/list") {
            Reply.ok(agreements.map { (type, name) ->
                mapOf("protocolType" to type, "protocolUrl" to "${server.url}agreement/$name.html")
            })
        }
        server.route("GET", "agreement/{name}") { call ->
            val name = call.path("name").removeSuffix(".html")
            Reply(200, null, null, raw = "<html><body><h1>$name agreement</h1></body></html>",
                contentType = "text/html; charset=utf-8")
        }
        server.route("POST", "api/token") { call ->
            val body = call.json()
            val device = call.header("deviceId") ?: body.get("reqimei")?.asString
                ?: return@route Reply.fail(400, "缺少设备号")
            val token = tokens.getOrPut(device) { UUID.randomUUID().toString() }
            Reply.ok(mapOf("token" to token))
        }
        server.route("POST", "api/config") { call ->
            val key = call.json().get("configKey")?.asString
            val config = configs[key] ?: return@route Reply.fail(404, "无此配置")
            Reply.ok(mapOf("configValue" to config.first, "status" to config.second))
        }
        server.route("POST", "api/feedback") { call ->
            @Suppress("UNCHECKED_CAST")
            feedback.add(server.gson.fromJson(call.body, Map::class.java) as Map<String, Any?>)
            Reply.ok("提交成功")
        }
        server.route("POST", "api/sms/send") { call ->
            val phone = call.query["phone"] ?: return@route Reply.fail(400, "缺少手机号")
            smsCodes[phone] = (100000 + (Math.random() * 900000).toInt()).toString()
            Reply.ok("sent")
        }
        server.route("POST", "api/sms/login") { call ->
            val phone = call.query["phone"]
            if (phone == null || smsCodes[phone] != call.query["code"]) return@route Reply.fail(400, "验证码错误")
            smsCodes.remove(phone)
            Reply.ok(mapOf("token" to UUID.randomUUID().toString(), "phone" to phone))
        }
    }

    /** The version the update check offers; status 1 = offered. */
    fun setVersion(versionId: String, versionBody: String, downloadUrl: String, mustUpdate: Any? = null, status: Int = 1) {
        val value = server.gson.toJson(mapOf("versionId" to versionId, "versionBody" to versionBody,
            "downloadUrl" to downloadUrl, "mustUpdate" to mustUpdate))
        configs["version_message_info"] = value to status
    }
}
