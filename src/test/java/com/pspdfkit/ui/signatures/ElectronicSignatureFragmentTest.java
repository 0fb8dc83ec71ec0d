package com.pspdfkit.ui.signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.signatures.SignatureColorOptions;
import com.pspdfkit.configuration.signatures.SignatureCreationMode;
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy;
import com.pspdfkit.signatures.Signature;
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener;
import com.pspdfkit.signatures.storage.DefaultSignatureStorage;
import com.pspdfkit.signatures.storage.SignatureStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The electronic signature dialog's ways of making a signature, and its saving strategies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElectronicSignatureFragmentTest {
    private ActivityController<AppCompatActivity> controller;
    private SignatureStorage storage;
    private final List<Signature> picked = new ArrayList<>();
    private int dismissed;
    private final OnSignaturePickedListener listener = new OnSignaturePickedListener() {
        @Override
        public void onSignaturePicked(@NonNull Signature signature) {
            picked.add(signature);
        }

        @Override
        public void onDismiss() {
            dismissed++;
        }
    };

    @Before
    public void openHost() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        controller.setup();
        storage = new DefaultSignatureStorage(controller.get());
    }

    @After
    public void closeHost() {
        controller.pause().stop().destroy();
    }

    @Test
    public void offersOnlyTheOptionsWaysAndKeepsNothingWhenNeverSaving() {
        View dialog = show(new ElectronicSignatureOptions(SignatureSavingStrategy.NEVER_SAVE, SignatureColorOptions.fromDefaults(),
                Arrays.asList(SignatureCreationMode.TYPE, SignatureCreationMode.IMAGE), 4f, 1f));
        assertNull(dialog.findViewById(R.id.pspdf__electronic_signature_tab_draw));
        assertNotNull(dialog.findViewById(R.id.pspdf__electronic_signature_tab_image));
        assertEquals(View.GONE, dialog.findViewById(R.id.pspdf__electronic_signatures_image_signature).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pspdf__signature_save_checkbox).getVisibility());

        // Typed spaces make no signature: accepting does nothing.
        EditText typing = dialog.findViewById(R.id.pspdf__electronic_signature_typing_field);
        typing.setText("   ");
        dialog.findViewById(R.id.pspdf__signature_done_button).performClick();
        assertTrue(picked.isEmpty());
        typing.setText("Ada");
        dialog.findViewById(R.id.pspdf__signature_done_button).performClick();
        assertEquals(1, picked.size());
        assertEquals(AnnotationType.STAMP, picked.get(0).getAnnotationType());
        assertNotNull(picked.get(0).getBitmap());
        assertTrue(storage.getSignatures().isEmpty());
        assertEquals(0, dismissed);
    }

    @Test
    public void savesADrawnSignatureOnlyWhenSelectedAndTellsOfClosingWithoutOne() {
        ElectronicSignatureOptions options = new ElectronicSignatureOptions(SignatureSavingStrategy.SAVE_IF_SELECTED,
                SignatureColorOptions.fromDefaults(), Arrays.asList(SignatureCreationMode.DRAW, SignatureCreationMode.TYPE), 4f, 1f);
        View dialog = show(options);
        drag(dialog.findViewById(R.id.pspdf__electronic_signatures_draw_signature_canvas));
        dialog.findViewById(R.id.pspdf__signature_save_checkbox).performClick();
        dialog.findViewById(R.id.pspdf__signature_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AnnotationType.INK, picked.get(0).getAnnotationType());
        assertEquals(1, storage.getSignatures().size());

        // The next dialog lists it; closed without a signature, it tells the listener.
        dialog = show(options);
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.pspdf__signature_list)).getChildCount());
        drag(dialog.findViewById(R.id.pspdf__electronic_signatures_draw_signature_canvas));
        ElectronicSignatureFragment.restore(controller.get().getSupportFragmentManager(), listener, storage).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertEquals(1, dismissed);
        assertEquals(1, storage.getSignatures().size());
    }

    private View show(ElectronicSignatureOptions options) {
        ElectronicSignatureFragment fragment = ElectronicSignatureFragment.show(controller.get().getSupportFragmentManager(), listener, options, storage);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireDialog().getWindow().getDecorView();
    }

    private static void drag(View canvas) {
        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= 12; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 40 + i % 3 * 10, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 200, 60, 0));
    }
}
