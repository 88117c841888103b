package com.bralanor.coregame.common.deeplink.util

import android.content.Context
import android.content.SharedPreferences
import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import bralanor.utils.LocationFetchUtils
import com.bralanor.coregame.KrakenApplication

/*
 * What the onboarding module reads through the app's PreferenceManager beyond its own members.
 */

/**
 * The preferences the lobby (UnityActivity) keeps, e.g. the push token "registration_id_2".
 */
val PreferenceManager.unitySharedPref: SharedPreferences
    get() = KrakenApplication.applicationContext.getSharedPreferences(UnityActivity.TAG, Context.MODE_PRIVATE)

/**
 * The Indian state the user is in, as the app last located it.
 */
fun PreferenceManager.getCurrentState(): String? = LocationFetchUtils.getGeoLocationInfo()

/**
 * A string from any preferences file of the app.
 */
fun PreferenceManager.getString(context: Context, spName: String, key: String, defaultValue: String?): String? =
    context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue)
