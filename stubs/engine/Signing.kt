/*
 * Stand-in for the native document engine (see Engine.kt): digital signatures. A signature field
 * is signed with pdfbox-android's signing (a copy of the document with the field's signature
 * dictionary, saved incrementally to the data sink); its signature container (CMS, detached) is made
 * with BouncyCastle, and its signed attributes are signed by the signer's delegate; a signature is
 * validated with the same. Keys and certificates are the JDK's. The signed field's widget keeps its own
 * appearance, unless the signer's data source gives a signature appearance: then it is drawn anew (its graphic, else the
 * signer's name, the metadata's else the certificate's, as the signature, the description's lines: signer, date, reason, location,
 * and its watermark behind them).
 */
package engine

import com.pspdfkit.internal.jni.NativeAnnotationAppearanceStream
import com.pspdfkit.internal.jni.NativeAsyncSignatureCallback
import com.pspdfkit.internal.jni.NativeDataSink
import com.pspdfkit.internal.jni.NativeDocumentSignatureMetadata
import com.pspdfkit.internal.jni.NativeDocumentSignatureValidator
import com.pspdfkit.internal.jni.NativeDocumentSigner
import com.pspdfkit.internal.jni.NativeDocumentSignerCallback
import com.pspdfkit.internal.jni.NativeDocumentSignerDataSource
import com.pspdfkit.internal.jni.NativeDocumentSignerDelegate
import com.pspdfkit.internal.jni.NativeDocumentSignerStatus
import com.pspdfkit.internal.jni.NativeEncryptionAlgorithm
import com.pspdfkit.internal.jni.NativeFilterSubtype
import com.pspdfkit.internal.jni.NativeFormField
import com.pspdfkit.internal.jni.NativeHashAlgorithm
import com.pspdfkit.internal.jni.NativePrivateKey
import com.pspdfkit.internal.jni.NativePrivateKeyEncoding
import com.pspdfkit.internal.jni.NativeSignatureAppearance
import com.pspdfkit.internal.jni.NativeSignatureAppearanceMode
import com.pspdfkit.internal.jni.NativeSignatureContents
import com.pspdfkit.internal.jni.NativeSignatureValidationInformation
import com.pspdfkit.internal.jni.NativeSignatureValidationStatus
import com.pspdfkit.internal.jni.NativeX509Certificate
import com.pspdfkit.internal.jni.NativeX509ParseOptions
import com.tom_roush.pdfbox.multipdf.LayerUtility
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.PDResources
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField
import com.tom_roush.pdfbox.util.Matrix
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.ArrayList
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.EnumSet
import java.util.concurrent.CompletableFuture

/**
 * Signers, signature appearances and validators here are built on pdfbox and BouncyCastle rather
 * than on a native engine. To sign, the signer loads a copy of the owning document's bytes, adds
 * the signature dictionary, and has the field's container made from the signed bytes. It then
 * saves the copy incrementally and streams it to the data sink in 64 KiB chunks. It reports SIGNED
 * through the callback when that work ends without an exception, else ERROR with the exception's
 * message.
 */
object Signing {
    @JvmStatic
    fun createDocumentSigner(): NativeDocumentSigner = PdfBoxDocumentSigner()

    @JvmStatic
    fun createSignatureAppearance(mode: NativeSignatureAppearanceMode): NativeSignatureAppearance = PdfBoxSignatureAppearance(mode)

    @JvmStatic
    fun createSignatureValidator(formField: NativeFormField, trustedCertificates: ArrayList<NativeX509Certificate>): NativeDocumentSignatureValidator? =
        (formField as? PdfBoxFormField)?.takeIf { it.isSigned }?.let { field ->
            PdfBoxSignatureValidator(field, trustedCertificates.map { (it as PdfBoxCertificate).certificate })
        }

