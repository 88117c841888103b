/*
 * Called with true when the soft keyboard appears, false when it hides.
 */
package com.bralanor.onboarding.common.utils.interfaces

interface KeyBoardStatusListener {
    fun onSoftKeyboardVisibilityChanged(keyboardVisible: Boolean)
}
