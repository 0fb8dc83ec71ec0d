/*
 * Lets the user build a custom text stamp and shows a live preview of it. The current StampItem
 * and the StampAnnotation used to render it are shared state. Each edit to the title, color or
 * date/time switches goes through upgradeCustomStamp, which rebuilds the item from the title, the
 * subtitle and the annotation's color, then redraws the preview from the reused annotation. Title
 * changes arrive through an observable fed by a text watcher. The confirm button is visible only
 * while the trimmed title is non-empty, and tapping it passes a copy of the item to the listener.
 * An item must be supplied through setCustomStamp; until then stampPickerItem is null and most
 * updates return early.
 */
package com.pspdfkit.internal.ui.dialog.stamps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.ui.dialog.rx.ScaleViewOnSubscribe;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.listeners.SimpleTextWatcher;
import com.pspdfkit.internal.views.picker.ColorPickerView;
import com.pspdfkit.viewer.R;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

import annotations.StampAnnotation;

import compat.ContextColors;

import rxfunctions.RxCallbacks;

import rxoperators.CreatedCompletable;
import rxoperators.CreatedObservable;

import rxschedulers.MainThreadScheduler;

import stampitems.StampItem;
import stampitems.StampPickerItemBuilder;
import stampitems.StampType;

public class CustomStampCreatorLayout extends RelativeLayout {

    private static final int COLOR_PICKER_MARGIN_DP = 16;
    private static final int MAX_TITLE_LENGTH = 40;
    private static final int VIEW_TRANSITION_DURATION_MS = 200;

    private static final boolean TIME_SWITCH_DEFAULT_STATE = true;
    private static final boolean DATE_SWITCH_DEFAULT_STATE = true;

    /**
     * May be null; in that case tapping the confirm button does nothing.
     */
    private final @Nullable StampCreatorLayoutListener listener;
    /**
     * Created lazily by createStampDrawable from stampPickerItem and kept across edits. It also
     * holds the color chosen in the color picker, which replaceTextCustomStamp reads back into the
     * new item.
     */
    private @Nullable StampAnnotation annotation;
    /**
     * Replaced with a new instance on every edit by replaceTextCustomStamp. It is the value
     * returned by getCustomStamp.
     */
    private @Nullable StampItem stampPickerItem;

    /**
     * Read from the style in init before initRootLayout applies it, and reused by
     * roundCornersIfNecessary.
     */
    private int backgroundColor;

    private @NonNull EditText customStampText;
    private @NonNull ImageView stampImageView;
    private @NonNull ColorPickerView colorPickerView;
    private @NonNull Switch dateSwitch;
    private @NonNull Switch timeSwitch;
    private @NonNull FloatingActionButton floatingActionButton;

