package com.pspdfkit.jetpack.compose;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.compose.ui.platform.r0_2;
import androidx.fragment.app.FragmentActivity;

import d2.h_2;

import f0.b0_2;
import f0.c0_2;
import f0.l_2;
import f0.z1_2;

import nl.j_2;

import q0.o_2;

import wf.r_2;
import wf.s_2;
import wf.v_2;
import wf.w_2;
import wf.x_2;
import wf.y_2;

import x8.c8_2;

public final class DocumentViewKt {
    /**
     * A set 2 bit in $default selects the default modifier, and a set 4 bit selects the default
     * manager.
     */
    @Keep
    public static final void DocumentView(final Uri documentUri, o_2 modifier, r_2 manager, l_2 $composer, final int $changed, final int $default) {
        int changedFlags;
        j_2.p(documentUri, "documentUri");
        b0_2 composerImpl = (b0_2) $composer;
        composerImpl.a0(-2119446145);
        if ((2 & $default) != 0) {
            modifier = q0.l_2.b;
        }
        if ((4 & $default) != 0) {
            manager = x8.o_2.f(composerImpl);
            changedFlags = $changed & ~0x380;
        } else {
            changedFlags = $changed;
        }
        // Defaults are already resolved here, so the state overload receives a $default of 0.
        DocumentView(c8_2.n(documentUri, null, composerImpl, 2), modifier, manager, composerImpl, (changedFlags & 0x70) | 8 | (changedFlags & 0x380), 0);
        // Restart this composable with the same arguments on recomposition.
        z1_2 scope = composerImpl.v();
        if (scope != null) {
            // The restart captures the original $changed and $default, not changedFlags, so
            // defaults are resolved again on every restart.
            scope.d = new v_2(documentUri, modifier, manager, $changed, $default, 0);
        }
    }

    @Keep
    @SuppressLint({"pspdfkit-experimental"})
    public static final void DocumentView(final s_2 documentState, o_2 modifier, r_2 manager, l_2 $composer, final int $changed, final int $default) {
        int changedFlags;
        j_2.p(documentState, "documentState");
        b0_2 composerImpl = (b0_2) $composer;
        composerImpl.a0(131149769);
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
        // Only a FragmentActivity host is accepted. Any other value fails with
        // NonFragmentActivityException before anything is emitted.
        if (activity == null) {
            throw new NonFragmentActivityException();
        }
        h_2.b(w_2.z, modifier, null, composerImpl, (changedFlags & 0x70) | 6, 4);
        c0_2.b(documentState.c, new x_2(activity, documentState, manager, null), composerImpl);
        // Restart this composable with the same arguments on recomposition.
        z1_2 scope = composerImpl.v();
        if (scope != null) {
            scope.d = new y_2(documentState, modifier, manager, $changed, $default, 0);
        }
    }
}
