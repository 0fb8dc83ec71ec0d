package com.pspdfkit.annotations;

import android.graphics.Color;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator;
import com.pspdfkit.annotations.measurements.MeasurementInfo;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.annotations.NativeAnnotationHolder;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.Quadrilateral;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * An annotation on a page of a PDF document. Its values live in a property store; each change
 * through a setter marks the annotation modified, until the document saves it.
 */
public abstract class Annotation {

    /** The side of the smallest box that resizing an annotation leaves, in PDF points. */
    private static final float MINIMUM_SIZE = 16f;

    protected AnnotationPropertyManager propertyManager;
    private final Internal internal = new Internal();
    /** The document that the annotation was added to; null before it was added to one. */
    @Nullable private InternalPdfDocument internalDocument;
    private boolean attached;
    @Nullable private String sessionUuid;
    /** Finds the engine's object of the annotation, once a document holds it. */
    @Nullable private NativeAnnotationHolder nativeAnnotationHolder;
    /** The key under which the engine holds the annotation's object while no document holds it. */
    private long detachedAnnotationLookupKey;
    @NonNull private AnnotationToolVariant variant = AnnotationToolVariant.defaultVariant();
    private boolean preferredForPlatformRendering;
    @Nullable private AppearanceStreamGenerator appearanceStreamGenerator;

    /** A new annotation on the given page, not yet added to a document. */
    public Annotation(int pageIndex) {
        this.propertyManager = new AnnotationPropertyManager();
        propertyManager.set(AnnotationPropertyManager.PAGE_INDEX, pageIndex);
        propertyManager.set(AnnotationPropertyManager.COLOR, Color.BLACK);
        propertyManager.set(AnnotationPropertyManager.ALPHA, 1.0f);
        propertyManager.set(AnnotationPropertyManager.BORDER_WIDTH, 1.0f);
        propertyManager.set(AnnotationPropertyManager.CREATED_DATE, new Date());
        propertyManager.set(AnnotationPropertyManager.UUID, java.util.UUID.randomUUID().toString());
    }

