/*
 * Tests AndroidPermissionDialogHandler under Robolectric. Each test builds a FragmentActivity, a
 * handler for one or two permissions with a rationale string resource, and a PermissionProvider
 * stub, then starts a request. The callback adds each answer to a list, so the list shows both
 * what was answered and how many times. The main looper is idled after each step so posted
 * fragment transactions and callbacks run before the checks. Denials are fed back through
 * onRequestPermissionsResult with the request the shadow activity recorded. TAG is used to check
 * whether the request fragment is still attached.
 */
package com.pspdfkit.internal.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Asking for permissions: held ones answer at once, missing ones go through one request fragment. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPermissionDialogHandlerTest {

    /**
     * Must match the tag the handler gives its request fragment; otherwise the null checks would
     * pass for any handler.
     */
    private static final String TAG = "com.pspdfkit.internal.permission.AndroidPermissionDialogHandler.FRAGMENT_TAG";

    /**
     * Answers every permission with the same grant and reports each one as declared in the
     * manifest.
     */
    private static PermissionProvider provider(boolean granted) {
        return new PermissionProvider() {
            @Override
            public boolean hasPermission(String permission) {
                return granted;
            }

            @Override
            public boolean hasPermissionInManifest(String permission) {
                return true;
            }
        };
    }

    @Test
    public void heldPermissionsAnswerAtOnceWithoutAFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Boolean> results = new ArrayList<>();
        new AndroidPermissionDialogHandler(new String[] {Manifest.permission.CAMERA}, 0)
            .requestPermissions(activity, fragmentManager, provider(true), granted -> {
                results.add(granted);
                return kotlin.Unit.INSTANCE;
            });
        // Runs work posted to the main thread, such as fragment transactions and the callback.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer, true, and no request fragment is left behind.
        assertEquals(List.of(true), results);
        assertNull(fragmentManager.findFragmentByTag(TAG));
    }

    @Test
    public void aDeniedRequestAnswersFalseAndRemovesItsFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The system can still explain the permission, so no settings dialog is offered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<Boolean> results = new ArrayList<>();
        new AndroidPermissionDialogHandler(new String[] {Manifest.permission.CAMERA},
            R.string.permission_rationale_camera_access_denied_permanently)
            .requestPermissions(activity, fragmentManager, provider(false), granted -> {
                results.add(granted);
                return kotlin.Unit.INSTANCE;
            });
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the system request the handler made, giving the code and permissions
        // to answer with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // No answer before the system result arrives.
        assertEquals(List.of(), results);
        // The denial is delivered through the activity, as the system would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        // Because the rationale can still be shown, no dialog opens and the request ends at once
        // with false.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(fragmentManager.findFragmentByTag(TAG));
    }

    @Test
    public void aRequestOfTwoPermissionsAnswersFalseWhenOneIsDenied() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<Boolean> results = new ArrayList<>();
        new AndroidPermissionDialogHandler(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
            R.string.permission_rationale_camera_access_denied_permanently)
            .requestPermissions(activity, fragmentManager, provider(false), granted -> {
                results.add(granted);
                return kotlin.Unit.INSTANCE;
            });
        shadowOf(Looper.getMainLooper()).idle();
        // Both permissions go out in one request, and the results below answer them in the same
        // order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // One denial out of two makes the single answer false.
        assertEquals(List.of(false), results);
    }

    @Test
    public void aPermanentlyDeniedRequestOffersTheSettingsAndAnswersFalseOnceTheirDialogCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The system no longer explains the permission, so the app's settings are offered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        List<Boolean> results = new ArrayList<>();
        new AndroidPermissionDialogHandler(new String[] {Manifest.permission.CAMERA},
            R.string.permission_rationale_camera_access_denied_permanently)
            .requestPermissions(activity, fragmentManager, provider(false), granted -> {
                results.add(granted);
                return kotlin.Unit.INSTANCE;
            });
        shadowOf(Looper.getMainLooper()).idle();
        // As in the other denial tests, the recorded request is answered with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // While the dialog is up the request is not over: no answer yet, and the fragment stays.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), results);
        assertNotNull(fragmentManager.findFragmentByTag(TAG));
        // Cancelling the dialog ends the request. Only then does the false answer arrive and the
        // fragment go away.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertNull(fragmentManager.findFragmentByTag(TAG));
    }
}
