/*
 * Translates between data from the native layer and the public Java model: action trees,
 * annotations, permissions, enum types, PDF versions, page boxes and rotations. Native action
 * nodes become Action objects by first converting their children recursively and then unpacking
 * the node's type-specific payload; hide, reset-form and submit-form payloads go to private
 * helpers. Serialized annotation data is mapped in two steps. deserializeFlatbufferAnnotations
 * yields handle and type pairs, and mapNativeAnnotationToAnnotation later fetches each handle's
 * properties from the annotation manager and builds the matching Annotation subclass. Most enum
 * conversions copy by ordinal, so paired enums must list their constants in the same order. All
 * methods are static, and the only state is a constant log tag.
 */
package com.pspdfkit.framework.jni;

import android.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.MediaWindowType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.UnknownAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.GoToRemoteAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.ImportDataAction;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.annotations.actions.LaunchAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.annotations.actions.SubmitFormAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfBox;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.ActionTypeNames;
import com.pspdfkit.framework.NativeActionNode;
import com.pspdfkit.framework.NativeAnnotationEntry;
import com.pspdfkit.framework.NativeAnnotationList;
import com.pspdfkit.framework.NativeAnnotationProperties;
import com.pspdfkit.framework.NativeGoToActionData;
import com.pspdfkit.framework.NativeGoToEmbeddedActionData;
import com.pspdfkit.framework.NativeGoToRemoteActionData;
import com.pspdfkit.framework.NativeHideActionData;
import com.pspdfkit.framework.NativeJavaScriptActionData;
import com.pspdfkit.framework.NativeLaunchActionData;
import com.pspdfkit.framework.NativeNamedActionData;
import com.pspdfkit.framework.NativeRenditionActionData;
import com.pspdfkit.framework.NativeResetFormActionData;
import com.pspdfkit.framework.NativeRichMediaExecuteActionData;
import com.pspdfkit.framework.NativeSubmitFormActionData;
import com.pspdfkit.framework.NativeUriActionData;
import com.pspdfkit.framework.PdfLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Converters {

    /**
     * Tag passed to PdfLogger for the unsupported-action warning.
     */
    private static final String LOG_TAG = "PSPDFKit";

    /**
     * Returns null for a null node, and also for any type code the switch does not handle, after
     * logging a warning; a parent with an unsupported child therefore gets a null element in its
     * children list.
     */
    public static Action nativeActionToAction(final NativeActionNode nativeAction) {
        if (nativeAction == null) {
            return null;
        }

        Action action = null;

        final List<Action> children;
        // Children are converted depth-first before the parent so each constructor receives its
        // finished subtree; a node without children passes null rather than an empty list.
        if (nativeAction.getChildCount() != 0) {
            children = new ArrayList<>(nativeAction.getChildCount());
            for (int i = 0; i < nativeAction.getChildCount(); ++i) {
                children.add(nativeActionToAction(nativeAction.getChild(i)));
            }
        } else {
            children = null;
        }

        // Switches on the native action type code.
        switch (nativeAction.getType()) {
            case 1:
                // unpack fills the freshly created data holder from this node's payload, and the
                // cast relies on the holder type matching the case's type code; page indexes are
                // narrowed to int with a cast.
                final NativeGoToActionData goToData = (NativeGoToActionData) nativeAction.unpack(new NativeGoToActionData());
                action = new GoToAction((int) goToData.getPageIndex(), children);
                break;
            case 2:
                final NativeGoToRemoteActionData remoteData = (NativeGoToRemoteActionData) nativeAction.unpack(new NativeGoToRemoteActionData());
                action = new GoToRemoteAction((int) remoteData.getPageIndex(), remoteData.getFilePath(), children);
                break;
            case 3:
                final NativeGoToEmbeddedActionData embData = (NativeGoToEmbeddedActionData) nativeAction.unpack(new NativeGoToEmbeddedActionData());
                action = new GoToEmbeddedAction((int) embData.getPageIndex(), embData.getFilePath(), embData.getTargetName(), children);
                break;
            case 4:
                final NativeLaunchActionData launchData = (NativeLaunchActionData) nativeAction.unpack(new NativeLaunchActionData());
                action = new LaunchAction(launchData.getFilePath(), children);
                break;
            case 6:
                final NativeUriActionData uriData = (NativeUriActionData) nativeAction.unpack(new NativeUriActionData());
                action = new UriAction(uriData.getUri(), children);
                break;
            case 11: {
                final NativeSubmitFormActionData submitFormData = (NativeSubmitFormActionData) nativeAction.unpack(new NativeSubmitFormActionData());
                action = nativeSubmitFormActionToAction(submitFormData, children);
                break;
            }
            case 19: {
                final NativeRichMediaExecuteActionData richMediaData = (NativeRichMediaExecuteActionData) nativeAction.unpack(new NativeRichMediaExecuteActionData());
                action = new RichMediaExecuteAction(richMediaData.getCommand().getCommandName(), richMediaData.getCommand().getCommandData());
                break;
            }
            case 14: {
                final NativeJavaScriptActionData javascriptData = (NativeJavaScriptActionData) nativeAction.unpack(new NativeJavaScriptActionData());
                action = new JavaScriptAction(javascriptData.getScript(), children);
                break;
            }
            case 13:
                // This case reads no payload and keeps only the children.
                action = new ImportDataAction(children);
                break;
            case 9: {
                final NativeHideActionData hideData = (NativeHideActionData) nativeAction.unpack(new NativeHideActionData());
                action = nativeHideActionToAction(hideData, children);
                break;
            }
            case 12: {
                final NativeResetFormActionData resetFormData = (NativeResetFormActionData) nativeAction.unpack(new NativeResetFormActionData());
                action = nativeResetFormActionToAction(resetFormData, children);
                break;
            }
            case 10: {
                final NativeNamedActionData namedData = (NativeNamedActionData) nativeAction.unpack(new NativeNamedActionData());
                // The native type index picks a NamedActionType by position, so both sides must
                // keep the same order; an index outside the enum throws
                // ArrayIndexOutOfBoundsException.
                action = new NamedAction(NamedAction.NamedActionType.values()[namedData.getTypeIndex()], namedData.getName(), children);
                break;
            }
            case 16: {
                final NativeRenditionActionData renditionData = (NativeRenditionActionData) nativeAction.unpack(new NativeRenditionActionData());
                // The rendition type goes through fromValue rather than an ordinal, and the mime
                // type and data URL come from the nested media info object.
                action = new RenditionAction(RenditionAction.RenditionActionType.fromValue(renditionData.getType()), renditionData.getMediaInfo().getMimeType(), renditionData.getMediaInfo().getDataUrl(), renditionData.getScreenId());
                break;
            }
            default:
                // ActionTypeNames only supplies a readable name for the log; action stays null and
                // is returned as such.
                PdfLogger.warning(LOG_TAG, "Unsupported action type: " + ActionTypeNames.getName(nativeAction.getType()));
                break;
        }

        return action;
    }

    /**
     * Splits hide entries into an annotation id list and a field name list. Ids are kept only when
     * greater than zero and names only when non-null, so one entry can add to both lists, to one
     * or to neither. For entries (id 5, no name) and (id 0, name f) the result is ids [5] and
     * names [f]. Both lists are sized to the entry count as an upper bound.
     */
    private static Action nativeHideActionToAction(final NativeHideActionData hideData, final List<Action> children) {
        final List<Integer> ids = new ArrayList<>(hideData.getEntryCount());
        final List<String> names = new ArrayList<>(hideData.getEntryCount());

        for (int k = 0; k < hideData.getEntryCount(); k++) {
            if (hideData.getEntry(k).getAnnotationId() > 0)
                ids.add(hideData.getEntry(k).getAnnotationId());

            if (hideData.getEntry(k).getFieldName() != null)
                names.add(hideData.getEntry(k).getFieldName());
        }

        return new HideAction(hideData.isHidden(), ids, names, children);
    }

    private static Action nativeResetFormActionToAction(final NativeResetFormActionData resetFormData, final List<Action> children) {
        final List<String> names = new ArrayList<>(resetFormData.getFieldCount());
        for (int k = 0; k < resetFormData.getFieldCount(); k++) {
            if (resetFormData.getField(k).getName() != null)
                names.add(resetFormData.getField(k).getName());
        }

        // Only the lowest flag bit is read, as the include switch: flags 3 gives true, flags 2
        // gives false, and other bits are dropped here.
        final boolean include = (resetFormData.getFlags() & 0x01) != 0;
        return new ResetFormAction(names, include, children);
    }

    /**
     * Collects non-null field names like the reset helper, but passes the flags word unchanged to
     * SubmitFormAction instead of decoding single bits.
     */
    private static Action nativeSubmitFormActionToAction(final NativeSubmitFormActionData submitFormData, final List<Action> children) {
        final List<String> names = new ArrayList<>(submitFormData.getFieldCount());
        for (int k = 0; k < submitFormData.getFieldCount(); k++) {
            if (submitFormData.getField(k).getName() != null) {
                names.add(submitFormData.getField(k).getName());
            }
        }

        return new SubmitFormAction(submitFormData.getUrl(), names, submitFormData.getFlags(), children);
    }

    /**
     * An ArrayList argument is returned as the same instance, so later changes through the result
     * show up in the caller's list; any other list is copied, and null maps to null.
     */
    public static <T> ArrayList<T> listToArrayList(List<T> list) {
        if (list == null) return null;
        else return (list instanceof ArrayList) ? (ArrayList<T>) list : new ArrayList<>(list);
    }

    /**
     * Maps each permission by ordinal, so DocumentPermission and NativeDocumentPermissions must
     * declare matching constants in the same order.
     */
    public static EnumSet<DocumentPermission> nativePermissionsToPermissions(EnumSet<NativeDocumentPermissions> nativePermissions) {
        if (nativePermissions == null) {
            return null;
        } else {
            ArrayList<DocumentPermission> permissions = new ArrayList<>(nativePermissions.size());
            for (NativeDocumentPermissions permission : nativePermissions) {
                permissions.add(DocumentPermission.values()[permission.ordinal()]);
            }
            // EnumSet.copyOf on a plain collection throws IllegalArgumentException when it is
            // empty, so the empty case builds an empty set with noneOf instead.
            return permissions.isEmpty() ? EnumSet.noneOf(DocumentPermission.class) : EnumSet.copyOf(permissions);
        }
    }

    /**
     * Needs a non-null set, since size is called at once; the empty check below guards copyOf the
     * same way as in the reverse conversion.
     */
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(EnumSet<DocumentPermission> permissions) {
        ArrayList<NativeDocumentPermissions> nativePermissions = new ArrayList<>(permissions.size());
        for (DocumentPermission permission : permissions) {
            nativePermissions.add(NativeDocumentPermissions.values()[permission.ordinal()]);
        }
        return nativePermissions.isEmpty() ? EnumSet.noneOf(NativeDocumentPermissions.class)
                : EnumSet.copyOf(nativePermissions);
    }

    /**
     * Null maps to null; otherwise each element is converted by position, keeping the input order
     * and any duplicates.
     */
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(List<AnnotationType> annotationTypes) {
        if (annotationTypes == null) return null;
        else {
            ArrayList<NativeAnnotationType> nativeAnnotationTypes = new ArrayList<>();
            for (AnnotationType annotationType : annotationTypes) {
                nativeAnnotationTypes.add(annotationTypeToNativeAnnotationType(annotationType));
            }
            return nativeAnnotationTypes;
        }
    }

    /**
     * This ordinal lookup, like the converters that follow it, throws
     * ArrayIndexOutOfBoundsException if the source constant has no counterpart at the same
     * position, and yields a different constant if either enum is reordered.
     */
    public static NativeAnnotationType annotationTypeToNativeAnnotationType(AnnotationType annotationType) {
        return NativeAnnotationType.values()[annotationType.ordinal()];
    }

    public static AnnotationType nativeAnnotationTypeToAnnotationType(NativeAnnotationType nativeAnnotationType) {
        return AnnotationType.values()[nativeAnnotationType.ordinal()];
    }

    /**
     * Uses the raw short type from serialized properties directly as an index into AnnotationType,
     * so its numbering must match that enum's order.
     */
    public static AnnotationType FBSAnnotationTypeToAnnotationType(short nativeAnnotationType) {
        return AnnotationType.values()[(int) nativeAnnotationType];
    }

    public static FormType nativeFormTypeToFormType(NativeFormType nativeFormType) {
        return FormType.values()[nativeFormType.ordinal()];
    }

    public static NativeFormType formTypeToNativeFormType(FormType formType) {
        return NativeFormType.values()[formType.ordinal()];
    }

    public static MediaWindowType nativeWindowTypeToWindowType(NativeMediaWindowType nativeWindowType) {
        return MediaWindowType.values()[nativeWindowType.ordinal()];
    }

    public static NativeMediaWindowType windowTypeToNativeWindowType(MediaWindowType windowType) {
        return NativeMediaWindowType.values()[windowType.ordinal()];
    }

    /**
     * Same sharing rule as listToArrayList: a HashSet is returned as is, other sets are copied,
     * and null stays null.
     */
    public static <T> HashSet<T> setToHashSet(Set<T> set) {
        if (set == null) return null;
        else return (set instanceof HashSet) ? (HashSet<T>) set : new HashSet<>(set);
    }

    public static PdfVersion nativePdfVersionToPdfVersion(NativePDFVersion nativePdfVersion) {
        // The major-version check only runs when assertions are enabled; otherwise only the minor
        // version is read, so 1.4 gives PDF_1_4 and a minor version outside 0 to 7 throws
        // IllegalArgumentException.
        assert nativePdfVersion.getMajorVersion() == 1;
        switch (nativePdfVersion.getMinorVersion()) {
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
     * Only the crop and media boxes have native counterparts; any other PdfBox throws
     * IllegalArgumentException.
     */
    public static NativePDFBoxType pdfBoxToNativeBox(PdfBox pdfBox) {
        switch (pdfBox) {
            case CROP_BOX:
                return NativePDFBoxType.CROPBOX;
            case MEDIA_BOX:
                return NativePDFBoxType.MEDIABOX;
            default:
                throw new IllegalArgumentException("Unimplemented box type!");
        }
    }

    /**
     * Turns a quarter-turn count into degrees: 1 gives 90, 2 gives 180, 3 gives 270, and every
     * other value, including 0 and negatives, gives 0.
     */
    public static int nativeRotationToDegrees(int nativeRotation) {
        switch (nativeRotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Reads the serialized annotation list from the byte array and pairs each entry's id, wrapped
     * with the given page index, with its type; every entry gets the same pageIndex, so the caller
     * supplies the page the bytes belong to.
     */
    public static List<Pair<NativeAnnotation, NativeAnnotationType>> deserializeFlatbufferAnnotations(byte[] bytes, int pageIndex) {
        final NativeAnnotationList annotationList = NativeAnnotationList.fromBuffer(ByteBuffer.wrap(bytes));
        final List<Pair<NativeAnnotation, NativeAnnotationType>> annotations = new ArrayList<>(annotationList.getCount());
        for (int i = 0; i < annotationList.getCount(); i++) {
            final NativeAnnotationEntry entry = annotationList.getEntry(i);
            final short annotationType = entry.getType();
            // The entry's short type indexes NativeAnnotationType.values() directly, so an unknown
            // type value throws ArrayIndexOutOfBoundsException.
            annotations.add(new Pair<>(new NativeAnnotation(entry.getId(), pageIndex), NativeAnnotationType.values()[annotationType]));
        }
        return annotations;
    }

    /**
     * Returns null for a null handle and when the annotation manager reports no properties for it;
     * a given native type takes precedence, and the type is read from the properties only when
     * that argument is null.
     */
    public static Annotation mapNativeAnnotationToAnnotation(NativeAnnotation nativeAnnotation, NativeAnnotationType nativeAnnotationType, NativeAnnotationManager annotationManager, NativeResourceManager resourceManager) {
        if (nativeAnnotation != null) {
            final byte[] propertiesBytes = annotationManager.getProperties(nativeAnnotation);

            // An empty result ends the mapping with null before any parsing.
            if (propertiesBytes.length == 0) {
                return null;
            }

            final NativeAnnotationProperties properties = NativeAnnotationProperties.fromBuffer(ByteBuffer.wrap(propertiesBytes));

            final AnnotationType annotationType;
            if (nativeAnnotationType == null) {
                annotationType = Converters.FBSAnnotationTypeToAnnotationType(properties.getType());
            } else {
                annotationType = Converters.nativeAnnotationTypeToAnnotationType(nativeAnnotationType);
            }

            switch (annotationType) {
                case LINK:
                    return new LinkAnnotation(properties);
                case WIDGET:
                    return new WidgetAnnotation(properties);
                case NOTE:
                    return new NoteAnnotation(properties);
                case SQUIGGLY:
                    return new SquigglyAnnotation(properties);
                case UNDERLINE:
                    return new UnderlineAnnotation(properties);
                case HIGHLIGHT:
                    return new HighlightAnnotation(properties);
                case STRIKEOUT:
                    return new StrikeOutAnnotation(properties);
                case FREETEXT:
                    return new FreeTextAnnotation(properties);
                case INK:
                    return new InkAnnotation(properties);
                case STAMP:
                    // Stamp, rich media and screen annotations also receive the resource the
                    // resource manager finds for this handle; the other types are built from
                    // properties alone.
                    return new StampAnnotation(properties, resourceManager.findResource(nativeAnnotation));
                case LINE:
                    return new LineAnnotation(properties);
                case POLYGON:
                    return new PolygonAnnotation(properties);
                case POLYLINE:
                    return new PolylineAnnotation(properties);
                case SQUARE:
                    return new SquareAnnotation(properties);
                case CIRCLE:
                    return new CircleAnnotation(properties);
                case RICHMEDIA:
                    return new RichMediaAnnotation(properties, resourceManager.findResource(nativeAnnotation));
                case SCREEN:
                    return new ScreenAnnotation(properties, resourceManager.findResource(nativeAnnotation));
                default:
                    // Types without a dedicated class fall back to UnknownAnnotation, so this
                    // method returns null only in the two early cases above.
                    return new UnknownAnnotation(properties);
            }
        } else {
            return null;
        }
    }

}
