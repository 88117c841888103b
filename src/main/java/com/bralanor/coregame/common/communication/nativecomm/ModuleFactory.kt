package com.bralanor.coregame.common.communication.nativecomm

import android.app.Activity
import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgstorage.communication.StorageCommunicationManager

/**
 * Creates the app's modules on an event bus (see HostModules.kt); each registers itself on the bus
 * under its type. callbackType and analyticsEvent name where a module's analytics events would go;
 * these modules send none.
 */
object ModuleFactory {

    /**
     * HTTP calls of the "network" module go through OkHttp (the client Retrofit builds on), to
     * baseUrl for urls without a host.
     */
    @JvmStatic
    fun createNetworkModule(
        context: Context, baseUrl: String, bus: PGEventBus, client: String,
        cookieConfig: CookieConfig, commonConfig: CommonConfig
    ): NetworkCommunicationManager = NetworkCommunicationManager(baseUrl, bus, cookieConfig, commonConfig)

    @JvmStatic
    fun createStorageModule(context: Context, bus: PGEventBus): StorageCommunicationManager =
        StorageCommunicationManager(context, bus)

    @JvmStatic
    fun createLocationModule(context: Context, bus: PGEventBus, callbackType: String, analyticsEvent: String): LocationModule =
        LocationModule(context.applicationContext, bus)

    /**
     * downloader names how files are fetched; this module always uses a background thread.
     */
    @JvmStatic
    fun createDownloadModule(
        context: Context, downloader: String, bus: PGEventBus, callbackType: String, analyticsEvent: String
    ): DownloadModule = DownloadModule(context.applicationContext, bus)

    @JvmStatic
    fun createGoogleApiModule(context: Context, bus: PGEventBus, callbackType: String, analyticsEvent: String): GoogleApiModule =
        GoogleApiModule(bus)

    /**
     * The onboarding reads no contacts, so this module answers every event as unknown.
     */
    @JvmStatic
    fun createContactModule(context: Context, bus: PGEventBus): HostModule = HostModule("contact", bus)

    @JvmStatic
    fun createPermissionModule(context: Context, bus: PGEventBus): PermissionModule =
        PermissionModule(context.applicationContext, bus)

    /**
     * No payment SDK is part of this build (the Juspay SDK is a stand-in that answers unpaid), so
     * this module answers every payment request as failed.
     */
    @JvmStatic
    fun createPaymentModule(activity: Activity, paymentConfig: PaymentConfig, bus: PGEventBus): HostModule =
        HostModule("payment", bus)

    @JvmStatic
    fun createWebviewModule(context: Context, userAgent: String, bus: PGEventBus): WebviewModule =
        WebviewModule(context.applicationContext, bus)
}
