/*
 * View helpers for the two-factor screen: one underlines link text, and two animate a view's
 * height open or shut. Both animations set layoutParams.height from the animation's interpolated
 * time on each frame and call requestLayout so the parent lays the view out again. They report
 * willChangeBounds as true because they resize the view.
 */
package com.bralanor.onboarding.two_factor_auth.utils

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView

object TwoFactorUtils {

    /**
     * Shows the text underlined, as a link.
     */
    fun makeViewHyperLink(text: String, textView: TextView) {
        val content = SpannableString(text)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        textView.text = content
    }

    /**
     * Shrinks the view to nothing over duration ms, then hides it.
     */
    fun collapseView(view: View, duration: Int) {
        // The height is read once before the animation starts; a view that was never measured has
        // height 0 and is simply hidden at the end.
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // The last frame hides the view rather than setting height 0. Its layout height
                // keeps the last shrunk value until expandView overwrites it.
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    // For example, an initial height of 200 at interpolated time 0.25 gives 200 -
                    // 50 = 150.
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = duration.toLong()
        view.startAnimation(animation)
    }

    /**
     * Grows the view from nothing to its full height over duration ms.
     */
    fun expandView(view: View, duration: Int) {
        // Measures the view at the parent's current width with unbounded height to learn its full
        // wrapped height; this requires the parent to be a View.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = view.measuredHeight
        // The height is set to 1 before the view becomes visible, so the view appears from almost
        // nothing.
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                view.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = duration.toLong()
        view.startAnimation(animation)
    }
}
