package com.pspdfkit.utils

import Z.m_2 as TestTagTarget

/**
 * Returns the receiver unchanged; the tag is never applied.
 */
fun TestTagTarget.debugTestTag(tag: String): TestTagTarget = this
