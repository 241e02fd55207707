/*
 * Receives SecurityBlockedEvent values from a Kotlin flow and turns each non-null one into a
 * PanelSecurityBlocked splash state, carrying the event's reason, written to the view model's UI
 * state.
 */
package com.torbevio.cbplayer.feature.splash;

import app.SecurityBlockedEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SecurityBlockedCollector implements FlowCollector {

    public final SplashViewModel viewModel;

    public SecurityBlockedCollector(SplashViewModel splashViewModel) {
        this.viewModel = splashViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        SecurityBlockedEvent securityBlockedEvent = (SecurityBlockedEvent) obj;
        if (securityBlockedEvent != null) {
            // A null expected value replaces the current state unconditionally
            this.viewModel._uiState.setValue(new SplashUiState.PanelSecurityBlocked(securityBlockedEvent.reason));
        }
        // Returns Unit straight away because the state write never suspends.
        return Unit.INSTANCE;
    }
}
