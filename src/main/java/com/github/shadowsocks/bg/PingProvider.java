package com.github.shadowsocks.bg;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend function seen from Java; the continuation receives the result and the return
 * value may be a suspension marker.
 */
public interface PingProvider {
	Object pingDelayed(boolean beginFrom2, Continuation<? super Unit> continuation);
}
