/*
 * Small extension helpers: converting objects to and from JSON with Gson, measuring the usable
 * window size, checking which of a given set of package names are installed, and turning a
 * JSONArray of strings into an ArrayList. The functions do not depend on each other, except that
 * the installed-package check uses containsAny.
 */
package bralanor.pc.downloadAssets

import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

import com.google.gson.Gson

import org.json.JSONArray

/**
 * The reified type parameter lets Gson be given T's class without the caller passing it.
 */
inline fun <reified T> T.toJson(): String = Gson().toJson(this, T::class.java)

inline fun <reified T> String.fromJson() = Gson().fromJson(this, T::class.java)


/**
 * On API 30 and up, the result is the window bounds minus the navigation bar or display cutout on
 * each side, whichever is larger. For example, 1080x2400 bounds with a 48 px bottom bar and an 80
 * px top cutout give 1080x2272.
 */
fun WindowManager.getScreenDimensions(): Point {

    val size: Point
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        val metrics = currentWindowMetrics
        val windowInsets = metrics.windowInsets

        var insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
        val displayCutout = windowInsets.displayCutout
        if (displayCutout != null) {
            // Insets.max takes the larger value per side, so an area covered by both the bar and
            // the cutout is subtracted only once.
            insets = Insets.max(
                insets, Insets.of(
                    displayCutout.safeInsetLeft, displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight, displayCutout.safeInsetBottom
                )
            )
        }

        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom
        size = Point(metrics.bounds.width() - insetsWidth, metrics.bounds.height() - insetsHeight)
    } else {
        size = Point()
        defaultDisplay.getSize(size)
    }

    return size
}


/**
 * Returns true if at least one name in packageNames is installed, and false for an empty list.
 */
fun PackageManager.checkAppIsInstalledOrNot(packageNames: List<String>): Boolean {
    val allInstalledPackages = getInstalledApplications(PackageManager.GET_META_DATA)
    val appsList: ArrayList<String> = ArrayList()
    allInstalledPackages.forEach { appsList.add(it.packageName) }
    return appsList.containsAny(packageNames)
}

/**
 * Counts installed packages whose name appears in packageNames. Repeating a name in packageNames
 * does not raise the count.
 */
fun PackageManager.getAppIsInstalledCount(packageNames: List<String>): Int {
    val allInstalledPackages = getInstalledApplications(PackageManager.GET_META_DATA)
    val appsList: ArrayList<String> = ArrayList()
    allInstalledPackages.forEach { appsList.add(it.packageName) }
    return appsList.filter { p -> packageNames.contains(p) }.count()
}

fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // Converting to a Set makes each membership test a hash lookup instead of a scan of the list.
    val set = if (elements is Set) elements else elements.toSet()
    return (this as Iterable<T>).any { it in set }
}

fun JSONArray.toArrayList():ArrayList<String>{
    val list = arrayListOf<String>()
    (0..(length() -1)).forEach { list.add(getString(it)) }
    return list
}
