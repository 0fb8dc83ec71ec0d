/*
 * Stand-in for the native collaboration engine (the C++ side of the `com.pspdfkit.instant.internal.jni`
 * classes), which is not here. A client keeps each server document it opens under its data
 * directory: the downloaded PDF, opened in the document engine's stand-in. A layer syncs the
 * document's annotations with the server (OkHttp does the HTTP): a cycle sends the records of the
 * annotations added, changed or removed since the last cycle, and applies those that the server
 * answers with, through the delegate. A record is an annotation's engine properties, as the
 * annotation manager reads and writes them. Progress is reported per transfer, without byte counts.
 */
package engine.instant

import com.pspdfkit.instant.internal.jni.NativeInstantError
import com.pspdfkit.instant.internal.jni.NativeInstantErrorCode
import com.pspdfkit.instant.internal.jni.NativeInstantJWT
import com.pspdfkit.instant.internal.jni.NativeInstantJWTResult
import com.pspdfkit.instant.internal.jni.NativeProgressObserver
import com.pspdfkit.instant.internal.jni.NativeProgressReporter
import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicator
import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicatorChanges
import com.pspdfkit.instant.internal.jni.NativeServerClient
import com.pspdfkit.instant.internal.jni.NativeServerClientResult
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerDelegate
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerResult
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerState
import com.pspdfkit.instant.internal.jni.NativeSyncRequestHint
import com.pspdfkit.instant.internal.jni.NativeSyncRequestType
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeAnnotationType
import com.pspdfkit.internal.jni.NativeDataDescriptor
import com.pspdfkit.internal.jni.NativeDocument
import java.io.File
import java.io.IOException
import java.util.Base64
import java.util.IdentityHashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private val http = OkHttpClient()

/** An engine error; the error beneath it is an HTTP status, when there is one. */
private fun error(code: NativeInstantErrorCode, message: String, status: Int? = null) = NativeInstantError(code, message, status)

class ServerClient private constructor(private val directory: File, private val serverUrl: String) : NativeServerClient.CppProxy() {
    private val layers = HashMap<String, Layer>()

    // The destroy hook is empty in this stub, so releasing a client or layer frees nothing here;
    // in Djinni's generated CppProxy classes, this hook releases the wrapped native C++ object the
    // first time it is called.
    override fun _djinni_private_destroy() {}

    override fun getLayer(jwt: NativeInstantJWT): NativeServerDocumentLayerResult = synchronized(layers) {
        val key = "${jwt.documentId}/${jwt.layerName}"
        layers[key]?.let { return layerResult(it, null) }
        val folder = File(directory, jwt.documentId)
        val pdf = File(folder, "document.pdf")
        try {
            if (!pdf.exists()) {
                val bytes = execute(Request.Builder().url("${serverUrl}api/documents/${jwt.documentId}/pdf"), jwt).bytes()
                folder.mkdirs()
                pdf.writeBytes(bytes)
            }
        } catch (e: InstantRequestException) {
            return layerResult(null, e.error)
        }
        val opened = NativeDocument.open(NativeDataDescriptor(pdf.path, null, null, null, null))
        val document = opened.document
            ?: return layerResult(null, error(NativeInstantErrorCode.READ_FAILED, "The document could not be opened: ${opened.errorString}"))
        Layer(jwt, document, pdf.path).also { layers[key] = it }.let { layerResult(it, null) }
    }

    override fun openDocument(layer: NativeServerDocumentLayer): NativeDocument = (layer as Layer).document

    override fun removeLocalStorage(): NativeInstantError? = synchronized(layers) {
        layers.values.forEach { it.stopSyncing(true) }
        layers.clear()
        if (directory.exists() && !directory.deleteRecursively()) error(NativeInstantErrorCode.WRITE_FAILED, "Could not delete $directory") else null
    }

    private fun layerResult(layer: Layer?, error: NativeInstantError?) = object : NativeServerDocumentLayerResult() {
        override fun isError() = layer == null
        override fun value() = layer
        override fun error() = error
    }

    private class InstantRequestException(val error: NativeInstantError) : IOException(error.message)

    /** Runs an authorized request; a failed one throws with the engine's error for it. */
    private fun execute(request: Request.Builder, jwt: NativeInstantJWT): okhttp3.ResponseBody {
        val response = try {
            http.newCall(request.header("Authorization", "Token token=\"${jwt.rawValue()}\"").build()).execute()
        } catch (e: IOException) {
            throw InstantRequestException(error(NativeInstantErrorCode.REQUEST_FAILED, "The request failed: $e"))
        }
        if (!response.isSuccessful) {
            response.close()
            val code = if (response.code == 401 || response.code == 403) NativeInstantErrorCode.AUTHENTICATION_FAILED else NativeInstantErrorCode.REQUEST_FAILED
            throw InstantRequestException(error(code, "The server answered ${response.code}.", response.code))
        }
        return response.body
    }

