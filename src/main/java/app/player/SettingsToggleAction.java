/*
 * Handles a change to a settings switch, and mode chooses which one: 0 is parental controls and
 * any other value is kids mode. Turning a switch off while the current UI state shows it on does
 * not change the setting; the PIN input is cleared and the PIN dialog is shown instead. Turning a
 * switch on, or off when it is already off, goes straight to the view model setter.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.torbevio.cbplayer.feature.settings.SettingsUiState;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingsToggleAction extends Lambda implements Function1 {
    public final int mode;
    public final MutableState pinInput$delegate;
    public final MutableState showPinDialog$delegate;
    public final SettingsViewModel settingsViewModel;
    public final State uiState$delegate;

    public SettingsToggleAction(int mode, MutableState pinInput, MutableState showPinDialog, State uiState, SettingsViewModel settingsViewModel) {
        super(1);
        this.mode = mode;
        this.pinInput$delegate = pinInput;
        this.showPinDialog$delegate = showPinDialog;
        this.uiState$delegate = uiState;
        this.settingsViewModel = settingsViewModel;
    }

    @Override
    public Object invoke(Object object) {
        boolean enabled;
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        SettingsViewModel settingsViewModel = this.settingsViewModel;
        MutableState showPinDialog = this.showPinDialog$delegate;
        MutableState pinInput = this.pinInput$delegate;
        State uiState = this.uiState$delegate;
        // Case 0 has no body and falls out of the switch to the parental-controls code below.
        switch (mode) {
            default: {
                enabled = (Boolean) object;
                if (!enabled) {
                    List sections = SettingsScreenData.sections;
                    if (((SettingsUiState) uiState.getValue()).kidsModeEnabled) {
                        // The input is emptied before the dialog opens, so the dialog never starts
                        // with a previously typed PIN.
                        pinInput.setValue("");
                        showPinDialog.setValue(true);
                        return unit;
                    }
                }
                settingsViewModel.setKidsModeEnabled(enabled);
                return unit;
            }
            case 0:
        }
        enabled = (Boolean) object;
        if (!enabled) {
            List sections = SettingsScreenData.sections;
            // The check uses the current UI state, not the new switch value, so turning the
            // setting off asks for the PIN only while the setting is recorded as on.
            if (((SettingsUiState) uiState.getValue()).parentalControlsEnabled) {
                pinInput.setValue("");
                showPinDialog.setValue(true);
                return unit;
            }
        }
        settingsViewModel.setParentalControlsEnabled(enabled);
        return unit;
    }
}