    /**
     * init runs at once, so every view field is set when the constructor returns. stampPickerItem
     * is still null at that point, so init's color preselection and date/time refresh have no
     * effect.
     */
    public CustomStampCreatorLayout(@NonNull Context context, @Nullable StampCreatorLayoutListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    /**
     * Emptiness is tested on the string as given. Callers pass trimmed text, so a title made only
     * of spaces hides the button.
     */
    private void confirmationFabVisibility(@NonNull final String text, final boolean withAnimation) {
        if (TextUtils.isEmpty(text)) {
            hideConfirmationFAB(withAnimation);
        } else {
            showConfirmationFAB(withAnimation);
        }
    }

    private @Nullable StampDrawable createStampDrawable(final @NonNull String title, final @Nullable String date) {
        return createStampDrawable(title, date, false);
    }

    /**
     * Returns null when there is no item. If reset is true or no annotation exists yet, a fresh
     * annotation is built from the item. The title and date are then written into its properties.
     * The drawable's intrinsic size is the bounding box width and height, passed through
     * ViewUtils.dpToPx and truncated to int.
     */
    private @Nullable StampDrawable createStampDrawable(final @NonNull String title, final @Nullable String date, boolean reset) {
        if (stampPickerItem == null) {
            return null;
        }

        // If we are editing an existing stamp, we want to reuse the annotation, so all the custom properties are persisted (like size)
        if (annotation == null || reset) {
            annotation = stampPickerItem.createStampAnnotation(0);
        }
        // Property 6002 holds the title, 6001 the subtitle.
        annotation.properties.put(6002, title);
        annotation.properties.put(6001, date);
        StampDrawable stampDrawable = new StampDrawable(getContext(), annotation);
        RectF annotationBoundingBox = annotation.getBoundingBox(null);
        // some of the intrinsic height/width values might be negative, so we sort the rect to make sure they're positive
        annotationBoundingBox.sort();
        stampDrawable.setIntrinsicSize((int) ViewUtils.dpToPx(getContext(), annotationBoundingBox.width()),
            (int) ViewUtils.dpToPx(getContext(), annotationBoundingBox.height()));
        return stampDrawable;
    }

    /**
     * Looks up the resource id at index 0, falling back to the done icon. If that drawable cannot
     * be loaded, the default done icon is loaded already tinted; otherwise the loaded icon is
     * tinted.
     */
    private @Nullable Drawable getCustomStampAcceptIcon(final @NonNull TypedArray typedArray, final @ColorInt int drawableTintColor) {
        Drawable acceptIcon = ViewUtils.getDrawable(getContext(), typedArray.getResourceId(0, R.drawable.pspdf__ic_done));
        if (acceptIcon == null) {
            return ViewUtils.getDrawable(getContext(), R.drawable.pspdf__ic_done, drawableTintColor);
        } else {
            return ViewUtils.tintDrawable(acceptIcon, drawableTintColor);
        }
    }

    /**
     * Maps the two switches to the subtitle: both off gives null, date only gives the localized
     * date, time only gives the localized time, and both on gives the localized date and time.
     */
    private @Nullable String getDate() {
        if (!dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return null;
        } else if (dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return LocalizationUtils.getLocalizedDate(getContext());
        } else if (!dateSwitch.isChecked() && timeSwitch.isChecked()) {
            return LocalizationUtils.getLocalizedTime(getContext());
        } else {
            return LocalizationUtils.getLocalizedDateTime(getContext());
        }
    }

    /**
     * Each subscription runs subscribeTextChanges, which registers a watcher that emits the
     * field's full text as a String.
     */
    private @NonNull Observable getTextWatcherObservable(final EditText editText) {
        ObservableOnSubscribe onSubscribe = emitter -> subscribeTextChanges(editText, emitter);
        return new CreatedObservable(1, onSubscribe);
    }

    @SuppressLint("RestrictedApi")
    private void hideConfirmationFAB(boolean animate) {
        // Returns early when the button is already gone, so repeated hide calls do not start the
        // animation again.
        if (floatingActionButton.getVisibility() == View.GONE) {
            return;
        }
        if (animate) {
            scaleDownView(floatingActionButton)
                .k();
        } else {
            // Any running animation is cleared before the visibility is set directly.
            floatingActionButton.clearAnimation();
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters. Style values are read, and the accept icon is built, before the TypedArray is
     * recycled. The layout is inflated before any findViewById call. The button's starting
     * visibility is set without animation from the initial text.
     */
    private void init() {
        final TypedArray typedArray = StampPickerLayout.getStampPickerStyle(getContext());
        backgroundColor = typedArray.getColor(3, Color.WHITE);
        int primaryTextColor = typedArray.getColor(8,
            ContextColors.getColor(getContext(), R.color.pspdf__color_gray_dark));
        int secondaryTextColor = typedArray.getColor(4,
            ContextColors.getColor(getContext(), R.color.pspdf__color_gray));

        final int drawableTintColor = typedArray.getColor(2, Color.WHITE);
        final int fabBackgroundColor = typedArray.getColor(1,
            ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent));
        Drawable fabAcceptIcon = getCustomStampAcceptIcon(typedArray, drawableTintColor);

        // Must stay after the last read from typedArray, including the one inside
        // getCustomStampAcceptIcon.
        typedArray.recycle();

        initRootLayout();
        stampImageView = findViewById(R.id.pspdf__custom_stamp_creator_dialog_image);

        initCustomStampText(primaryTextColor, secondaryTextColor);

        LinearLayout linearLayout = findViewById(R.id.pspdf__custom_stamp_creator_dialog_linear_container);
        initColorPickerView(linearLayout);
        initDateAndTimeSwitches(primaryTextColor);
        initFab(fabBackgroundColor, fabAcceptIcon);
        confirmationFabVisibility(customStampText.getText().toString().trim(), false);
        upgradeCustomStampDateTime();
    }

    private void initColorPickerView(final @NonNull LinearLayout linearLayout) {
        // The item's text color is preselected only when an item with a color exists, so nothing
        // is preselected when called from init.
        colorPickerView = new ColorPickerView(getContext(), PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS, false);
        colorPickerView.setId(R.id.pspdf__custom_stamp_creator_dialog_color_picker);
        if (stampPickerItem != null && stampPickerItem.textColor != null) {
            colorPickerView.setSelectedColor(stampPickerItem.textColor);
        }
        colorPickerView.setShowSelectionIndicator(true);
        // A picked color is written to the annotation and the preview is rebuilt.
        colorPickerView.setOnColorPickedListener((colorPicker, color) -> applyColorToAnnotation(colorPicker, color));

        final ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int marginPx = ViewUtils.dpToPx(getContext(), COLOR_PICKER_MARGIN_DP);
        layoutParams.setMargins(marginPx, marginPx, marginPx, 0);
        colorPickerView.setLayoutParams(layoutParams);

        // Inserted at index 1 so the picker follows the first child of the inflated container.
        linearLayout.addView(colorPickerView, 1);
    }

    private void initCustomStampText(@ColorInt final int textColor, @ColorInt final int hintColor) {
        customStampText = findViewById(R.id.pspdf__custom_stamp_creator_dialog_text);
        // Caps the title at 40 characters; longer input, including pasted text, is cut by the
        // filter.
        customStampText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
        // Every editor action, not only Done, hides the keyboard and drops focus. The handler
        // returns true, so the action is always consumed.
        customStampText.setOnEditorActionListener((v, actionId, event) -> hideKeyboardOnDone(v, actionId, event));
        // The preview follows every text change, the confirmation button only once typing pauses.
        getTextWatcherObservable(customStampText)
            .q(MainThreadScheduler.get())
            .g(text -> applyCustomStampTextChange((String) text), RxCallbacks.EMPTY_CONSUMER, RxCallbacks.EMPTY_ACTION)
            .f(VIEW_TRANSITION_DURATION_MS, TimeUnit.MILLISECONDS)
            .u(text -> updateConfirmationFabForText((String) text),
                RxCallbacks.ERROR_CONSUMER,
                RxCallbacks.EMPTY_ACTION);
        customStampText.setTextColor(textColor);
        customStampText.setHintTextColor(hintColor);
    }

    /**
     * Each default state is set before its listener is attached, so setting it here does not
     * trigger a redraw. Later setChecked calls that change the state do run the listener.
     */
    private void initDateAndTimeSwitches(@ColorInt final int primaryTextColor) {
        dateSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_date_switch);
        dateSwitch.setChecked(DATE_SWITCH_DEFAULT_STATE);
        dateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDateSwitchToggled(buttonView, isChecked));
        resetPrimaryTextColor(dateSwitch, primaryTextColor);
        timeSwitch = findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_time_switch);
        timeSwitch.setChecked(TIME_SWITCH_DEFAULT_STATE);
        timeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTimeSwitchToggled(buttonView, isChecked));
        resetPrimaryTextColor(timeSwitch, primaryTextColor);
    }

    /**
     * The parameter backgroundColor shadows the field and is used only as the button's tint.
     */
    private void initFab(@ColorInt final int backgroundColor, final @NonNull Drawable acceptIcon) {
        floatingActionButton = findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        floatingActionButton.setImageDrawable(acceptIcon);
        floatingActionButton.setOnClickListener(v -> handleConfirmationFabClick(v));
    }

    private void initRootLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(backgroundColor);
        // Inflates into this view and attaches the result, so the ids looked up later resolve
        // under this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__custom_stamp_creator_layout, this, true);
    }

    /**
     * Adds a watcher for every subscription. Each emission is the complete text after the change,
     * not only the edited part.
     */
    private void subscribeTextChanges(final EditText editText, final ObservableEmitter emitter) throws Throwable {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final @NonNull Editable text) {
                emitter.onNext(text.toString());
            }
        });
    }

    private void applyColorToAnnotation(@NonNull ColorPickerView colorPicker, @ColorInt int color) {
        // There is no annotation until a stamp has been set, so colors picked before that are
        // ignored.
        if (annotation == null) {
            return;
        }
        annotation.setColor(color);
        // The rebuilt item takes its text color from annotation.getColor(), so the picked color
        // carries into the item. The current subtitle is kept.
        upgradeCustomStamp(customStampText.getText().toString().trim(), stampPickerItem.subtitle);
    }

    /**
     * actionId and event are ignored, so any action is handled the same way.
     */
    private boolean hideKeyboardOnDone(@NonNull TextView v, int actionId, KeyEvent event) {
        KeyboardUtils.hideKeyboard(customStampText);
        customStampText.clearFocus();
        return true;
    }

    /**
     * Updates the stamp preview with the given input text.
     */
    private void applyCustomStampTextChange(final @NonNull String text) throws Throwable {
        // Does nothing before an item is set. Otherwise the title is trimmed and the current
        // subtitle is kept.
        if (stampPickerItem != null) {
            upgradeCustomStamp(text.trim(), stampPickerItem.subtitle);
        }
    }

    /**
     * Shows the confirmation Floating Action Button (FAB) if the given input text is not empty, hides it otherwise.
     */
    private void updateConfirmationFabForText(final @NonNull String text) throws Throwable {
        confirmationFabVisibility(text.trim(), true);
    }

    /**
     * Whichever switch changes, the subtitle is worked out again from both switch states.
     */
    private void onDateSwitchToggled(@NonNull View v, boolean selected) {
        upgradeCustomStampDateTime();
    }

    private void onTimeSwitchToggled(@NonNull View v, boolean selected) {
        upgradeCustomStampDateTime();
    }

    private void handleConfirmationFabClick(@NonNull final View view) {
        // Ignores the tap when there is no listener, no item, or an empty title.
        if (listener == null || stampPickerItem == null || TextUtils.isEmpty(stampPickerItem.title)) {
            return;
        }
        // Passes a newly built StampItem copied field by field, so the listener gets a different
        // object from the one this layout keeps replacing.
        listener.onStampCreated(
            new StampItem(stampPickerItem.stampType, stampPickerItem.title, stampPickerItem.subtitle, stampPickerItem.defaultWidth,
                stampPickerItem.defaultHeight, stampPickerItem.textColor, stampPickerItem.bitmap, stampPickerItem.customData));
    }

    /**
     * Taking provided title, date and the original {@link StampAnnotation} where we keep additional info we need for rendering we are generating
     * new {@link StampItem}.
     */
    private @Nullable StampItem replaceTextCustomStamp(@NonNull final String title, final @Nullable String date) {
        // Returns null unless both an item and an annotation exist. The result is always of type
        // CUSTOM; it keeps the previous item's default size and takes its color from the
        // annotation.
        if (stampPickerItem == null || annotation == null) {
            return null;
        }
        StampPickerItemBuilder builder = StampItem.builder(getContext(), StampType.CUSTOM);
        builder.title = title;
        builder.subtitle = date;
        builder.defaultWidth = stampPickerItem.defaultWidth;
        builder.defaultHeight = stampPickerItem.defaultHeight;
        builder.textColor = annotation.getColor();
        return builder.build();
    }

    private void resetPrimaryTextColor(final @NonNull Switch switchView, @ColorInt int color) {
        // The enabled state and the default state both map to the same color, so the label keeps
        // that color when the switch is disabled.
        switchView.setTextColor(new ColorStateList(new int[][] {new int[] {android.R.attr.state_enabled}, new int[] {}}, new int[] {color, color}));
    }

    /**
     * Builds a 100 ms scale-down of the view on the main-thread scheduler; the animation starts
     * when the completable is subscribed.
     */
    private @NonNull Completable scaleDownView(final @NonNull View view) {
        final ScaleViewOnSubscribe scaleViewOnSubscribe =
            new ScaleViewOnSubscribe(view, ScaleViewOnSubscribe.ScaleType.SCALE_DOWN, 100L);

        return new CreatedCompletable(0, scaleViewOnSubscribe).o(MainThreadScheduler.get());
    }

    /**
     * Mirror of scaleDownView: a 100 ms scale-up on the main-thread scheduler.
     */
    private @NonNull Completable scaleUpView(final @NonNull View view) {
        final ScaleViewOnSubscribe scaleViewOnSubscribe =
            new ScaleViewOnSubscribe(view, ScaleViewOnSubscribe.ScaleType.SCALE_UP, 100L);

        return new CreatedCompletable(0, scaleViewOnSubscribe).o(MainThreadScheduler.get());
    }

    @SuppressLint("RestrictedApi")
    private void showConfirmationFAB(boolean withAnimation) {
        // Returns early when the button is already visible, so repeated show calls do not start
        // the animation again.
        if (floatingActionButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (withAnimation) {
            scaleUpView(floatingActionButton)
                .k();
        } else {
            floatingActionButton.clearAnimation();
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item is replaced before the drawable is built. The drawable reuses the existing
     * annotation (no reset), so its color and custom size are kept.
     */
    private void upgradeCustomStamp(String title, String date) {
        stampPickerItem = replaceTextCustomStamp(title, date);
        StampDrawable stampDrawable = createStampDrawable(title, date);
        stampImageView.setImageDrawable(stampDrawable);
    }

    /**
     * Example: with the date switch on and the time switch off, getDate returns the localized
     * date. That date becomes the new item's subtitle and is drawn under the unchanged title.
     */
    private void upgradeCustomStampDateTime() {
        if (stampPickerItem == null) {
            return;
        }
        String currentDate = getDate();
        upgradeCustomStamp(stampPickerItem.title, currentDate);
        StampDrawable stampDrawable = createStampDrawable(stampPickerItem.title, stampPickerItem.subtitle);
        stampImageView.setImageDrawable(stampDrawable);
    }

    /**
     * setText triggers the text watcher, so the preview and button state update through the
     * observable chain as well.
     */
    private void upgradeEditText() {
        if (stampPickerItem != null && stampPickerItem.title != null) {
            customStampText.setText(stampPickerItem.title.trim());
        }
    }

    /**
     * Null until setCustomStamp has been called.
     */
    public StampItem getCustomStamp() {
        return stampPickerItem;
    }

    public boolean getDateSwitchState() {
        return dateSwitch.isChecked();
    }

    public boolean getTimeSwitchState() {
        return timeSwitch.isChecked();
    }

    /**
     * Uses a plain background, or a background where only the last two of the four corners get {@code cornerRadiusPx}.
     */
    public void roundCornersIfNecessary(final boolean shouldNotRoundCorners, final int cornerRadiusPx) {
        if (shouldNotRoundCorners) {
            // Passing true gives a plain background with no rounding.
            setBackgroundColor(backgroundColor);
        } else {
            ViewUtils.setRoundedCornersBackground(this, backgroundColor, new float[] {0.0f, 0.0f, 0.0f, 0.0f, cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx});
        }
    }

    /**
     * Sets the given {@link StampItem} as the custom stamp in the {@link CustomStampCreatorLayout}.
     * Updates the stamp picker item, the color picker view, the stamp image view, and the date/time switches.
     * Also updates the visibility of the confirmation FAB based on the text in the custom stamp text view.
     *
     * @param stampItem The custom stamp to be set.
     */
    public void setCustomStamp(final @NonNull StampItem stampItem) {
        // A reset drawable is built first, so the annotation starts fresh and does not take the
        // color or size of an earlier stamp. Then the subtitle is refreshed from the current
        // switches and the title is copied into the text field.
        stampPickerItem = stampItem;
        if (stampPickerItem.textColor != null) {
            colorPickerView.setSelectedColor(stampPickerItem.textColor);
        }
        StampDrawable drawable = createStampDrawable(stampPickerItem.title, stampPickerItem.subtitle, true);
        stampImageView.setImageDrawable(drawable);
        upgradeCustomStampDateTime();
        upgradeEditText();
        // The switches go back to their defaults. setChecked runs a listener only when the state
        // actually changes, so a switch that was off refreshes the subtitle once more.
        dateSwitch.setChecked(DATE_SWITCH_DEFAULT_STATE);
        timeSwitch.setChecked(TIME_SWITCH_DEFAULT_STATE);
        // The button is shown or hidden without animation, to match the title just placed in the
        // field.
        confirmationFabVisibility(customStampText.getText().toString().trim(), false);
    }

    public void setDateSwitchState(boolean isChecked) {
        dateSwitch.setChecked(isChecked);
    }

    public void setTimeSwitchState(boolean isChecked) {
        timeSwitch.setChecked(isChecked);
    }

    public void showKeyboard() {
        // Focus is requested first so the keyboard is opened for this field.
        customStampText.requestFocus();
        KeyboardUtils.showKeyboard(customStampText);
    }

    /**
     * Called when the confirm button is tapped, with a newly built copy of the current stamp item.
     */
    public interface StampCreatorLayoutListener {

        void onStampCreated(final @NonNull StampItem stampPickerItem);

    }
}
