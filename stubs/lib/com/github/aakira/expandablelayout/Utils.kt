// Stand-in for the com.github.aakira.expandablelayout library (not served here): interpolators by type code.
package com.github.aakira.expandablelayout

import android.animation.TimeInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

/**
 * Only codes 0 and 8 are handled; any other code throws, unlike the library, which maps more
 * codes.
 */
object Utils {
    const val LINEAR_INTERPOLATOR = 0
    const val FAST_OUT_SLOW_IN_INTERPOLATOR = 8

    @JvmStatic
    fun createInterpolator(interpolatorType: Int): TimeInterpolator = when (interpolatorType) {
        LINEAR_INTERPOLATOR -> LinearInterpolator()
        FAST_OUT_SLOW_IN_INTERPOLATOR -> PathInterpolator(0.4f, 0f, 0.2f, 1f)
        else -> throw IllegalArgumentException("Unknown interpolator type $interpolatorType")
    }
}