    /** A record last synced: the annotation it stands for and the properties it had then. */
    private class Synced(val annotation: NativeAnnotation, val properties: ByteArray)

    inner class Layer(@Volatile private var jwt: NativeInstantJWT, val document: NativeDocument, private val path: String) : NativeServerDocumentLayer.CppProxy() {
        private val executor = Executors.newSingleThreadExecutor()
        private val syncing = AtomicBoolean()
        private val records = HashMap<String, Synced>()
        private val recordIds = IdentityHashMap<NativeAnnotation, String>()
        private var revision = 0L
        @Volatile private var delegate: NativeServerDocumentLayerDelegate? = null
        @Volatile private var state = NativeServerDocumentLayerState.CLEAN
        @Volatile private var stopped = false

        override fun _djinni_private_destroy() {}
        override fun getDocumentIdentifier(): String = jwt.documentId
        override fun getLayerName(): String = jwt.layerName
        override fun getJWT() = jwt
        override fun getDocumentPath() = path
        override fun getState() = state
        override fun setDelegate(delegate: NativeServerDocumentLayerDelegate?) {
            this.delegate = delegate
        }

        override fun startSyncingWithHint(hint: NativeSyncRequestHint): NativeInstantError? {
            if (!syncing.compareAndSet(false, true)) return error(NativeInstantErrorCode.ALREADY_SYNCING, "A sync is already running.")
            stopped = false
            executor.execute { syncCycle(hint) }
            return null
        }

        override fun stopSyncing(cancelRunningRequest: Boolean) {
            stopped = true
        }

        override fun didRefreshAfterApplyingChanges(applicator: NativeServerChangeApplicator, continueListening: Boolean) {}

        /** Asks the server for the layer with the new token (after a running cycle); the layer keeps the token if the server takes it. */
        override fun updateAuthenticationToken(jwt: NativeInstantJWT) {
            executor.execute {
                try {
                    execute(Request.Builder().url("${serverUrl}api/documents/${jwt.documentId}/layers/${jwt.layerName}"), jwt).close()
                    this.jwt = jwt
                    delegate?.didFinishReauthentication(this, jwt.rawValue())
                } catch (e: InstantRequestException) {
                    delegate?.didFailReauthentication(this, e.error)
                }
            }
        }

        private fun syncCycle(hint: NativeSyncRequestHint) {
            val delegate = delegate
            try {
                delegate?.didBeginSyncCycle(this)
                val changes = localChanges()
                val type = when {
                    changes.isNotEmpty() -> NativeSyncRequestType.PUSH_CHANGES
                    hint == NativeSyncRequestHint.LISTEN_FOR_UPDATES -> NativeSyncRequestType.LISTEN_FOR_CHANGES
                    else -> NativeSyncRequestType.FETCH_CHANGES
                }
                val push = Progress()
                val pull = Progress()
                delegate?.didBeginTransfer(this, type, push, pull)
                if (changes.isNotEmpty()) state = NativeServerDocumentLayerState.PUSHING_CHANGES
                val body = buildJsonObject {
                    put("since", revision)
                    putJsonArray("changes") { changes.forEach { add(it.first) } }
                }.toString().toRequestBody("application/json".toMediaType())
                val request = Request.Builder().url("${serverUrl}api/documents/${jwt.documentId}/layers/${jwt.layerName}/sync").post(body)
                val answer = Json.parseToJsonElement(execute(request, jwt).string()).jsonObject
                push.finish()
                if (stopped) throw InstantRequestException(error(NativeInstantErrorCode.USER_CANCELLED, "The sync was stopped."))
                // The records sent are now the server's: their properties are the ones last synced.
                changes.forEach { (record, annotation) ->
                    val id = record.getValue("id").jsonPrimitive.content
                    if (annotation == null) records.remove(id) else records[id] = Synced(annotation, record.properties())
                }
                state = NativeServerDocumentLayerState.FETCHING_CHANGES
                delegate?.didBeginReceivingData(this)
                val received = answer.getValue("records").jsonArray.map { it.jsonObject }
                if (received.isNotEmpty()) delegate?.wantsToApplyChanges(this, Applicator(received))
                revision = answer.getValue("revision").jsonPrimitive.long
                pull.finish()
                state = NativeServerDocumentLayerState.CLEAN
                syncing.set(false)
                delegate?.didFinishSyncing(this)
            } catch (e: Exception) {
                state = NativeServerDocumentLayerState.CLEAN
                syncing.set(false)
                val error = (e as? InstantRequestException)?.error ?: error(NativeInstantErrorCode.UNKNOWN, e.toString())
                delegate?.didFailSyncing(this, error)
            }
        }

        /** The records of the annotations added, changed or removed since the last cycle (a removed one has no annotation). */
        private fun localChanges(): List<Pair<JsonObject, NativeAnnotation?>> = synchronized(document) {
            val manager = document.annotationManager
            val changes = ArrayList<Pair<JsonObject, NativeAnnotation?>>()
            val present = IdentityHashMap<NativeAnnotation, Unit>()
            for (page in 0 until document.pageCount) {
                for (annotation in manager.getAnnotations(page)) {
                    present[annotation] = Unit
                    val properties = manager.getProperties(annotation) ?: continue
                    val id = recordIds.getOrPut(annotation) { UUID.randomUUID().toString() }
                    if (records[id]?.properties?.contentEquals(properties) != true) {
                        changes += record(id, annotation.annotationType, page, properties) to annotation
                    }
                }
            }
            records.filterValues { it.annotation !in present }.keys.forEach { id ->
                changes += buildJsonObject { put("id", id); put("deleted", true) } to null
            }
            changes
        }

        private fun record(id: String, type: NativeAnnotationType, page: Int, properties: ByteArray) = buildJsonObject {
            put("id", id)
            put("deleted", false)
            put("type", type.name)
            put("page", page)
            put("properties", Base64.getEncoder().encodeToString(properties))
        }

        private fun JsonObject.properties(): ByteArray = Base64.getDecoder().decode(getValue("properties").jsonPrimitive.content)

        /** Writes the server's records into the document. */
        private inner class Applicator(private val received: List<JsonObject>) : NativeServerChangeApplicator() {
            override fun apply(): NativeServerChangeApplicatorChanges = synchronized(document) {
                val manager = document.annotationManager
                val pages = HashSet<Int>()
                for (record in received) {
                    val id = record.getValue("id").jsonPrimitive.content
                    records.remove(id)?.let { old ->
                        pages += old.annotation.pageIndex
                        manager.removeAnnotation(old.annotation)
                        recordIds.remove(old.annotation)
                    }
                    if (record.getValue("deleted").jsonPrimitive.boolean) continue
                    val page = record.getValue("page").jsonPrimitive.int
                    val type = NativeAnnotationType.valueOf(record.getValue("type").jsonPrimitive.content)
                    val annotation = manager.createAnnotation(page, type, record.properties()).createdAnnotation ?: continue
                    pages += page
                    recordIds[annotation] = id
                    records[id] = Synced(annotation, manager.getProperties(annotation) ?: record.properties())
                }
                NativeServerChangeApplicatorChanges(if (pages.isEmpty()) null else pages, hashSetOf("read", "write"))
            }
        }
    }

