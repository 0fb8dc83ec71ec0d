/*
 * Converts values between the app-facing model types and the JNI-bound Native* types of the native
 * core, in both directions. Enums are converted in three ways: by ordinal through mapEnum or a
 * values() index, by explicit ordinal branches, or by a switch on the native constant's name.
 * Because of this, reordering a source enum silently changes the ordinal-based results. Lists of
 * annotations cross the boundary through pagers that the reading side walks in slices of 100.
 * Richer objects, such as render configs, signature appearances, biometric data and private keys,
 * are assembled field by field. The methods are static and share no mutable state, so any call can
 * be made on its own.
 */
package com.pspdfkit.internal.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import strings.StringFormatter;

import processor.NewPageConfiguration;
import processor.PdfProcessorAnnotationMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import signatures.BiometricInputMethod;
import signatures.BiometricSignatureData;
import signatures.EncryptionAlgorithm;
import signatures.FilterSubtype;
import signatures.HashAlgorithm;
import signatures.SignatureAppearanceData;
import signatures.SignatureAppearanceOptions;
import signatures.SignatureDataBase;
import signatures.SignatureImageData;
import signatures.SignatureMetadata;

import providers.DataProvider;

import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.internal.document.DataProviderShim;
import com.pspdfkit.internal.jni.NativeAPStreamGenerationOptions;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationAppearanceStream;
import com.pspdfkit.internal.jni.NativeAnnotationPager;
import com.pspdfkit.internal.jni.NativeAnnotationReviewSummary;
import com.pspdfkit.internal.jni.NativeAnnotationStateChange;
import com.pspdfkit.internal.jni.NativeAnnotationType;
import com.pspdfkit.internal.jni.NativeAuthorState;
import com.pspdfkit.internal.jni.NativeBlendMode;
import com.pspdfkit.internal.jni.NativeCompareOptionsFlags;
import com.pspdfkit.internal.jni.NativeDataDescriptor;
import com.pspdfkit.internal.jni.NativeDocumentLibrary;
import com.pspdfkit.internal.jni.NativeDocumentPermissions;
import com.pspdfkit.internal.jni.NativeDocumentSignatureMetadata;
import com.pspdfkit.internal.jni.NativeEditingChange;
import com.pspdfkit.internal.jni.NativeEditingOperation;
import com.pspdfkit.internal.jni.NativeEncryptionAlgorithm;
import com.pspdfkit.internal.jni.NativeFilterSubtype;
import com.pspdfkit.internal.jni.NativeFormRenderingConfig;
import com.pspdfkit.internal.jni.NativeFormType;
import com.pspdfkit.internal.jni.NativeHashAlgorithm;
import com.pspdfkit.internal.jni.NativeImage;
import com.pspdfkit.internal.jni.NativeImageEncoding;
import com.pspdfkit.internal.jni.NativeImageFactory;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativeMediaWindowType;
import com.pspdfkit.internal.jni.NativeNewPageConfiguration;
import com.pspdfkit.internal.jni.NativeOcrLanguage;
import com.pspdfkit.internal.jni.NativePDFBoxType;
import com.pspdfkit.internal.jni.NativePDFVersion;
import com.pspdfkit.internal.jni.NativePageBinding;
import com.pspdfkit.internal.jni.NativePageRenderingConfig;
import com.pspdfkit.internal.jni.NativePageRenderingFlags;
import com.pspdfkit.internal.jni.NativePrivateKey;
import com.pspdfkit.internal.jni.NativePrivateKeyEncoding;
import com.pspdfkit.internal.jni.NativeProcessOperation;
import com.pspdfkit.internal.jni.NativeRectDescriptor;
import com.pspdfkit.internal.jni.NativeSignatureAppearance;
import com.pspdfkit.internal.jni.NativeSignatureBiometricProperties;
import com.pspdfkit.internal.jni.NativeSignatureInputMethod;
import com.pspdfkit.internal.rendering.options.BaseRenderOptions;
import com.pspdfkit.internal.rendering.options.DocumentEditorPageRenderOptions;
import com.pspdfkit.internal.signatures.SignatureUtilsKt;
import com.pspdfkit.internal.utilities.FileUtils;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.Utilities;
import com.pspdfkit.internal.utilities.jni.NativeObjectPager;

import forms.FormType;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import annotations.Annotation;
import annotations.AnnotationType;
import annotations.BlendMode;
import annotations.MediaWindowType;

import validation.EnumValidationCheck;

import lookup.AnnotationLookup;

import search.CompareOptions;

import ocr.OcrLanguage;

import license.LicenseFeature;

import appearance.ApStreamGenerationOptions;

import document.DocumentPermissions;
import document.PageBinding;
import document.PdfBox;
import document.PdfVersion;

import undo.EditingChange;
import undo.EditingOperation;

import review.AnnotationReviewSummary;
import review.AnnotationStateChange;
import review.AuthorState;

public class NativeConverters {
    private static final int JNI_PAGE_SIZE = 100;

