package com.gallevo.sdk.manager.dataprovider

/**
 * Geofencing of Huawei Mobile Services, supplied by the HmsDataService provider.
 */
interface HmsGeofenceService
