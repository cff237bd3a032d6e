/*
 * Answers, for a given Context, whether mobile services are available, missing or require an
 * update.
 */
package com.gallevo.sdk.manager.dataprovider

import android.content.Context

interface MobileServicesHelper {
    fun areMobileServicesAvailable(context: Context): Boolean
    fun areMobilesServicesMissing(context: Context): Boolean
    fun isMobileServicesUpdateRequired(context: Context): Boolean
}
