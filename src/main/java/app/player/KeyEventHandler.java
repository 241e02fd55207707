/*
 * Handles key events for two player screens, taking its behaviour from the mode set by the
 * constructor that built it. Mode 0 serves a quality picker: the confirm keys dismiss it and
 * report the current quality, and the arrow keys run actions chosen by that quality. Mode 1 serves
 * the on-screen display and a side menu. It reads visibility and mode from the OsdViewModel's UI
 * state, moves through or hides the display, changes channel, restarts playback and sets shared
 * MutableState flags. The same fields hold different objects in each mode, so the casts in invoke
 * hold only for the mode that stored them, and invoke returns true only for a key it consumed.
 */
package app.player;

import android.view.KeyEvent;

import androidx.compose.runtime.MutableState;

import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The fields are typed Object so that one class can carry either constructor's arguments; the
 * mode-1 branch of invoke casts them back by position.
 */
public final class KeyEventHandler extends Lambda implements Function1 {
    /**
     * Set to 0 by the callback constructor and to 1 by the OsdViewModel constructor; invoke sends
     * any value other than 0 to the mode-1 branch.
     */
    public final int mode;
    public final Function0 onDismiss;
    public final Object onQualitySelected;
    public final Object quality;
    public final Object menuAction;
    public final Object onSelectAuto;
    public final Object onSelectHd;
    public final Object onSelectFhd;
    public final Object onSelectHdOther;
    public final Object onSelectFhdOther;

