package com.gallevo.sdk.core

import com.gallevo.sdk.data.TagInfo

/**
 * Supplies tags for a drive while it is recorded.
 */
interface TagProvider {
    fun startTagging()
    fun stopTagging()
    /**
     * Returns a mutable list, so callers may change it.
     */
    fun getTagsForDrive(): MutableList<TagInfo>
}
