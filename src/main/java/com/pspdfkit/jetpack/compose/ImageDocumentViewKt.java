/*
 * Shows an image as a document inside Compose, with the same two overloads and flag handling as
 * DocumentView. The Uri overload assembles a default configuration and a remembered state from the
 * image Uri, then delegates to the state overload. The state overload requires a FragmentActivity
 * context. It builds a PdfUiFragment of class ComposePdfFragment for the image Uri and
 * configuration, and keeps it until either of those changes. It then places a view container and
 * runs an effect tied to that fragment.
 */
package com.pspdfkit.jetpack.compose;

import ae.b_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.compose.ui.platform.r0_2;
import androidx.fragment.app.FragmentActivity;

import be.c_2;
import be.d_2;
import be.e_2;

import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment;
import com.pspdfkit.internal.jetpack.compose.DocumentManagerImpl;
import com.pspdfkit.internal.utilities.DeviceUtils;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.ui.PdfUiFragment;
import com.pspdfkit.ui.PdfUiFragmentBuilder;
import com.pspdfkit.viewer.R;

import d2.h_2;

import f0.b0_2;
import f0.c0_2;
import f0.k_2;
import f0.l_2;
import f0.z1_2;

import ie.a_2;

import java.util.EnumSet;

import nl.j_2;

import q0.o_2;

import wf.r_2;
import wf.s_2;
import wf.v_2;
import wf.w_2;
import wf.y_2;
import wf.z_2;

import x8.c8_2;
import x8.k8_2;

public final class ImageDocumentViewKt {
    @Keep
    public static final void ImageDocumentView(final Uri imageUri, o_2 modifier, r_2 manager, l_2 $composer, final int $changed, final int $default) {
        int changedFlags;
        j_2.p(imageUri, "imageUri");
        b0_2 composerImpl = (b0_2) $composer;
        composerImpl.a0(1152451093);
        if ((2 & $default) != 0) {
            modifier = q0.l_2.b;
        }
        // When the manager is omitted, a default DocumentManagerImpl is used, and the manager's
        // change bits (0x380) are cleared.
        if ((4 & $default) != 0) {
            DocumentManagerImpl defaultManager = x8.o_2.f(composerImpl);
            changedFlags = $changed & ~0x380;
            manager = defaultManager;
        } else {
            changedFlags = $changed;
        }
        Context context = (Context) composerImpl.l(r0_2.b);
        EnumSet defaultItems = c_2.y;
        EnumSet allItems = EnumSet.allOf(a_2.class);
        d_2 thumbnailBarMode = d_2.THUMBNAIL_BAR_MODE_FLOATING;
        e_2 userInterfaceViewMode = e_2.USER_INTERFACE_VIEW_MODE_AUTOMATIC;
        Preconditions.requireArgumentNotNull(context, "context");
        ae.c_2 configurationBuilder = new ae.c_2();
        // 2 on tablets and 1 otherwise. It is passed to the be.b_2 constructor together with the
        // other defaults: floating thumbnail bar, automatic UI view mode, every a_2 value as the
        // full set, and c_2.y as the default set.
        int tabletDependentValue = DeviceUtils.isTablet(context) ? 2 : 1;
        // Built without any setter calls, so it carries the builder's defaults.
        b_2 configuration = configurationBuilder.a();
        // Delegates with the modifier and manager change bits kept, a fixed value in the first
        // slot, and $default 0.
        ImageDocumentView(c8_2.n(imageUri, k8_2.h(new be.b_2(R.layout.pspdf__pdf_activity, -1, -1, tabletDependentValue, 0, configuration, 2, thumbnailBarMode, userInterfaceViewMode, null, null, allItems, defaultItems, false, true, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, true, false)), composerImpl, 0), modifier, manager, composerImpl, (changedFlags & 0x70) | 8 | (changedFlags & 0x380), 0);
        // Restart this composable with the same arguments on recomposition.
        z1_2 scope = composerImpl.v();
        if (scope != null) {
            // Gets the original $changed and $default, so omitted defaults are evaluated again
            // when it runs.
            scope.d = new v_2(imageUri, modifier, manager, $changed, $default, 1);
        }
    }

    @Keep
    @SuppressLint({"pspdfkit-experimental"})
    public static final void ImageDocumentView(final s_2 documentState, o_2 modifier, r_2 manager, l_2 $composer, final int $changed, final int $default) {
        int changedFlags;
        j_2.p(documentState, "documentState");
        b0_2 composerImpl = (b0_2) $composer;
        composerImpl.a0(688862411);
        if ((2 & $default) != 0) {
            modifier = q0.l_2.b;
        }
        if ((4 & $default) != 0) {
            manager = x8.o_2.f(composerImpl);
            changedFlags = $changed & ~0x380;
        } else {
            changedFlags = $changed;
        }
        Object context = composerImpl.l(r0_2.b);
        FragmentActivity activity;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            activity = null;
        }
        // Only a context that is itself a FragmentActivity passes; any other context throws
        // NonFragmentActivityException.
        if (activity == null) {
            throw new NonFragmentActivityException();
        }
        // Remember the fragment as long as the image Uri and the configuration stay the same.
        composerImpl.Z(511388516);
        Uri imageUri = documentState.a;
        boolean imageUriChanged = composerImpl.f(imageUri);
        c_2 configuration = documentState.b;
        // Non-short-circuit |, so both comparisons run on every composition.
        boolean inputsChanged = imageUriChanged | composerImpl.f(configuration);
        Object remembered = composerImpl.E();
        if (inputsChanged || remembered == k_2.y) {
            Preconditions.requireArgumentNotNull(activity, "context");
            // A null image Uri throws here with a message, before any builder is created.
            Preconditions.requireArgumentNotNull(imageUri, "uri", "Can't create image document with null image document Uri.");
            PdfUiFragmentBuilder builder = new PdfUiFragmentBuilder(activity, imageUri, null);
            // Each fragment built here gets the same fixed tag.
            builder.fragmentTag = "PSPDFKit.Fragment";
            // Throws IllegalArgumentException unless ComposePdfFragment is a PdfUiFragment
            // subclass, before it is set as the fragment class.
            if (!PdfUiFragment.class.isAssignableFrom(ComposePdfFragment.class)) {
                throw new IllegalArgumentException("Passed fragment class must extend PdfUiFragment!");
            }
            builder.fragmentClass = ComposePdfFragment.class;
            builder.configuration = configuration;
            remembered = builder.build();
            // Stored so later compositions with the same Uri and configuration reuse this fragment
            // instead of building a new one.
            composerImpl.k0(remembered);
        }
        composerImpl.t(false);
        j_2.o(remembered, "remember(...)");
        // The cast holds because the builder was given a PdfUiFragment subclass.
        PdfUiFragment pdfFragment = (PdfUiFragment) remembered;
        h_2.b(w_2.A, modifier, null, composerImpl, (changedFlags & 0x70) | 6, 4);
        // The fragment is passed first, and the z_2 instance receives the activity, fragment,
        // manager and state.
        c0_2.b(pdfFragment, new z_2(activity, pdfFragment, manager, documentState, null), composerImpl);
        // Restart this composable with the same arguments on recomposition.
        z1_2 scope = composerImpl.v();
        if (scope != null) {
            // Like the Uri overload, it gets the original state, modifier, manager, $changed and
            // $default.
            scope.d = new y_2(documentState, modifier, manager, $changed, $default, 1);
        }
    }
}