    /** The signature of the data by the key, hashed with the algorithm (SHA-256 when none is named). */
    @JvmStatic
    fun signData(data: ByteArray, privateKey: NativePrivateKey, hashAlgorithm: NativeHashAlgorithm?): ByteArray {
        val key = (privateKey as PdfBoxPrivateKey).key
        return Signature.getInstance("${hashName(hashAlgorithm)}with${keyName(privateKey.encryptionAlgorithm())}").run {
            initSign(key)
            update(data)
            sign()
        }
    }

    /** The certificates of DER or PEM data; CA certificates only when the options allow them. */
    @JvmStatic
    fun certificatesFromData(data: ByteArray, options: EnumSet<NativeX509ParseOptions>): ArrayList<NativeX509Certificate> =
        CertificateFactory.getInstance("X.509").generateCertificates(ByteArrayInputStream(data))
            .filterIsInstance<X509Certificate>()
            .filter { it.basicConstraints < 0 || NativeX509ParseOptions.ALLOWCACERTIFICATES in options }
            .mapTo(ArrayList()) { PdfBoxCertificate(it) }

    /** The RSA, EC or DSA key of a PKCS#8 encoding, or the RSA key of a PKCS#1 one; null when the data holds none. */
    @JvmStatic
    fun privateKeyFromData(data: ByteArray, encoding: NativePrivateKeyEncoding): NativePrivateKey? {
        val pkcs8 = if (encoding == NativePrivateKeyEncoding.PKCS1) {
            PrivateKeyInfo(AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), ASN1Primitive.fromByteArray(data)).encoded
        } else {
            data
        }
        for ((name, algorithm) in listOf("RSA" to NativeEncryptionAlgorithm.RSA, "EC" to NativeEncryptionAlgorithm.ECDSA, "DSA" to NativeEncryptionAlgorithm.DSA)) {
            val key = try {
                KeyFactory.getInstance(name).generatePrivate(PKCS8EncodedKeySpec(pkcs8))
            } catch (e: java.security.GeneralSecurityException) {
                continue
            }
            return PdfBoxPrivateKey(key, algorithm)
        }
        return null
    }

    internal fun hashName(hashAlgorithm: NativeHashAlgorithm?) = when (hashAlgorithm) {
        NativeHashAlgorithm.MD5 -> "MD5"
        NativeHashAlgorithm.SHA160 -> "SHA1"
        NativeHashAlgorithm.SHA224 -> "SHA224"
        NativeHashAlgorithm.SHA384 -> "SHA384"
        NativeHashAlgorithm.SHA512 -> "SHA512"
        else -> "SHA256"
    }

    internal fun keyName(algorithm: NativeEncryptionAlgorithm?) = when (algorithm) {
        NativeEncryptionAlgorithm.DSA -> "DSA"
        NativeEncryptionAlgorithm.ECDSA -> "ECDSA"
        else -> "RSA"
    }
}

/**
 * Validates a field's signature: its container is checked against the bytes that it signs
 * (intact), the document's bytes after them (changed after the signing), and the certificates
 * trusted for signing (the signer's certificate, or one that issued it).
 */
