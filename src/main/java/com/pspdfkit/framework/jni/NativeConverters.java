/*
 * Converts values between the Java-side model types and the Native* types that cross the JNI
 * boundary, in both directions. Most enum conversions go through mapEnum or mapEnumSet, which pair
 * constants by ordinal, so each such pair of enums must declare its constants in the same order.
 * The remaining conversions use explicit switches, which on unmatched input throw, return null or
 * return an UNKNOWN constant, depending on the method. Annotation lists cross the boundary as a
 * NativeAnnotationPager that is read in slices of JNI_PAGE_SIZE. Apart from that constant the
 * class holds no state, so its static methods can be called in any order.
 */
package com.pspdfkit.framework.jni;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.pspdfkit.b.a_2;
import com.pspdfkit.b.d_2;
import com.pspdfkit.b.e.b_2;
import com.pspdfkit.b.e.c_2;
import com.pspdfkit.b.h;
import com.pspdfkit.b.s;
import com.pspdfkit.document.i_2;
import com.pspdfkit.document.m;
import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.e.t;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.cz;
import com.pspdfkit.framework.gb;
import com.pspdfkit.framework.gt;
import com.pspdfkit.framework.gu;
import com.pspdfkit.framework.kj;
import com.pspdfkit.framework.le;
import com.pspdfkit.framework.lj;
import com.pspdfkit.i.e_2;
import com.pspdfkit.i.j;
import com.pspdfkit.i.k;
import com.pspdfkit.i.n;

import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class for converting between platform objects and their native counterparts.
 */
public class NativeConverters {

    /**
     * Slice length that nativeAnnotationPagerToAnnotationList requests from a pager. For a pager
     * of 250 items it calls get at offsets 0, 100 and 200, and the last call returns 50 items.
     */
    public static final int JNI_PAGE_SIZE = 100;

    /**
     * Builds an in-memory pager over the native counterparts of the given annotations. An
     * annotation whose a().getNativeAnnotation() returns null is skipped, so the pager can be
     * shorter than the input and its indices need not match input positions.
     */
    public static NativeAnnotationPager annotationListToNativeAnnotationPager(List<a_2> list) {
        // The native objects are gathered once into this new list, so later changes to the input
        // list do not reach the pager.
        final List<NativeAnnotation> nativeAnnotations = new ArrayList<>(list.size());
        for (a_2 annotation : list) {
            final NativeAnnotation nativeAnnotation = annotation.a().getNativeAnnotation();
            if (nativeAnnotation != null) {
                nativeAnnotations.add(nativeAnnotation);
            }
        }
        return new NativeAnnotationPager() {
            @Override
            public ArrayList<NativeAnnotation> get(int offset, int limit) {
                // limit only sets the initial capacity; fewer items are returned when the end of
                // the list is reached first.
                final ArrayList<NativeAnnotation> annotationArrayList = new ArrayList<>(limit);

                final int size = size();
                // The upper bound is clamped to size(). For 100 items, offset 95 with limit 10
                // returns indices 95 to 99, and an offset of 100 or more returns an empty list.
                for (int i = offset; i < Math.min(offset + limit, size); i++) {
                    annotationArrayList.add(nativeAnnotations.get(i));
                }
                return annotationArrayList;
            }

            @Override
            public int size() {
                return nativeAnnotations.size();
            }
        };
    }

    /**
     * Converts each author-state key by ordinal and copies its name list into a new ArrayList to
     * fit the map's value type. The current user's state is converted the same way.
     */
    public static NativeAnnotationReviewSummary annotationReviewSummaryToNativeAnnotationReviewSummary(com.pspdfkit.b.e.a_2 annotationReviewSummary) {
        HashMap<NativeAuthorState, ArrayList<String>> reviewNames = new HashMap<>();

        for (Map.Entry<c_2, List<String>> entry : annotationReviewSummary.a.entrySet()) {
            reviewNames.put(authorStateToNativeAuthorState(entry.getKey()), new ArrayList<>(entry.getValue()));
        }

        return new NativeAnnotationReviewSummary(reviewNames, authorStateToNativeAuthorState(annotationReviewSummary.b));
    }

    /**
     * The author is passed through unchanged and the state is converted by ordinal. The date is
     * copied into a new Date so that the native object does not share the caller's mutable
     * instance, and a null date stays null.
     */
    public static NativeAnnotationStateChange annotationStateChangeToNativeAnnotationStateChange(b_2 stateChange) {
        return new NativeAnnotationStateChange(stateChange.a,
                                               authorStateToNativeAuthorState(stateChange.b),
                                               stateChange.c != null ? new Date(stateChange.c.getTime()) : null);
    }

