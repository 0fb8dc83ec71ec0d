/*
 * Supplies an InputStream for a document's cover image: loadData asks coverProvider for a cover
 * file sized width by height, blocks on the returned future and opens the file, keeping the stream
 * and future in fields so cleanup can close and cancel them and cancel can abort a pending cover.
 */
package com.pspdfkit.viewer.ui.adapter

import android.net.Uri
import com.a.a.d.a.c_2
import com.a.a.d.c.d_2
import com.a.a.g_2
import com.pspdfkit.viewer.internal.CoverProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class DocumentDataFetcher(val coverProvider: CoverProvider,
                          val model: d_2,
                          val width: Int,
                          val height: Int) : c_2<InputStream> {

    /**
     * Stream from the most recent loadData; it is closed at the start of the next loadData and in
     * cleanup.
     */
    var lastInputStream: FileInputStream? = null
    var coverFuture: Future<File>? = null

    override fun getId(): String = model.d()

    override fun cleanup() {
        lastInputStream?.close()
        coverFuture?.cancel(true)
        lastInputStream = null
        coverFuture = null
    }

    override fun cancel() {
        coverFuture?.cancel(true)
    }

    @Throws(IOException::class, InterruptedException::class, ExecutionException::class)
    override fun loadData(priority: g_2?): InputStream {
        lastInputStream?.close()

        val uri = Uri.parse(this.model.b())
        coverFuture = coverProvider.getCoverForFile(File(uri.path),
                width,
                height,
                regenerate = false,
                fitMode = CoverProvider.FitMode.Fill).d().b()

        // Blocks the current thread until the cover file is available.
        coverFuture?.get()?.let { file ->
            return FileInputStream(file).also { lastInputStream = it }
        }

        // Reached only when no future was set or its result was null.
        throw IOException("Failed to create cover.")
    }
}
