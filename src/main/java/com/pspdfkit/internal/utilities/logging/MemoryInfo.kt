package com.pspdfkit.internal.utilities.logging

import android.app.ActivityManager
import android.content.Context

/** The system's memory state as the activity manager reports it (all zeros without one). */
fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo =
    ActivityManager.MemoryInfo().also { context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it) }