    /**
     * Ordinal-based, so d_2 and NativeAnnotationType must declare their constants in the same
     * order.
     */
    public static NativeAnnotationType annotationTypeToNativeAnnotationType(d_2 annotationType) {
        return mapEnum(annotationType, NativeAnnotationType.class);
    }

    /**
     * A null list returns null, not an empty list. Every element must be non-null, because mapEnum
     * calls ordinal() on it.
     */
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(List<d_2> annotationTypes) {
        if (annotationTypes == null) {
            return null;
        }

        ArrayList<NativeAnnotationType> nativeAnnotationTypes = new ArrayList<>(annotationTypes.size());
        for (d_2 type : annotationTypes) {
            nativeAnnotationTypes.add(annotationTypeToNativeAnnotationType(type));
        }
        return nativeAnnotationTypes;
    }

    /**
     * Indexes NativeAuthorState.values() by the ordinal, which is the same lookup that mapEnum
     * performs. A null argument throws.
     */
    public static NativeAuthorState authorStateToNativeAuthorState(c_2 authorState) {
        return NativeAuthorState.values()[authorState.ordinal()];
    }

    /**
     * Merges the annotation types from options.l with the extra set and derives the rotation byte
     * and the rendering flags. The config is then assembled from options.g, which is read as an
     * ARGB color, the form config and options.k. Four flags are always set, and the others are
     * added according to the options.
     */
    public static NativePageRenderingConfig baseRenderOptionsToNativePageRenderingConfig(gt options,
                                                                                        EnumSet<d_2> annotationTypes) {
        // The extra types are appended to this list, so options.l must be non-null. A null would
        // come back as null, and the contains call below would then throw.
        ArrayList<NativeAnnotationType> nativeTypes = annotationTypesToNativeAnnotationTypes(options.l);
        for (d_2 type : annotationTypes) {
            NativeAnnotationType nativeType = annotationTypeToNativeAnnotationType(type);
            // The contains check keeps each type once. The order is the types from options.l
            // first, followed by any new extras in EnumSet order.
            if (!nativeTypes.contains(nativeType)) {
                nativeTypes.add(nativeType);
            }
        }

        // An options object that is a gu always gets rotation 0. Any other gt uses
        // options.a.e(options.d), narrowed to a byte.
        byte docRotation = (byte) (options instanceof gu ? 0 : options.a.e(options.d));

        // EnumSet.of returns a mutable set, which lets the conditional flags below be added to it.
        EnumSet<NativePageRenderingFlags> renderingFlags = EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS,
                                                                      NativePageRenderingFlags.RENDER_TEXT_NATIVE,
                                                                      NativePageRenderingFlags.USE_CLEAR_TYPE_AA,
                                                                      NativePageRenderingFlags.REVERSE_BYTE_ORDER);

        if (options.o) {
            renderingFlags.add(NativePageRenderingFlags.RENDER_GRAYSCALE);
        }

        if (options.n) {
            renderingFlags.add(NativePageRenderingFlags.RENDER_INVERTED_COLORS);
        }

        // A color with any transparency turns on premultiplied alpha. For example, 0x80FFFFFF has
        // alpha 128 and sets the flag, while any color with alpha 255 leaves it off.
        if (Color.alpha(options.g) < 255) {
            renderingFlags.add(NativePageRenderingFlags.PREMULTIPLY_ALPHA);
        }

        if (options.p) {
            renderingFlags.add(NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED);
        }

        // This flag is added only when options.a.o() returns false.
        if (!options.a.o()) {
            renderingFlags.add(NativePageRenderingFlags.RENDER_ON_ORIGINAL_DOCUMENT);
        }

