/*
 * A card view where the user picks the page transition, page layout, scroll direction and theme,
 * each from a row of activatable items, plus a keep-screen-awake switch. Public setters store a
 * mode without notifying anyone. Clicks on items go to private handlers that set the same state
 * and notify the listener. Each mode lives in a field, so setting an unchanged value neither
 * refreshes buttons nor fires a callback. After any mode update, a CONTINUOUS transition forces
 * the layout row to show AUTO and disables that row.
 */
package com.pspdfkit.ui.settings;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.settings.SettingsMenuItemType;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.ui.LocalizedSwitch;
import com.pspdfkit.utils.PdfLog;
import com.pspdfkit.viewer.R;

import compat.ContextColors;
import compat.ContextDrawables;

import drawables.ThemeIconDrawables;

import java.util.EnumSet;

import checks.Preconditions;

import theming.ThemeAttributes;

import listeners.IndexedClickListener;

@Deprecated
public class SettingsModePicker extends CardView {
    private static final String LOG_TAG = "PSPDFKit.SettingsModePicker";
    private SettingsModePickerItem layoutAutoButton;
    private SettingsModePickerItem layoutDoubleButton;
    /**
     * Starts null, so the first call to setPageLayoutMode always counts as a change and refreshes
     * the layout buttons; the same holds for scrollMode, themeMode and transitionMode.
     */
    private PageLayoutMode layoutMode;
    private SettingsModePickerItem layoutSingleButton;
    private OnModeChangedListener onModeChangedListener;
    private LinearLayout screenAwakeContainer;
    private View screenAwakeSeparator;
    private LocalizedSwitch screenAwakeSwitch;
    private SettingsModePickerItem scrollHorizontalButton;
    private PageScrollDirection scrollMode;
    private SettingsModePickerItem scrollVerticalButton;
    private SettingsModePickerItem themeDefaultButton;
    private ThemeMode themeMode;
    private SettingsModePickerItem themeNightButton;
    private SettingsModePickerItem transitionContinuousButton;
    private SettingsModePickerItem transitionJumpButton;
    private PageScrollMode transitionMode;
    /**
     * Last value given to setScreenTimeoutMode. It starts at 0, so before that call
     * setItemsVisibility shows the awake row whenever SCREEN_AWAKE is requested.
     */
    private long screenTimeoutMillis = 0;

    /**
     * Callbacks fire only on user-driven changes, because the public setters pass notifyListener
     * as false. OnScreenTimeoutChange receives Long.MAX_VALUE when the switch is turned on and 0
     * when it is turned off.
     */
    public interface OnModeChangedListener {
        void OnPageLayoutChange(@NonNull PageLayoutMode pageLayoutMode);

        void OnScreenTimeoutChange(long screenTimeoutMillis);

        void OnScrollDirectionChange(@NonNull PageScrollDirection pageScrollDirection);

        void OnScrollModeChange(@NonNull PageScrollMode pageScrollMode);

        void OnThemeChange(@NonNull ThemeMode themeMode);
    }

    /**
     * Every constructor wraps the context in the settings dialog theme before calling super, so
     * the layout inflated in init picks up that style.
     */
    public SettingsModePicker(@NonNull Context context) {
        super(getThemedContext(context), null);
        init();
    }

    public SettingsModePicker(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(getThemedContext(context), attributeSet);
        init();
    }

    public SettingsModePicker(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(getThemedContext(context), attributeSet, defStyleAttr);
        init();
    }

