package com.fenvotor.android.controller.activity.util

/**
 * Wrapper for content that represents an event which should be handled only once.
 */

open class SingleEvent<out T>(private val content: T) {

    /**
     * Starts false and only flips to true once; nothing resets it.
     */
    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Set before returning so a second call, even from another observer, gets null instead
            // of the same content again.
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