    /**
     * Returns true when cls declares as many constants as the enum that enumValue belongs to; for
     * example, two enums of 4 constants each give true. Anything the comparison throws is rethrown
     * unchanged through sneakyThrow. One case is the NullPointerException raised when cls is not
     * an enum type, because Class.getEnumConstants then returns null. Callers therefore see the
     * original exception rather than a wrapper.
     */
    @NonNull
    public static Boolean hasSameConstantCount(Class<?> cls, Enum<?> enumValue) {
        try {
            return compareConstantCounts(cls, enumValue);
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; the throw keyword only tells the compiler that
            // this path ends here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a pager that the native side can read in slices. Annotations whose holder yields no
     * native annotation are left out, so size() can be smaller than the input; for example, 5
     * annotations with 2 lacking a native object give a pager of size 3. The list is gathered once
     * here, so later changes to annotationList do not reach the pager.
     */
    @NonNull
    public static NativeAnnotationPager annotationListToNativeAnnotationPager(@NonNull List<Annotation> annotationList) {
        // This list is captured by the anonymous pager below and becomes its only backing data.
        final ArrayList nativeAnnotations = new ArrayList(annotationList.size());
        for (Annotation annotation : annotationList) {
            NativeAnnotation nativeAnnotation = annotation.nativeAnnotationHolder.getNativeAnnotation();
            if (nativeAnnotation != null) {
                nativeAnnotations.add(nativeAnnotation);
            }
        }
        // The anonymous pager forwards both get and size to a NativeObjectPager built over the
        // list gathered above.
        return new NativeAnnotationPager() {
            private final NativeObjectPager<NativeAnnotation> pager;

            {
                this.pager = new NativeObjectPager<>(nativeAnnotations);
            }

            @Override // com.pspdfkit.internal.jni.NativeAnnotationPager
            public ArrayList<NativeAnnotation> get(int offset, int count) {
                return this.pager.get(offset, count);
            }

            @Override // com.pspdfkit.internal.jni.NativeAnnotationPager
            public int size() {
                return this.pager.size();
            }
        };
    }

    /**
     * Maps by the mode's declaration order: ordinal 0 gives EMBED, 1 FLATTEN, 2 REMOVE and 3
     * PRINT. A mode at any later ordinal throws IllegalArgumentException, so a new
     * PdfProcessorAnnotationMode constant needs its own branch here.
     */
    @NonNull
    public static NativeProcessOperation annotationProcessingModeToNativeProcessOperation(@NonNull PdfProcessorAnnotationMode annotationProcessorMode) {
        int ordinal = annotationProcessorMode.ordinal();
        if (ordinal == 0) {
            return NativeProcessOperation.EMBED;
        }
        if (ordinal == 1) {
            return NativeProcessOperation.FLATTEN;
        }
        if (ordinal == 2) {
            return NativeProcessOperation.REMOVE;
        }
        if (ordinal == 3) {
            return NativeProcessOperation.PRINT;
        }
        throw new IllegalArgumentException("Annotation processing mode " + annotationProcessorMode + " is not supported on Android");
    }

    /**
     * Converts each author-state key and copies its name list into a fresh ArrayList, so the
     * native summary holds its own lists. The current user's state goes through the same ordinal
     * conversion.
     */
    @NonNull
    public static NativeAnnotationReviewSummary annotationReviewSummaryToNativeAnnotationReviewSummary(@NonNull AnnotationReviewSummary annotationReviewSummary) {
        HashMap hashMap = new HashMap();
        for (Map.Entry<AuthorState, List<String>> entry : annotationReviewSummary.reviewNames.entrySet()) {
            hashMap.put(authorStateToNativeAuthorState(entry.getKey()), new ArrayList(entry.getValue()));
        }
        return new NativeAnnotationReviewSummary(hashMap, authorStateToNativeAuthorState(annotationReviewSummary.currentUserState));
    }

    /**
     * The creation date is copied into a new Date so the native object does not share the caller's
     * mutable instance; a null date stays null.
     */
    @NonNull
    public static NativeAnnotationStateChange annotationStateChangeToNativeAnnotationStateChange(@NonNull AnnotationStateChange annotationStateChange) {
        return new NativeAnnotationStateChange(annotationStateChange.author, authorStateToNativeAuthorState(annotationStateChange.state), annotationStateChange.creationDate != null ? new Date(annotationStateChange.creationDate.getTime()) : null);
    }

    @NonNull
    public static NativeAnnotationType annotationTypeToNativeAnnotationType(@NonNull AnnotationType annotationType) {
        return (NativeAnnotationType) mapEnum(annotationType, NativeAnnotationType.class);
    }

    /**
     * Null in gives null out; otherwise each entry is converted in order through mapEnum, and
     * duplicates are kept.
     */
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(@Nullable List<AnnotationType> list) {
        if (list == null) {
            return null;
        }
        ArrayList<NativeAnnotationType> arrayList = new ArrayList<>(list.size());
        for (AnnotationType annotationType : list) {
            arrayList.add(annotationTypeToNativeAnnotationType(annotationType));
        }
        return arrayList;
    }

    /**
     * Picks the native constant at the same position; for example, the third AuthorState becomes
     * the third NativeAuthorState. Both enums must keep the same order, and a source ordinal past
     * the end of NativeAuthorState throws ArrayIndexOutOfBoundsException.
     */
    @NonNull
    public static NativeAuthorState authorStateToNativeAuthorState(@NonNull AuthorState authorState) {
        return NativeAuthorState.values()[authorState.ordinal()];
    }

    /**
     * Assembles the native render config from the options: a merged list of excluded annotation
     * types, a rotation offset, a set of rendering flags, the paper colour, the excluded
     * annotations and the form colours.
     */
    @NonNull
    public static NativePageRenderingConfig baseRenderOptionsToNativePageRenderingConfig(BaseRenderOptions baseRenderOptions, EnumSet<AnnotationType> enumSet) {
        ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes = annotationTypesToNativeAnnotationTypes(baseRenderOptions.excludedAnnotationTypes);
        // Adds each type from enumSet only if it is not already listed; for example, excluded
        // [INK] plus {INK, NOTE} gives [INK, NOTE] without a second INK.
        Iterator<AnnotationType> it = enumSet.iterator();
        while (it.hasNext()) {
            NativeAnnotationType annotationTypeToNativeAnnotationType = annotationTypeToNativeAnnotationType(it.next());
            if (!annotationTypesToNativeAnnotationTypes.contains(annotationTypeToNativeAnnotationType)) {
                annotationTypesToNativeAnnotationTypes.add(annotationTypeToNativeAnnotationType);
            }
        }
        // Document-editor options always get offset 0. Other options take the document's rotation
        // offset for this page, narrowed to a byte.
        byte internalRotationOffset = !(baseRenderOptions instanceof DocumentEditorPageRenderOptions) ? (byte) baseRenderOptions.document.getInternalRotationOffset(baseRenderOptions.pageIndex) : (byte) 0;
        // These four flags are set on every config; the checks below only add flags to them.
        EnumSet<NativePageRenderingFlags> of2 = EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS, NativePageRenderingFlags.RENDER_TEXT_NATIVE, NativePageRenderingFlags.USE_CLEAR_TYPE_AA, NativePageRenderingFlags.REVERSE_BYTE_ORDER);
        if (baseRenderOptions.toGrayscale) {
            of2.add(NativePageRenderingFlags.RENDER_GRAYSCALE);
        }
        if (baseRenderOptions.invertColors) {
            of2.add(NativePageRenderingFlags.RENDER_INVERTED_COLORS);
        }
        // paperColor is an ARGB int. An alpha below 255, such as 128 in 0x80FFFFFF, marks a
        // translucent background and adds PREMULTIPLY_ALPHA; an opaque 0xFFFFFFFF does not.
        if (Color.alpha(baseRenderOptions.paperColor) < 255) {
            of2.add(NativePageRenderingFlags.PREMULTIPLY_ALPHA);
        }
        if (baseRenderOptions.drawRedactAsRedacted) {
            of2.add(NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED);
        }
        if (baseRenderOptions.dontRenderText) {
            of2.add(NativePageRenderingFlags.DONT_RENDER_TEXT_OBJECTS);
        }
        // When the document has multithreaded rendering turned off, the native side is told to
        // render on the original document.
        if (!baseRenderOptions.document.isMultithreadedRenderingEnabled) {
            of2.add(NativePageRenderingFlags.RENDER_ON_ORIGINAL_DOCUMENT);
        }
        return new NativePageRenderingConfig(baseRenderOptions.paperColor, getFormRenderingConfig(baseRenderOptions), baseRenderOptions.excludedAnnotations, annotationTypesToNativeAnnotationTypes, internalRotationOffset, of2);
    }

    /**
     * Same ordinal lookup as authorStateToNativeAuthorState, so BlendMode and NativeBlendMode must
     * keep the same order.
     */
    @NonNull
    public static NativeBlendMode blendModeToNativeBlendMode(@NonNull BlendMode blendMode) {
        return NativeBlendMode.values()[blendMode.ordinal()];
    }

    /**
     * Converts each option by ordinal: 0 to CASE_INSENSITIVE, 1 DIACRITIC_INSENSITIVE, 2
     * SMART_SEARCH and 3 REGULAR_EXPRESSION. An empty set gives an empty set. An option at ordinal
     * 4 or later throws IllegalStateException naming that option.
     */
    @NonNull
    public static EnumSet<NativeCompareOptionsFlags> compareOptionsFlagsToNativeCompareOptionsFlags(@NonNull EnumSet<CompareOptions> enumSet) {
        EnumSet<NativeCompareOptionsFlags> noneOf = EnumSet.noneOf(NativeCompareOptionsFlags.class);
        Iterator<CompareOptions> it = enumSet.iterator();
        while (it.hasNext()) {
            CompareOptions next = it.next();
            int ordinal = next.ordinal();
            if (ordinal == 0) {
                noneOf.add(NativeCompareOptionsFlags.CASE_INSENSITIVE);
            } else if (ordinal == 1) {
                noneOf.add(NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE);
            } else if (ordinal == 2) {
                noneOf.add(NativeCompareOptionsFlags.SMART_SEARCH);
            } else if (ordinal == 3) {
                noneOf.add(NativeCompareOptionsFlags.REGULAR_EXPRESSION);
            } else {
                throw new IllegalStateException("Unhandled compare option for " + next.toString());
            }
        }
        return noneOf;
    }

    /**
     * Only JPEG, PNG and WEBP are matched. Any other Bitmap.CompressFormat constant, such as
     * WEBP_LOSSY or WEBP_LOSSLESS, throws IllegalArgumentException.
     */
    @NonNull
    public static NativeImageEncoding compressionFormatToNativeImageEncoding(@NonNull Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case JPEG:
                return NativeImageEncoding.JPEG;
            case PNG:
                return NativeImageEncoding.PNG;
            case WEBP:
                return NativeImageEncoding.WEBP;
            default:
                throw new IllegalArgumentException("Unknown compression format:" + compressFormat);
        }
    }

