/*
 * Answers whether mobile services and Huawei's HMS are present. It combines manufacturer checks, a
 * lazily loaded HmsDataService and the EMUI version. The HmsDataService is found through
 * ServiceLoader and cached once found. emuiVersion is read a single time, when the object is
 * initialized. The EMUI checks require HMS to be available and the version to be at or above a
 * threshold, which is decided with compareVersion.
 */
package com.gallevo.sdk.utilities

import android.content.Context
import com.gallevo.sdk.manager.dataprovider.HmsDataService
import java.util.ServiceLoader

/**
 * Provides checks and codes containing device specific information
 * Caches the HmsDataService found through ServiceLoader.
 */
object MobileServicesUtil {

    /**
     * Cached provider; while none is registered it stays null, and every call repeats the
     * ServiceLoader lookup.
     */
    private var hmsDataService: HmsDataService? = null

    private val mobileServicesHelper: MobileServicesHelper = MobileServicesHelper()

    private val emuiVersion = DeviceManufacturerUtil.getEmuiVersion()

    @JvmStatic
    fun getHmsDataService(): HmsDataService? {
        if (hmsDataService == null) {
            val serviceLoader: ServiceLoader<HmsDataService> =
                ServiceLoader.load(HmsDataService::class.java)
            if (serviceLoader.iterator().hasNext()) {
                // Only the first registered provider is used.
                hmsDataService = serviceLoader.iterator().next()
            }
        }
        return hmsDataService
    }

    @JvmStatic
    fun isMobileServicesMissing(context: Context) =
        mobileServicesHelper.areMobilesServicesMissing(context)

    @JvmStatic
    fun isMobileServicesUpdateRequired(context: Context) =
        mobileServicesHelper.isMobileServicesUpdateRequired(context)

    @JvmStatic
    fun isHmsAvailable(context: Context): Boolean {
        // HMS counts as available only on a Huawei device with a provider, and availability is
        // then decided by the provider's own helper rather than mobileServicesHelper.
        return if (DeviceManufacturerUtil.isHuawei() && getHmsDataService() != null) {
            getHmsDataService()!!.mobileServicesHelper.areMobileServicesAvailable(context)
        } else {
            false
        }
    }

    @JvmStatic
    fun isEmui911OrNewer(context: Context): Boolean {
        return emuiVersion?.let {
            // Greater than or equal to "9.1.1", so exactly "9.1.1" returns true.
            isHmsAvailable(context) && !compareVersion("9.1.1", it)
        } ?: false
    }

    @JvmStatic
    fun isEmui8OrNewer(context: Context): Boolean {
        return emuiVersion?.let {
            // "8" compares as older than "8.0" because of the extra part, so it returns false,
            // while "8.0.0" returns true.
            isHmsAvailable(context) && !compareVersion("8.0", it)
        } ?: false
    }

    @JvmStatic
    fun isHmsMobileServicesUnavailable(context: Context): Boolean {
        // True only when the provider's helper reports HMS available but the local
        // mobileServicesHelper reports services unavailable.
        if (isHmsAvailable(context)) {
            if (!mobileServicesHelper.areMobileServicesAvailable(context)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isMobileServicesAvailable(context: Context) =
        mobileServicesHelper.areMobileServicesAvailable(context)

    /**
     * Returns true if the dotted version [v1] is strictly greater than [v2].
     */
    fun compareVersion(v1: String, v2: String): Boolean {
        // Trailing empty parts, as in "9.1.", are dropped; any non-numeric part makes toInt throw
        // NumberFormatException.
        val thisParts = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val thatParts = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val length = Math.min(thisParts.size, thatParts.size)
        for (i in 0 until length) {
            val thisPart = thisParts[i].toInt()
            val thatPart = thatParts[i].toInt()
            // The first differing part decides, so "10.0" is greater than "9.9"; if all shared
            // parts are equal, the longer version is greater.
            if (thisPart != thatPart) return thisPart > thatPart
        }
        return thisParts.size > thatParts.size
    }

}
