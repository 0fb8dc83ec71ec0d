/*
 * Stand-in for the collaboration server and its demo web page, which are not here. It answers what
 * the viewer's demo and the collaboration client ask for: a demo code creates (or finds) a shared
 * document made from the PDF it is given and hands out its server address and a token; the client
 * downloads the document and syncs its layer's annotation records (each an annotation's engine
 * properties, which the server keeps as they come). Run it alone with
 * `InstantServer.main(arrayOf(address, pdf))`; the address is a setting that points at this machine.
 */
package instantserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class InstantServer(private val document: File) {
    /** The "user:password" that the demo page asks for (HTTP basic authentication), or null for none. */
    var login: String? = null
    private var server: HttpServer? = null
    @Volatile private var key = newKey()
    private val documents = HashMap<String, SharedDocument>()

    /** A shared document: its PDF and its layers' records (by record id, tombstones kept). */
    private class SharedDocument(val pdf: ByteArray) {
        val layers = HashMap<String, Layer>()
    }

    private class Layer {
        var revision = 0L
        val records = LinkedHashMap<String, JsonObject>()
    }

    /** Listens at the host and port of `address` (port 0: any free one); returns the address it serves. */
    fun start(address: String): String {
        val uri = URI(address)
        val http = HttpServer.create(InetSocketAddress(uri.host, maxOf(uri.port, 0)), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
            } finally {
                exchange.close()
            }
        }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        return "http://${uri.host}:${http.address.port}/"
    }

    /** Signs tokens with a new key from now on: those handed out before are refused. */
    fun rotateKey() {
        key = newKey()
    }

    private fun newKey() = ByteArray(32).also { SecureRandom().nextBytes(it) }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/").split('/')
        when {
            // The demo page's code: GET /demo/CODE, asked for as the demo's JSON.
            path.size == 2 && path[0] == "demo" && exchange.requestMethod == "GET" -> demo(exchange, path[1])
            // GET /api/documents/ID/pdf
            path.size == 4 && path[0] == "api" && path[1] == "documents" && path[3] == "pdf" ->
                authorized(exchange, path[2])?.let { respond(exchange, 200, "application/pdf", it.pdf) }
            // GET /api/documents/ID/layers/LAYER: the layer's revision
            path.size == 5 && path[0] == "api" && path[3] == "layers" && exchange.requestMethod == "GET" ->
                authorized(exchange, path[2])?.let { document ->
                    val revision = synchronized(document) { document.layers[path[4]]?.revision ?: 0L }
                    respond(exchange, 200, "application/json", buildJsonObject { put("revision", revision) }.toString().toByteArray())
                }
            // POST /api/documents/ID/layers/LAYER/sync
            path.size == 6 && path[0] == "api" && path[3] == "layers" && path[5] == "sync" && exchange.requestMethod == "POST" ->
                authorized(exchange, path[2])?.let { sync(exchange, it, path[4]) }
            else -> respond(exchange, 404, "text/plain", "Not found".toByteArray())
        }
    }

    /** A code of 6 to 10 letters names a demo document, made the first time it is asked for. */
    private fun demo(exchange: HttpExchange, code: String) {
        if (exchange.requestHeaders.getFirst("Accept")?.contains(DEMO_MEDIA_TYPE) != true) {
            respond(exchange, 406, "text/plain", "Ask for $DEMO_MEDIA_TYPE".toByteArray())
            return
        }
        val login = login
        if (login != null && exchange.requestHeaders.getFirst("Authorization") != "Basic " + Base64.getEncoder().encodeToString(login.toByteArray())) {
            exchange.responseHeaders.set("WWW-Authenticate", "Basic realm=\"Instant demo\"")
            respond(exchange, 401, "text/plain", "Log in".toByteArray())
            return
        }
        if (!CODE.matches(code)) {
            respond(exchange, 400, "text/plain", "Invalid code".toByteArray())
            return
        }
        val id = code.lowercase()
        synchronized(documents) { documents.getOrPut(id) { SharedDocument(document.readBytes()) } }
        val host = exchange.requestHeaders.getFirst("Host")
        val body = buildJsonObject {
            put("serverUrl", "http://$host/")
            put("jwt", token(id, ""))
        }
        respond(exchange, 200, DEMO_MEDIA_TYPE, body.toString().toByteArray())
    }

    /** Takes the client's changed records and answers with those that others changed since its revision. */
    private fun sync(exchange: HttpExchange, document: SharedDocument, layerName: String) {
        val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
        val since = request["since"]?.jsonPrimitive?.long ?: 0L
        val body = synchronized(document) {
            val layer = document.layers.getOrPut(layerName) { Layer() }
            val start = layer.revision
            for (change in request["changes"]?.jsonArray.orEmpty()) {
                val record = change.jsonObject
                layer.revision++
                layer.records[record.getValue("id").jsonPrimitive.content] = JsonObject(record + ("revision" to JsonPrimitive(layer.revision)))
            }
            val own = start + 1..layer.revision
            buildJsonObject {
                put("revision", layer.revision)
                put("records", buildJsonArray {
                    layer.records.values.filter { record ->
                        val revision = record.getValue("revision").jsonPrimitive.long
                        revision > since && revision !in own
                    }.forEach { add(it) }
                })
            }
        }
        respond(exchange, 200, "application/json", body.toString().toByteArray())
    }

    /** The document that the request's token opens, or null once a 401/404 answer is sent. */
    private fun authorized(exchange: HttpExchange, id: String): SharedDocument? {
        val document = synchronized(documents) { documents[id] }
        if (document == null) {
            respond(exchange, 404, "text/plain", "No such document".toByteArray())
            return null
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token token=")?.trim('"')
        val claims = token?.let { claimsOf(it) }
        if (claims?.get("document_id")?.jsonPrimitive?.content != id) {
            respond(exchange, 401, "text/plain", "Invalid token".toByteArray())
            return null
        }
        return document
    }

    private fun token(documentId: String, layerName: String): String {
        val header = base64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = base64(buildJsonObject {
            put("document_id", documentId)
            put("layer_name", layerName)
            put("permissions", buildJsonArray { add(JsonPrimitive("read-document")); add(JsonPrimitive("write")) })
        }.toString().toByteArray())
        return "$header.$payload.${base64(sign("$header.$payload"))}"
    }

    /** The claims of a token this server signed, or null. */
    private fun claimsOf(token: String): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3 || parts[2] != base64(sign("${parts[0]}.${parts[1]}"))) return null
        return Json.parseToJsonElement(Base64.getUrlDecoder().decode(parts[1]).decodeToString()).jsonObject
    }

    private fun sign(text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun base64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun respond(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        const val DEMO_MEDIA_TYPE = "application/vnd.instant-example+json"
        private val CODE = Regex("[a-zA-Z]{6,10}")

        /** Serves `args[1]` (a PDF) at `args[0]` until the process ends; the demo page asks for the login `args[2]` (user:password), if given. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(InstantServer(File(args[1])).apply { login = args.getOrNull(2) }.start(args[0]))
        }
    }
}
