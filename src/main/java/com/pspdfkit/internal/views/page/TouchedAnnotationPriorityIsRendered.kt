/*
 * Function type mapping an annotation to a Boolean, for use as a predicate.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation

internal typealias TouchedAnnotationPriorityIsRendered = (Annotation) -> Boolean
