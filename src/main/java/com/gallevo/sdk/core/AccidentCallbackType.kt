package com.gallevo.sdk.core

import com.gallevo.sdk.cdetectorlib.CCollisionEvent

/**
 * The callbacks of one collision: FIRST (potential accident), then SECOND and THIRD
 * (confirmations). The key is what goes into the "accident_callback_key" extra.
 */
enum class AccidentCallbackType(val callbackKey: Int) {
    UNKNOWN(0),
    FIRST(1),
    SECOND(2),
    THIRD(3);

    /**
     * FIRST and UNKNOWN are not confirmations.
     */
    fun isConfirmation(): Boolean = this == SECOND || this == THIRD

    companion object {
        /**
         * An unknown key, such as 4, gives UNKNOWN instead of throwing.
         */
        @JvmStatic
        fun fromCallbackKey(key: Int): AccidentCallbackType =
            values().firstOrNull { it.callbackKey == key } ?: UNKNOWN

        /**
         * Maps by constant, so UNKNOWN, or any value not listed, lands on UNKNOWN.
         */
        @JvmStatic
        fun fromCollisionEvent(event: CCollisionEvent): AccidentCallbackType =
            when (event.getCallbackType()) {
                CCollisionEvent.CallbackType.FIRST -> FIRST
                CCollisionEvent.CallbackType.SECOND -> SECOND
                CCollisionEvent.CallbackType.THIRD -> THIRD
                else -> UNKNOWN
            }
    }
}