    /**
     * Null gives null. Otherwise the data must be a BiometricSignatureData, or the cast throws
     * ClassCastException. Timestamps and pressures are each cut to at most three points by
     * sampleThreeValues, and the pressures are then turned into floats; for example, 9 timestamps
     * keep indices 0, 4 and 8. Average speed passes through unchanged, and the input method goes
     * through signatureInputMethodToNative.
     */
    @Nullable
    public static NativeSignatureBiometricProperties convertBiometricSignatureDataToNative(@Nullable SignatureDataBase signatureDataBase) {
        if (signatureDataBase == null) {
            return null;
        }
        BiometricSignatureData biometricSignatureData = (BiometricSignatureData) signatureDataBase;
        List list = biometricSignatureData.timestamps;
        // For three or fewer entries sampleThreeValues hands back its input as it is, so what
        // flows on is this read-only view rather than the data object's own list.
        List unmodifiableList = list != null ? Collections.unmodifiableList(list) : null;
        List sampleThreeValues = sampleThreeValues(unmodifiableList);
        List list2 = biometricSignatureData.pressures;
        List floatList = Utilities.toFloatList(sampleThreeValues(list2 != null ? Collections.unmodifiableList(list2) : null));
        return new NativeSignatureBiometricProperties(Utilities.listToArrayList(sampleThreeValues), Utilities.listToArrayList(floatList), biometricSignatureData.averageSpeed, signatureInputMethodToNative(biometricSignatureData.inputMethod));
    }

    /**
     * Native rotation counts quarter turns, so 0, 90, 180 and 270 become 0, 1, 2 and 3. Any other
     * value, including negatives and 360, throws IllegalArgumentException with a message formatted
     * in the default locale.
     */
    public static int degreesToNativeRotation(int rotationDegrees) {
        if (rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180 || rotationDegrees == 270) {
            return rotationDegrees / 90;
        }
        throw new IllegalArgumentException(String.format(Locale.getDefault(), "Invalid rotation passed: %d. Expected one of: 0, 90, 180, 270.", Integer.valueOf(rotationDegrees)));
    }

    /**
     * The three page indices are copied unchanged; only the operation is converted.
     */
    @NonNull
    public static NativeEditingChange editingChangeToNativeEditingChange(@NonNull EditingChange editingChange) {
        return new NativeEditingChange(editingOperationToNativeEditingOperation(editingChange.operation), editingChange.affectedPageIndex, editingChange.pageIndexDestination, editingChange.pageReferenceSourceIndex);
    }

