package com.bralanor.onboarding.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import com.bralanor.onboarding.common.utils.interfaces.KeyBoardStatusListener

/**
 * Tells the listener whenever the soft keyboard shows or hides. The keyboard counts as shown while
 * it hides more than a quarter of the activity's window.
 */
class KotlinSoftKeyboardStatusProvider(activity: Activity, private val listener: KeyBoardStatusListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView = activity.window.decorView
    private var keyboardVisible = false

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val hiddenHeight = rootView.height - visibleFrame.bottom
        val visible = hiddenHeight > rootView.height / 4
        if (visible != keyboardVisible) {
            keyboardVisible = visible
            listener.onSoftKeyboardVisibilityChanged(visible)
        }
    }
}
