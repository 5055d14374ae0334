// Stand-in for the app's REST backend (not available here): a small HTTP server on the JDK's own
// server and Gson. State lives in memory, seeded from seed/*.json (what an admin would enter); every
// reply is computed from the request and that state. Run alone: StubServer.main([port]).
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

/** A request: its fields (JSON body, form or multipart text parts) and its multipart files. */
class Req(val body: JsonObject, val files: Map<String, ByteArray> = emptyMap()) {
    fun str(key: String): String = body.get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
    fun obj(key: String): JsonObject = body.getAsJsonObject(key) ?: JsonObject()
}

typealias Handler = (Req) -> JsonObject

class StubServer(val state: State = State.seeded()) {
    private val handlers: Map<String, Handler> =
        accountMethods(state) + homeMethods(state) + gameMethods(state) + desawarMethods(state) +
            historyMethods(state) + walletMethods(state) + detailMethods(state) + supportMethods(state)
    private lateinit var server: HttpServer

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        state.baseUrl = baseUrl
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val name = path.substringAfterLast('/')
        if (exchange.requestMethod == "GET") {
            val file = state.files[path.removePrefix("/files/")]
            if (path.startsWith("/files/") && file != null) return send(exchange, 200, file.second, file.first)
            return send(exchange, 404, "not found".toByteArray(), "text/plain")
        }
        val handler = handlers[name] ?: return send(exchange, 404, "{\"message\":\"no method $name\"}".toByteArray(), "application/json")
        val reply = synchronized(state) { handler(parse(exchange)) }
        send(exchange, 200, Gson().toJson(reply).toByteArray(UTF_8), "application/json")
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parse(exchange: HttpExchange): Req {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val bytes = exchange.requestBody.readBytes()
        val body = JsonObject()
        return when {
            type.startsWith("application/json") -> Req(JsonParser.parseString(String(bytes, UTF_8)).asJsonObject)
            type.startsWith("multipart/") -> multipart(bytes, type.substringAfter("boundary=").trim('"'), body)
            else -> {
                String(bytes, UTF_8).split('&').filter { '=' in it }.forEach {
                    body.addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8"))
                }
                Req(body)
            }
        }
    }

    /** Text parts become fields; parts with a file name become files. */
    private fun multipart(bytes: ByteArray, boundary: String, body: JsonObject): Req {
        val files = HashMap<String, ByteArray>()
        val text = String(bytes, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1).dropLast(1)) {
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if ("filename=" in head) files[name] = content.toByteArray(Charsets.ISO_8859_1)
            else body.addProperty(name, String(content.toByteArray(Charsets.ISO_8859_1), UTF_8))
        }
        return Req(body, files)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in listening on ${server.baseUrl}")
        }
    }
}
