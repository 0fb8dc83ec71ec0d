/*
 * Sends documents to an AI server and carries questions and streamed answers over a socket.
 * initialize() posts each matching document's page texts over HTTP on the IO dispatcher. It then
 * opens the socket with the token the last upload returned, or with the configured JWT, and
 * suspends until the socket connects. emitMessage() opens a text buffer under a new request id and
 * sends the question. The socket handlers add chunks to those buffers and publish each step to
 * responses. terminate() detaches the handlers and closes the socket.
 */
package io.nutrient.internal.data.core

import com.pspdfkit.document.PdfDocument
import io.nutrient.data.models.AiAssistantConfiguration
import io.nutrient.data.models.CompletionRequest
import io.nutrient.data.models.Document
import io.nutrient.data.models.DocumentIdentifiers
import io.nutrient.data.models.IngestionResponse
import io.nutrient.data.models.Issuer
import io.nutrient.domain.ai.AiAssistant
import io.nutrient.domain.ai.AiAssistantResponse
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AI assistant's client: sends its documents' text to the server over HTTP, then asks its
 * questions over a socket, on which the server streams each answer ("message" events, a chunk
 * each) and ends it ("response").
 */
class AiAssistantImpl @JvmOverloads constructor(
    private val applicationId: String,
    private val configuration: AiAssistantConfiguration,
    private val documents: List<DocumentIdentifiers>,
    private val httpClient: OkHttpClient = OkHttpClient(),
) : AiAssistant {
    /**
     * The socket handlers publish with tryEmit and never suspend, so the extra buffer absorbs
     * bursts while collectors lag. With no replay, anything emitted before a collector subscribes
     * is lost.
     */
    private val mutableResponses = MutableSharedFlow<AiAssistantResponse>(extraBufferCapacity = 256)
    override val responses: Flow<AiAssistantResponse> = mutableResponses.asSharedFlow()

    /** The text streamed so far of each answer that is not whole yet. */
    private val answers = ConcurrentHashMap<String, StringBuilder>()
    /**
     * Completes on the first connect or reconnect, or fails on a connection error that arrives
     * before either; initialize() waits on it.
     */
    private val connected = CompletableDeferred<Unit>()
    private var socket: Socket? = null

    override suspend fun initialize(documents: List<PdfDocument>) {
        val ingested = withContext(Dispatchers.IO) {
            // Only documents whose uid equals some permanentId given to the constructor are
            // uploaded, one after another; the others are skipped.
            documents.mapNotNull { document ->
                this@AiAssistantImpl.documents.find { it.permanentId == document.uid }?.let { ingest(it, document) }
            }
        }
        // Example: if two documents are uploaded, the second response's token opens the socket; if
        // none are, the configuration's JWT is used.
        initializeSocketConnection(ingested.lastOrNull()?.token ?: configuration.jwt)
        // Suspends until the socket connects, and rethrows here a connection error raised by
        // handleError.
        connected.await()
    }

    /** Hands the server the document's text, page by page, under its identifiers. */
    private fun ingest(identifiers: DocumentIdentifiers, document: PdfDocument): IngestionResponse {
        // The page texts are ordered by page index, from 0 to pageCount - 1; a missing changingId
        // is sent as an empty string.
        val body = JSONObject()
            .put("permanentId", identifiers.permanentId)
            .put("changingId", identifiers.changingId ?: "")
            .put("pages", JSONArray((0 until document.pageCount).map { document.getPageText(it) }))
        // A trailing slash is trimmed off the server URL so the path doesn't start with a double
        // slash.
        val request = Request.Builder()
            .url(configuration.serverUrl.trimEnd('/') + "/api/ai/documents")
            .header("Authorization", "Bearer " + configuration.jwt)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // execute() blocks, which is why uploads run on Dispatchers.IO; use() closes the response
        // on every path.
        httpClient.newCall(request).execute().use { response ->
            val text = response.body.string()
            if (!response.isSuccessful) {
                // The exception leaves withContext, so initialize() fails before any socket is
                // opened.
                throw IOException("The AI assistant's server refused the document (${response.code}): $text")
            }
            // Unknown fields in the server's reply are ignored instead of failing the decode.
            return json.decodeFromString(IngestionResponse.serializer(), text)
        }
    }

    private fun initializeSocketConnection(token: String) {
        val options = IO.Options()
        options.query = "token=$token&sessionId=${configuration.sessionId}&application=$applicationId"
        val socket = IO.socket(configuration.serverUrl, options)
        socket.on(Socket.EVENT_CONNECT, SocketFlagCallback(this, true, 0))
        socket.io().on(Manager.EVENT_RECONNECT, SocketFlagCallback(this, false, 1))
        socket.on(Socket.EVENT_DISCONNECT, SocketEventCallback(this, 0))
        socket.on("message", SocketEventCallback(this, 1))
        socket.on("response", SocketEventCallback(this, 2))
        socket.on(Socket.EVENT_CONNECT_ERROR, SocketEventCallback(this, 3))
        this.socket = socket
        // The handlers are all registered before connect(), so no early event goes unhandled.
        socket.connect()
    }

    override fun emitMessage(message: String): String {
        val requestId = UUID.randomUUID().toString()
        val request = CompletionRequest(
            requestId = requestId,
            issuer = Issuer.value(Issuer.USER),
            documents = documents.map { Document(it.permanentId) },
            parameters = mapOf("input" to message),
            chatId = configuration.sessionId,
        )
        // The buffer exists before the question is sent, so the first chunk finds it.
        answers[requestId] = StringBuilder()
        socket?.emit("completion", request.toJsonObject())
        return requestId
    }

    override fun terminate() {
        // Listeners are removed first, so events raised by the disconnect reach none of the
        // handlers.
        socket?.off()
        socket?.disconnect()
        socket = null
    }

    fun handleConnect(initial: Boolean, args: Array<Any?>) {
        // A deferred completes only once, so later connects change nothing.
        connected.complete(Unit)
    }

    fun handleReconnect(initial: Boolean, args: Array<Any?>) {
        connected.complete(Unit)
    }

    /** Answers cut off by the disconnection end with what had streamed of them. */
    fun handleDisconnect(args: Array<Any?>) {
        // The keys are copied before iterating. remove() returning null means a concurrent
        // handleResponse already finished that answer, so it is skipped.
        for (requestId in answers.keys.toList()) {
            val text = answers.remove(requestId) ?: continue
            mutableResponses.tryEmit(AiAssistantResponse(requestId, text.toString(), true))
        }
    }

    fun handleMessage(args: Array<Any?>) {
        val message = args.firstOrNull() as? JSONObject ?: return
        val requestId = message.optString("requestId")
        // Each step carries the whole text so far. Example: chunks "Hel" and then "lo" are emitted
        // as "Hel" and then "Hello". A chunk with an unknown id starts a buffer of its own.
        val text = answers.getOrPut(requestId) { StringBuilder() }.append(message.optString("content")).toString()
        mutableResponses.tryEmit(AiAssistantResponse(requestId, text, false))
    }

    fun handleResponse(args: Array<Any?>) {
        val message = args.firstOrNull() as? JSONObject ?: return
        val requestId = message.optString("requestId")
        // The final text is the content of the "response" event itself; the buffer built from
        // chunks is dropped.
        answers.remove(requestId)
        mutableResponses.tryEmit(AiAssistantResponse(requestId, message.optString("content"), true))
    }

    /** A failed connection fails [initialize]; later errors end as a response of their own. */
    fun handleError(args: Array<Any?>) {
        val error = args.firstOrNull()
        // An error that isn't a Throwable is wrapped in an IOException using its string form.
        val cause = error as? Throwable ?: IOException(error.toString())
        // completeExceptionally returns false once the socket has connected or has already failed,
        // and the error then becomes a response with an empty request id.
        if (!connected.completeExceptionally(cause)) {
            mutableResponses.tryEmit(AiAssistantResponse("", cause.message ?: cause.toString(), true))
        }
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
