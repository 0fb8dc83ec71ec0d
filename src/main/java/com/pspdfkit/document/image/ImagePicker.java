package com.pspdfkit.document.image;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.document.sharing.DocumentSharingProvider;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user pick an image from the gallery or take a photo with the camera, through a headless
 * fragment added under the given tag. A photo is written to a temporary file of the app's cache,
 * which {@link #deleteTemporaryFile} removes once it is used.
 */
public class ImagePicker {

    /** Told the outcome of a pick. */
    public interface OnImagePickedListener {
        void onImagePicked(@NonNull Uri imageUri);

        void onImagePickerCancelled();

        void onImagePickerUnknownError();

        void onCameraPermissionDeclined(boolean userDeclinedForeverOrPolicyIsSet);
    }

    private static final String TEMPORARY_FOLDER = "shared";

    @NonNull private final FragmentManager fragmentManager;
    @NonNull private final String fragmentTag;
    @Nullable private OnImagePickedListener listener;

    public ImagePicker(@NonNull FragmentManager fragmentManager, @NonNull String fragmentTag) {
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
    }

    public void setOnImagePickedListener(@Nullable OnImagePickedListener listener) {
        this.listener = listener;
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) fragment.listener = listener;
    }

    /** Opens the gallery; false when the picker can't be started. */
    public boolean startImageGallery() {
        return start(false);
    }

    /** Opens the camera; false when the picker can't be started. */
    public boolean startImageCapture() {
        return start(true);
    }

    private boolean start(boolean capture) {
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new PickerFragment();
            fragmentManager.beginTransaction().add(fragment, fragmentTag).commitNow();
        }
        fragment.listener = listener;
        return fragment.launch(capture);
    }

    /** Deletes a photo that {@link #startImageCapture} took; false when {@code imageUri} is none of them. */
    public static boolean deleteTemporaryFile(@NonNull Context context, @NonNull Uri imageUri) {
        String name = imageUri.getLastPathSegment();
        if (name == null || !imageUri.toString().startsWith("content://" + DocumentSharingProvider.getAuthority(context))) return false;
        return new File(new File(context.getCacheDir(), TEMPORARY_FOLDER), name).delete();
    }

    /** The headless fragment that starts the gallery or the camera and hands on their result. */
    public static class PickerFragment extends Fragment {
        @Nullable OnImagePickedListener listener;
        @Nullable private Uri captureUri;
        private ActivityResultLauncher<String> galleryLauncher;
        private ActivityResultLauncher<Uri> cameraLauncher;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) captureUri = savedInstanceState.getParcelable("captureUri");
            galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);
            cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> onPicked(taken ? captureUri : null));
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("captureUri", captureUri);
        }

        boolean launch(boolean capture) {
            try {
                if (capture) {
                    File folder = new File(requireContext().getCacheDir(), TEMPORARY_FOLDER);
                    if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Can't create " + folder);
                    File photo = File.createTempFile("capture", ".jpg", folder);
                    captureUri = FileProvider.getUriForFile(requireContext(), DocumentSharingProvider.getAuthority(requireContext()), photo);
                    cameraLauncher.launch(captureUri);
                } else {
                    galleryLauncher.launch("image/*");
                }
                return true;
            } catch (IOException | RuntimeException e) {
                if (listener != null) listener.onImagePickerUnknownError();
                return false;
            }
        }

        private void onPicked(@Nullable Uri uri) {
            if (listener == null) return;
            if (uri != null) {
                listener.onImagePicked(uri);
            } else {
                if (captureUri != null) deleteTemporaryFile(requireContext(), captureUri);
                listener.onImagePickerCancelled();
            }
            captureUri = null;
        }
    }
}
