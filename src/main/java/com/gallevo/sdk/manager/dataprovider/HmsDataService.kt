/*
 * Groups the location, activity and geofence services with a mobile services availability helper.
 */
package com.gallevo.sdk.manager.dataprovider

interface HmsDataService {
    val hmsLocationService: HmsLocationService
    val hmsActivityService: HmsActivityService
    val hmsGeofenceService: HmsGeofenceService
    val mobileServicesHelper: MobileServicesHelper
}