    /**
     * Mode-0 constructor: quality is the picker's current quality string, which the Up and Down
     * branches compare against "HD", "SD" and "FHD".
     */
    public KeyEventHandler(Function0 onDismiss, Function1 onQualitySelected, String quality, Function0 menuAction, Function0 onSelectAuto, Function0 onSelectHd, Function0 onSelectFhd, Function0 onSelectHdOther, Function0 onSelectFhdOther) {
        super(1);
        this.mode = 0;
        this.onDismiss = onDismiss;
        this.onQualitySelected = onQualitySelected;
        this.quality = quality;
        this.menuAction = menuAction;
        this.onSelectAuto = onSelectAuto;
        this.onSelectHd = onSelectHd;
        this.onSelectFhd = onSelectFhd;
        this.onSelectHdOther = onSelectHdOther;
        this.onSelectFhdOther = onSelectFhdOther;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Object it = obj;
                Function0 onSelectFhd = (Function0) this.onSelectFhd;
                String quality = (String) this.quality;
                // Only a key action of 2 is handled; every other action returns false without
                // running any callback.
                if (KeyEventUtils.getKeyAction(it) == 2) {
                    long mapKeyCode;
                    mapKeyCode = KeyEventUtils.mapKeyCode(it);
                    // onDismiss runs before the quality callback, and the unchanged quality string
                    // is passed to that callback.
                    if (KeyCodes.matches(mapKeyCode, KeyCodes.DPAD_CENTER) || KeyCodes.matches(mapKeyCode, KeyCodes.ENTER)) {
                        this.onDismiss.invoke();
                        ((Function1) this.onQualitySelected).invoke(quality);
                        return true;
                    } else if (KeyCodes.matches(mapKeyCode, KeyCodes.DPAD_LEFT)) {
                        // Left is consumed even if the action throws; catching Throwable also
                        // swallows errors, not just exceptions.
                        try {
                            ((Function0) this.onSelectAuto).invoke();
                        } catch (Throwable ignored) {
                            // a failing action is ignored
                        }
                        return true;
                    } else if (KeyCodes.matches(mapKeyCode, KeyCodes.DPAD_RIGHT)) {
                        ((Function0) this.menuAction).invoke();
                        return true;
                    } else if (KeyCodes.matches(mapKeyCode, KeyCodes.DPAD_UP)) {
                        // Up handles only "HD" and "FHD"; any other quality, "SD" included, leaves
                        // the branch and returns false. A null quality throws NullPointerException
                        // here.
                        if (quality.equals("HD")) {
                            try {
                                ((Function0) this.onSelectHd).invoke();
                            } catch (Throwable ignored) {
                                // a failing action is ignored
                            }
                            return true;
                        } else if (quality.equals("FHD")) {
                            try {
                                onSelectFhd.invoke();
                            } catch (Throwable ignored) {
                                // a failing action is ignored
                            }
                            return true;
                        }
                    } else if (KeyCodes.matches(mapKeyCode, KeyCodes.DPAD_DOWN)) {
                        String str = quality;
                        // The case labels are String.hashCode values, for example "HD" is 72*31+68
                        // = 2300. Each case still calls equals, because a different string with
                        // the same hash must fall to break.
                        switch (str.hashCode()) {
                            case 2300:
                                if (str.equals("HD")) {
                                    try {
                                        ((Function0) this.onSelectHdOther).invoke();
                                    } catch (Throwable ignored) {
                                        // a failing action is ignored
                                    }
                                    return true;
                                }
                                break;
                            case 2641:
                                // Down on "SD" runs the same onSelectFhd action that Up runs for
                                // "FHD".
                                if (str.equals("SD")) {
                                    try {
                                        onSelectFhd.invoke();
                                    } catch (Throwable ignored) {
                                        // a failing action is ignored
                                    }
                                    return true;
                                }
                                break;
                            case 69570:
                                if (str.equals("FHD")) {
                                    try {
                                        ((Function0) this.onSelectFhdOther).invoke();
                                    } catch (Throwable ignored) {
                                        // a failing action is ignored
                                    }
                                    return true;
                                }
                                break;
                        }
                    }
                    // Reached by Up or Down when the quality matched no case, and by any key that
                    // is not one of the five listed.
                    return false;
                }
                return false;
            default:
                Object it2 = obj;
                // These casts follow the second constructor's order: menuFocusIndex is its first
                // state, hasInteracted the second, focus the third, activityCounter the fourth and
                // isSettingsOpen the sixth. The fifth is read only in the Left branch.
                // menuFocusIndex holds a Boolean.
                MutableState isSettingsOpen = (MutableState) this.onSelectHdOther;
                MutableState focus = (MutableState) this.onSelectAuto;
                MutableState hasInteracted = (MutableState) this.quality;
                MutableState menuFocusIndex = (MutableState) this.onQualitySelected;
                MutableState activityCounter = (MutableState) this.onSelectHd;
                OsdViewModel osdViewModel = (OsdViewModel) this.menuAction;
                int keyAction = KeyEventUtils.getKeyAction(it2);
                // Stays false unless the Back branch finds a non-null UI state whose isVisible is
                // true.
                boolean osdVisible = false;
                if (keyAction == 2) {
                    long mapKeyCode2;
                    mapKeyCode2 = KeyEventUtils.mapKeyCode(it2);
                    if (KeyCodes.matches(mapKeyCode2, KeyCodes.DPAD_UP)) {
                        // Up acts only while menuFocusIndex is false. When it is true, control
                        // falls out of the key chain and invoke returns false.
                        if (!((Boolean) menuFocusIndex.getValue()).booleanValue()) {
                            UiStateFlow uiState = osdViewModel.getUiState();
                            if (uiState != null) {
                                OsdUiState osdUiState = (OsdUiState) uiState.getValue();
                                // A null state flow, a null value and a hidden display all lead to
                                // resumeAndScheduleHide; only a visible display toggles its mode.
                                if (osdUiState != null && osdUiState.isVisible) {
                                    osdViewModel.toggleMode();
                                } else {
                                    osdViewModel.resumeAndScheduleHide();
                                }
                            } else {
                                osdViewModel.resumeAndScheduleHide();
                            }
                            return true;
                        }
                    } else if (KeyCodes.matches(mapKeyCode2, KeyCodes.DPAD_DOWN)) {
                        UiStateFlow uiState = osdViewModel.getUiState();
                        OsdUiState osdUiState = null;
                        if (uiState != null) {
                            osdUiState = (OsdUiState) uiState.getValue();
                        }
                        // Down is consumed only when the display is visible with mode 1; a visible
                        // display in mode 2, for example, returns false.
                        if (osdUiState != null && osdUiState.isVisible && osdUiState.mode == 1) {
                            osdViewModel.hideOsd();
                            return true;
                        }
                        return false;
                    } else if (KeyCodes.matches(mapKeyCode2, KeyCodes.DPAD_LEFT)) {
                        UiStateFlow uiState = osdViewModel.getUiState();
                        OsdUiState osdUiState;
                        // A visible display takes priority. Otherwise a focused menu the user has
                        // not yet used gets focus, a counter bump and the fifth state set, and all
                        // other cases change to the previous channel and mark hasInteracted.
                        if (uiState != null && (osdUiState = (OsdUiState) uiState.getValue()) != null && osdUiState.isVisible) {
                            osdViewModel.movePrevious();
                        } else if (((Boolean) menuFocusIndex.getValue()).booleanValue() && !((Boolean) hasInteracted.getValue()).booleanValue()) {
                            menuFocusIndex.setValue(true);
                            focus.setValue(true);
                            // The counter is read, incremented and written back, so each handled
                            // press raises it by one.
                            activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            ((MutableState) this.onSelectFhd).setValue(true);
                        } else {
                            osdViewModel.previousChannel();
                            menuFocusIndex.setValue(true);
                            focus.setValue(true);
                            activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            hasInteracted.setValue(true);
                        }
                        return true;
                    } else if (KeyCodes.matches(mapKeyCode2, KeyCodes.DPAD_RIGHT)) {
                        UiStateFlow uiState = osdViewModel.getUiState();
                        OsdUiState osdUiState;
                        // Same three-way order as Left, but the menu case opens settings and the
                        // fallback moves to the next channel.
                        if (uiState != null && (osdUiState = (OsdUiState) uiState.getValue()) != null && osdUiState.isVisible) {
                            osdViewModel.moveNext();
                        } else if (((Boolean) menuFocusIndex.getValue()).booleanValue() && !((Boolean) hasInteracted.getValue()).booleanValue()) {
                            menuFocusIndex.setValue(true);
                            focus.setValue(true);
                            activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            isSettingsOpen.setValue(true);
                        } else {
                            osdViewModel.nextChannel();
                            menuFocusIndex.setValue(true);
                            focus.setValue(true);
                            activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            hasInteracted.setValue(true);
                        }
                        return true;
                    } else if (KeyCodes.matches(mapKeyCode2, KeyCodes.ENTER) || KeyCodes.matches(mapKeyCode2, KeyCodes.DPAD_CENTER)) {
                        // A repeated press restarts playback only while the display is hidden,
                        // then continues into the checks below. Example: with the display hidden
                        // and menuFocusIndex false, a held confirm restarts playback, bumps the
                        // counter, then opens settings and bumps it again, for a total of +2.
                        if (KeyEventUtils.getRepeatCount(it2) >= 1) {
                            UiStateFlow uiState = osdViewModel.getUiState();
                            OsdUiState osdUiState;
                            if (uiState == null || (osdUiState = (OsdUiState) uiState.getValue()) == null || !osdUiState.isVisible) {
                                osdViewModel.restartPlayback();
                                activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            }
                        }
                        UiStateFlow uiState = osdViewModel.getUiState();
                        OsdUiState osdUiState;
                        if (uiState != null && (osdUiState = (OsdUiState) uiState.getValue()) != null && osdUiState.isVisible) {
                            // The display's mode minus one selects the action: mode 1 confirms the
                            // current channel, mode 2 confirms the selected category, and any
                            // other mode is consumed with no action.
                            int selectionIndex = ((OsdUiState) osdViewModel.getUiState().getValue()).mode - 1;
                            if (selectionIndex != 0) {
                                if (selectionIndex == 1) {
                                    MovieCategory selectedCategory = osdViewModel.getSelectedCategory();
                                    if (selectedCategory != null) {
                                        osdViewModel.onCategorySelected(selectedCategory);
                                    }
                                }
                            } else {
                                LiveChannel currentChannel = osdViewModel.getCurrentChannel();
                                if (currentChannel != null) {
                                    ((Function1) this.onSelectFhdOther).invoke(currentChannel);
                                    osdViewModel.hideOsd();
                                }
                            }
                            return true;
                        } else if (!((Boolean) menuFocusIndex.getValue()).booleanValue()) {
                            menuFocusIndex.setValue(true);
                            focus.setValue(true);
                            activityCounter.setValue(Integer.valueOf(((Number) activityCounter.getValue()).intValue() + 1));
                            isSettingsOpen.setValue(true);
                            hasInteracted.setValue(false);
                            return true;
                        }
                    } else if (KeyCodes.matches(mapKeyCode2, KeyCodes.BACK)) {
                        UiStateFlow uiState = osdViewModel.getUiState();
                        OsdUiState osdUiState;
                        if (uiState != null && (osdUiState = (OsdUiState) uiState.getValue()) != null) {
                            osdVisible = osdUiState.isVisible;
                        }
                        // Back closes the innermost layer first: a visible display, then a focused
                        // menu by clearing its three flags, and only then the whole screen through
                        // onDismiss.
                        if (osdVisible) {
                            osdViewModel.hideOsd();
                        } else if (((Boolean) menuFocusIndex.getValue()).booleanValue()) {
                            menuFocusIndex.setValue(false);
                            focus.setValue(false);
                            hasInteracted.setValue(false);
                        } else {
                            this.onDismiss.invoke();
                        }
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * Mode-1 constructor. The states are stored in the fields the mode-1 branch of invoke casts
     * from, and osdViewModel goes into menuAction.
     */
    public KeyEventHandler(OsdViewModel osdViewModel, Function0 onDismiss, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, Function1 onChannelSelected) {
        super(1);
        this.mode = 1;
        this.menuAction = osdViewModel;
        this.onDismiss = onDismiss;
        this.onQualitySelected = mutableState;
        this.quality = mutableState2;
        this.onSelectAuto = mutableState3;
        this.onSelectHd = mutableState4;
        this.onSelectFhd = mutableState5;
        this.onSelectHdOther = mutableState6;
        // The callback is stored as a Lambda, so it must be one at run time.
        this.onSelectFhdOther = (Lambda) onChannelSelected;
    }
}
