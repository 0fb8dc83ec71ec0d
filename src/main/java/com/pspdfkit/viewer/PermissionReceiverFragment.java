package com.pspdfkit.viewer;

import a.d.b.l;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

/**
 * Abstract Permission Fragment that will ask for exactly one permission.
 *
 * The permission is requested as soon as the fragment is attached, and the result is reported
 * through {@link #onGranted()} or {@link #onDenied()}. The fragment retains its instance across
 * configuration changes.
 */
abstract class PermissionReceiverFragment extends Fragment {

    private final String permission;

    private final int requestCode;

    public PermissionReceiverFragment(String permission, int requestCode) {
        l.b(permission, "permission");
        this.permission = permission;
        this.requestCode = requestCode;
        // Retained so the instance survives configuration changes; a retained fragment still gets
        // onAttach again with each new host.
        setRetainInstance(true);
    }

    public final String getPermission() {
        return permission;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs on every attach, so each re-attach of the retained fragment requests the
        // permission again.
        requestPermissions(new String[]{ permission }, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        l.b(permissions, "permissions");
        l.b(grantResults, "grantResults");
        if (requestCode == this.requestCode) {
            // Only exactly one result that names this permission and is PERMISSION_GRANTED counts
            // as granted. Empty arrays, as from a cancelled request, or any other shape count as
            // denied.
            if (permissions.length == 1 && l.a((Object) permissions[0], (Object) permission) && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGranted();
            } else {
                onDenied();
            }
        } else {
            // Other request codes are left to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public abstract void onGranted();
    public abstract void onDenied();
}