class PdfBoxSignatureValidator internal constructor(private val field: PdfBoxFormField, private val trusted: List<X509Certificate>) :
    NativeDocumentSignatureValidator.CppProxy() {
    /**
     * The body is empty in this stub, unlike djinni's generated CppProxy, which marks the proxy
     * destroyed and releases its native object. Nothing is freed here; the same holds for the
     * other proxies in this file.
     */
    override fun _djinni_private_destroy() {}

    override fun validateDocument(): NativeSignatureValidationInformation {
        val bytes = synchronized(field.owner) { field.owner.file?.readBytes() ?: ByteArrayOutputStream().also { field.owner.document.save(it) }.toByteArray() }
        val signature = PDDocument.load(bytes).use { (it.documentCatalog.acroForm?.getField(field.fqn) as? PDSignatureField)?.signature }
            ?: return NativeSignatureValidationInformation(NativeSignatureValidationStatus.ERROR, false, false, false, null, null)
        val range = signature.byteRange
        val modified = range.size != 4 || range[2] + range[3] != bytes.size
        var certificate: X509Certificate? = null
        val intact = try {
            val cms = CMSSignedData(CMSProcessableByteArray(signature.getSignedContent(bytes)), ASN1InputStream(signature.getContents(bytes)).readObject().encoded)
            val signer = cms.signerInfos.signers.single()
            val holder = cms.certificates.getMatches(null).first { signer.sid.match(it) }
            certificate = JcaX509CertificateConverter().getCertificate(holder)
            signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(holder))
        } catch (e: Exception) {
            false
        }
        val trustedCertificate = certificate?.let { signed -> trusted.any { it == signed || issued(it, signed) } } == true
        val status = when {
            !intact -> NativeSignatureValidationStatus.ERROR
            modified || !trustedCertificate -> NativeSignatureValidationStatus.WARNING
            else -> NativeSignatureValidationStatus.VALID
        }
        // The name that the signature records, else the common name of the signer's certificate.
        val name = signature.name ?: certificate?.let { X500Name.getInstance(it.subjectX500Principal.encoded).getRDNs(BCStyle.CN).firstOrNull()?.first?.value?.toString() }
        return NativeSignatureValidationInformation(status, intact, modified, trustedCertificate, name, signature.signDate?.time)
    }

    private fun issued(issuer: X509Certificate, certificate: X509Certificate) = try {
        certificate.issuerX500Principal == issuer.subjectX500Principal && run { certificate.verify(issuer.publicKey); true }
    } catch (e: java.security.GeneralSecurityException) {
        false
    }
}

class PdfBoxCertificate internal constructor(internal val certificate: X509Certificate) : NativeX509Certificate.CppProxy() {
    override fun _djinni_private_destroy() {}
}

class PdfBoxPrivateKey internal constructor(internal val key: PrivateKey, private val algorithm: NativeEncryptionAlgorithm) : NativePrivateKey.CppProxy() {
    override fun _djinni_private_destroy() {}

    override fun encryptionAlgorithm() = algorithm
}

/** A signature appearance: what the signed field's new appearance shows. */
class PdfBoxSignatureAppearance internal constructor(val mode: NativeSignatureAppearanceMode) : NativeSignatureAppearance.CppProxy() {
    var reuseExisting = false
    var showLocation = true
    var showReason = true
    var showDate = true
    var showName = true
    var watermark = true
    var dateTimezone = false
    var graphic: NativeAnnotationAppearanceStream? = null
    var watermarkGraphic: NativeAnnotationAppearanceStream? = null

    override fun _djinni_private_destroy() {}
    override fun setReuseExistingSignatureAppearanceStream(reuse: Boolean) { reuseExisting = reuse }
    override fun setShowSignatureLocation(show: Boolean) { showLocation = show }
    override fun setShowSignatureReason(show: Boolean) { showReason = show }
    override fun setShowSignDate(show: Boolean) { showDate = show }
    override fun setShowSignerName(show: Boolean) { showName = show }
    override fun setShowWatermark(show: Boolean) { watermark = show }
    override fun setShowDateTimezone(show: Boolean) { dateTimezone = show }
    override fun setSignatureGraphic(graphic: NativeAnnotationAppearanceStream) { this.graphic = graphic }
    override fun setSignatureWatermark(watermark: NativeAnnotationAppearanceStream) { watermarkGraphic = watermark }

    /** The description's lines of a signature: those that the appearance shows and that have a value. */
    fun lines(signature: PDSignature, name: String?): List<String> = listOfNotNull(
        name?.takeIf { showName }?.let { "Digitally signed by $it" },
        signature.signDate?.takeIf { showDate }?.let {
            "Date: " + SimpleDateFormat(if (dateTimezone) "yyyy.MM.dd HH:mm:ss z" else "yyyy.MM.dd HH:mm:ss", Locale.US)
                .apply { timeZone = it.timeZone }.format(it.time)
        },
        signature.reason?.takeIf { showReason }?.let { "Reason: $it" },
        signature.location?.takeIf { showLocation }?.let { "Location: $it" },
    )

