// Stand-in for the AI assistant's server, an outside service that is not here. It takes what
// the client (io.nutrient.internal.data.core.AiAssistantImpl) sends: a document's text page by
// page over HTTP, then its questions over Socket.IO (Engine.IO 4, long polling, no upgrade). It
// answers from the document's own text: the sentences that share the most words with the
// question, streamed word by word ("message" events), then the whole answer ("response").
package ai

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import java.util.UUID
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class AiAssistantServer private constructor(port: Int) {
    private val executor = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Each document's pages, by the id that the client gave it. */
    private val documents = ConcurrentHashMap<String, List<String>>()

    /** The packets waiting for each Engine.IO session's next poll. */
    private val sessions = ConcurrentHashMap<String, BlockingQueue<String>>()

    init {
        server.createContext("/api/ai/documents", ::ingest)
        server.createContext("/socket.io/", ::engineIo)
        server.executor = executor
        server.start()
    }

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun ingest(exchange: HttpExchange) {
        val body = JSONObject(read(exchange))
        val permanentId = body.getString("permanentId")
        val pages = body.getJSONArray("pages")
        documents[permanentId] = (0 until pages.length()).map { pages.getString(it) }
        val response = JSONObject()
            .put("permanentId", permanentId)
            .put("changingId", body.optString("changingId"))
            .put("token", UUID.randomUUID().toString())
        send(exchange, 200, "application/json", response.toString())
    }

    private fun engineIo(exchange: HttpExchange) {
        val sid = queryValue(exchange.requestURI.rawQuery, "sid")
        if (sid == null) {
            val newSid = UUID.randomUUID().toString()
            sessions[newSid] = LinkedBlockingQueue()
            val open = JSONObject()
                .put("sid", newSid)
                .put("upgrades", JSONArray())
                .put("pingInterval", PING_INTERVAL)
                .put("pingTimeout", 20000)
                .put("maxPayload", 1000000)
            send(exchange, 200, TEXT, "0$open")
            return
        }
        val queue = sessions[sid]
        if (queue == null) {
            send(exchange, 400, "application/json", """{"code":1,"message":"Session ID unknown"}""")
            return
        }
        if (exchange.requestMethod == "POST") {
            read(exchange).split(SEPARATOR).forEach { received(sid, queue, it) }
            send(exchange, 200, TEXT, "ok")
            return
        }
        val packets = mutableListOf(
            try {
                queue.poll(PING_INTERVAL, TimeUnit.MILLISECONDS) ?: "2"
            } catch (e: InterruptedException) {
                "6"
            },
        )
        queue.drainTo(packets)
        send(exchange, 200, TEXT, packets.joinToString(SEPARATOR))
    }

    /** One Engine.IO packet from the client: "1" closes, "4" carries a Socket.IO packet. */
    private fun received(sid: String, queue: BlockingQueue<String>, packet: String) {
        when {
            packet.startsWith("1") -> {
                sessions.remove(sid)
                queue.add("6")
            }
            packet.startsWith("40") -> queue.add("40" + JSONObject().put("sid", UUID.randomUUID().toString()))
            packet.startsWith("42") -> {
                val event = JSONArray(packet.substring(packet.indexOf('[')))
                if (event.getString(0) == "completion") {
                    executor.execute { complete(queue, event.getJSONObject(1)) }
                }
            }
        }
    }

    private fun complete(queue: BlockingQueue<String>, request: JSONObject) {
        val requestId = request.getString("requestId")
        val requested = request.getJSONArray("documents")
        val pages = (0 until requested.length()).flatMap {
            documents[requested.getJSONObject(it).getString("documentId")].orEmpty()
        }
        val answer = answer(pages, request.getJSONObject("parameters").optString("input"))
        for (word in answer.split("(?<= )".toRegex())) {
            queue.add("42" + JSONArray().put("message").put(JSONObject().put("requestId", requestId).put("content", word)))
        }
        queue.add("42" + JSONArray().put("response").put(JSONObject().put("requestId", requestId).put("content", answer)))
    }

    companion object {
        private const val SEPARATOR = "\u001e"
        private const val TEXT = "text/plain; charset=UTF-8"
        private const val PING_INTERVAL = 25000L
        private const val ANSWER_SENTENCES = 2

        /** Starts the server on this machine's loopback address; port 0 takes a free port. */
        @JvmStatic
        fun start(port: Int): AiAssistantServer = AiAssistantServer(port)

        @JvmStatic
        fun main(args: Array<String>) {
            println("AI assistant stand-in at " + start(args.firstOrNull()?.toInt() ?: 0).url)
        }

        /** The sentences of the pages that share the most words with the question, in their order. */
        fun answer(pages: List<String>, question: String): String {
            val asked = words(question)
            val sentences = pages.flatMap { it.split("(?<=[.!?])\\s+|\\n+".toRegex()) }.map { it.trim() }.filter { it.isNotEmpty() }
            val scores = sentences.map { (words(it) intersect asked).size }
            val chosen = scores.indices.filter { scores[it] > 0 }
                .sortedByDescending { scores[it] }
                .take(ANSWER_SENTENCES)
                .sorted()
            if (chosen.isEmpty()) return "No sentence of the document shares a word with the question."
            return chosen.joinToString(" ") { sentences[it] }
        }

        /** The words of a text that are longer than three letters, in lower case. */
        private fun words(text: String): Set<String> =
            text.lowercase(Locale.ROOT).split("[^\\p{L}\\p{N}]+".toRegex()).filter { it.length > 3 }.toSet()

        private fun queryValue(query: String?, name: String): String? =
            query?.split("&")?.firstOrNull { it.startsWith("$name=") }?.substringAfter("=")

        private fun read(exchange: HttpExchange): String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

        private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders["Content-Type"] = type
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
