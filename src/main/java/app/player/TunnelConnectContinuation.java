/*
 * Coroutine body that brings a VPN tunnel up from a profile's config text and publishes the
 * outcome on the manager's connection state. It parses the text into a WireGuard Config, lets the
 * manager prepare it, creates a tunnel named after the profile, creates a GoBackend if the manager
 * has none, and sets the tunnel UP. On success the state becomes connected and the monitor job is
 * replaced; on any exception the state becomes an error and the manager's tunnel and current
 * server are cleared.
 */
package app.player;

import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java.io.BufferedReader;
import java.io.StringReader;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class TunnelConnectContinuation extends CoroutineLambdaBase implements Function2 {
    public final VpnProfile request;
    public final WireGuardManager tunnelHolder;

    public TunnelConnectContinuation(VpnProfile playerConfig, WireGuardManager wireGuardManager, Continuation continuation) {
        super(2, continuation);
        this.request = playerConfig;
        this.tunnelHolder = wireGuardManager;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new TunnelConnectContinuation(this.request, this.tunnelHolder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance for this run and executes its body at once; the body has no
        // suspension point, so Unit is returned directly.
        TunnelConnectContinuation tunnelConnectContinuation = (TunnelConnectContinuation) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        tunnelConnectContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        VpnProfile playerConfig = this.request;
        WireGuardManager wireGuardManager = this.tunnelHolder;
        MutableStateFlow mutableUiState = wireGuardManager.connectionState;

        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        try {
            Config parse = WireGuardManager.prepareConfig(wireGuardManager, Config.parse(new BufferedReader(new StringReader(playerConfig.configText))));
            // Set before the backend is asked to bring the tunnel up, so a failure there leaves
            // the catch block to clear it.
            wireGuardManager.activeTunnel = new VpnTunnel(playerConfig.tunnelName);

            // The backend is created on first use and kept on the manager for later connects.
            if (wireGuardManager.backend == null) {
                wireGuardManager.backend = new GoBackend(wireGuardManager.context);
            }
            GoBackend goBackend = wireGuardManager.backend;
            VpnTunnel tunnel = wireGuardManager.activeTunnel;
            goBackend.setState(tunnel, Tunnel.State.UP, parse);

            mutableUiState.setValue(ConnectedState.INSTANCE);
            // The old monitor is cancelled before a new one starts, so the manager keeps a
            // reference only to the new monitor.
            Job job = wireGuardManager.monitorJob;
            if (job != null) {
                job.cancel(null);
            }
            wireGuardManager.monitorJob = null;
            wireGuardManager.monitorJob = wireGuardManager.startMonitor();
        } catch (Exception e) {
            // A fixed fallback message is used when the exception carries none.
            VpnError failure = new VpnError(e.getMessage() != null ? e.getMessage() : "Erro desconhecido ao conectar VPN");
            mutableUiState.setValue(failure);
            wireGuardManager.activeTunnel = null;
            wireGuardManager.currentServer.set(null);
        }
        return Unit.INSTANCE;
    }
}
