package com.gallevo.sdk.utilities

import android.content.Context

/**
 * A permission that is not declared in the manifest reads as denied.
 */
fun Context.hasPermission(permission: String): Boolean =
    PermissionChecks.hasPermission(this, permission)

/**
 * A name is 1 to 256 characters of letters, digits, spaces and - _ . : @
 */
fun String.isValidName(): Boolean =
    FileUtils.isValidInput(this) && all { it.isLetterOrDigit() || it in " -_.:@" }
