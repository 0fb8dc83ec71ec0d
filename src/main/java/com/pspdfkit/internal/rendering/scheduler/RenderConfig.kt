package com.pspdfkit.internal.rendering.scheduler

/** A render that the scheduler runs, as its failures name it: the page that it renders. */
interface RenderConfig {
    val pageIndex: Int
}
