/*
 * Holds the onboarding event names used in routing, grouped into originalEventList and
 * complexEventList.
 */
package com.bralanor.onboarding.communication

object OnBoardingComplexEvents {

    /**
     * Same value as NativeOnBoardingCommController.TYPE.
     */
    const val ONBOARDING_MODULE_TYPE = "onboarding_native_callback"
    const val ONBOARDING_CREATE_WEBVIEW = "ONBOARDING_CREATE_WEBVIEW"
    /**
     * The constant name differs from its string value, so a match uses the UNITY_ prefixed string.
     */
    const val ONBOARDING_WEBVIEW_RESPONSE = "UNITY_WEBVIEW_RESPONSE"
    const val ONBOARDING_LOADURL = "ONBOARDING_LOADURL"
    const val ONBOARDING_SET_VISIBILITY = "ONBOARDING_SET_VISIBILITY"
    const val ONBOARDING_CLOSE = "ONBOARDING_CLOSE"
    const val UNITY_CREATE_WEBVIEW = "UNITY_CREATE_WEBVIEW"
    const val LOGIN_CREATE_WEBVIEW = "LOGIN_CREATE_WEBVIEW"
    const val RC_INIT_ATTRIBUTION = "RC_INIT_ATTRIBUTION"
    const val CHECK_PERMISSION = "checkPermission"
    const val ASKED_PERMISSION = "askPermission"
    const val CHECK_PERMISSION_LOCATION = "CHECK_PERMISSION_LOCATION"
    const val CHECK_PERMISSION_STORAGE = "check_Permission_Storage"
    /**
     * The controller passes this and DOWNTIME into CommonConfig and the module factories.
     */
    const val ANALYTICS_COMPLEX_EVENT = "ANALYTICS_COMPLEX_EVENT"
    const val DOWNTIME = "DOWNTIME"
    const val LOCATION_AUTO_FETCHED = "LOCATION_AUTO_FETCHED"

    /**
     * Both lists are mutable, so their contents can change at runtime.
     */
    val originalEventList = mutableListOf<String>(
        ONBOARDING_CREATE_WEBVIEW,UNITY_CREATE_WEBVIEW,CHECK_PERMISSION
    )

    val complexEventList = mutableListOf<String>(
       ONBOARDING_WEBVIEW_RESPONSE, ONBOARDING_LOADURL,ONBOARDING_SET_VISIBILITY,
        ONBOARDING_CLOSE,RC_INIT_ATTRIBUTION, ASKED_PERMISSION, CHECK_PERMISSION_STORAGE,CHECK_PERMISSION_LOCATION,
        ANALYTICS_COMPLEX_EVENT, DOWNTIME, LOCATION_AUTO_FETCHED
    )
}
