package com.gallevo.sdk.utilities

/**
 * Result of an activation.
 */
enum class ResultCode {
    /**
     * Only two outcomes, so a Kotlin when over them needs no else branch.
     */
    OK,
    ERROR
}
