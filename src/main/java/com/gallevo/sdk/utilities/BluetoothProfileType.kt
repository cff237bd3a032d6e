/*
 * Lists the Bluetooth profiles together with the integer id that is passed to getProfileProxy.
 */
package com.gallevo.sdk.utilities

enum class BluetoothProfileType(val profileId: Int) {
    A2DP(2),
    HEADSET(1),
    GATT(7),
    GATT_SERVER(8);

    companion object
}