    /**
     * The field's new appearance, of the box's size: the watermark behind it (faded), the graphic
     * (else the signer's name) as the signature (left, or all of it), the description (right, or all of it).
     */
    fun draw(document: PDDocument, box: PDRectangle, signature: PDSignature, name: String?): PDAppearanceStream {
        val width = box.width
        val height = box.height
        val stream = PDAppearanceStream(document).apply {
            bBox = PDRectangle(width, height)
            resources = PDResources()
        }
        val signatureWidth = when {
            mode == NativeSignatureAppearanceMode.DESCRIPTION_ONLY || (name == null && graphic == null) -> 0f
            mode == NativeSignatureAppearanceMode.SIGNATURE_ONLY -> width
            else -> width / 2
        }
        PDPageContentStream(document, stream).use { content ->
            watermarkGraphic?.takeIf { watermark }?.let {
                content.saveGraphicsState()
                content.setGraphicsStateParameters(PDExtendedGraphicsState().apply { nonStrokingAlphaConstant = 0.3f; strokingAlphaConstant = 0.3f })
                drawPicture(document, content, it, 0f, 0f, width, height)
                content.restoreGraphicsState()
            }
            val picture = graphic
            if (signatureWidth > 0f && picture != null) {
                drawPicture(document, content, picture, 2f, 2f, signatureWidth - 4f, height - 4f)
            } else if (signatureWidth > 0f && name != null) {
                val font = PDType1Font.HELVETICA_OBLIQUE
                val size = minOf(height * 0.5f, (signatureWidth - 4f) / (font.getStringWidth(name) / 1000f).coerceAtLeast(0.001f))
                content.beginText()
                content.setFont(font, size)
                content.newLineAtOffset(2f, (height - size * 0.7f) / 2)
                content.showText(name)
                content.endText()
            }
            val lines = if (mode == NativeSignatureAppearanceMode.SIGNATURE_ONLY) emptyList() else lines(signature, name)
            if (lines.isNotEmpty()) {
                val font = PDType1Font.HELVETICA
                val room = width - signatureWidth - 4f
                val longest = lines.maxOf { font.getStringWidth(it) / 1000f }.coerceAtLeast(0.001f)
                val size = minOf((height - 4f) / lines.size / 1.2f, room / longest)
                lines.forEachIndexed { index, line ->
                    content.beginText()
                    content.setFont(font, size)
                    content.newLineAtOffset(signatureWidth + 2f, height - 2f - size * 1.2f * (index + 1) + size * 0.25f)
                    content.showText(line)
                    content.endText()
                }
            }
        }
        return stream
    }

    /** Draws a picture (an image, or a PDF's first page) centred in the rectangle, as large as it fits with its proportions. */
    private fun drawPicture(document: PDDocument, content: PDPageContentStream, picture: NativeAnnotationAppearanceStream, x: Float, y: Float, width: Float, height: Float) {
        val image = picture.image
        if (image != null) {
            val xObject = PDImageXObject.createFromByteArray(document, image.data, "signature")
            val scale = minOf(width / xObject.width, height / xObject.height)
            content.drawImage(xObject, x + (width - xObject.width * scale) / 2, y + (height - xObject.height * scale) / 2, xObject.width * scale, xObject.height * scale)
            return
        }
        val data = picture.dataDescriptor?.let { it.data ?: it.filePath?.let { path -> java.io.File(path).readBytes() } } ?: return
        val form = PDDocument.load(data).use { LayerUtility(document).importPageAsForm(it, 0) }
        val box = form.bBox
        val scale = minOf(width / box.width, height / box.height)
        content.saveGraphicsState()
        content.transform(Matrix(scale, 0f, 0f, scale, x + (width - box.width * scale) / 2 - box.lowerLeftX * scale, y + (height - box.height * scale) / 2 - box.lowerLeftY * scale))
        content.drawForm(form)
        content.restoreGraphicsState()
    }
}