    /** The progress of one transfer: none until it ends, then all of it. */
    private class Progress : NativeProgressReporter.CppProxy() {
        private val observers = CopyOnWriteArrayList<NativeProgressObserver>()
        @Volatile private var done = false

        override fun _djinni_private_destroy() {}
        override fun addObserver(observer: NativeProgressObserver) { observers += observer }
        override fun removeObserver(observer: NativeProgressObserver) { observers -= observer }
        override fun getCurrentProgress(): Long = if (done) 100 else 0
        override fun isInFinalState() = done

        fun finish() {
            done = true
            observers.forEach { it.onProgress(this); it.onSuccess(this) }
        }
    }

    private class Jwt(private val raw: String, private val documentId: String, private val layerName: String) : NativeInstantJWT.CppProxy() {
        override fun _djinni_private_destroy() {}
        override fun rawValue() = raw
        override fun getDocumentId() = documentId
        override fun getLayerName() = layerName
    }

    companion object {
        @JvmStatic
        fun newClient(dataDirectory: String, serverUrl: String): NativeServerClientResult {
            val client = ServerClient(File(dataDirectory), serverUrl.trimEnd('/') + "/")
            return object : NativeServerClientResult() {
                override fun value() = client
                override fun error() = null
                override fun isError() = false
            }
        }

        /** Reads the document and layer from the token's claims; its signature is the server's to check. */
        @JvmStatic
        fun parseJwt(raw: String): NativeInstantJWTResult {
            val jwt = try {
                val claims = Json.parseToJsonElement(Base64.getUrlDecoder().decode(raw.split('.')[1]).decodeToString()).jsonObject
                Jwt(raw, claims.getValue("document_id").jsonPrimitive.content, claims["layer_name"]?.jsonPrimitive?.content ?: "")
            } catch (e: Exception) {
                null
            }
            return object : NativeInstantJWTResult() {
                override fun isError() = jwt == null
                override fun value() = jwt
                override fun error() = if (jwt == null) error(NativeInstantErrorCode.INVALID_JWT, "The token could not be read.") else null
            }
        }
    }
}