    /**
     * An annotation over the given property store: a new one, or one that the document already
     * holds, whose values start unmodified. A copy shares the store of its original until
     * {@link Internal#prepareForCopy()} gives it its own.
     */
    public Annotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        this.propertyManager = propertyManager;
        if (!newAnnotation) {
            this.propertyManager.clearDirty();
            attached = true;
        }
    }

    @NonNull
    public abstract AnnotationType getType();

    /** A copy of this annotation that is not attached to a document yet. */
    @NonNull
    public Annotation getCopy() {
        throw new UnsupportedOperationException("Annotations of type " + getType() + " can't be copied.");
    }

    @NonNull
    public Internal getInternal() {
        return internal;
    }

    @Nullable
    public InternalPdfDocument getInternalDocument() {
        return internalDocument;
    }

    /** An identifier of the annotation that stays the same while it is edited and saved. */
    @NonNull
    public String getUuid() {
        String uuid = propertyManager.get(AnnotationPropertyManager.UUID, String.class);
        if (uuid != null) {
            return uuid;
        }
        // A stored annotation without one gets one for this session; reading it changes nothing.
        if (sessionUuid == null) {
            sessionUuid = java.util.UUID.randomUUID().toString();
        }
        return sessionUuid;
    }

    public int getPageIndex() {
        return propertyManager.get(AnnotationPropertyManager.PAGE_INDEX, Integer.class, -1);
    }

    /** The object number in the PDF, or {@code Integer.MIN_VALUE} while it is not saved there. */
    public int getObjectNumber() {
        return propertyManager.get(AnnotationPropertyManager.OBJECT_NUMBER, Integer.class, Integer.MIN_VALUE);
    }

    /** Whether the annotation belongs to a document. */
    public boolean isAttached() {
        return attached;
    }

    /**
     * Writes changed values to the engine's annotation; the document's provider writes each change as
     * it is made (its property listener), so nothing waits here: false.
     */
    public boolean syncToBackend$sdk_nutrient() {
        return false;
    }

    /** Whether any value changed since the annotation was last saved (new annotations count). */
    public boolean isModified() {
        return propertyManager.isDirty() || !attached;
    }

    @NonNull
    public RectF getBoundingBox() {
        RectF box = propertyManager.get(AnnotationPropertyManager.BOUNDING_BOX, RectF.class);
        return box == null ? new RectF() : new RectF(box);
    }

    /** The bounding box, written into {@code reuse} when given. */
    @NonNull
    public RectF getBoundingBox(@Nullable RectF reuse) {
        RectF box = getBoundingBox();
        if (reuse == null) {
            return box;
        }
        reuse.set(box);
        return reuse;
    }

    public void setBoundingBox(@NonNull RectF boundingBox) {
        RectF old = getBoundingBox();
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(boundingBox));
        updateTransformationProperties(old, boundingBox);
    }

    /** Called after the bounding box changed, so that kinds with points can move them along. */
    public void updateTransformationProperties(@NonNull RectF oldBoundingBox, @NonNull RectF newBoundingBox) {
    }

    public boolean isResizable() {
        return true;
    }

    /** The smallest size (in PDF points) that a resize of the selection shrinks the annotation to. */
    @NonNull
    public Size getMinimumSize() {
        return new Size(MINIMUM_SIZE, MINIMUM_SIZE);
    }

    @ColorInt
    public int getColor() {
        return propertyManager.get(AnnotationPropertyManager.COLOR, Integer.class, 0);
    }

    public void setColor(@ColorInt int color) {
        propertyManager.set(AnnotationPropertyManager.COLOR, color);
    }

    @ColorInt
    public int getFillColor() {
        return propertyManager.get(AnnotationPropertyManager.FILL_COLOR, Integer.class, 0);
    }

    public void setFillColor(@ColorInt int fillColor) {
        propertyManager.set(AnnotationPropertyManager.FILL_COLOR, fillColor);
    }

    public float getAlpha() {
        return propertyManager.get(AnnotationPropertyManager.ALPHA, Float.class, 1.0f);
    }

    public void setAlpha(float alpha) {
        propertyManager.set(AnnotationPropertyManager.ALPHA, alpha);
    }

    public float getFillAlpha() {
        return propertyManager.get(AnnotationPropertyManager.FILL_ALPHA, Float.class, getAlpha());
    }

    public void setFillAlpha(float fillAlpha) {
        propertyManager.set(AnnotationPropertyManager.FILL_ALPHA, fillAlpha);
    }

    public float getBorderWidth() {
        return propertyManager.get(AnnotationPropertyManager.BORDER_WIDTH, Float.class, 0f);
    }

    public void setBorderWidth(float borderWidth) {
        propertyManager.set(AnnotationPropertyManager.BORDER_WIDTH, borderWidth);
    }

    @NonNull
    public BorderStyle getBorderStyle() {
        return propertyManager.get(AnnotationPropertyManager.BORDER_STYLE, BorderStyle.class, BorderStyle.NONE);
    }

    /** Null sets {@link BorderStyle#NONE}. */
    public void setBorderStyle(@Nullable BorderStyle borderStyle) {
        propertyManager.set(AnnotationPropertyManager.BORDER_STYLE, borderStyle == null ? BorderStyle.NONE : borderStyle);
    }

    @NonNull
    public BorderEffect getBorderEffect() {
        return propertyManager.get(AnnotationPropertyManager.BORDER_EFFECT, BorderEffect.class, BorderEffect.NO_EFFECT);
    }

    public void setBorderEffect(@NonNull BorderEffect borderEffect) {
        propertyManager.set(AnnotationPropertyManager.BORDER_EFFECT, borderEffect);
    }

    public float getBorderEffectIntensity() {
        return propertyManager.get(AnnotationPropertyManager.BORDER_EFFECT_INTENSITY, Float.class, 0f);
    }

    public void setBorderEffectIntensity(float intensity) {
        propertyManager.set(AnnotationPropertyManager.BORDER_EFFECT_INTENSITY, intensity);
    }

    /** The dash pattern of a dashed border; empty when it has none. */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<Integer> getBorderDashArray() {
        List<Integer> dashes = propertyManager.get(AnnotationPropertyManager.BORDER_DASH_ARRAY, List.class);
        return dashes == null ? Collections.emptyList() : new ArrayList<>(dashes);
    }

    public void setBorderDashArray(@Nullable List<Integer> dashArray) {
        propertyManager.set(AnnotationPropertyManager.BORDER_DASH_ARRAY, dashArray == null || dashArray.isEmpty() ? null : new ArrayList<>(dashArray));
    }

    /** The name of the font of the annotation's text (a free text's, a measurement's label); null for none. */
    @Nullable
    public String getFontName() {
        return propertyManager.get(AnnotationPropertyManager.FONT_NAME, String.class);
    }

    @NonNull
    public BlendMode getBlendMode() {
        return propertyManager.get(AnnotationPropertyManager.BLEND_MODE, BlendMode.class, BlendMode.NORMAL);
    }

    public void setBlendMode(@NonNull BlendMode blendMode) {
        propertyManager.set(AnnotationPropertyManager.BLEND_MODE, blendMode);
    }

    @Nullable
    public String getContents() {
        return propertyManager.get(AnnotationPropertyManager.CONTENTS, String.class);
    }

    public void setContents(@Nullable String contents) {
        propertyManager.set(AnnotationPropertyManager.CONTENTS, contents);
    }

    @Nullable
    public String getCreator() {
        return propertyManager.get(AnnotationPropertyManager.CREATOR, String.class);
    }

    public void setCreator(@Nullable String creator) {
        propertyManager.set(AnnotationPropertyManager.CREATOR, creator);
    }

    @Nullable
    public String getSubject() {
        return propertyManager.get(AnnotationPropertyManager.SUBJECT, String.class);
    }

    public void setSubject(@Nullable String subject) {
        propertyManager.set(AnnotationPropertyManager.SUBJECT, subject);
    }

    @Nullable
    public String getName() {
        return propertyManager.get(AnnotationPropertyManager.NAME, String.class);
    }

    public void setName(@Nullable String name) {
        propertyManager.set(AnnotationPropertyManager.NAME, name);
    }

    @Nullable
    public Date getCreatedDate() {
        return propertyManager.get(AnnotationPropertyManager.CREATED_DATE, Date.class);
    }

    @Nullable
    public Date getModifiedDate() {
        return propertyManager.get(AnnotationPropertyManager.MODIFIED_DATE, Date.class);
    }

    public void setModifiedDate(@Nullable Date date) {
        propertyManager.set(AnnotationPropertyManager.MODIFIED_DATE, date);
    }

    /** The rotation in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return propertyManager.get(AnnotationPropertyManager.ROTATION, Integer.class, 0);
    }

    /** Sets the rotation in degrees; it is kept in 0 to 359. */
    public void setRotation(int rotation) {
        propertyManager.set(AnnotationPropertyManager.ROTATION, ((rotation % 360) + 360) % 360);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public EnumSet<AnnotationFlags> getFlags() {
        EnumSet<AnnotationFlags> flags = propertyManager.get(AnnotationPropertyManager.FLAGS, EnumSet.class);
        return flags == null ? EnumSet.noneOf(AnnotationFlags.class) : EnumSet.copyOf(flags);
    }

    public void setFlags(@NonNull EnumSet<AnnotationFlags> flags) {
        propertyManager.set(AnnotationPropertyManager.FLAGS, flags.isEmpty() ? null : EnumSet.copyOf(flags));
    }

    public boolean hasFlag(@NonNull AnnotationFlags flag) {
        return getFlags().contains(flag);
    }

    /** The annotation that this one answers, if it is a reply. */
    @Nullable
    public Annotation getInReplyTo() {
        return propertyManager.get(AnnotationPropertyManager.IN_REPLY_TO, Annotation.class);
    }

    public void setInReplyTo(@Nullable Annotation annotation) {
        propertyManager.set(AnnotationPropertyManager.IN_REPLY_TO, annotation);
    }

    public boolean isReply() {
        return getInReplyTo() != null;
    }

    /** Whether the flag {@link AnnotationFlags#LOCKED} keeps the annotation from being moved, resized or deleted. */
    public boolean isLocked() {
        return hasFlag(AnnotationFlags.LOCKED);
    }

    /** A new group id, for annotations that are to be selected and moved together. */
    @NonNull
    public static String makeNewGroupId() {
        return java.util.UUID.randomUUID().toString();
    }

    /** What a measurement shows: its label (the measured value, its contents); null for other annotations. */
    @Nullable
    public MeasurementInfo getMeasurementInfo() {
        return isMeasurement() ? new MeasurementInfo(getContents()) : null;
    }

    /** Whether the annotation is a measurement (has a measurement scale). */
    public boolean isMeasurement() {
        return propertyManager.containsKey(AnnotationPropertyManager.MEASUREMENT_SCALE);
    }

    /** Whether the annotation opens a thread of collaboration comments (it has comments). */
    /** The engine's object of the annotation, once a document holds it. */
    @Nullable
    public NativeAnnotation getNativeAnnotation() {
        return nativeAnnotationHolder == null ? null : nativeAnnotationHolder.getNativeAnnotation();
    }

    /** Joins the annotation to the document that holds it, its engine object found through the holder. */
    public void onAttachToDocument(@NonNull InternalPdfDocument document, @NonNull NativeAnnotationHolder holder) {
        internalDocument = document;
        nativeAnnotationHolder = holder;
        NativeAnnotation nativeAnnotation = holder.getNativeAnnotation();
        Integer objectNumber = nativeAnnotation == null ? null : nativeAnnotation.getAnnotationId();
        internal.attach(objectNumber == null ? Integer.MIN_VALUE : objectNumber);
    }

    /** A new annotation whose engine object the engine holds, detached, under the given key. */
    public void setDetachedAnnotationLookupKey(long lookupKey, @NonNull NativeAnnotationManager nativeAnnotationManager) {
        detachedAnnotationLookupKey = lookupKey;
    }

    public boolean isInstantCommentThreadRoot() {
        return internal.hasInstantComments();
    }

    /** Makes the annotation the root of a thread of collaboration comments (the comment tools' new annotations). */
    public void markAsInstantCommentRoot$sdk_nutrient() {
        propertyManager.set(AnnotationPropertyManager.IS_INSTANT_COMMENT_ROOT, true);
    }

    /** Whether the flag {@link AnnotationFlags#LOCKEDCONTENTS} forbids changing the contents. */
    public boolean getHasLockedContents() {
        return hasFlag(AnnotationFlags.LOCKEDCONTENTS);
    }

    /** The variant of the tool that created the annotation. */
    @NonNull
    public AnnotationToolVariant getVariant() {
        return variant;
    }

    public void setVariant(@NonNull AnnotationToolVariant variant) {
        this.variant = variant;
    }

    /** The size of the annotation's text (a measurement's label) in PDF points; 18 unless set. */
    public float getTextSize() {
        return propertyManager.get(AnnotationPropertyManager.TEXT_SIZE, Float.class, 18f);
    }

    public void setTextSize(float textSize) {
        propertyManager.set(AnnotationPropertyManager.TEXT_SIZE, textSize);
    }

    public void setFontName(@Nullable String fontName) {
        propertyManager.set(AnnotationPropertyManager.FONT_NAME, fontName);
    }

    public void setTextJustification(@NonNull FreeTextAnnotation.FreeTextTextJustification justification) {
        propertyManager.set(AnnotationPropertyManager.TEXT_JUSTIFICATION, justification);
    }

    /** The box around all the rectangles (PDF coordinates: top is the larger y); null for none. */
    @Nullable
    static RectF boundingBoxOfRects(@NonNull List<RectF> rects) {
        if (rects.isEmpty()) {
            return null;
        }
        RectF box = new RectF(rects.get(0));
        for (RectF rect : rects) {
            box.left = Math.min(box.left, Math.min(rect.left, rect.right));
            box.right = Math.max(box.right, Math.max(rect.left, rect.right));
            box.top = Math.max(box.top, Math.max(rect.top, rect.bottom));
            box.bottom = Math.min(box.bottom, Math.min(rect.top, rect.bottom));
        }
        return box;
    }

    /** Whether the annotation is a signature (ink or image) that a person drew or chose. */
    public boolean isSignature() {
        return propertyManager.get(AnnotationPropertyManager.IS_SIGNATURE, Boolean.class, false);
    }

    public void setIsSignature(boolean isSignature) {
        propertyManager.set(AnnotationPropertyManager.IS_SIGNATURE, isSignature);
    }

    /** The group that the annotation is selected and moved with; null when it is in none. */
    @Nullable
    public String getGroup() {
        return propertyManager.get(AnnotationPropertyManager.GROUP, String.class);
    }

    public void setGroup(@Nullable String group) {
        propertyManager.set(AnnotationPropertyManager.GROUP, group);
    }

    /**
     * The size of the content without rotation (0, height, width, 0), written into {@code reuse}
     * when given; null when it is not known.
     */
    @Nullable
    public RectF getContentSize(@Nullable RectF reuse) {
        RectF size = propertyManager.get(AnnotationPropertyManager.CONTENT_SIZE, RectF.class);
        if (size == null) {
            return null;
        }
        RectF result = reuse == null ? new RectF() : reuse;
        result.set(size);
        return result;
    }

    /**
     * Sets the size of the unrotated content; with {@code updateBoundingBox}, an unrotated
     * annotation's bounding box takes that size, keeping its top left corner.
     */
    public void setContentSize(@NonNull RectF contentSize, boolean updateBoundingBox) {
        propertyManager.set(AnnotationPropertyManager.CONTENT_SIZE, new RectF(contentSize));
        if (updateBoundingBox && getRotation() == 0) {
            RectF box = getBoundingBox();
            float width = Math.abs(contentSize.right - contentSize.left);
            float height = Math.abs(contentSize.top - contentSize.bottom);
            setBoundingBox(new RectF(box.left, box.top, box.left + width, box.top - height));
        }
    }

    /**
     * Fits the bounding box around the content size turned by the rotation, about the centre of
     * the current box.
     */
    public void adjustBoundsForRotation() {
        RectF contentSize = getContentSize(null);
        if (contentSize == null) {
            return;
        }
        RectF box = getBoundingBox();
        float width = Math.abs(contentSize.right - contentSize.left);
        float height = Math.abs(contentSize.top - contentSize.bottom);
        double radians = Math.toRadians(getRotation());
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        float halfWidth = (width * cos + height * sin) / 2f;
        float halfHeight = (width * sin + height * cos) / 2f;
        float centerX = (box.left + box.right) / 2f;
        float centerY = (box.top + box.bottom) / 2f;
        setBoundingBox(new RectF(centerX - halfWidth, centerY + halfHeight, centerX + halfWidth, centerY - halfHeight));
    }

    /**
     * Fits the bounding box around the content size scaled by {@code scale} and turned by the
     * rotation, about the centre of the current box.
     */
    public void adjustBoundsForRotation(float scale) {
        RectF contentSize = getContentSize(null);
        if (contentSize != null && scale > 0f) {
            contentSize.set(contentSize.left * scale, contentSize.top * scale, contentSize.right * scale, contentSize.bottom * scale);
            propertyManager.set(AnnotationPropertyManager.CONTENT_SIZE, contentSize);
        }
        adjustBoundsForRotation();
    }

    /** The rotation property (in degrees) that the selection turns. */
    public int getRotationProperty() {
        return getRotation();
    }

    public void setRotationProperty(int rotation) {
        setRotation(rotation);
    }

    /** The rotation of the annotation's page, in degrees; 0 before the annotation is on a document. */
    public int getPageRotation() {
        return internalDocument == null ? 0 : internalDocument.getPageRotation(getPageIndex());
    }

    /** Whether the content's width and height lie across the page's, on a page turned by 90 or 270 degrees. */
    public boolean needsFlippedContentSize() {
        int pageRotation = getPageRotation();
        return pageRotation == 90 || pageRotation == 270;
    }

    /** Whether the selection lets the user turn the annotation: free texts and stamps keep a rotated content. */
    public boolean isUiRotationSupported() {
        return getType() == AnnotationType.FREETEXT || getType() == AnnotationType.STAMP;
    }

    /** Marks the annotation to be drawn from its shape rather than its appearance stream, after its geometry changed. */
    public void markPreferredForPlatformRendering() {
        preferredForPlatformRendering = true;
    }

    /** Whether the annotation is drawn from its shape rather than its appearance stream. */
    public boolean isPreferredForPlatformRendering() {
        return preferredForPlatformRendering;
    }

    /** The generator that draws the annotation's appearance in place of the engine, or null when it has none. */
    @Nullable
    public AppearanceStreamGenerator getAppearanceStreamGenerator() {
        return appearanceStreamGenerator;
    }

    public void setAppearanceStreamGenerator(@Nullable AppearanceStreamGenerator appearanceStreamGenerator) {
        this.appearanceStreamGenerator = appearanceStreamGenerator;
    }

    /** Makes the annotation a measurement with the given scale and precision. */
    public void setMeasurementProperties(@NonNull Scale scale, @NonNull MeasurementPrecision precision) {
        propertyManager.set(AnnotationPropertyManager.MEASUREMENT_SCALE, scale);
        propertyManager.set(AnnotationPropertyManager.MEASUREMENT_PRECISION, precision);
    }

    @Nullable
    public Scale getMeasurementScale() {
        return propertyManager.get(AnnotationPropertyManager.MEASUREMENT_SCALE, Scale.class);
    }

    @Nullable
    public MeasurementPrecision getMeasurementPrecision() {
        return propertyManager.get(AnnotationPropertyManager.MEASUREMENT_PRECISION, MeasurementPrecision.class);
    }

    /**
     * The side of the annotation that the document and its views use. The document calls
     * {@link #attach(int)} and {@link #markSaved()}.
     */
    public final class Internal {
        @Nullable
        @SuppressWarnings("unchecked")
        public List<Quadrilateral> getQuadrilaterals() {
            return propertyManager.get(AnnotationPropertyManager.QUADRILATERALS, List.class);
        }

        public void setQuadrilaterals(@Nullable List<Quadrilateral> quadrilaterals) {
            propertyManager.set(AnnotationPropertyManager.QUADRILATERALS, quadrilaterals == null ? null : new ArrayList<>(quadrilaterals));
        }

        @Nullable
        public Action getAction() {
            return propertyManager.get(AnnotationPropertyManager.ACTION, Action.class);
        }

        public void setAction(@Nullable Action action) {
            propertyManager.set(AnnotationPropertyManager.ACTION, action);
        }

        /**
         * Gives a copy its own property store, and clears what ties it to the original's place in
         * a document.
         */
        public void prepareForCopy() {
            propertyManager = new AnnotationPropertyManager(propertyManager);
            attached = false;
            propertyManager.set(AnnotationPropertyManager.OBJECT_NUMBER, null);
            propertyManager.set(AnnotationPropertyManager.IN_REPLY_TO, null);
            propertyManager.set(AnnotationPropertyManager.UUID, java.util.UUID.randomUUID().toString());
        }

        /** Whether the annotation is the root of a thread of collaboration comments. */
        public boolean hasInstantComments() {
            return Boolean.TRUE.equals(propertyManager.get(AnnotationPropertyManager.IS_INSTANT_COMMENT_ROOT, Boolean.class));
        }

        /** Joins the annotation to a document under the given object number. */
        public void attach(int objectNumber) {
            propertyManager.set(AnnotationPropertyManager.OBJECT_NUMBER, objectNumber);
            attached = true;
        }

        public void detach() {
            attached = false;
            nativeAnnotationHolder = null;
        }

        @Nullable
        public NativeAnnotationHolder getNativeAnnotationHolder() {
            return nativeAnnotationHolder;
        }

        public void setPageIndex(int pageIndex) {
            propertyManager.set(AnnotationPropertyManager.PAGE_INDEX, pageIndex);
        }

        /** The annotation's values are saved: nothing counts as modified any more. */
        public void markSaved() {
            propertyManager.clearDirty();
        }

        @NonNull
        public AnnotationPropertyManager getProperties() {
            return propertyManager;
        }
    }
}
