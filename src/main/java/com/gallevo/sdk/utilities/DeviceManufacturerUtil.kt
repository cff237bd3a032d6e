/*
 * Identifies the device maker from Build.MANUFACTURER. On Huawei devices it also reads the EMUI
 * version by reflection on the hidden SystemProperties class, returning the bare version number or
 * null.
 */
package com.gallevo.sdk.utilities

object DeviceManufacturerUtil {
    @JvmStatic
    fun getEmuiVersion(): String? {
        if (!isHuawei()) {
            return null
        }
        return try {
            val propertyClass = Class.forName("android.os.SystemProperties")
            val get = propertyClass.getMethod("get", String::class.java)
            // get is a static method, so the receiver argument passed to invoke has no effect.
            val version = get.invoke(propertyClass, "ro.build.version.emui") as String
            // Strips the 10-character "EmotionUI_" prefix, so "EmotionUI_9.1.1" gives "9.1.1"; a
            // value without the prefix gives null.
            if (version.startsWith("EmotionUI_")) {
                version.substring(10)
            } else null
        } catch (e: Exception) {
            Logger.log("DeviceManufacturerUtil", "getEMUIVersion", "Failed to fetch EMUI " + e.message)
            null
        }
    }

    @JvmStatic
    fun isHuawei(): Boolean {
        // A Nexus 6P reports Huawei as its manufacturer but is deliberately excluded, so it counts
        // as non-Huawei everywhere.
        if (!android.os.Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) ||
                android.os.Build.MODEL.contains("NEXUS 6P", ignoreCase = true)) {
            return false
        }
        return true
    }

    @JvmStatic
    fun isOnePlus(): Boolean {
        if (!android.os.Build.MANUFACTURER.equals("ONEPLUS", ignoreCase = true)) {
            return false
        }
        return true
    }

    @JvmStatic
    fun isSamsung(): Boolean {
        if (!android.os.Build.MANUFACTURER.equals("SAMSUNG", ignoreCase = true)) {
            return false
        }
        return true
    }
}
