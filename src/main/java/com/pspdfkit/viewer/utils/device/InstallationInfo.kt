package com.pspdfkit.viewer.utils.device

import android.content.Context
import android.os.Build

class InstallationInfo(private val context: Context) {
    private val UNDEFINED_INSTALLER = "developer/undefined"

    fun wasInstalledFromAmazon(): Boolean {
        // Matches "amazon" anywhere in the installer's name, case aside; UNDEFINED_INSTALLER never does.
        return getInstallerPackageName().contains("amazon", true)
    }

    fun getInstallerPackageName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A null installer maps to UNDEFINED_INSTALLER, so callers always get a non-null name.
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName ?: UNDEFINED_INSTALLER
        } else {
            // Below Android 11 the installer comes from the older lookup; null maps to UNDEFINED_INSTALLER.
            context.packageManager.getInstallerPackageName(context.packageName) ?: UNDEFINED_INSTALLER
        }
    }
}
