package com.pspdfkit.internal.annotations.properties

/** Marks an int as the key of an annotation's property (the keys that the annotations' property manager names). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class AnnotationProperty
