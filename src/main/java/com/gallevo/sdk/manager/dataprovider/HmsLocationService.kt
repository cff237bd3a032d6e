package com.gallevo.sdk.manager.dataprovider

/**
 * Location of Huawei Mobile Services, supplied by the HmsDataService provider.
 */
interface HmsLocationService
