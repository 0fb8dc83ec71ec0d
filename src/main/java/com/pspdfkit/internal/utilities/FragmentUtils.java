/*
 * Wraps FragmentManager transactions that add or remove a single fragment, and every method first
 * runs a main-thread check. Each operation comes in a plain variant and an AllowingStateLoss
 * variant that also works after the host state is saved. Each also takes commitNow to choose
 * between running the transaction synchronously and scheduling it. The tag-based remove overloads
 * look the fragment up and hand off to the fragment-based ones, and the boolean result reports
 * whether a transaction was committed.
 */
package com.pspdfkit.internal.utilities;

import com.pspdfkit.internal.utilities.threading.ThreadingHelpersKt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtils {
    public static final boolean addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("addFragment() may only be called from the main thread.");
        // An already added fragment returns false and no transaction is created, so callers can
        // invoke this repeatedly.
        if (fragment.isAdded()) {
            return false;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Container id 0 places the fragment in no view container, so its view, if any, is not
        // inserted into the layout; the tag is what later lookups use.
        fragmentTransaction.add(0, fragment, tag);
        if (commitNow) {
            fragmentTransaction.commitNow();
            return true;
        }
        fragmentTransaction.commit();
        return true;
    }

    public static final boolean addFragmentAllowingStateLoss(FragmentManager fragmentManager, Fragment fragment, String tag, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("addFragment() may only be called from the main thread.");
        // Same guard as addFragment: false and no transaction when the fragment is already added.
        if (fragment.isAdded()) {
            return false;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(0, fragment, tag);
        if (commitNow) {
            fragmentTransaction.commitNowAllowingStateLoss();
            return true;
        }
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }

    public static final boolean removeFragment(FragmentManager fragmentManager, String tag, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("removeFragment() may only be called from the main thread.");
        // A missing tag returns false without starting a transaction.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        return removeFragment(fragmentManager, fragment, commitNow);
    }

    public static final boolean removeFragment(FragmentManager fragmentManager, Fragment fragment, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("removeFragment() may only be called from the main thread.");
        // Unlike the tag overload, this one does no lookup, so it returns true whenever the commit
        // is issued.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        if (commitNow) {
            fragmentTransaction.commitNow();
            return true;
        }
        fragmentTransaction.commit();
        return true;
    }

    public static final boolean removeFragmentAllowingStateLoss(FragmentManager fragmentManager, String tag, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("removeFragmentAllowingStateLoss() may only be called from the main thread.");
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        return removeFragmentAllowingStateLoss(fragmentManager, fragment, commitNow);
    }

    public static final boolean removeFragmentAllowingStateLoss(FragmentManager fragmentManager, Fragment fragment, boolean commitNow) {
        ThreadingHelpersKt.ensureUiThread("removeFragmentAllowingStateLoss() may only be called from the main thread.");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        if (commitNow) {
            fragmentTransaction.commitNowAllowingStateLoss();
            return true;
        }
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }
}
