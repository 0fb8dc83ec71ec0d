/*
 * Empty holder class in the fragment package that declares no members.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment;

public final class FileListFragmentKt {}