    @NonNull
    public static NativeEditingOperation editingOperationToNativeEditingOperation(@NonNull EditingOperation editingOperation) {
        // The first four operations convert by ordinal, and INSERTREFERENCE by constant. Any
        // other constant throws.
        if (editingOperation == EditingOperation.INSERTREFERENCE) {
            return NativeEditingOperation.INSERTREFERENCE;
        }
        // The ordinal branches rely on EditingOperation keeping REMOVE, MOVE, INSERT and ROTATE at
        // positions 0 to 3.
        int ordinal = editingOperation.ordinal();
        if (ordinal == 0) {
            return NativeEditingOperation.REMOVE;
        }
        if (ordinal == 1) {
            return NativeEditingOperation.MOVE;
        }
        if (ordinal == 2) {
            return NativeEditingOperation.INSERT;
        }
        if (ordinal == 3) {
            return NativeEditingOperation.ROTATE;
        }
        throw new IllegalStateException("Unhandled state for " + editingOperation.toString());
    }

    /**
     * Null gives null. Ordinal 0 gives RSA, 1 DSA and 2 ECDSA, and any later ordinal gives UNKNOWN
     * instead of throwing. The reverse method turns UNKNOWN into null, so such an algorithm comes
     * back as null after a round trip.
     */
    @Nullable
    public static NativeEncryptionAlgorithm encryptionAlgorithmToNativeEncryptionAlgorithm(@Nullable EncryptionAlgorithm encryptionAlgorithm) {
        if (encryptionAlgorithm == null) {
            return null;
        }
        int ordinal = encryptionAlgorithm.ordinal();
        if (ordinal == 0) {
            return NativeEncryptionAlgorithm.RSA;
        }
        if (ordinal == 1) {
            return NativeEncryptionAlgorithm.DSA;
        }
        if (ordinal != 2) {
            return NativeEncryptionAlgorithm.UNKNOWN;
        }
        return NativeEncryptionAlgorithm.ECDSA;
    }

    /**
     * Converts through mapEnum, so FilterSubtype and NativeFilterSubtype must list their constants
     * in the same order.
     */
    @NonNull
    public static NativeFilterSubtype filterSubtypeToNativeFormType(@NonNull FilterSubtype filterSubtype) {
        return (NativeFilterSubtype) mapEnum(filterSubtype, NativeFilterSubtype.class);
    }

    @NonNull
    public static NativeFormType formTypeToNativeFormType(@NonNull FormType formType) {
        return (NativeFormType) mapEnum(formType, NativeFormType.class);
    }

    /**
     * Copies the four form colours and the sign-here overlay switch from the render options;
     * baseRenderOptionsToNativePageRenderingConfig is its only caller.
     */
    @NonNull
    private static NativeFormRenderingConfig getFormRenderingConfig(@NonNull BaseRenderOptions baseRenderOptions) {
        return new NativeFormRenderingConfig(baseRenderOptions.formHighlightColor, baseRenderOptions.formRequiredFieldBorderColor, baseRenderOptions.signHereOverlayBackgroundColor, baseRenderOptions.formItemHighlightColor, baseRenderOptions.showSignHereOverlay);
    }

    /**
     * Null gives null. Ordinals 0 to 5 give MD5, SHA160, SHA224, SHA256, SHA384 and SHA512, and
     * any later ordinal gives UNKNOWN. nativeHashAlgorithmToPlatformEnum maps UNKNOWN back to
     * null.
     */
    @Nullable
    public static NativeHashAlgorithm hashAlgorithmToNativeHashAlgorithm(@Nullable HashAlgorithm hashAlgorithm) {
        if (hashAlgorithm == null) {
            return null;
        }
        switch (hashAlgorithm.ordinal()) {
            case 0:
                return NativeHashAlgorithm.MD5;
            case 1:
                return NativeHashAlgorithm.SHA160;
            case 2:
                return NativeHashAlgorithm.SHA224;
            case 3:
                return NativeHashAlgorithm.SHA256;
            case 4:
                return NativeHashAlgorithm.SHA384;
            case 5:
                return NativeHashAlgorithm.SHA512;
            default:
                return NativeHashAlgorithm.UNKNOWN;
        }
    }

    /**
     * Compares only the number of constants, not their names or order. It throws
     * NullPointerException when cls is not an enum, since getEnumConstants then returns null.
     */
    @NonNull
    private static Boolean compareConstantCounts(Class<?> cls, Enum<?> enumValue) throws Exception {
        Enum[] enumArr = (Enum[]) cls.getEnumConstants();
        Enum[] enumArr2 = (Enum[]) enumValue.getDeclaringClass().getEnumConstants();
        return Boolean.valueOf(enumArr.length == enumArr2.length);
    }

    // Maps by ordinal; both enums are expected to declare the same number of constants.
    @NonNull
    public static <S extends Enum<S>, T extends Enum<T>> T mapEnum(@NonNull S value, @NonNull Class<T> cls) {
        // The validation check runs before the lookup. The lookup then takes the constant at
        // value's ordinal in cls's declaration order; for example, ordinal 2 selects the third
        // constant of cls.
        Preconditions.assertThat(new EnumValidationCheck(15, cls, value));
        return cls.getEnumConstants()[value.ordinal()];
    }

    /**
     * Builds a new set of cls by passing each member through mapEnum. The input set is not
     * changed, and an empty input gives an empty set.
     */
    @NonNull
    private static <S extends Enum<S>, T extends Enum<T>> EnumSet<T> mapEnumSet(@NonNull EnumSet<S> enumSet, @NonNull Class<T> cls) {
        EnumSet<T> noneOf = EnumSet.noneOf(cls);
        Iterator<S> it = enumSet.iterator();
        while (it.hasNext()) {
            noneOf.add(mapEnum(it.next(), cls));
        }
        return noneOf;
    }

    /**
     * Reads the pager in slices of 100; a size of 250 gives offsets 0, 100 and 200. Each native
     * annotation is looked up by identifier, and those the lookup does not find are dropped, so
     * the result can be shorter than size(). size() is read again on every loop test.
     */
    @NonNull
    public static List<Annotation> nativeAnnotationPagerToAnnotationList(@NonNull NativeAnnotationPager nativeAnnotationPager, @NonNull AnnotationLookup annotationLookup) {
        ArrayList arrayList = new ArrayList(nativeAnnotationPager.size());
        for (int i = 0; i < nativeAnnotationPager.size(); i += 100) {
            List<NativeAnnotation> list = nativeAnnotationPager.get(i, 100);
            for (NativeAnnotation nativeAnnotation : list) {
                Annotation findAnnotation = (Annotation) annotationLookup.findAnnotation(nativeAnnotation.getIdentifier(), null);
                if (findAnnotation != null) {
                    arrayList.add(findAnnotation);
                }
            }
        }
        return arrayList;
    }

