/*
 * Hands SLF4J the shared logger and marker factory singletons plus a basic MDC adapter, and
 * reports the SLF4J API version it targets.
 */
package de.taldevel.lognity.slf4j

import com.google.auto.service.AutoService

import org.slf4j.ILoggerFactory
import org.slf4j.IMarkerFactory
import org.slf4j.helpers.BasicMDCAdapter
import org.slf4j.spi.MDCAdapter
import org.slf4j.spi.SLF4JServiceProvider

/**
 * The service provider class that is looked for when SLF4J initializes.
 */
@AutoService(SLF4JServiceProvider::class)
public class LognitySlf4jServiceProvider : SLF4JServiceProvider {
    /**
     * The adapter is built on the first getMDCAdapter call, and that same instance is returned
     * afterwards.
     */
    private val basicMdcAdapter by lazy { BasicMDCAdapter() }

    override fun getLoggerFactory(): ILoggerFactory = LognitySlf4jLoggerFactory

    override fun getMarkerFactory(): IMarkerFactory = LognitySlf4jMarkerFactory

    override fun getMDCAdapter(): MDCAdapter = basicMdcAdapter

    override fun getRequestedApiVersion(): String = "2.0.0"

    /**
     * Both factories are Kotlin objects, created on first access, so nothing needs preparing here.
     */
    override fun initialize() {}
}
