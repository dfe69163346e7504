package io.leftclick.android.model;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.BadConfigException;

import io.leftclick.network.Device;

import java.io.IOException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.koin.core.error.InstanceCreationException;

public interface VpnProvider {

    Engine getEngine();

    boolean getHasBuildInNotification();

    /**
     * Suspend function returning a pair of tunnel counters.
     */
    Object getTunnelStats(Continuation<? super Pair<Long, Long>> continuation);

    Object isInitialized(Continuation<? super Boolean> continuation);

    /**
     * Suspend function that requests a tunnel state and returns the resulting state.
     */
    Object setStateAsync(Tunnel.State state, Continuation<? super Tunnel.State> continuation);

    /**
     * Applies a device's config; may fail with a bad config, I/O error or failed dependency
     * creation.
     */
    Object setTunnelConfig(Device device, Continuation<? super Unit> continuation) throws BadConfigException, IOException, InstanceCreationException;

    /**
     * Returns a raw enum rather than a typed state.
     */
    Enum state(Continuation continuation);

    /**
     * Sets up the tunnel for a device; same failure modes as setTunnelConfig.
     */
    Object create(Device device, Continuation<? super Unit> continuation) throws BadConfigException, IOException, InstanceCreationException;

    enum Engine {
        WIREGUARD,
        SHADOWSOCKS
    }
}