    /**
     * Walks the pager in the same slices of 100 but keeps every native annotation, in the order
     * the pager returns them.
     */
    @NonNull
    public static List<NativeAnnotation> nativeAnnotationPagerToNativeAnnotationList(@NonNull NativeAnnotationPager nativeAnnotationPager) {
        ArrayList arrayList = new ArrayList(nativeAnnotationPager.size());
        for (int i = 0; i < nativeAnnotationPager.size(); i += 100) {
            arrayList.addAll(nativeAnnotationPager.get(i, 100));
        }
        return arrayList;
    }

    /**
     * Unlike the forward direction, each name list is stored as the native summary returns it,
     * without copying.
     */
    @NonNull
    public static AnnotationReviewSummary nativeAnnotationReviewSummaryToAnnotationReviewSummary(@NonNull NativeAnnotationReviewSummary nativeAnnotationReviewSummary) {
        HashMap hashMap = new HashMap();
        for (Map.Entry<NativeAuthorState, List<String>> entry : nativeAnnotationReviewSummary.getReviewNames().entrySet()) {
            hashMap.put(nativeAuthorStateToAuthorState(entry.getKey()), entry.getValue());
        }
        return new AnnotationReviewSummary(hashMap, nativeAuthorStateToAuthorState(nativeAnnotationReviewSummary.getCurrentUserState()));
    }

    /**
     * The creation date is passed on as the native object returns it, whereas the forward
     * conversion copies it.
     */
    @NonNull
    public static AnnotationStateChange nativeAnnotationStateChangeToAnnotationStateChange(@NonNull NativeAnnotationStateChange nativeAnnotationStateChange) {
        return new AnnotationStateChange(nativeAnnotationStateChange.getAuthor(), nativeAuthorStateToAuthorState(nativeAnnotationStateChange.getState()), nativeAnnotationStateChange.getCreationDate());
    }

    @NonNull
    public static AnnotationType nativeAnnotationTypeToAnnotationType(@NonNull NativeAnnotationType nativeAnnotationType) {
        return (AnnotationType) mapEnum(nativeAnnotationType, AnnotationType.class);
    }

    @NonNull
    public static EnumSet<ApStreamGenerationOptions> nativeApStreamGenerationOptionsToApStreamGenerationOptions(@NonNull EnumSet<NativeAPStreamGenerationOptions> enumSet) {
        return mapEnumSet(enumSet, ApStreamGenerationOptions.class);
    }

    /**
     * Ordinal lookup into AuthorState, so the two enums must keep the same order; a native ordinal
     * beyond AuthorState's range throws ArrayIndexOutOfBoundsException.
     */
    @NonNull
    public static AuthorState nativeAuthorStateToAuthorState(@NonNull NativeAuthorState nativeAuthorState) {
        return AuthorState.values()[nativeAuthorState.ordinal()];
    }

    /**
     * Only the operation is converted; the three page indices are copied unchanged.
     */
    @NonNull
    public static EditingChange nativeEditingChangeToEditingChange(@NonNull NativeEditingChange nativeEditingChange) {
        EditingOperation nativeEditingOperationToPlatformEnum = nativeEditingOperationToPlatformEnum(nativeEditingChange.getOperation());
        return new EditingChange(nativeEditingOperationToPlatformEnum, nativeEditingChange.getAffectedPageIndex(), nativeEditingChange.getPageIndexDestination(), nativeEditingChange.getPageReferenceSourceIndex());
    }