        return new NativePageRenderingConfig(options.g, getFormRenderingConfig(options), options.k, nativeTypes, docRotation, renderingFlags);
    }

    /**
     * Ordinal-based, so h and NativeBlendMode must keep their constants in the same order.
     */
    public static NativeBlendMode blendModeToNativeBlendMode(h mode) {
        return NativeBlendMode.values()[mode.ordinal()];
    }

    /**
     * Maps each flag by an explicit switch, so the two enums do not need matching order. A
     * constant without a case here is dropped from the result without an error, and an empty input
     * gives an empty set.
     */
    public static EnumSet<NativeCompareOptionsFlags> compareOptionsFlagsToNativeCompareOptionsFlags(EnumSet<com.pspdfkit.document.i.a_2> flags) {
        EnumSet<NativeCompareOptionsFlags> ret = EnumSet.noneOf(NativeCompareOptionsFlags.class);
        for (com.pspdfkit.document.i.a_2 flag : flags) {
            switch (flag) {
                case CASE_INSENSITIVE:
                    ret.add(NativeCompareOptionsFlags.CASE_INSENSITIVE);
                    break;
                case DIACRITIC_INSENSITIVE:
                    ret.add(NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE);
                    break;
                case SMART_SEARCH:
                    ret.add(NativeCompareOptionsFlags.SMART_SEARCH);
                    break;
                case REGULAR_EXPRESSION:
                    ret.add(NativeCompareOptionsFlags.REGULAR_EXPRESSION);
                    break;
            }
        }
        return ret;
    }

    /**
     * A null input returns null. Otherwise the e() and f() lists are each reduced to at most three
     * samples, and the f() samples are widened from Long to Float. Both lists are passed through
     * lj.b together with c() and the converted input method.
     */
    public static NativeSignatureBiometricProperties convertBiometricSignatureDataToNative(e_2 signatureBiometricData) {
        if (signatureBiometricData == null) {
            return null;
        }

        List<Float> xValues = sampleThreeValues(signatureBiometricData.e());
        List<Long> yValues = sampleThreeValues(signatureBiometricData.f());
        List<Float> pressureValues = null;
        // sampleThreeValues returns null only for a null list, so a null f() list leads to null
        // being passed as the second argument.
        if (yValues != null) {
            pressureValues = new ArrayList<>(yValues.size());
            for (Long v : yValues) {
                // The long is cast to float, which rounds values beyond 2^24 in magnitude. For
                // example, 16777217 becomes 16777216.
                pressureValues.add((float) v);
            }
        }

        return new NativeSignatureBiometricProperties(lj.b(xValues),
                                                      lj.b(pressureValues),
                                                      signatureBiometricData.c(),
                                                      signatureInputMethodToNative(signatureBiometricData.d()));
    }

    /**
     * Divides by 90 after checking that the value is one of the four right angles, so 270 gives 3.
     * Any other value, including -90 and 360, throws. For valid input it is the inverse of
     * nativeRotationToDegrees.
     */
    public static int degreesToNativeRotation(int degrees) {
        if (degrees != 0 && degrees != 90 && degrees != 180 && degrees != 270) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(),
                                                             "Invalid rotation passed: %d. Expected one of: 0, 90, 180, 270.", degrees));
        }
        return degrees / 90;
    }

    /**
     * Has two paths. When le.a(document.g(), saveOptions.a()) holds and the version fields i and j
     * and the permissions all equal the document's, it returns save options with no security
     * options. Otherwise it checks the license and builds full security options from the save
     * options.
     */
    public static NativeDocumentSaveOptions documentSaveOptionsToNativeDocumentSaveOptions(gb document, com.pspdfkit.document.c_2 saveOptions) {
        // Optimize to save like a plain document.
        if (le.a(document.g(), saveOptions.a()) &&
            saveOptions.e().i == document.getPdfVersion().i && saveOptions.e().j == document.getPdfVersion().j &&
            saveOptions.b().equals(document.getPermissions())) {
            // Null security options together with the c() and d() flags are what make the save
            // behave like a plain one.
            return new NativeDocumentSaveOptions(null, saveOptions.c(), saveOptions.d());
        }

        // This check is reached only when at least one setting differs, so saving with unchanged
        // settings never needs the feature.
        if (!com.pspdfkit.framework.b_2.f().h()) {
            // Thrown when com.pspdfkit.framework.b_2.f().h() returns false, before any native
            // object is built.
            throw new InvalidPSPDFKitLicenseException("You need document editing feature enabled in your license to change document password, version or permissions.");
        }

        // Both version fields are narrowed to bytes, so i = 1 and j = 7 give NativePDFVersion(1,
        // 7).
        final NativePDFVersion pdfVersion = new NativePDFVersion((byte) saveOptions.e().i, (byte) saveOptions.e().j);
        final EnumSet<NativeDocumentPermissions> permissions = permissionsToNativePermissions(saveOptions.b());
        // saveOptions.a() is passed as both of the first two arguments, and the final argument is
        // null.
        NativeDocumentSecurityOptions securityOptions = new NativeDocumentSecurityOptions(saveOptions.a(),
                                                                                          saveOptions.a(),
                                                                                          saveOptions.e().a(),
                                                                                          permissions,
                                                                                          pdfVersion,
                                                                                          null);
        return new NativeDocumentSaveOptions(securityOptions, saveOptions.c(), saveOptions.d());
    }

    /**
     * The operation is converted by switch, and b() and c() are passed through unchanged.
     */
    public static NativeEditingChange editingChangeToNativeEditingChange(com.pspdfkit.undo.a_2 change) {
        NativeEditingOperation nativeOperation = editingOperationToNativeEditingOperation(change.a());
        return new NativeEditingChange(nativeOperation,
                                       change.b(),
                                       change.c());
    }

    /**
     * Switching on a null enum throws NullPointerException, and a constant without a case throws
     * IllegalStateException, so new operations must be added here and in
     * nativeEditingOperationToPlatformEnum.
     */
    public static NativeEditingOperation editingOperationToNativeEditingOperation(com.pspdfkit.undo.b_2 change) {
        switch (change) {
            case REMOVE:
                return NativeEditingOperation.REMOVE;
            case MOVE:
                return NativeEditingOperation.MOVE;
            case INSERT:
                return NativeEditingOperation.INSERT;
            case ROTATE:
                return NativeEditingOperation.ROTATE;
            default:
                throw new IllegalStateException("Unhandled state for " + change.toString());
        }
    }

    /**
     * A null input returns null, and any constant without a case maps to UNKNOWN. The reverse
     * method turns UNKNOWN into null, so an unmatched value does not survive a round trip.
     */
    public static NativeEncryptionAlgorithm encryptionAlgorithmToNativeEncryptionAlgorithm(j encryptionAlgorithm) {
        if (encryptionAlgorithm != null) {
            switch (encryptionAlgorithm) {
                case RSA:
                    return NativeEncryptionAlgorithm.RSA;
                case DSA:
                    return NativeEncryptionAlgorithm.DSA;
                case ECDSA:
                    return NativeEncryptionAlgorithm.ECDSA;
                default:
                    return NativeEncryptionAlgorithm.UNKNOWN;
            }
        }
        return null;
    }

    /**
     * Ordinal-based, so t and NativeFormType must declare their constants in the same order.
     */
    public static NativeFormType formTypeToNativeFormType(t formType) {
        return mapEnum(formType, NativeFormType.class);
    }

    private static NativeFormRenderingConfig getFormRenderingConfig(gt renderOptions) {
        // The arguments are h, j and i in that order, and changing either side requires keeping
        // this order in step.
        return new NativeFormRenderingConfig(renderOptions.h, renderOptions.j, renderOptions.i);
    }

    /**
     * Same pattern as the encryption mapping: null returns null and unmatched constants map to
     * UNKNOWN, which nativeHashAlgorithmToPlatformEnum turns back into null.
     */
    public static NativeHashAlgorithm hashAlgorithmToNativeHashAlgorithm(k hashAlgorithm) {
        if (hashAlgorithm != null) {
            switch (hashAlgorithm) {
                case MD5:
                    return NativeHashAlgorithm.MD5;
                case SHA160:
                    return NativeHashAlgorithm.SHA160;
                case SHA224:
                    return NativeHashAlgorithm.SHA224;
                case SHA256:
                    return NativeHashAlgorithm.SHA256;
                case SHA384:
                    return NativeHashAlgorithm.SHA384;
                case SHA512:
                    return NativeHashAlgorithm.SHA512;
                default:
                    return NativeHashAlgorithm.UNKNOWN;
            }
        }
        return null;
    }

    /**
     * Returns the constant of `to` at the same ordinal, so the third constant of S maps to the
     * third constant of T. If T has fewer constants, it throws ArrayIndexOutOfBoundsException, and
     * a null `from` throws NullPointerException.
     */
    public static <S extends Enum<S>, T extends Enum<T>> T mapEnum(S from, Class<T> to) {
        return to.getEnumConstants()[from.ordinal()];
    }

    /**
     * Builds a new set each call. An empty input gives an empty set, and a null input throws when
     * it is iterated.
     */
    private static <S extends Enum<S>, T extends Enum<T>> EnumSet<T> mapEnumSet(EnumSet<S> from, Class<T> to) {
        EnumSet<T> set = EnumSet.noneOf(to);
        for (S t : from) {
            set.add(mapEnum(t, to));
        }
        return set;
    }

    /**
     * Reads the pager in JNI_PAGE_SIZE slices and resolves each native annotation by its
     * identifier through annotationCache.a. An annotation with no cached entry is left out, so the
     * result can be shorter than pager.size().
     */
    public static List<a_2> nativeAnnotationPagerToAnnotationList(NativeAnnotationPager pager,
                                                                  androidx.b.d_2<a_2> annotationCache) {
        final List<a_2> list = new ArrayList<>(pager.size());

        // size() is re-read on each pass, so for 230 items the offsets are 0, 100 and 200.
        for (int offset = 0; offset < pager.size(); offset += JNI_PAGE_SIZE) {
            for (NativeAnnotation nativeAnnotation : pager.get(offset, JNI_PAGE_SIZE)) {
                final a_2 pdfAnnotation = annotationCache.a(nativeAnnotation.getIdentifier());
                if (pdfAnnotation != null) {
                    list.add(pdfAnnotation);
                }
            }
        }
        return list;
    }

    /**
     * Converts the keys and the current state back by ordinal. Unlike the forward conversion, the
     * name lists are stored as they come, without copying.
     */
    public static com.pspdfkit.b.e.a_2 nativeAnnotationReviewSummaryToAnnotationReviewSummary(NativeAnnotationReviewSummary nativeAnnotationReviewSummary) {
        HashMap<c_2, List<String>> reviewNames = new HashMap<>();

        for (Map.Entry<NativeAuthorState, ArrayList<String>> entry : nativeAnnotationReviewSummary.getReviewNames().entrySet()) {
            reviewNames.put(nativeAuthorStateToAuthorState(entry.getKey()), entry.getValue());
        }

        return new com.pspdfkit.b.e.a_2(reviewNames, nativeAuthorStateToAuthorState(nativeAnnotationReviewSummary.getCurrentUserState()));
    }

    /**
     * Unlike the forward conversion, the creation date is passed on as the same object, without
     * copying.
     */
    public static b_2 nativeAnnotationStateChangeToAnnotationStateChange(NativeAnnotationStateChange nativeAnnotationStateChange) {
        return new b_2(nativeAnnotationStateChange.getAuthor(),
                                   nativeAuthorStateToAuthorState(nativeAnnotationStateChange.getState()),
                                   nativeAnnotationStateChange.getCreationDate());
    }

    /**
     * Ordinal-based inverse of annotationTypeToNativeAnnotationType.
     */
    public static d_2 nativeAnnotationTypeToAnnotationType(NativeAnnotationType annotationType) {
        return mapEnum(annotationType, d_2.class);
    }

    /**
     * Ordinal-based set mapping, so the two option enums must declare their constants in the same
     * order.
     */
    public static EnumSet<com.pspdfkit.b.b.a_2.a_3> nativeApStreamGenerationOptionsToApStreamGenerationOptions(EnumSet<NativeAPStreamGenerationOptions> options) {
        return mapEnumSet(options, com.pspdfkit.b.b.a_2.a_3.class);
    }

    /**
     * Indexes c_2.values() by ordinal; it is the inverse of authorStateToNativeAuthorState.
     */
    public static c_2 nativeAuthorStateToAuthorState(NativeAuthorState authorState) {
        return c_2.values()[authorState.ordinal()];
    }

    /**
     * When mSecurityOptions is null, the result has a null password, empty permissions and a null
     * version. The version is also null when mPdfVersion is null, and mIncremental is carried over
     * in every case.
     */
    public static com.pspdfkit.document.c_2 nativeDocumentSaveOptionsToDocumentSaveOptions(NativeDocumentSaveOptions saveOptions) {
        return new com.pspdfkit.document.c_2(saveOptions.mSecurityOptions != null ? saveOptions.mSecurityOptions.mOwnerPassword : null,
                                             saveOptions.mSecurityOptions != null ? nativePermissionsToPermissions(saveOptions.mSecurityOptions.mPermissionFlags)
                                                                                  : EnumSet.noneOf(com.pspdfkit.document.b_2.class),
                                             saveOptions.mIncremental,
                                             saveOptions.mSecurityOptions != null && saveOptions.mSecurityOptions.mPdfVersion != null
                                                     ? nativePdfVersionToPdfVersion(saveOptions.mSecurityOptions.mPdfVersion) : null);
    }

    /**
     * The operation is converted by switch, and both page indices are copied as they are.
     */
    public static com.pspdfkit.undo.a_2 nativeEditingChangeToEditingChange(NativeEditingChange nativeEditingChange) {
        com.pspdfkit.undo.b_2 operation = nativeEditingOperationToPlatformEnum(nativeEditingChange.getOperation());
        return new com.pspdfkit.undo.a_2(operation,
                                                      nativeEditingChange.mAffectedPageIndex,
                                                      nativeEditingChange.mPageIndexDestination);
    }

    /**
     * Keeps the input order. A null list or null element throws.
     */
    public static ArrayList<com.pspdfkit.undo.a_2> nativeEditingChangesToEditingChanges(List<NativeEditingChange> changes) {
        final ArrayList<com.pspdfkit.undo.a_2> list = new ArrayList<>(changes.size());
        for (NativeEditingChange nativeChange : changes) {
            list.add(nativeEditingChangeToEditingChange(nativeChange));
        }
        return list;
    }

    /**
     * An explicit switch, so the enum order does not matter. A null input throws
     * NullPointerException, and an unmatched constant throws IllegalStateException.
     */
    public static com.pspdfkit.undo.b_2 nativeEditingOperationToPlatformEnum(NativeEditingOperation from) {
        switch (from) {
            case REMOVE:
                return com.pspdfkit.undo.b_2.REMOVE;
            case MOVE:
                return com.pspdfkit.undo.b_2.MOVE;
            case INSERT:
                return com.pspdfkit.undo.b_2.INSERT;
            case ROTATE:
                return com.pspdfkit.undo.b_2.ROTATE;
            default:
                throw new IllegalStateException("Unhandled state for " + from.toString());
        }
    }

    /**
     * Returns null both for null input and for any constant without a case, such as UNKNOWN.
     */
    public static j nativeEncryptionAlgorithmToPlatformEnum(NativeEncryptionAlgorithm from) {
        if (from != null) {
            switch (from) {
                case RSA:
                    return j.RSA;
                case DSA:
                    return j.DSA;
                case ECDSA:
                    return j.ECDSA;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Ordinal-based inverse of formTypeToFormType's forward mapping.
     */
    public static t nativeFormTypeToFormType(NativeFormType formType) {
        return mapEnum(formType, t.class);
    }

    /**
     * Returns null both for null input and for any constant without a case, such as UNKNOWN.
     */
    public static k nativeHashAlgorithmToPlatformEnum(NativeHashAlgorithm from) {
        if (from != null) {
            switch (from) {
                case MD5:
                    return k.MD5;
                case SHA160:
                    return k.SHA160;
                case SHA224:
                    return k.SHA224;
                case SHA256:
                    return k.SHA256;
                case SHA384:
                    return k.SHA384;
                case SHA512:
                    return k.SHA512;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * ACRO_FORMS maps to FORMS, and every other case keeps its name. An unmatched feature returns
     * null, and a null feature throws when switched on.
     */
    public static com.pspdfkit.framework.a_2 nativeLicenseFeatureToLicenseFeature(NativeLicenseFeatures feature) {
        switch (feature) {
            case PDF_CREATION:
                return com.pspdfkit.framework.a_2.PDF_CREATION;
            case DIGITAL_SIGNATURES:
                return com.pspdfkit.framework.a_2.DIGITAL_SIGNATURES;
            case ANNOTATION_EDITING:
                return com.pspdfkit.framework.a_2.ANNOTATION_EDITING;
            case INDEXED_FTS:
                return com.pspdfkit.framework.a_2.INDEXED_FTS;
            case ANNOTATION_REPLIES:
                return com.pspdfkit.framework.a_2.ANNOTATION_REPLIES;
            case IMAGE_DOCUMENT:
                return com.pspdfkit.framework.a_2.IMAGE_DOCUMENT;
            case DOCUMENT_EDITING:
                return com.pspdfkit.framework.a_2.DOCUMENT_EDITING;
            case ACRO_FORMS:
                return com.pspdfkit.framework.a_2.FORMS;
            case COMPARISON:
                return com.pspdfkit.framework.a_2.COMPARISON;
            case REDACTION:
                return com.pspdfkit.framework.a_2.REDACTION;
            default:
                return null;
        }
    }

    /**
     * Only the minor version is read, so 0 to 7 give PDF_1_0 to PDF_1_7 and the major version is
     * ignored. A minor version of 8 or more throws IllegalArgumentException.
     */
    public static m nativePdfVersionToPdfVersion(NativePDFVersion pdfVersion) {
        switch (pdfVersion.getMinorVersion()) {
            case 0:
                return m.PDF_1_0;
            case 1:
                return m.PDF_1_1;
            case 2:
                return m.PDF_1_2;
            case 3:
                return m.PDF_1_3;
            case 4:
                return m.PDF_1_4;
            case 5:
                return m.PDF_1_5;
            case 6:
                return m.PDF_1_6;
            case 7:
                return m.PDF_1_7;
            default:
                throw new IllegalArgumentException("Unrecognised version.");
        }
    }

    /**
     * Ordinal-based set mapping, and the inverse of permissionsToNativePermissions.
     */
    public static EnumSet<com.pspdfkit.document.b_2> nativePermissionsToPermissions(EnumSet<NativeDocumentPermissions> nativePermissions) {
        return mapEnumSet(nativePermissions, com.pspdfkit.document.b_2.class);
    }

    /**
     * Keeps the descriptor order, taking one getRect() result per element.
     */
    public static ArrayList<RectF> nativeRectDescriptorsToRects(ArrayList<NativeRectDescriptor> rectDescriptors) {
        final int size = rectDescriptors.size();
        final ArrayList<RectF> rectFArrayList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            rectFArrayList.add(rectDescriptors.get(i).getRect());
        }
        return rectFArrayList;
    }

    /**
     * Inverse of degreesToNativeRotation for 0 to 3, so 2 gives 180.
     */
    public static int nativeRotationToDegrees(int nativeRotation) {
        switch (nativeRotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default: // We want to default to returning 0, no matter whether the rotation is 0, or invalid.
                return 0;
        }
    }

    /**
     * Ordinal-based inverse of windowTypeToNativeWindowType.
     */
    public static s nativeWindowTypeToWindowType(NativeMediaWindowType nativeWindowType) {
        return mapEnum(nativeWindowType, s.class);
    }

    /**
     * Ordinal-based, so i_2 and NativePDFBoxType must keep their constants in the same order.
     */
    public static NativePDFBoxType pdfBoxToNativePdfBox(i_2 boxType) {
        return mapEnum(boxType, NativePDFBoxType.class);
    }

    /**
     * Ordinal-based set mapping used by documentSaveOptionsToNativeDocumentSaveOptions.
     */
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(EnumSet<com.pspdfkit.document.b_2> permissions) {
        return mapEnumSet(permissions, NativeDocumentPermissions.class);
    }

    /**
     * Chooses the native encoding from the key's getFormat() string. Only "PKCS#8" and "PKCS#1"
     * are accepted, and other formats throw CertificateEncodingException. A null format makes the
     * string switch throw NullPointerException instead.
     */
    public static NativePrivateKey privateKeyEntryToNativePrivateKey(KeyStore.PrivateKeyEntry privateKeyEntry)
            throws CertificateEncodingException {
        final NativePrivateKey nativePrivateKey;
        final PrivateKey privateKey = privateKeyEntry.getPrivateKey();
        switch (privateKey.getFormat()) {
            case "PKCS#8":
                nativePrivateKey = NativePrivateKey.createFromRawPrivateKey(privateKey.getEncoded(), NativePrivateKeyEncoding.PKCS8);
                break;

            case "PKCS#1":
                nativePrivateKey = NativePrivateKey.createFromRawPrivateKey(privateKey.getEncoded(), NativePrivateKeyEncoding.PKCS1);
                break;

            default:
                throw new CertificateEncodingException("Invalid private key format: " + privateKey.getFormat() + " " +
                                                       "Only PKCS#8 and PKCS#1 are supported!");
        }
        // A null result from createFromRawPrivateKey means decoding failed. Turning it into an
        // exception ensures callers never receive null.
        if (nativePrivateKey == null) {
            throw new CertificateEncodingException("Could not decode private key.");
        }
        return nativePrivateKey;
    }

    /**
     * Reduces the values to at most three: the first, one from the middle and the last one.
     *
     * @param values The values that we want to reduce.
     * @return The values themselves if there are at most three of them, otherwise a list of the first, middle and last value.
     */
    private static <T> List<T> sampleThreeValues(List<T> values) {
        if (values == null) {
            return null;
        }

        // The same list instance is returned, not a copy.
        if (values.size() <= 3) {
            return values;
        }

        final List<T> sampledValues = new ArrayList<>(3);
        sampledValues.add(values.get(0));
        // The middle index is size / 2, so both 4 and 5 values give index 2, and 10 values give
        // index 5.
        sampledValues.add(values.get(values.size() / 2));
        sampledValues.add(values.get(values.size() - 1));
        return sampledValues;
    }

    /**
     * Only the two modes with a case are accepted, and any other constant throws
     * IllegalArgumentException.
     */
    public static NativeSignatureAppearanceMode signatureAppearanceModeToNativeSignatureAppearanceMode(com.pspdfkit.i.m.a_2 appearanceMode) {
        switch (appearanceMode) {
            case DESCRIPTION_ONLY:
                return NativeSignatureAppearanceMode.DESCRIPTION_ONLY;

            case SIGNATURE_AND_DESCRIPTION:
                return NativeSignatureAppearanceMode.SIGNATURE_AND_DESCRIPTION;

            default:
                throw new IllegalArgumentException("Passed in unknown option: " + appearanceMode);
        }
    }

    /**
     * Creates the native object from the converted mode and then copies the boolean display
     * options. The graphic is attached only when f() is non-null, and an IOException from the
     * graphic conversion propagates to the caller.
     */
    public static NativeSignatureAppearance signatureAppearanceToNativeSignatureAppearance(Context context, com.pspdfkit.i.m signatureAppearance)
            throws IOException {
        NativeSignatureAppearance nativeSignatureAppearance = NativeSignatureAppearance.create(signatureAppearanceModeToNativeSignatureAppearanceMode(signatureAppearance.a()));

        nativeSignatureAppearance.setReuseExistingSignatureAppearanceStream(signatureAppearance.g());
        nativeSignatureAppearance.setShowSignatureLocation(signatureAppearance.e());
        nativeSignatureAppearance.setShowSignatureReason(signatureAppearance.d());
        nativeSignatureAppearance.setShowSignDate(signatureAppearance.c());
        nativeSignatureAppearance.setShowSignerName(signatureAppearance.b());
        if (signatureAppearance.f() != null) {
            nativeSignatureAppearance.setSignatureGraphic(signatureGraphicToNativeAnnotationAppearanceStream(context, signatureAppearance.f()));
        }
        nativeSignatureAppearance.setShowWatermark(signatureAppearance.h());

        return nativeSignatureAppearance;
    }

    /**
     * When flag a is true, the graphic is decoded into a NativeImage. Otherwise it is handed over
     * as a NativeDataDescriptor with no image. In both branches the data provider c is used when
     * it is non-null, and the URI b is used otherwise.
     */
    public static NativeAnnotationAppearanceStream signatureGraphicToNativeAnnotationAppearanceStream(Context context,
                                                                                                      com.pspdfkit.i.m.b_2 signatureGraphic) throws IOException {
        if (signatureGraphic.a) {
            if (signatureGraphic.c != null) {
                // Only the first element of the pair returned by the factory is used.
                NativeImage nativeImage = NativeImageFactory.fromDataProvider(signatureGraphic.c).first;
                return new NativeAnnotationAppearanceStream(nativeImage, null);
            } else {
                NativeImage nativeImage = NativeImageFactory.fromUri(context, signatureGraphic.b).first;
                return new NativeAnnotationAppearanceStream(nativeImage, null);
            }
        } else {
            final NativeDataDescriptor dataDescriptor;
            if (signatureGraphic.c != null) {
                dataDescriptor = cz.createNativeDataDescriptor(signatureGraphic.c, null);
            } else {
                // Pass the file path directly when the URI resolves to one.
                String filePath = kj.a(context, signatureGraphic.b);
                // When kj.a returns null, the data is read instead through a
                // ContentResolverDataProvider over the same URI.
                if (filePath != null) {
                    dataDescriptor = new NativeDataDescriptor(filePath, null, null, null, null);
                } else {
                    dataDescriptor = cz.createNativeDataDescriptor(
                            new ContentResolverDataProvider(signatureGraphic.b), null);
                }
            }
            return new NativeAnnotationAppearanceStream(null, dataDescriptor);
        }
    }

    /**
     * Maps by switch because two names differ, for example STYLUS maps to THIRDPARTYSTYLUS. A null
     * input or a constant without a case returns null.
     */
    private static NativeSignatureInputMethod signatureInputMethodToNative(e_2.b_2 signatureInputMethod) {
        if (signatureInputMethod != null) {
            switch (signatureInputMethod) {
                case FINGER:
                    return NativeSignatureInputMethod.FINGER;
                case STYLUS:
                    return NativeSignatureInputMethod.THIRDPARTYSTYLUS;
                case MOUSE:
                    return NativeSignatureInputMethod.MOUSE;
                case APPLE_PENCIL:
                    return NativeSignatureInputMethod.APPLEPENCIL;
            }
        }
        return null;
    }

    /**
     * A null input returns null. Otherwise a() and b() are passed through unchanged.
     */
    public static NativeDocumentSignatureMetadata signatureMetadataToNativeSignatureMetadata(n metadata) {
        if (metadata == null) {
            return null;
        }
        return new NativeDocumentSignatureMetadata(metadata.a(), metadata.b());
    }

    /**
     * Matches the name case-insensitively, so "porterTokenizer" is accepted, and returns the name
     * reported by NativeDocumentLibrary. A null or unknown name fails both equalsIgnoreCase checks
     * and throws IllegalArgumentException.
     */
    public static String tokenizerToNativeTokenizer(String tokenizer) {
        if ("PorterTokenizer".equalsIgnoreCase(tokenizer)) {
            return NativeDocumentLibrary.porterTokenizerName();
        } else if ("UnicodeTokenizer".equalsIgnoreCase(tokenizer)) {
            return NativeDocumentLibrary.unicodeTokenizerName();
        } else {
            throw new IllegalArgumentException(String.format("Illegal tokenizer passed in: %s, should be one of %s, %s", tokenizer, "PorterTokenizer", "UnicodeTokenizer"));
        }
    }

    /**
     * Ordinal-based, so s and NativeMediaWindowType must declare their constants in the same
     * order.
     */
    public static NativeMediaWindowType windowTypeToNativeWindowType(s windowType) {
        return mapEnum(windowType, NativeMediaWindowType.class);
    }
}
