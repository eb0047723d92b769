// STUB SERVER (test scope, not part of the app): the app server's endpoints on 127.0.0.1, a free
// port. Answers are {code, message, data} (code 200 = ok). Route groups live in *Routes.kt files,
// each registered by one line below. Tests: `val server = StubServer.start()`,
// `Preferences.put("base_url", server.url)`, ..., `server.stop()`.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer private constructor(private val http: HttpServer) {

    val gson = Gson()
    private val routes = mutableListOf<Route>()

    /** "http://127.0.0.1:PORT/" */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    // Route groups: one line each.
    val app = AppRoutes(this)
    val bills = BillRoutes(this)

    /** Registers a handler; path segments written {name} match any segment (read with call.path(name)). */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        routes.add(Route(method.uppercase(), path.trim('/').split("/"), handler))
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.trim('/').split("/")
        var params: Map<String, String>? = null
        val route = routes.firstOrNull { r ->
            r.method == exchange.requestMethod && r.match(segments)?.also { params = it } != null
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = if (route == null) Reply(404, "no such endpoint", null)
        else try {
            route.handler(Call(exchange, body, params ?: emptyMap(), gson))
        } catch (e: Exception) {
            Reply(500, e.toString(), null)
        }
        val bytes = if (reply.raw != null) reply.raw.toByteArray()
        else gson.toJson(mapOf("code" to reply.code, "message" to reply.message, "data" to reply.data)).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(if (route == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> Reply) {
        fun match(path: List<String>): Map<String, String>? {
            if (path.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            for (i in segments.indices) {
                val s = segments[i]
                if (s.startsWith("{") && s.endsWith("}")) params[s.substring(1, s.length - 1)] = path[i]
                else if (s != path[i]) return null
            }
            return params
        }
    }

    companion object {
        fun start(): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            http.executor = Executors.newFixedThreadPool(2)
            val server = StubServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}

/** One request: headers, query and path parameters, JSON body. */
class Call(val exchange: HttpExchange, val body: String, private val params: Map<String, String>, private val gson: Gson) {
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The "token" header, null when missing or blank. */
    val token: String? get() = header("token")?.takeIf { it.isNotBlank() }

    fun path(name: String): String = params.getValue(name)

    fun <T> body(type: Class<T>): T = gson.fromJson(body, type)

    fun json(): JsonObject = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
}

/** An answer {code, message, data}, or a raw text page when raw is set. */
class Reply(val code: Int, val message: String?, val data: Any?, val raw: String? = null,
            val contentType: String = "application/json; charset=utf-8") {
    companion object {
        fun ok(data: Any? = null) = Reply(200, "success", data)
        fun fail(code: Int, message: String) = Reply(code, message, null)
        /** The answer for a missing or unknown token (AuthUtils.LOGIN_EXPIRED). */
        fun loginExpired() = Reply(401, "登录失效", null)
    }
}