    /**
     * Produces one EditingChange per input entry, in the same order.
     */
    @NonNull
    public static ArrayList<EditingChange> nativeEditingChangesToEditingChanges(@NonNull List<NativeEditingChange> list) {
        ArrayList<EditingChange> arrayList = new ArrayList<>(list.size());
        Iterator<NativeEditingChange> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(nativeEditingChangeToEditingChange(it.next()));
        }
        return arrayList;
    }

    /**
     * Matches native constants by name, so a reordering of NativeEditingOperation does not change
     * the result. A native constant without a case throws IllegalStateException.
     */
    @NonNull
    public static EditingOperation nativeEditingOperationToPlatformEnum(@NonNull NativeEditingOperation nativeEditingOperation) {
        switch (nativeEditingOperation) {
            case REMOVE:
                return EditingOperation.REMOVE;
            case MOVE:
                return EditingOperation.MOVE;
            case INSERT:
                return EditingOperation.INSERT;
            case ROTATE:
                return EditingOperation.ROTATE;
            case INSERTREFERENCE:
                return EditingOperation.INSERTREFERENCE;
            default:
                throw new IllegalStateException("Unhandled state for " + nativeEditingOperation.toString());
        }
    }

    /**
     * Null, and any native value other than RSA, DSA or ECDSA (such as UNKNOWN), gives null.
     */
    @Nullable
    public static EncryptionAlgorithm nativeEncryptionAlgorithmToPlatformEnum(@Nullable NativeEncryptionAlgorithm nativeEncryptionAlgorithm) {
        if (nativeEncryptionAlgorithm == null) {
            return null;
        }
        switch (nativeEncryptionAlgorithm) {
            case RSA:
                return EncryptionAlgorithm.RSA;
            case DSA:
                return EncryptionAlgorithm.DSA;
            case ECDSA:
                return EncryptionAlgorithm.ECDSA;
            default:
                return null;
        }
    }

    @NonNull
    public static FilterSubtype nativeFilterSubtypeToFilterSubtype(@NonNull NativeFilterSubtype nativeFilterSubtype) {
        return (FilterSubtype) mapEnum(nativeFilterSubtype, FilterSubtype.class);
    }

    @NonNull
    public static FormType nativeFormTypeToFormType(@NonNull NativeFormType nativeFormType) {
        return (FormType) mapEnum(nativeFormType, FormType.class);
    }

    /**
     * Null and UNKNOWN both give null. Because cases are matched by name, their order here does
     * not matter.
     */
    @Nullable
    public static HashAlgorithm nativeHashAlgorithmToPlatformEnum(@Nullable NativeHashAlgorithm nativeHashAlgorithm) {
        if (nativeHashAlgorithm == null) {
            return null;
        }
        switch (nativeHashAlgorithm) {
            case SHA160:
                return HashAlgorithm.SHA160;
            case SHA224:
                return HashAlgorithm.SHA224;
            case SHA256:
                return HashAlgorithm.SHA256;
            case SHA384:
                return HashAlgorithm.SHA384;
            case SHA512:
                return HashAlgorithm.SHA512;
            case MD5:
                return HashAlgorithm.MD5;
            default:
                return null;
        }
    }

    /**
     * ACRO_FORMS becomes FORMS, and the other listed features map to constants of the same name. A
     * native feature without a case gives null, so callers must handle a null result.
     */
    @Nullable
    public static LicenseFeature nativeLicenseFeatureToLicenseFeature(@NonNull NativeLicenseFeatures nativeLicenseFeatures) {
        switch (nativeLicenseFeatures) {
            case PDF_CREATION:
                return LicenseFeature.PDF_CREATION;
            case DIGITAL_SIGNATURES:
                return LicenseFeature.DIGITAL_SIGNATURES;
            case ANNOTATION_EDITING:
                return LicenseFeature.ANNOTATION_EDITING;
            case ANNOTATION_REPLIES:
                return LicenseFeature.ANNOTATION_REPLIES;
            case INDEXED_FTS:
                return LicenseFeature.INDEXED_FTS;
            case IMAGE_DOCUMENT:
                return LicenseFeature.IMAGE_DOCUMENT;
            case DOCUMENT_EDITING:
                return LicenseFeature.DOCUMENT_EDITING;
            case ACRO_FORMS:
                return LicenseFeature.FORMS;
            case COMPARISON:
                return LicenseFeature.COMPARISON;
            case REDACTION:
                return LicenseFeature.REDACTION;
            case WEBKIT_HTML_CONVERSION:
                return LicenseFeature.WEBKIT_HTML_CONVERSION;
            case READER_VIEW:
                return LicenseFeature.READER_VIEW;
            case ELECTRONIC_SIGNATURES:
                return LicenseFeature.ELECTRONIC_SIGNATURES;
            case MEASUREMENT_TOOLS:
                return LicenseFeature.MEASUREMENT_TOOLS;
            case CONTENT_EDITING:
                return LicenseFeature.CONTENT_EDITING;
            default:
                return null;
        }
    }

    /**
     * UNKNOWN, LEFTEDGE and RIGHTEDGE are matched by name; any other native value throws
     * IllegalArgumentException.
     */
    @NonNull
    public static PageBinding nativePageBindingToPageBinding(@NonNull NativePageBinding nativePageBinding) {
        switch (nativePageBinding) {
            case UNKNOWN:
                return PageBinding.UNKNOWN;
            case LEFTEDGE:
                return PageBinding.LEFT_EDGE;
            case RIGHTEDGE:
                return PageBinding.RIGHT_EDGE;
            default:
                throw new IllegalArgumentException("Received unknown native page binding: " + nativePageBinding);
        }
    }

    /**
     * Only the minor version is read; a native 1.4 has minor 4 and gives PDF_1_4. The major
     * version is not consulted, and a minor version outside 0 to 7 throws
     * IllegalArgumentException.
     */
    @NonNull
    public static PdfVersion nativePdfVersionToPdfVersion(@NonNull NativePDFVersion nativePDFVersion) {
        switch (nativePDFVersion.getMinorVersion()) {
            case 0:
                return PdfVersion.PDF_1_0;
            case 1:
                return PdfVersion.PDF_1_1;
            case 2:
                return PdfVersion.PDF_1_2;
            case 3:
                return PdfVersion.PDF_1_3;
            case 4:
                return PdfVersion.PDF_1_4;
            case 5:
                return PdfVersion.PDF_1_5;
            case 6:
                return PdfVersion.PDF_1_6;
            case 7:
                return PdfVersion.PDF_1_7;
            default:
                throw new IllegalArgumentException("Unrecognised version.");
        }
    }

    /**
     * Converts through mapEnumSet by ordinal, so the permission enums on both sides must keep the
     * same order.
     */
    @NonNull
    public static EnumSet<DocumentPermissions> nativePermissionsToPermissions(@NonNull EnumSet<NativeDocumentPermissions> enumSet) {
        return mapEnumSet(enumSet, DocumentPermissions.class);
    }

    /**
     * Gives one RectF per descriptor, in the same order, using the rect that each descriptor
     * returns.
     */
    @NonNull
    public static ArrayList<RectF> nativeRectDescriptorsToRects(@NonNull ArrayList<NativeRectDescriptor> arrayList) {
        int size = arrayList.size();
        ArrayList<RectF> arrayList2 = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            arrayList2.add(arrayList.get(i).getRect());
        }
        return arrayList2;
    }

    /**
     * Inverse of degreesToNativeRotation: 1 gives 90, 2 gives 180 and 3 gives 270. Zero and any
     * other value give 0 instead of throwing; for example, 5 becomes 0.
     */
    public static int nativeRotationToDegrees(int rotation) {
        if (rotation == 0) {
            return 0;
        }
        if (rotation != 1) {
            if (rotation != 2) {
                return rotation != 3 ? 0 : 270;
            }
            return 180;
        }
        return 90;
    }

    /**
     * Converts through mapEnum, so MediaWindowType and NativeMediaWindowType must keep the same
     * order.
     */
    @NonNull
    public static MediaWindowType nativeWindowTypeToWindowType(@NonNull NativeMediaWindowType nativeMediaWindowType) {
        return (MediaWindowType) mapEnum(nativeMediaWindowType, MediaWindowType.class);
    }

    /**
     * Each configuration builds its own native form through toNative, and the input order is kept.
     */
    @NonNull
    public static ArrayList<NativeNewPageConfiguration> newPagesToNativeNewPageConfigurations(@NonNull List<NewPageConfiguration> list) {
        ArrayList<NativeNewPageConfiguration> arrayList = new ArrayList<>(list.size());
        Iterator<NewPageConfiguration> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().toNative());
        }
        return arrayList;
    }

    /**
     * Covers 21 languages at ordinals 0 to 20, listed alphabetically from CROATIAN to WELSH.
     * Ordinal 21 or later throws IllegalArgumentException, and reordering OcrLanguage silently
     * changes which native language is chosen.
     */
    @NonNull
    public static NativeOcrLanguage ocrLanguageToNativeOcrLanguage(@NonNull OcrLanguage ocrLanguage) {
        switch (ocrLanguage.ordinal()) {
            case 0:
                return NativeOcrLanguage.CROATIAN;
            case 1:
                return NativeOcrLanguage.CZECH;
            case 2:
                return NativeOcrLanguage.DANISH;
            case 3:
                return NativeOcrLanguage.DUTCH;
            case 4:
                return NativeOcrLanguage.ENGLISH;
            case 5:
                return NativeOcrLanguage.FINNISH;
            case 6:
                return NativeOcrLanguage.FRENCH;
            case 7:
                return NativeOcrLanguage.GERMAN;
            case 8:
                return NativeOcrLanguage.INDONESIAN;
            case 9:
                return NativeOcrLanguage.ITALIAN;
            case 10:
                return NativeOcrLanguage.MALAY;
            case 11:
                return NativeOcrLanguage.NORWEGIAN;
            case 12:
                return NativeOcrLanguage.POLISH;
            case 13:
                return NativeOcrLanguage.PORTUGUESE;
            case 14:
                return NativeOcrLanguage.SERBIAN;
            case 15:
                return NativeOcrLanguage.SLOVAK;
            case 16:
                return NativeOcrLanguage.SLOVENIAN;
            case 17:
                return NativeOcrLanguage.SPANISH;
            case 18:
                return NativeOcrLanguage.SWEDISH;
            case 19:
                return NativeOcrLanguage.TURKISH;
            case 20:
                return NativeOcrLanguage.WELSH;
            default:
                throw new IllegalArgumentException("OCR language " + ocrLanguage + " is not supported on Android");
        }
    }

    /**
     * Ordinal 0 gives UNKNOWN, 1 LEFTEDGE and 2 RIGHTEDGE, and later ordinals throw
     * IllegalArgumentException. The reverse conversion matches by name instead.
     */
    @NonNull
    public static NativePageBinding pageBindingToNativePageBinding(@NonNull PageBinding pageBinding) {
        int ordinal = pageBinding.ordinal();
        if (ordinal == 0) {
            return NativePageBinding.UNKNOWN;
        }
        if (ordinal == 1) {
            return NativePageBinding.LEFTEDGE;
        }
        if (ordinal == 2) {
            return NativePageBinding.RIGHTEDGE;
        }
        throw new IllegalArgumentException("Received unknown page binding: " + pageBinding);
    }

    /**
     * Goes through mapEnum, so any ordinal that passes its validation maps positionally.
     * pdfBoxToNativePdfBoxType below accepts only ordinals 0 to 3.
     */
    @NonNull
    public static NativePDFBoxType pdfBoxToNativePdfBox(@NonNull PdfBox pdfBox) {
        return (NativePDFBoxType) mapEnum(pdfBox, NativePDFBoxType.class);
    }

    /**
     * Ordinal 0 gives MEDIABOX, 1 CROPBOX, 2 BLEEDBOX and 3 TRIMBOX; any later box throws
     * IllegalArgumentException.
     */
    @NonNull
    public static NativePDFBoxType pdfBoxToNativePdfBoxType(@NonNull PdfBox pdfBox) {
        int ordinal = pdfBox.ordinal();
        if (ordinal == 0) {
            return NativePDFBoxType.MEDIABOX;
        }
        if (ordinal == 1) {
            return NativePDFBoxType.CROPBOX;
        }
        if (ordinal == 2) {
            return NativePDFBoxType.BLEEDBOX;
        }
        if (ordinal == 3) {
            return NativePDFBoxType.TRIMBOX;
        }
        throw new IllegalArgumentException("Pdf box type " + pdfBox + " is not supported on Android");
    }

    /**
     * Converts through mapEnumSet by ordinal; this mirrors nativePermissionsToPermissions.
     */
    @NonNull
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(@NonNull EnumSet<DocumentPermissions> enumSet) {
        return mapEnumSet(enumSet, NativeDocumentPermissions.class);
    }

    /**
     * Reads the private key's format name and hands getEncoded's bytes to the native factory with
     * the matching encoding. Names are compared exactly, so "PKCS#8" matches but "pkcs#8" or
     * "X.509" throws. There are three ways to fail, each with CertificateEncodingException: no
     * format, an unsupported format, or a null result from the factory.
     */
    @NonNull
    public static NativePrivateKey privateKeyEntryToNativePrivateKey(@NonNull KeyStore.PrivateKeyEntry privateKeyEntry) throws CertificateEncodingException {
        NativePrivateKey createFromRawPrivateKey;
        Key privateKey = privateKeyEntry.getPrivateKey();
        String format = privateKey.getFormat();
        // Key.getFormat returns null when the key offers no encoded form, so there would be no
        // bytes to pass on.
        if (format == null) {
            throw new CertificateEncodingException("Could not get the private key format from the key pair. This is most likely due to using the Android KeyStore instead of the PSPDFKit `TrustedKeyStore` to add the key to the system.");
        }
        if (format.equals("PKCS#1")) {
            createFromRawPrivateKey = NativePrivateKey.createFromRawPrivateKey(privateKey.getEncoded(), NativePrivateKeyEncoding.PKCS1);
        } else if (format.equals("PKCS#8")) {
            createFromRawPrivateKey = NativePrivateKey.createFromRawPrivateKey(privateKey.getEncoded(), NativePrivateKeyEncoding.PKCS8);
        } else {
            throw new CertificateEncodingException(StringFormatter.concat("Invalid private key format: ", format, " Only PKCS#8 and PKCS#1 are supported!"));
        }
        // A null result from the native factory is turned into an exception here, so the method
        // never returns null.
        if (createFromRawPrivateKey != null) {
            return createFromRawPrivateKey;
        }
        throw new CertificateEncodingException("Could not decode private key.");
    }

    // Longer lists are reduced to their first, middle and last element.
    private static <T> List<T> sampleThreeValues(List<T> inputList) {
        // Null input stays null, which lets callers pass absent biometric lists straight through.
        if (inputList == null) {
            return null;
        }
        // Three or fewer entries are returned as the same list object, not a copy.
        if (inputList.size() <= 3) {
            return inputList;
        }
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(inputList.get(0));
        // The middle index is size / 2 with integer division: size 4 gives indices 0, 2 and 3, and
        // size 10 gives 0, 5 and 9.
        arrayList.add(inputList.get(inputList.size() / 2));
        arrayList.add(inputList.get(inputList.size() - 1));
        return arrayList;
    }

    /**
     * Creates the native appearance from the appearance mode first, then copies the display
     * switches onto it. The data must be a SignatureAppearanceOptions, or the cast throws
     * ClassCastException. The graphic and the watermark are converted only when set, and an
     * IOException while loading either propagates, so no appearance is returned.
     */
    @NonNull
    public static NativeSignatureAppearance signatureAppearanceToNativeSignatureAppearance(@NonNull Context context, @NonNull SignatureAppearanceData signatureAppearanceData) throws IOException {
        NativeSignatureAppearance create = NativeSignatureAppearance.create(SignatureUtilsKt.appearanceModeToNativeAppearanceMode(((SignatureAppearanceOptions) signatureAppearanceData).appearanceMode));
        SignatureAppearanceOptions signatureAppearanceOptions = (SignatureAppearanceOptions) signatureAppearanceData;
        create.setReuseExistingSignatureAppearanceStream(signatureAppearanceOptions.reuseExistingSignatureAppearanceStream);
        create.setShowSignatureLocation(signatureAppearanceOptions.showSignatureLocation);
        create.setShowSignatureReason(signatureAppearanceOptions.showSignatureReason);
        create.setShowSignDate(signatureAppearanceOptions.showSignDate);
        create.setShowSignerName(signatureAppearanceOptions.showSignerName);
        SignatureImageData signatureGraphic = signatureAppearanceOptions.signatureGraphic;
        if (signatureGraphic != null) {
            create.setSignatureGraphic(signatureImageToNativeAnnotationAppearanceStream(context, signatureGraphic));
        }
        SignatureImageData signatureWatermark = signatureAppearanceOptions.signatureWatermark;
        if (signatureWatermark != null) {
            create.setSignatureWatermark(signatureImageToNativeAnnotationAppearanceStream(context, signatureWatermark));
        }
        create.setShowWatermark(signatureAppearanceOptions.showWatermark);
        create.setShowDateTimezone(signatureAppearanceOptions.showDateTimezone);
        return create;
    }

    /**
     * Returns one of two shapes. For images, it gives a decoded NativeImage with a null
     * descriptor. Otherwise it gives a null image with a descriptor pointing at the raw data. For
     * images the data provider is preferred over the URI. For other data the order is the data
     * provider, then a local file path resolved from the URI, then a content-resolver reader when
     * no path is found.
     */
    @NonNull
    public static NativeAnnotationAppearanceStream signatureImageToNativeAnnotationAppearanceStream(@NonNull Context context, @NonNull SignatureImageData signatureImageData) throws IOException {
        NativeDataDescriptor nativeDataDescriptor;
        boolean isImage = signatureImageData.isImage;
        DataProvider dataProvider = signatureImageData.dataProvider;
        Uri uri = signatureImageData.uri;
        if (isImage) {
            if (dataProvider != null) {
                // The image factory returns a pair, and only its first element, the image, is
                // used.
                return new NativeAnnotationAppearanceStream((NativeImage) NativeImageFactory.fromDataProvider(dataProvider).first, null);
            }
            return new NativeAnnotationAppearanceStream((NativeImage) NativeImageFactory.fromUri(context, uri).first, null);
        }
        if (dataProvider != null) {
            nativeDataDescriptor = DataProviderShim.createNativeDataDescriptor(dataProvider, null);
        } else {
            // When the URI resolves to a local path, the native side opens the file by that path
            // directly.
            String path = FileUtils.getPath(context, uri);
            if (path != null) {
                nativeDataDescriptor = new NativeDataDescriptor(path, null, null, null, null);
            } else {
                nativeDataDescriptor = DataProviderShim.createNativeDataDescriptor(new ContentResolverDataProvider(uri), null);
            }
        }
        return new NativeAnnotationAppearanceStream(null, nativeDataDescriptor);
    }

    /**
     * Null, and any ordinal after 3, gives null instead of throwing.
     */
    private static NativeSignatureInputMethod signatureInputMethodToNative(BiometricInputMethod biometricInputMethod) {
        if (biometricInputMethod == null) {
            return null;
        }
        int ordinal = biometricInputMethod.ordinal();
        if (ordinal == 0) {
            return NativeSignatureInputMethod.FINGER;
        }
        if (ordinal == 1) {
            return NativeSignatureInputMethod.THIRDPARTYSTYLUS;
        }
        if (ordinal == 2) {
            return NativeSignatureInputMethod.MOUSE;
        }
        if (ordinal == 3) {
            return NativeSignatureInputMethod.APPLEPENCIL;
        }
        return null;
    }

    @Nullable
    public static NativeDocumentSignatureMetadata signatureMetadataToNativeSignatureMetadata(@NonNull SignatureMetadata signatureMetadata) {
        return null;
    }

    /**
     * The name check ignores case, so "portertokenizer" is accepted too. The result is the native
     * library's own name for that tokenizer, not the input string. Any other name throws
     * IllegalArgumentException listing the two accepted names.
     */
    @NonNull
    public static String tokenizerToNativeTokenizer(@NonNull String str) {
        if ("PorterTokenizer".equalsIgnoreCase(str)) {
            return NativeDocumentLibrary.porterTokenizerName();
        }
        if ("UnicodeTokenizer".equalsIgnoreCase(str)) {
            return NativeDocumentLibrary.unicodeTokenizerName();
        }
        throw new IllegalArgumentException(String.format("Illegal tokenizer passed in: %s, should be one of %s, %s", str, "PorterTokenizer", "UnicodeTokenizer"));
    }

    /**
     * Converts through mapEnum; this is the inverse of nativeWindowTypeToWindowType.
     */
    @NonNull
    public static NativeMediaWindowType windowTypeToNativeWindowType(@NonNull MediaWindowType mediaWindowType) {
        return (NativeMediaWindowType) mapEnum(mediaWindowType, NativeMediaWindowType.class);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // throwable propagates. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), as hasSameConstantCount does.
        throw (T) thrown;
    }
}
