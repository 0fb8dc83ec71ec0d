package com.pspdfkit.internal.audio

import android.os.Parcel
import android.os.Parcelable
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.internal.annotations.ParceledAnnotation
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * This class holds information about the current audio recording/playback state.
 */
internal class AudioState : Parcelable {
    /**
     * `annotation` holds the [SoundAnnotation] this state belongs to.
     */
    private val annotation: ParceledAnnotation

    /**
     * Whether this state describes audio recording rather than playback.
     */
    val isRecording: Boolean

    /**
     * Whether the audio was resumed from previous state.
     */
    val isResumed: Boolean

    /**
     * `offset` holds the previous playing offset.
     */
    val offsetMs: Int

    /**
     * Creates new instance of [AudioState] for keeping current state of recording/playing of audio annotations.
     * @param annotation The stateful [SoundAnnotation].
     * @param isRecording Whether audio is being recorded rather than played.
     * @param isResumed Whether the state was resumed from previous player.
     * @param offsetMs The offset of the audio playing.
     */
    constructor(
        annotation: SoundAnnotation,
        isRecording: Boolean = false,
        isResumed: Boolean = false,
        offsetMs: Int = 0,
    ) {
        // Wrapped so the state can be written to a Parcel; the SoundAnnotation is resolved again
        // through getAnnotation.
        this.annotation = ParceledAnnotation(annotation)
        this.isRecording = isRecording
        this.isResumed = isResumed
        this.offsetMs = offsetMs
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: annotation, isResumed,
     * isRecording, then offsetMs. Swapping the two byte reads would exchange the flags.
     */
    private constructor(parcel: Parcel) {
        annotation = parcel.readParcelable<ParceledAnnotation>(ParceledAnnotation::class.java.classLoader)!!
        isResumed = parcel.readByte() != 0.toByte()
        isRecording = parcel.readByte() != 0.toByte()
        offsetMs = parcel.readInt()
    }

    /**
     * Returns [SoundAnnotation] that is recorded in this state.
     */
    suspend fun getAnnotation(document: InternalPdfDocument): SoundAnnotation? {
        val annotation = annotation.getAnnotation(document) ?: return null
        // Returns null when the annotation no longer resolves in document or its type is no longer
        // SOUND.
        return if (annotation.type == AnnotationType.SOUND) annotation as? SoundAnnotation else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(annotation, 0)
        // Booleans are stored as single bytes, 1 for true and 0 for false.
        dest.writeByte((if (isResumed) 1 else 0).toByte())
        dest.writeByte((if (isRecording) 1 else 0).toByte())
        dest.writeInt(offsetMs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioState> {
        override fun createFromParcel(parcel: Parcel) = AudioState(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AudioState>(size)
    }
}
