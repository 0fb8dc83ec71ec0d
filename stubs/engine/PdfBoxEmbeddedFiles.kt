/*
 * Each call rebuilds the map under the document's lock, walking the name tree depth-first; a
 * repeated name keeps its first file, and another document class yields none.
 */
package engine

import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeEmbeddedFiles
import com.tom_roush.pdfbox.pdmodel.PDDocumentNameDictionary
import com.tom_roush.pdfbox.pdmodel.common.PDNameTreeNode
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment

/**
 * The engine's embedded files of a document (part of the engine stand-in): the files of the
 * catalog's EmbeddedFiles name tree, by their file names (else their names in the tree), and, when
 * asked, those of the pages' file attachment annotations.
 */
class PdfBoxEmbeddedFiles(private val document: NativeDocument) : NativeEmbeddedFiles.CppProxy() {
    /**
     * Empty, whereas a djinni proxy frees its native object here.
     */
    override fun _djinni_private_destroy() {}

    override fun getFileNames(includeFileAnnotations: Boolean) = ArrayList(files(includeFileAnnotations).keys)

    override fun getFileData(fileName: String, includeFileAnnotations: Boolean): ByteArray? =
        files(includeFileAnnotations)[fileName]?.toByteArray()

    private fun files(includeFileAnnotations: Boolean): Map<String, PDEmbeddedFile> {
        val pdfBoxDocument = document as? PdfBoxDocument ?: return emptyMap()
        return synchronized(pdfBoxDocument) {
            val files = LinkedHashMap<String, PDEmbeddedFile>()
            fun add(name: String?, specification: PDComplexFileSpecification?) {
                val file = specification?.embeddedFileUnicode ?: specification?.embeddedFile ?: return
                val fileName = specification?.fileUnicode ?: specification?.filename ?: name ?: return
                files.putIfAbsent(fileName, file)
            }
            fun addTree(node: PDNameTreeNode<PDComplexFileSpecification>) {
                node.names?.forEach { (name, specification) -> add(name, specification) }
                node.kids?.forEach { addTree(it) }
            }
            PDDocumentNameDictionary(pdfBoxDocument.document.documentCatalog).embeddedFiles?.let { addTree(it) }
            if (includeFileAnnotations) {
                for (page in pdfBoxDocument.document.pages) {
                    for (annotation in page.annotations) {
                        if (annotation is PDAnnotationFileAttachment) add(null, annotation.file as? PDComplexFileSpecification)
                    }
                }
            }
            files
        }
    }
}