class PdfBoxDocumentSigner internal constructor() : NativeDocumentSigner.CppProxy() {
    private var dataSource: NativeDocumentSignerDataSource? = null

    override fun _djinni_private_destroy() {}

    /** The one subfilter there is, adbe.pkcs7.detached, is the one that pdfbox writes. */
    override fun setSubfilter(subfilter: NativeFilterSubtype) {}

    override fun setDataSource(dataSource: NativeDocumentSignerDataSource) {
        this.dataSource = dataSource
    }

    override fun prepareFormFieldToBeSigned(
        formField: NativeFormField,
        contents: NativeSignatureContents,
        dataSink: NativeDataSink,
        metadata: NativeDocumentSignatureMetadata?,
        callback: NativeDocumentSignerCallback,
    ) = sign(formField, dataSink, metadata, null, callback) { contents.signData(it) }

    override fun signFormElementAsync(
        formField: NativeFormField,
        certificates: ArrayList<NativeX509Certificate>,
        dataSink: NativeDataSink,
        metadata: NativeDocumentSignatureMetadata?,
        delegate: NativeDocumentSignerDelegate,
        callback: NativeDocumentSignerCallback,
    ) = sign(formField, dataSink, metadata, certificates.firstOrNull()?.let { commonName((it as PdfBoxCertificate).certificate) }, callback) { content ->
        val name = formField.fqn
        val chain = certificates.map { (it as PdfBoxCertificate).certificate }
        val hash = dataSource?.signatureHashAlgorithm(name) ?: NativeHashAlgorithm.SHA256
        val contentSigner = object : ContentSigner {
            private val signed = ByteArrayOutputStream()

            override fun getAlgorithmIdentifier(): AlgorithmIdentifier =
                DefaultSignatureAlgorithmIdentifierFinder().find("${Signing.hashName(hash)}with${Signing.keyName(dataSource?.signatureEncryptionAlgorithm(name))}")

            override fun getOutputStream(): OutputStream = signed

            override fun getSignature(): ByteArray {
                val result = CompletableFuture<ByteArray>()
                delegate.signData(signed.toByteArray(), hash, object : NativeAsyncSignatureCallback() {
                    override fun complete(done: Boolean, data: ByteArray) {
                        if (done) result.complete(data) else result.completeExceptionally(IOException("The signer could not sign the data."))
                    }
                })
                return result.get()
            }
        }
        CMSSignedDataGenerator().run {
            addSignerInfoGenerator(JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build()).build(contentSigner, chain.first()))
            addCertificates(JcaCertStore(chain))
            generate(CMSProcessableByteArray(content), false).encoded
        }
    }

    /** Replaces the signature container of a field signed before by the one that the contents make of its signed bytes. */
    override fun embedSignatureContentsInFormField(
        formField: NativeFormField,
        contents: NativeSignatureContents,
        dataSink: NativeDataSink,
        callback: NativeDocumentSignerCallback,
    ) = finish(callback) {
        val field = formField as? PdfBoxFormField ?: throw IOException("Not a field of this engine's documents.")
        val bytes = bytesOf(field.owner)
        val range = PDDocument.load(bytes).use { document ->
            (document.documentCatalog.acroForm?.getField(field.fqn) as? PDSignatureField)?.signature?.byteRange
        } ?: throw IOException("The field holds no signature.")
        val signed = bytes.copyOfRange(range[0], range[0] + range[1]) + bytes.copyOfRange(range[2], range[2] + range[3])
        val hex = contents.signData(signed).joinToString("") { "%02X".format(it) }
        // The container lies between < and > in the gap that the byte range leaves.
        val room = range[2] - range[1] - 2
        if (hex.length > room) throw IOException("The signature is larger than the room that the field holds for it.")
        hex.padEnd(room, '0').toByteArray(Charsets.US_ASCII).copyInto(bytes, range[1] + 1)
        write(bytes, dataSink)
    }

    /** Signs a copy of the field's document, whose signature container [container] makes of the signed bytes. */
    private fun sign(
        formField: NativeFormField,
        dataSink: NativeDataSink,
        metadata: NativeDocumentSignatureMetadata?,
        certificateName: String?,
        callback: NativeDocumentSignerCallback,
        container: (ByteArray) -> ByteArray,
    ) = finish(callback) {
        val field = formField as? PdfBoxFormField ?: throw IOException("Not a field of this engine's documents.")
        PDDocument.load(bytesOf(field.owner)).use { document ->
            val target = document.documentCatalog.acroForm?.getField(field.fqn) as? PDSignatureField
                ?: throw IOException("${field.fqn} is not a signature field.")
            if (target.signature != null) throw IOException("${field.fqn} is signed already.")
            val widget = target.widgets.first()
            val page = (0 until document.numberOfPages).firstOrNull { index ->
                document.getPage(index).annotations.any { it.cosObject == widget.cosObject }
            } ?: 0
            val signature = PDSignature().apply {
                setFilter(PDSignature.FILTER_ADOBE_PPKLITE)
                setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED)
                name = metadata?.signersName
                reason = metadata?.signatureReason
                location = metadata?.signatureLocation
                signDate = Calendar.getInstance()
            }
            target.setValue(signature)
            // pdfbox makes the field's widget invisible (an empty box) for a signature without a
            // picture: the widget keeps its box and appearance.
            val box = widget.rectangle
            val appearance = widget.appearance
            SignatureOptions().use { options ->
                options.page = page
                document.addSignature(signature, SignatureInterface { container(it.readBytes()) }, options)
                widget.rectangle = box
                val drawn = dataSource?.signatureAppearance(field.fqn) as? PdfBoxSignatureAppearance
                widget.appearance = if (drawn == null || drawn.reuseExisting) appearance
                else PDAppearanceDictionary().apply { setNormalAppearance(drawn.draw(document, box, signature, signature.name ?: certificateName)) }
                widget.cosObject.isNeedToBeUpdated = true
                val out = ByteArrayOutputStream()
                document.saveIncremental(out)
                write(out.toByteArray(), dataSink)
            }
        }
    }

    /** The common name of a certificate's subject, if it has one. */
    private fun commonName(certificate: X509Certificate): String? =
        X500Name.getInstance(certificate.subjectX500Principal.encoded).getRDNs(BCStyle.CN).firstOrNull()?.first?.value?.toString()

    /** The document as it stands: its file while unchanged (earlier signatures keep their bytes), else saved anew. */
    private fun bytesOf(owner: PdfBoxDocument): ByteArray = synchronized(owner) {
        val file = owner.file
        if (file != null && !owner.modified) file.readBytes() else ByteArrayOutputStream().also { owner.document.saveKeepingNumbers(it) }.toByteArray()
    }

    private fun write(bytes: ByteArray, dataSink: NativeDataSink) {
        var offset = 0
        while (offset < bytes.size) {
            val end = minOf(bytes.size, offset + 65536)
            if (!dataSink.writeData(bytes.copyOfRange(offset, end))) throw IOException("The data sink refused the data.")
            offset = end
        }
        if (!dataSink.finish()) throw IOException("The data sink could not be finished.")
    }

    private fun finish(callback: NativeDocumentSignerCallback, work: () -> Unit) {
        try {
            work()
        } catch (e: Exception) {
            callback.complete(NativeDocumentSignerStatus.ERROR, null, e.message ?: e.toString(), ArrayList())
            return
        }
        callback.complete(NativeDocumentSignerStatus.SIGNED, null, null, ArrayList())
    }
}