    /**
     * The activated entry is added before the empty state set because StateListDrawable uses the
     * first matching entry, and an empty set matches every state. The two supported themes differ
     * only in the third argument passed to ThemeIconDrawables.create. Any theme other than DEFAULT
     * or NIGHT is logged and returns null.
     */
    @Nullable
    private StateListDrawable generateThemeListDrawable(ThemeMode themeMode) {
        int activatedColor = ContextColors.getColor(getContext(), R.color.pspdf__settings_mode_picker_item_activated);
        int defaultColor = ContextColors.getColor(getContext(), R.color.pspdf__settings_mode_picker_item_default);
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (themeMode == ThemeMode.DEFAULT) {
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, ThemeIconDrawables.create(getContext(), activatedColor, -1));
            stateListDrawable.addState(new int[0], ThemeIconDrawables.create(getContext(), defaultColor, -1));
            return stateListDrawable;
        } else if (themeMode == ThemeMode.NIGHT) {
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, ThemeIconDrawables.create(getContext(), activatedColor, -16777216));
            stateListDrawable.addState(new int[0], ThemeIconDrawables.create(getContext(), defaultColor, -16777216));
            return stateListDrawable;
        } else {
            PdfLog.e(LOG_TAG, "Theme %s mode not handled", themeMode);
            return null;
        }
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener getOnScreenTimeoutChangeListener() {
        return new IndexedCheckedChangeListener(this, 6);
    }

    @NonNull
    private static Context getThemedContext(@NonNull Context context) {
        // Wraps the context in the style resolved for the pspdf__settingsDialogStyle attribute,
        // with PSPDFKit_SettingsDialog passed as the default.
        return new ContextThemeWrapper(context, ThemeAttributes.resolveStyleResource(context, R.attr.pspdf__settingsDialogStyle, R.style.PSPDFKit_SettingsDialog));
    }

    private void init() {
        // The view is inflated with attach set to true, so the findViewById calls below find its
        // children. The layout must provide each of these ids, because listeners are set on the
        // results without null checks.
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__view_settings_mode_picker, this, true);
        this.transitionJumpButton = (SettingsModePickerItem) findViewById(R.id.pspdf__transition_jump_button);
        this.transitionContinuousButton = (SettingsModePickerItem) findViewById(R.id.pspdf__transition_continuous_button);
        this.layoutSingleButton = (SettingsModePickerItem) findViewById(R.id.pspdf__layout_single_button);
        this.layoutDoubleButton = (SettingsModePickerItem) findViewById(R.id.pspdf__layout_double_button);
        this.layoutAutoButton = (SettingsModePickerItem) findViewById(R.id.pspdf__layout_auto_button);
        this.scrollHorizontalButton = (SettingsModePickerItem) findViewById(R.id.pspdf__scroll_horizontal_button);
        this.scrollVerticalButton = (SettingsModePickerItem) findViewById(R.id.pspdf__scroll_vertical_button);
        this.themeDefaultButton = (SettingsModePickerItem) findViewById(R.id.pspdf__theme_default_button);
        this.themeNightButton = (SettingsModePickerItem) findViewById(R.id.pspdf__theme_night_button);
        this.screenAwakeSeparator = findViewById(R.id.pspdf__screen_awake_separator);
        this.screenAwakeContainer = (LinearLayout) findViewById(R.id.pspdf__screen_awake_container);
        this.screenAwakeSwitch = (LocalizedSwitch) findViewById(R.id.pspdf__screen_awake_switch);
        this.transitionJumpButton.setOnClickListener(setTransitionModeAndReturnListener(PageScrollMode.PER_PAGE));
        this.transitionContinuousButton.setOnClickListener(setTransitionModeAndReturnListener(PageScrollMode.CONTINUOUS));
        this.layoutSingleButton.setOnClickListener(setLayoutModeAndReturnListener(PageLayoutMode.SINGLE));
        this.layoutDoubleButton.setOnClickListener(setLayoutModeAndReturnListener(PageLayoutMode.DOUBLE));
        this.layoutAutoButton.setOnClickListener(setLayoutModeAndReturnListener(PageLayoutMode.AUTO));
        this.scrollHorizontalButton.setOnClickListener(setScrollModeAndReturnListener(PageScrollDirection.HORIZONTAL));
        this.scrollVerticalButton.setOnClickListener(setScrollModeAndReturnListener(PageScrollDirection.VERTICAL));
        this.themeDefaultButton.setOnClickListener(setThemeModeAndReturnListener(ThemeMode.DEFAULT));
        this.themeNightButton.setOnClickListener(setThemeModeAndReturnListener(ThemeMode.NIGHT));
        // An item's icon is replaced only when the item exposes an icon view.
        if (this.themeDefaultButton.getIcon() != null) {
            StateListDrawable generateThemeListDrawable = generateThemeListDrawable(ThemeMode.DEFAULT);
            this.themeDefaultButton.getIcon().setImageDrawable(generateThemeListDrawable);
        }
        if (this.themeNightButton.getIcon() != null) {
            StateListDrawable generateThemeListDrawable2 = generateThemeListDrawable(ThemeMode.NIGHT);
            this.themeNightButton.getIcon().setImageDrawable(generateThemeListDrawable2);
        }
        // init sets no mode fields; the buttons show no activated state until the setters are
        // called.
        this.screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
    }

    /**
     * The static handle methods each forward to the matching private click or change handler of
     * the given picker.
     */
    public static void handleThemeModeClick(SettingsModePicker settingsModePicker, ThemeMode themeMode, View view) {
        settingsModePicker.onThemeModeClicked(themeMode, view);
    }

    public static void handleLayoutModeClick(SettingsModePicker settingsModePicker, PageLayoutMode pageLayoutMode, View view) {
        settingsModePicker.onLayoutModeClicked(pageLayoutMode, view);
    }

    public static void handleTransitionModeClick(SettingsModePicker settingsModePicker, PageScrollMode pageScrollMode, View view) {
        settingsModePicker.onTransitionModeClicked(pageScrollMode, view);
    }

    public static void handleScrollModeClick(SettingsModePicker settingsModePicker, PageScrollDirection pageScrollDirection, View view) {
        settingsModePicker.onScrollModeClicked(pageScrollDirection, view);
    }

    public static void handleScreenTimeoutChange(SettingsModePicker settingsModePicker, CompoundButton compoundButton, boolean isChecked) {
        settingsModePicker.onScreenTimeoutSwitchChanged(compoundButton, isChecked);
    }

    /**
     * The user click path passes true, so the listener hears about a real change.
     */
    private void onLayoutModeClicked(PageLayoutMode pageLayoutMode, View view) {
        setPageLayoutModeAndNotifyListener(pageLayoutMode, true);
    }

    /**
     * Only forwards the new state and does not update screenTimeoutMillis. For example, turning
     * the switch on sends Long.MAX_VALUE and turning it off sends 0.
     */
    private void onScreenTimeoutSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        OnModeChangedListener onModeChangedListener = this.onModeChangedListener;
        if (onModeChangedListener != null) {
            onModeChangedListener.OnScreenTimeoutChange(isChecked ? Long.MAX_VALUE : 0L);
        }
    }

    private void onScrollModeClicked(PageScrollDirection pageScrollDirection, View view) {
        setScrollModeAndNotifyListener(pageScrollDirection, true);
    }

    private void onThemeModeClicked(ThemeMode themeMode, View view) {
        setThemeModeAndNotifyListener(themeMode, true);
    }

    private void onTransitionModeClicked(PageScrollMode pageScrollMode, View view) {
        setTransitionModeAndNotifyListener(pageScrollMode, true);
    }

    /**
     * Under CONTINUOUS, the layout row shows AUTO as activated and all three buttons are disabled.
     * layoutMode itself is left untouched, so the stored mode and later callbacks keep the real
     * value. The method returns true only when it applied this override. For any other transition
     * it changes nothing, so re-enabling the buttons is left to the caller.
     */
    private boolean preventUiReflectingIncompatibleModes() {
        boolean prevented = false;
        if (this.transitionMode == PageScrollMode.CONTINUOUS) {
            this.layoutSingleButton.setActivated(false);
            this.layoutDoubleButton.setActivated(false);
            this.layoutAutoButton.setActivated(true);
            this.layoutSingleButton.setEnabled(false);
            this.layoutDoubleButton.setEnabled(false);
            this.layoutAutoButton.setEnabled(false);
            prevented = true;
        }
        return prevented;
    }

    @NonNull
    private View.OnClickListener setLayoutModeAndReturnListener(PageLayoutMode pageLayoutMode) {
        return new IndexedClickListener(this, 13, pageLayoutMode);
    }

    private void setPageLayoutModeAndNotifyListener(@NonNull PageLayoutMode pageLayoutMode, boolean notifyListener) {
        // When the value is unchanged, the buttons are not refreshed and no callback fires, but
        // the incompatibility check below still runs.
        if (this.layoutMode != pageLayoutMode) {
            this.layoutMode = pageLayoutMode;
            // updateLayoutButtons re-enables all three layout buttons, which is why the override
            // check must come after it.
            updateLayoutButtons();
            if (notifyListener && this.onModeChangedListener != null) {
                this.onModeChangedListener.OnPageLayoutChange(pageLayoutMode);
            }
        }
        // Reapplies the CONTINUOUS override in case the refresh above just undid it.
        preventUiReflectingIncompatibleModes();
    }

    private void setScrollModeAndNotifyListener(@NonNull PageScrollDirection pageScrollDirection, boolean notifyListener) {
        if (this.scrollMode != pageScrollDirection) {
            this.scrollMode = pageScrollDirection;
            // The continuous item's icon follows the scroll direction, so its picture matches the
            // axis in use.
            if (pageScrollDirection == PageScrollDirection.HORIZONTAL) {
                this.transitionContinuousButton.setIcon(ContextDrawables.getDrawable(getContext(), R.drawable.pspdf__ic_settings_continuous_horizontal));
            } else {
                this.transitionContinuousButton.setIcon(ContextDrawables.getDrawable(getContext(), R.drawable.pspdf__ic_settings_continuous_vertical));
            }
            updateScrollButtons();
            if (notifyListener && this.onModeChangedListener != null) {
                this.onModeChangedListener.OnScrollDirectionChange(pageScrollDirection);
            }
        }
        // Scroll direction does not affect layout state; this call only reapplies the CONTINUOUS
        // override to the layout row.
        preventUiReflectingIncompatibleModes();
    }

    @NonNull
    private View.OnClickListener setScrollModeAndReturnListener(PageScrollDirection pageScrollDirection) {
        return new IndexedClickListener(this, 14, pageScrollDirection);
    }

    private void setThemeModeAndNotifyListener(@NonNull ThemeMode themeMode, boolean notifyListener) {
        if (this.themeMode != themeMode) {
            this.themeMode = themeMode;
            updateThemeButtons();
            if (notifyListener && this.onModeChangedListener != null) {
                this.onModeChangedListener.OnThemeChange(themeMode);
            }
        }
        // Same reapplication of the CONTINUOUS override as for scroll changes.
        preventUiReflectingIncompatibleModes();
    }

    @NonNull
    private View.OnClickListener setThemeModeAndReturnListener(ThemeMode themeMode) {
        return new IndexedClickListener(this, 16, themeMode);
    }

    private void setTransitionModeAndNotifyListener(@NonNull PageScrollMode pageScrollMode, boolean notifyListener) {
        if (this.transitionMode != pageScrollMode) {
            this.transitionMode = pageScrollMode;
            updateTransitionButtons();
            if (notifyListener && this.onModeChangedListener != null) {
                // Passes the stored field, which equals the argument at this point.
                this.onModeChangedListener.OnScrollModeChange(this.transitionMode);
            }
        }
        // Leaving CONTINUOUS re-enables the layout buttons that the override had disabled.
        // Entering CONTINUOUS disables them through the check itself.
        if (!preventUiReflectingIncompatibleModes()) {
            this.layoutSingleButton.setEnabled(true);
            this.layoutDoubleButton.setEnabled(true);
            this.layoutAutoButton.setEnabled(true);
        }
    }

    @NonNull
    private View.OnClickListener setTransitionModeAndReturnListener(PageScrollMode pageScrollMode) {
        return new IndexedClickListener(this, 15, pageScrollMode);
    }

    /**
     * Each button is activated only when it matches layoutMode. All three are re-enabled, which
     * clears any earlier CONTINUOUS lock until preventUiReflectingIncompatibleModes runs again.
     */
    private void updateLayoutButtons() {
        this.layoutSingleButton.setActivated(this.layoutMode == PageLayoutMode.SINGLE);
        this.layoutDoubleButton.setActivated(this.layoutMode == PageLayoutMode.DOUBLE);
        this.layoutAutoButton.setActivated(this.layoutMode == PageLayoutMode.AUTO);
        this.layoutSingleButton.setEnabled(true);
        this.layoutDoubleButton.setEnabled(true);
        this.layoutAutoButton.setEnabled(true);
    }

    private void updateScrollButtons() {
        this.scrollHorizontalButton.setActivated(this.scrollMode == PageScrollDirection.HORIZONTAL);
        this.scrollVerticalButton.setActivated(this.scrollMode == PageScrollDirection.VERTICAL);
    }

    private void updateThemeButtons() {
        this.themeDefaultButton.setActivated(this.themeMode == ThemeMode.DEFAULT);
        this.themeNightButton.setActivated(this.themeMode == ThemeMode.NIGHT);
    }

    private void updateTransitionButtons() {
        this.transitionJumpButton.setActivated(this.transitionMode == PageScrollMode.PER_PAGE);
        this.transitionContinuousButton.setActivated(this.transitionMode == PageScrollMode.CONTINUOUS);
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE. The layout separator ends up visible only when both
     * PAGE_TRANSITION and PAGE_LAYOUT are present. For example, with only PAGE_TRANSITION it is
     * first shown and then hidden by the PAGE_LAYOUT branch below.
     */
    public void setItemsVisibility(@NonNull EnumSet<SettingsMenuItemType> enumSet) {
        if (enumSet.contains(SettingsMenuItemType.PAGE_TRANSITION)) {
            findViewById(R.id.pspdf__transition_header).setVisibility(0);
            findViewById(R.id.pspdf__transition_container).setVisibility(0);
            findViewById(R.id.pspdf__layout_separator).setVisibility(0);
        } else {
            findViewById(R.id.pspdf__transition_header).setVisibility(8);
            findViewById(R.id.pspdf__transition_container).setVisibility(8);
            findViewById(R.id.pspdf__layout_separator).setVisibility(8);
        }
        if (enumSet.contains(SettingsMenuItemType.PAGE_LAYOUT)) {
            findViewById(R.id.pspdf__layout_header).setVisibility(0);
            findViewById(R.id.pspdf__layout_container).setVisibility(0);
            if (enumSet.contains(SettingsMenuItemType.PAGE_TRANSITION)) {
                findViewById(R.id.pspdf__layout_separator).setVisibility(0);
            }
        } else {
            findViewById(R.id.pspdf__layout_header).setVisibility(8);
            findViewById(R.id.pspdf__layout_container).setVisibility(8);
            findViewById(R.id.pspdf__layout_separator).setVisibility(8);
        }
        if (enumSet.contains(SettingsMenuItemType.SCROLL_DIRECTION)) {
            findViewById(R.id.pspdf__scroll_header).setVisibility(0);
            findViewById(R.id.pspdf__scroll_container).setVisibility(0);
            findViewById(R.id.pspdf__scroll_separator).setVisibility(0);
        } else {
            findViewById(R.id.pspdf__scroll_header).setVisibility(8);
            findViewById(R.id.pspdf__scroll_container).setVisibility(8);
            findViewById(R.id.pspdf__scroll_separator).setVisibility(8);
        }
        if (enumSet.contains(SettingsMenuItemType.THEME)) {
            findViewById(R.id.pspdf__theme_header).setVisibility(0);
            findViewById(R.id.pspdf__theme_container).setVisibility(0);
            findViewById(R.id.pspdf__theme_separator).setVisibility(0);
        } else {
            findViewById(R.id.pspdf__theme_header).setVisibility(8);
            findViewById(R.id.pspdf__theme_container).setVisibility(8);
            findViewById(R.id.pspdf__theme_separator).setVisibility(8);
        }
        // The awake row shows only when SCREEN_AWAKE is requested and the stored timeout is 0 or
        // Long.MAX_VALUE. With a timeout of 30000 it stays hidden even if requested.
        if (!enumSet.contains(SettingsMenuItemType.SCREEN_AWAKE)) {
            this.screenAwakeContainer.setVisibility(8);
            this.screenAwakeSeparator.setVisibility(8);
        } else if (this.screenTimeoutMillis == 0 || this.screenTimeoutMillis == Long.MAX_VALUE) {
            this.screenAwakeContainer.setVisibility(0);
            this.screenAwakeSeparator.setVisibility(0);
        } else {
            this.screenAwakeContainer.setVisibility(8);
            this.screenAwakeSeparator.setVisibility(8);
        }
    }

    /**
     * May be null; every notify site checks for null before calling.
     */
    public void setOnModeChangedListener(OnModeChangedListener onModeChangedListener) {
        this.onModeChangedListener = onModeChangedListener;
    }

    public void setPageLayoutMode(@NonNull PageLayoutMode pageLayoutMode) {
        // Rejects null, then stores the mode with notifyListener false, so setting it in code
        // never calls back.
        Preconditions.checkArgumentNotNull(pageLayoutMode, "layout", null);
        setPageLayoutModeAndNotifyListener(pageLayoutMode, false);
    }

    /**
     * 0 shows the switch turned off, Long.MAX_VALUE shows it turned on, and any other value hides
     * the row. The listener is detached around setChecked so the change made in code does not fire
     * OnScreenTimeoutChange.
     */
    public void setScreenTimeoutMode(long screenTimeoutMillis) {
        this.screenTimeoutMillis = screenTimeoutMillis;
        if (screenTimeoutMillis == 0) {
            this.screenAwakeSeparator.setVisibility(0);
            this.screenAwakeContainer.setVisibility(0);
            this.screenAwakeSwitch.setOnCheckedChangeListener(null);
            this.screenAwakeSwitch.setChecked(false);
            this.screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
        } else if (screenTimeoutMillis == Long.MAX_VALUE) {
            this.screenAwakeSeparator.setVisibility(0);
            this.screenAwakeContainer.setVisibility(0);
            this.screenAwakeSwitch.setOnCheckedChangeListener(null);
            this.screenAwakeSwitch.setChecked(true);
            this.screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
        } else {
            this.screenAwakeSeparator.setVisibility(8);
            this.screenAwakeContainer.setVisibility(8);
            // For other values the switch keeps no listener until a later call passes 0 or
            // Long.MAX_VALUE.
            this.screenAwakeSwitch.setOnCheckedChangeListener(null);
        }
    }

    public void setScrollMode(@NonNull PageScrollDirection pageScrollDirection) {
        // Same pattern as setPageLayoutMode: null is rejected and no callback fires.
        Preconditions.checkArgumentNotNull(pageScrollDirection, "scroll", null);
        setScrollModeAndNotifyListener(pageScrollDirection, false);
    }

    public void setThemeMode(@NonNull ThemeMode themeMode) {
        Preconditions.checkArgumentNotNull(themeMode, "theme", null);
        setThemeModeAndNotifyListener(themeMode, false);
    }

    public void setTransitionMode(@NonNull PageScrollMode pageScrollMode) {
        Preconditions.checkArgumentNotNull(pageScrollMode, "transition", null);
        // Also applies the CONTINUOUS lock, or the re-enabling, to the layout row, so calling it
        // after setPageLayoutMode leaves the layout row in its final state.
        setTransitionModeAndNotifyListener(pageScrollMode, false);
    }
}
