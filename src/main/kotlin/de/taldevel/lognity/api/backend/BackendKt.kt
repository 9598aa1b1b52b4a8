@file:JvmName("BackendKt")

package de.taldevel.lognity.api.backend

import java.util.concurrent.atomic.AtomicReference

// Backend that the Backend companion forwards to; starts out as the no-op backend.
@PublishedApi
internal val currentBackend: AtomicReference<Backend> = AtomicReference<Backend>(NoopBackend)
