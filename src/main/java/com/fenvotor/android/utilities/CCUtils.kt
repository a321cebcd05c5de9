package com.fenvotor.android.utilities

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.FenvotorApplication
import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Enums
import com.fenvotor.android.model.Model
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.Iconify

import java.io.BufferedReader
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.net.ssl.HttpsURLConnection

import kotlin.jvm.JvmOverloads

import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.XML

/**
 * Utility methods for dealing with common needs.
 */
object CCUtils {
    private const val TAG = "CCUtils"

    // cache of fonts loaded from the assets folder, keyed by font name
    private val fontMap = HashMap<String, Typeface>()

    /*
     * PUBLIC INTERFACES
	 */

    fun implode(delimiter: String, array: ArrayList<String>?): String {
        var returnString: String = ""

        // Null or empty input gives an empty string; a single element gives that element with no
        // delimiter.
        if (array != null && array.size > 0) {
            var isFirst = true

            for (str in array) {
                if (!isFirst) {
                    returnString = returnString + delimiter
                }

                returnString = returnString + str

                isFirst = false
            }
        }


        return returnString
    }

    fun IS_DEBUG(): Boolean {
        return false
    }

    fun USE_DRIVE_XML(): Boolean {
        return IS_DEBUG() && false
    }

    /**
     * A public interface that allows delegate methods to be executed in a block.
     *
     */
    interface RunOnThreadCallback {
        fun run()
    }

    /**
     * A public interface that allows delegate methods to be executed in a block after an animation has completed.
     *
     */
    interface AnimationCallback {
        fun onFinish()
    }

    /*
	 * S-M-A-L-L  W-R-A-P-P-E-R  C-A-L-L-S
	 */
    @ColorInt
    fun adjustAlpha(@ColorInt color: Int, factor: Float): Int {
        // factor scales the existing alpha; factor 0.5 on alpha 255 gives 128. Results above 255
        // are passed to Color.argb unclamped.
        val alpha = Math.round(Color.alpha(color) * factor)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun animateAlpha(
        view: View,
        duration: Long,
        alpha: Float,
        animationCallback: AnimationCallback?
    ) {
        if (duration <= 0) {
            view.alpha = alpha
        } else {
            // clean up callback code
            val listener = createListener(animationCallback)

            // animate object
            view.animate().alpha(alpha).setDuration(duration).setListener(listener)
        }
    }

    fun animateCenter(
        view: View,
        duration: Long,
        center: Point,
        animationCallback: AnimationCallback?
    ) {
        if (duration <= 0) {
            view.setCenter(center)
        } else {
            // clean up callback code
            val listener = createListener(animationCallback)

            // calculate destination coordinates
            val destX = (center.x - (view.width * 0.5f))
            // view.animate().x/y move the top-left corner, so half the view size is subtracted to
            // place its center on the point. This needs the view to be laid out; while width and
            // height are 0 the corner is placed on the point.
            val destY = (center.y - (view.height * 0.5f))

            view.animate().x(destX).y(destY).setDuration(duration).setListener(listener)
        }
    }

    fun animateScale(
        view: View,
        duration: Long,
        scale: Float,
        animationCallback: AnimationCallback
    ) {
        if (duration <= 0) {
            view.scaleX = scale
            view.scaleY = scale
        } else {
            // create listener that services the callback
            val listener = createListener(animationCallback)

            // animate object
            view.animate().scaleX(scale).scaleY(scale).setDuration(duration)
                .setListener(listener)
        }
    }

    fun apiStringToBoolean(string: String?): Boolean {
        val string2 = string?.lowercase(Locale.getDefault())
        // The text is lowercased first, so "TRUE" and "Enabled" also count as true. null gives
        // false.
        return ("1" == string2 || "true" == string2 || "enabled" == string2)
    }

    fun areDictionariesEqual(
        dictionary1: HashMap<String, Any>?,
        dictionary2: HashMap<String, Any>?
    ): Boolean {
        // check on null conditions
        if (dictionary1 == null && dictionary2 == null) {
            // there is stastically equivalent content : they are both null
            return true
        } else if (dictionary1 == null || dictionary2 == null) {
            // there is content on one side and not another, so they are not equivalent
            return false
        } else if (dictionary1.size != dictionary2.size) {
            // there are different numbers of objects
            return false
        }

        // iterate through the first array and compare against second dictionary value
        for (currentKey in dictionary1.keys) {
            // get first and second dictioanry object
            val object1 = dictionary1.get(currentKey)
            // Keys present only in dictionary2 are not checked directly. With equal sizes, a key
            // missing from dictionary2 reads as null here.
            val object2 = dictionary2.get(currentKey)

            // they are both null and evaluate true
            if (object1 == null && object2 == null) {
                // Returns true as soon as any key has null on both sides, without checking the
                // keys that remain, so a later differing entry is not seen.
                return true
            } else if (object1 == null || object2 == null) {
                // one of them is null, but the other is not
                return false
            } else if (object1 != object2) {
                // the two objects are not equal
                return false
            }
        }

        return true
    }

    fun compareVersionNumbers(versionA: String, versionB: String): Int {
        // split the version numbers into intermediary elements
        val seperatedA: Array<String> =
            versionA.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val seperatedB: Array<String> =
            versionB.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

        var result = 0

        try {
            // determine the overall size and how much padding is needed for uneven size
            val overallSize: Int

            // Shorter versions are padded with zeros, so "1.2" and "1.2.0" compare equal.
            overallSize = if (seperatedA.size > seperatedB.size) {
                seperatedA.size
            } else {
                seperatedB.size
            }

            // compare each element, one at a time within an even sized array, adding padding when needed
            for (i in 0..<overallSize) {
                // get values
                var aVal = 0
                var bVal = 0

                if (i < seperatedA.size) {
                    // A non-numeric part such as "1.2a" throws. The catch below then keeps
                    // whatever result was set, which is 0 unless an earlier part already differed
                    // and broke out.
                    aVal = seperatedA[i].toInt()
                }

                if (i < seperatedB.size) {
                    bVal = seperatedB[i].toInt()
                }

                // compare and exit
                if (aVal < bVal) {
                    // -1 means versionA is lower, 1 means it is higher. "1.10" against "1.9" gives
                    // 1 because the parts are compared as numbers, not text.
                    result = -1
                    break
                } else if (aVal > bVal) {
                    result = 1
                    break
                }
            }
        } catch (e: Exception) {
            // just handle the error by assuming a match
        }

        return result
    }

    // *IMPORTANT*
    // these are internally defined and need to be kept current with this implementation
    val NUM_COMPARE_ASCENDING: Int = 1
    val NUM_COMPARE_EQUAL: Int = 0
    val NUM_COMPARE_DESCENDING: Int = -1

    /**
     * Both strings are assumed to hold digits with no leading zeros, so a longer string is the
     * larger number. The sign is the opposite of compareVersionNumbers: a smaller string1 gives
     * ASCENDING (1).
     */
    fun compareWholeNumberStrings(string1: String, string2: String): Int {
        // check length first
        if (string1.length > string2.length) {
            return NUM_COMPARE_DESCENDING
        } else if (string1.length < string2.length) {
            return NUM_COMPARE_ASCENDING
        }

        // they are the same length and possible to iterate the characters to compare
        val size = string1.length

        for (i in 0..<size) {
            // Same length means the first differing digit decides, e.g. "129" against "130" gives
            // ASCENDING at index 1.
            if (string1.get(i).compareTo(string2.get(i)) < 0) {
                return NUM_COMPARE_ASCENDING
            } else if (string1.get(i).compareTo(string2.get(i)) > 0) {
                return NUM_COMPARE_DESCENDING
            }
        }

        return NUM_COMPARE_EQUAL
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val metrics = context.getResources().getDisplayMetrics()
        // 160 dpi is the baseline density: 10dp at 480 dpi gives 30px.
        val px = dp * (metrics.densityDpi / 160f)
        return px
    }

    fun convertTimestampToSeconds(timestamp: Long): Long {
        val thousands = 1000
        // Drops the sub-second remainder before dividing, e.g. 1500 ms gives 1. For negative
        // timestamps the Kotlin remainder is negative, so this truncates toward zero.
        return ((timestamp - (timestamp % thousands)) / thousands)
    }

    @JvmOverloads
    fun createAwesomeMenuIcon(
        context: Context,
        faId: String,
        resId: Int = R.color.navigation_bar_icon_tint_color_normal
    ): Drawable? {
        val menuItemIcon = Iconify.findIconForKey(faId)
        if (menuItemIcon != null) {
            return IconDrawable(context, menuItemIcon).colorRes(resId).actionBarSize()
        } else {
            return null
        }
    }

    fun createJSONArrayFromInputStream(inputStream: InputStream): JSONArray? {
        // create json from string or null if we can't
        val responseString: String? = createResponseBodyFromInputStream(inputStream)
        return if (responseString != null)
            createJSONArrayFromString(responseString)
        else
            null
    }

    fun createJSONArrayFromString(responseBody: String): JSONArray? {
        return try {
            JSONArray(responseBody)
        } catch (ex: Exception) {
            CCAndroidLog.DEBUG_LOG(ex.message)
            null
        }
    }

    fun createJSONFromInputStream(inputStream: InputStream): JSONObject? {
        // create json from string or null if we can't
        val responseString: String? = createResponseBodyFromInputStream(inputStream)
        return if (responseString != null)
            createJSONFromString(responseString)
        else
            null
    }

    fun createJSONFromString(responseBody: String): JSONObject? {
        return try {
            // Any body containing the text "xml" anywhere, even inside a JSON value, is parsed as
            // XML. A body with CRLF line breaks is treated as key=value lines, not JSON.
            if (responseBody.contains("xml")) XML.toJSONObject(responseBody)
            else if (responseBody.contains("\r\n")) JSONObject(createStringFromNewLinedString(responseBody)!!)
            else JSONObject(responseBody)
        } catch (ex: Exception) {
            CCAndroidLog.DEBUG_LOG(ex.message)
            null
        }
    }

    fun createMenuItem(
        context: Context,
        resources: Resources,
        menu: Menu,
        groupId: Int,
        itemId: Int,
        sortOrder: Int,
        resTitle: Int,
        resIcon: Int,
        resImage: Int
    ): MenuItem {
        // create initial menu item
        val menuItem = menu.add(groupId, itemId, sortOrder, resTitle)

        // prepare menu item and return object
        prepareMenuItem(context, resources, menu, itemId, resIcon, resImage)
        return menuItem
    }

    fun createResponseBodyFromInputStream(inputStream: InputStream): String? {
        // try to create and return string
        try {
            return IOUtils.toString(inputStream, Charset.defaultCharset())
        } catch (exception: Exception) {
            // if there was an error return nothing
            return null
        }
    }

    fun createStoreRatingIntent(uri: Uri): Intent {
        // create intent and return
        var storeRatingIntent = Intent(Intent.ACTION_VIEW, uri)
        storeRatingIntent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )

        return storeRatingIntent
    }

    fun createSubMenu(
        context: Context,
        resources: Resources,
        menu: Menu,
        groupId: Int,
        itemId: Int,
        sortOrder: Int,
        resTitle: Int,
        resIcon: Int,
        resImage: Int
    ): SubMenu {
        // create initial sub menu
        val subMenu = menu.addSubMenu(groupId, itemId, sortOrder, resTitle)

        // prepare menu item and return object
        prepareMenuItem(context, resources, menu, itemId, resIcon, resImage)
        return subMenu
    }

    /**
     * With no callback the listener is null, and setListener(null) clears a listener left by an
     * earlier animation on the same view.
     */
    private fun createListener(listener: AnimationCallback?): Animator.AnimatorListener? {
        var animationListener: Animator.AnimatorListener? = null

        if (listener != null) {
            // create listener that services the callback
            animationListener = object : Animator.AnimatorListener {
                private var cancelled = false

                override fun onAnimationStart(animator: Animator) {
                    cancelled = false
                }

                // Cancel also calls onFinish, so a callback runs exactly once, whether the
                // animation ends or is cancelled.
                override fun onAnimationEnd(animator: Animator) {
                    if (!cancelled) {
                        listener.onFinish()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                    cancelled = true
                    listener.onFinish()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            }
        }

        return animationListener
    }

    private fun createStringFromNewLinedString(aString: String): String? {
        var responseString: String? = null

        try {
            // create buffered reader
            val reader: BufferedReader = BufferedReader(StringReader(aString))

            // create placeholders
            val stringBuilder: StringBuilder = StringBuilder()
            var line: String? = null

            // loop through each line and append in appropriate format for JSONObject"Body": "<body>"
            do {
                line = reader.readLine()

                if (line != null) {
                    // add comma before next record
                    if (stringBuilder.length > 0) {
                        stringBuilder.append(",")
                    }

                    // split-up the response
                    val parts: Array<String> = line.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Each line must contain "=". A line without one throws ArrayIndexOutOfBounds,
                    // which is caught below and makes the whole result null; the !! in
                    // createJSONFromString then throws, and that throw is caught there and gives
                    // null. Text after a second "=" is dropped, and values are not escaped. For
                    // example "a=1\r\nb=2" becomes {"a":"1","b":"2"}.
                    stringBuilder.append("\"").append(parts[0]).append("\":\"").append(parts[1])
                        .append("\"")
                }
            } while (line != null)

            // Only reached when every line was parsed, so a partial object is never returned.
            responseString = "{" + stringBuilder.toString() + "}"
        } catch (ex: Exception) {
            CCAndroidLog.DEBUG_LOG(ex.message)
        }


        return responseString
    }

    /**
     * Returns true if more than limit characters in a row each go up by one code point, such as
     * "1234" or "abcd". A limit below 1 always returns true, and a string no longer than limit
     * always returns false.
     */
    fun doesStringContainConsecutiveCharacters(password: String, limit: Int): Boolean {
        // default to sane result
        if (limit < 1) {
            // With a limit below 1, any string counts as having consecutive characters.
            return true
        } else if (password.length <= limit) {
            return false
        }

        // assume the best and prepare for the worst
        var consecutive = 1
        var consecutiveMatcher: Matcher
        val regex = "^[a-zA-Z0-9]{1,}$"
        val pattern: Pattern = Pattern.compile(regex)
        // -2 cannot equal (code - 1) for any character matched below, so the first character
        // always starts a fresh run of 1.
        var lastValue = -2

        val passwordSize = password.length

        for (i in 0..<passwordSize) {
            // get the value and check it
            var code = password.get(i).code
            consecutiveMatcher = pattern.matcher(Character.valueOf(code.toChar()).toString())
            if (consecutiveMatcher.matches()) // is belongs on the list and is not the last value +1
            {
                // 48 is the code of '0'. The offset cancels out in the sequence check, so letters
                // also count, e.g. "abc" is a run of 3. A sequence can also run across character
                // classes, since '9' (57) followed by ':' would step by one but ':' is excluded by
                // the pattern.
                code = (code - 48)

                if ((code - 1) == lastValue) // is in sequence , increment
                {
                    consecutive++
                } else // not in sequence, reset
                {
                    consecutive = 1
                }

                // check for a negative
                if (consecutive > limit) {
                    return true
                }

                // update for next loop
                lastValue = code
            } else // does not belong on the list, so reset and evaulate next character
            {
                // A non-alphanumeric character breaks the run, but lastValue is kept. The next
                // character, if it continues from the last counted one, raises the count to 1
                // instead of 2.
                consecutive = 0
            }
        }

        // did not hit consecutive break threshold
        return false
    }

    fun generateJson(jsonStr: String): Any? {
        try {
            return JSONObject(jsonStr)
        } catch (jse: JSONException) {
            try {
                return JSONArray(jsonStr)
            } catch (jse2: JSONException) {
                return null
            }
        }
    }

    fun getAbsolutePositionOnScreen(
        activity: Activity,
        view: View,
        resources: Resources,
        returnPoint: IntArray
    ) {
        // return coordinates
        val absoluteCoordinates = IntArray(2)

        // get the coordinates for the view
        view.getLocationOnScreen(absoluteCoordinates)
        // The status bar and action bar heights are subtracted only when the activity has a
        // framework action bar, making y relative to the content area.
        val x = absoluteCoordinates[0]
        var y = absoluteCoordinates[1]

        // subtract content area y offset
        val actionBar = (activity.getActionBar())
        if (actionBar != null) {
            y -= getStatusBarHeight(resources)
            y -= actionBar.height
        }

        returnPoint[0] = x
        returnPoint[1] = y
    }

    /**
     * Falls back to the last label, which is "NONE" in both lists, when the mapped name is not
     * offered for this camera type.
     */
    fun getCorrectedOrdinalForCameraType(cameraType: String, savedEncryptName: String): Int {
        // get list and encryption type
        val encryptionLabels = getEncryptionListForCameraType(cameraType)
        val encryptionName = getEncryptTypeForCamera(savedEncryptName)

        // loop through each option
        for (i in encryptionLabels.indices) {
            if (encryptionLabels[i] == encryptionName) {
                // value located
                return i
            }
        }

        // didn't find the best fit, so pick the best default
        return (encryptionLabels.size - 1)
    }

    /**
     * Requires an active connection over wifi, VPN or ethernet. The system returns the SSID
     * wrapped in quotes, which are removed here, so "\"Home\"" becomes Home.
     */
    fun getCurrentSsid(context: Context): String? {
        var ssid: String? = null

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo

        // return null if the device does not have networking capabilities
        if ((networkInfo == null)) {
            return null
        }

        // determine if the device is connected to a network and is on the local area network
        if (networkInfo.isConnected && isConnectedToLocalNetwork(context)) {
            val manager =
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = manager.connectionInfo

            if (wifiInfo != null) {
                if (wifiInfo.ssid.length > 0) {
                    val rawName = wifiInfo.ssid

                    ssid = rawName.replace("\"".toRegex(), "")
                }
            }
        }

        return ssid
    }

    fun getDrawableFromView(
        context: Context,
        resImage: Int,
        view: View
    ): Drawable? {
        // prepare returning drawable
        var returningDrawable: Drawable? = null

        // extract the properties for the current state
        if (((view.getBackground() != null) && (view.getBackground().getConstantState() != null))) {
            // check for image or icon font
            val faCodeString: String

            if (resImage == 0) {
                returningDrawable = view.getBackground().getConstantState()!!.newDrawable()
            } else {
                faCodeString = view.getResources().getString(resImage)
                returningDrawable = createAwesomeMenuIcon(context, faCodeString)
            }
        }

        return returningDrawable
    }

    fun getEncryptTypeForCamera(encryptName: String): String {
        // map out all of the various cameras brands to encryption name
        // default to "NONE" for all unhandled cases, which ties to previous algorithm for keeping type in sync
        return when (encryptName) {
            "WEP_OPEN" -> "WEP-OPEN"
            "WEP_SHARED" -> "WEP-SHARED"
            "WPA_PSK_AES" -> "WPA-PSK-AES"
            "WPA_PSK_TKIP" -> "WPA-PSK-TKIP"
            "WPA2_PSK_AES" -> "WPA2-PSK-AES"
            "WPA2_PSK_TKIP" -> "WPA2-PSK-TKIP"
            "WPA2_PSK_AES_TKIP" -> "WPA2-PSK-TKIP"
            "WPA2_TKIP" -> "WPA2-TKIP"
            "WEP" -> "WEP"
            "WPA" -> "WPA"
            "WPA2" -> "WPA2"
            "WPAWPA2" -> "WPAWPA2"
            "NONE" -> "NONE"
            "OPEN" -> "NONE"
            "OFF" -> "NONE"
            else -> "NONE"
        }
    }

    fun getEncryptTypeForCamera(cameraType: String, index: Int): String {
        val encryptionLabels: Array<String> = getEncryptionListForCameraType(cameraType)
        val encryptionLabelSize: Int = encryptionLabels.size

        // get the actual value for the current option
        val encryptionName: String =
            Enums.WirelessEncyptionType.entries.toTypedArray()[index].toString()

        // loop through each option
        for (currentOption in encryptionLabels) {
            // value is one on the accepted items, so return it
            if (encryptionName == currentOption) {
                return encryptionName
            }
        }

        // didn't find it, so return the default (current convention is last item)
        return encryptionLabels[encryptionLabelSize - 1]
    }

    fun getEncryptionListForCameraType(cameraType: String?): Array<String> {
        // prepare items
        var items = arrayOf(
            "WEP-OPEN",
            "WEP-SHARED",
            "WPA-PSK-TKIP",
            "WPA-PSK-AES",
            "WPA2-PSK-TKIP",
            "WPA2-PSK-AES",
            "WPA2-TKIP",
            "NONE"
        )

        // Foscam type overrides the default
        if (cameraType != null && cameraType.contains("FOSCAM")) {
            items = arrayOf("WEP", "WPA", "WPA2", "WPAWPA2", "NONE")
        }

        return items
    }

    fun getFont(context: Context, fontName: String): Typeface? {
        // if the font is already linked to the map, return it
        if (fontMap.containsKey(fontName)) {
            return fontMap.get(fontName)
        }

        // map was not found, so create font from asset directory
        var font: Typeface? = null

        try {
            font = Typeface.createFromAsset(context.assets, fontName)
            fontMap.put(fontName, font!!)
        } catch (e: Exception) {
            if (e.message != null) {
                CCAndroidLog.d(context, TAG, e.message)
            }
        }

        return font
    }

    fun getHelpTutorial(context: Context): Boolean {
        return ((context.applicationContext) as FenvotorApplication).getHelpTutorial(context)
    }

    fun getImageIdFromConstant(context: Context, resources: Resources, resImage: Int): Int {
        val imageName = resources.getString(resImage)
        return getImageIdFromDrawableName(context, resources, imageName)
    }

    fun getImageIdFromDrawableName(
        context: Context,
        resources: Resources,
        imageName: String?
    ): Int {
        // validate the drawable name, if the name ia a zero-length string don't bother looking it up
        if (imageName != null && imageName.length > 0) {
            return resources.getIdentifier(imageName, "drawable", context.getPackageName())
        } else {
            return 0
        }
    }

    fun getMediaRetention(mediaRetentionString: String): Long {
        // define multiplier
        val multiplier: Long = 1000

        // A parsed value in seconds becomes milliseconds here, e.g. "RETENTION_1DAY" gives 86400 *
        // 1000 = 86400000. The fallback value from the parser is also multiplied, giving
        // 14400000000.
        return (priv_parseMediaRetentionFromString(mediaRetentionString) * multiplier)
    }

    fun getStatusBarHeight(resources: Resources): Int {
        var result = 0
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")

        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }

        return result
    }

    fun getString(res: Int): String {
        return Model.getInstance().getContext().getString(res)
    }

    fun getinputStreamFromAssetFolder(
        context: Context,
        aURL: String,
        response: DataResponse
    ): InputStream? {
        // get a handle to the input stream
        var returningInputString: InputStream?

        // render the asset file to a stream
        try {
            // prepare stream for data
            val startIndex = 1
            val fileName =
                aURL.substring(aURL.lastIndexOf('/') + startIndex)    // use last index of '/' to get the XML document to open inside app
            val assetManager = context.getAssets()
            returningInputString = assetManager.open(fileName)
        } catch (e: Exception) {
            response.responseCode = ResponseCode.STREAM_ERROR
            returningInputString = null
        }

        // return string
        return returningInputString
    }

    private fun getinputStreamFromURL(
        context: Context,
        urlString: String,
        response: DataResponse,
        connHolder: HttpURLConnectionHolder
    ): InputStream? {
        // prepare the response holders
        val responseCode: Int
        var inputString: InputStream? = null

        // render the web response to a stream
        try {
            // prepare HTTP connection & dispatch url request based on the secure flag
            val url = URL(urlString)

            // properly set the response code when unsecure connections are not allowed
            if ((url.getProtocol().equals("http") && !context.getResources()
                    .getBoolean(R.bool.ALLOW_INSECURE_CONNECTION))
            ) {
                // Records the code and returns no stream, so no request is made over http.
                response.responseCode = ResponseCode.INSECURE_CONNECTION
                return null
            }

            // attempt to open connection based on the security settings and protocols
            if (((context.getResources()
                    .getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) && (url.getProtocol()
                    .equals("https")))
            ) {
                connHolder.conn = url.openConnection() as HttpsURLConnection
            } else {
                connHolder.conn = url.openConnection() as HttpURLConnection
            }

            // be defensive about how long an operation can take in terms of time
            connHolder.conn!!.readTimeout = context.getResources().getInteger(
                R.integer.GET_CAMERA_READ_TIMEOUT
            )
            // Timeout values are in milliseconds: a connect timeout of 15 seconds, and a read
            // timeout taken from resources.
            connHolder.conn!!.connectTimeout = 15000
            connHolder.conn!!.setRequestMethod("GET")

            // begin the network call
            connHolder.conn!!.connect()

            responseCode = connHolder.conn!!.responseCode
            when (responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    // success, nothing to record
                }

                // 426 is Upgrade Required, which has no constant in HttpURLConnection.
                426 -> {
                    response.responseCode = ResponseCode.UPGRADE_REQUIRED
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    response.responseCode = ResponseCode.AUTH_FAILURE
                }

                else -> {
                    response.responseCode = ResponseCode.REFRESH_FAILURE
                }
            }

            inputString = connHolder.conn!!.inputStream
        } catch (ex: Exception) {
            // do nothing, the response should be set correctly and the stream will be null
        }

        // return the data
        return inputString
    }

    fun isConnectedToLocalNetwork(context: Context): Boolean {
        // guard against the networks not being available
        val connMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if ((connMgr == null)) {
            return false
        }

        // early exit on a null network (not connected)
        val activeNetworkObj = connMgr.activeNetwork
        if ((activeNetworkObj == null)) {
            return false
        }

        // pull the network capabilities
        val networkCapabilities = connMgr.getNetworkCapabilities(activeNetworkObj)

        // check for local connection
        return ((networkCapabilities!!.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET
        )))
    }

    fun matchStringWithRegex(inputString: String?, regex: String?): String? {
        var returningMatch: String? = null

        // make use of java.util.Pattern class
        if ((inputString != null) && (regex != null)) {
            // search the string to see if we can find a pattern match
            val pattern: Pattern = Pattern.compile(regex)
            val regexMatcher: Matcher = pattern.matcher(inputString)

            // get the entry if we found a match
            if (regexMatcher.find()) {
                returningMatch = regexMatcher.group(0)
            }
        }

        return returningMatch
    }

    @JvmOverloads
    fun prepareMenuItem(
        context: Context,
        resources: Resources,
        menu: Menu,
        itemId: Int,
        resIcon: Int,
        resImage: Int,
        shouldTintImages: Boolean = resources.getBoolean(R.bool.NAVIGATION_MENU_TINT_IMAGES)
    ): MenuItem? {
        // get the current menu item, exit fast if the id does not exist on menu
        var menuItem: MenuItem = menu.findItem(itemId) ?: return null

        // handle image and icon
        var faCodeString: String? = ""
        var imageNameString: String? = ""
        var drawableImage: Drawable? = null

        // extract image and icon names based on ID
        if (resIcon > 0) {
            faCodeString = resources.getString(resIcon)
        }

        if (resImage > 0) {
            imageNameString = resources.getString(resImage)
        }

        // invented sane defaults for how to handle menu item images based on string lengths
        if (imageNameString!!.length > 0) {
            val imageDrawableId = getImageIdFromConstant(context, resources, resImage)

            if (imageDrawableId != 0) {
                drawableImage = ContextCompat.getDrawable(context, imageDrawableId)
            }

            // only tint the color if the tint value is true
            if ((shouldTintImages) && (drawableImage != null)) {
                drawableImage = tintDrawable(
                    context,
                    drawableImage,
                    R.color.navigation_bar_icon_tint_color_normal
                )
            }

            // assign actual image
            menuItem.setIcon(drawableImage)
        } else if (faCodeString!!.length > 0) {
            val menuItemIcon = createAwesomeMenuIcon(context, faCodeString)
            if (menuItemIcon != null) {
                menuItem.setIcon(menuItemIcon)
            }
        }

        // always show the item as an action
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return menuItem
    }

    fun putOn(`object`: Any, type: Boolean, key: String, value: String) {
        if (type == ObjectTypeHashMap) {
            // The cast is unchecked; an object that is not a map fails here or later when used.
            val userInfo: HashMap<String, String> = CCObjectUtil.uncheckedCast(`object`)
            userInfo.put(key, value)
        } else if (type == ObjectTypeJson) {
            var userInfo: JSONObject = `object` as JSONObject
            userInfo.put(key, value)
        }
    }

    const val ObjectTypeHashMap: Boolean = true
    /**
     * Defined as the opposite of ObjectTypeHashMap, so putOn always takes one of its two branches.
     */
    const val ObjectTypeJson: Boolean = !ObjectTypeHashMap

    fun runOnUIThread(runOnThreadCallback: RunOnThreadCallback) {
        // Runs inline when already on the main thread; otherwise it is posted to run later, so the
        // caller does not wait.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            runOnThreadCallback.run()
        } else {
            // run on the correct thread
            val mainHandler =
                Handler(Looper.getMainLooper())
            val myRunnable = Runnable { runOnThreadCallback.run() }
            mainHandler.post(myRunnable)
        }
    }

    fun runOnUIThread(runOnThreadCallback: RunOnThreadCallback, delay: Int) {
        // Unlike the one-argument version, this always posts, even on the main thread, so the
        // callback never runs inline.
        if (delay <= 0) {
            // run on the correct thread
            val mainHandler =
                Handler(Looper.getMainLooper())
            val myRunnable = Runnable { runOnThreadCallback.run() }
            mainHandler.post(myRunnable)
        } else {
            // run on the correct thread
            val mainHandler =
                Handler(Looper.getMainLooper())
            val myRunnable = Runnable { runOnThreadCallback.run() }
            mainHandler.postDelayed(myRunnable, delay.toLong())
        }
    }

    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.getLayoutParams() is ViewGroup.MarginLayoutParams) {
            val scale: Float = Model.getInstance().getContext().getResources()
                .getDisplayMetrics().density
            // Adding 0.5 before toInt rounds to the nearest pixel for non-negative values, e.g.
            // 10dp at density 1.5 gives 15.
            val pixelConvertbeforediff = 0.5f

            val p =
                v.getLayoutParams() as ViewGroup.MarginLayoutParams
            p.setMargins(
                (l * scale + pixelConvertbeforediff).toInt(), (t * scale + pixelConvertbeforediff).toInt(), (r * scale + pixelConvertbeforediff).toInt(),
                (b * scale + pixelConvertbeforediff).toInt()
            )
            v.requestLayout()
        }
    }

    fun slideAnimate(startMargin: Int, endMargin: Int, layout: LinearLayout, duration: Int) {
        val animation = object : Animation() {
            // Assumes the layout's parent is a RelativeLayout; other LayoutParams throw
            // ClassCastException on the first frame.
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val l = layout
                val lp =
                    l.layoutParams as RelativeLayout.LayoutParams
                lp.topMargin =
                    startMargin - ((startMargin - endMargin) * interpolatedTime).toInt()
                l.layoutParams = lp
            }
        }

        animation.setDuration(duration.toLong())
        layout.startAnimation(animation)
    }

    fun tintDrawable(context: Context, drawable: Drawable?, themeColor: Int): Drawable? {
        // ensure that state for key information exists, then create a new drawable from it
        if ((drawable != null) && (drawable.getConstantState() != null)) {
            // create a new drawable from the underlying image and apply a mutable color filter to it
            val returningDrawable = drawable.getConstantState()!!.newDrawable()
            val color = ContextCompat.getColor(context, themeColor)
            returningDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

            return returningDrawable
        } else {
            return null
        }
    }

    /**
     * A factor above 1 makes the deceleration stronger than the default at the end of the motion.
     */
    internal var interpolator: DecelerateInterpolator = DecelerateInterpolator(2.5f)

    fun translatePosition(
        view: View,
        duration: Long,
        translate: Point,
        animationCallback: AnimationCallback?
    ) {
        if (duration <= 0) {
            view.setTranslationX(translate.x.toFloat())
            view.setTranslationY(translate.y.toFloat())
        } else {
            // clean up callback code
            val listener = createListener(animationCallback)

            view.animate().translationX(translate.x.toFloat()).translationY(translate.y.toFloat())
                .setInterpolator(interpolator).setDuration(duration).setListener(listener)
        }
    }

    fun updateHelpTutorial(context: Context, showHelpTutorial: Boolean) {
        (context.applicationContext as FenvotorApplication).updateHelpTutorial(
            context,
            showHelpTutorial
        )
    }

    fun versionCapabilityMet(capabilityVersion: String?): Boolean {
        val defaultValue = 0

        // if nil or zero-length, return false
        if (capabilityVersion == null || capabilityVersion.length < 1) {
            return false
        }

        // validate model is avaialble
        val modelObject: Model? = Model.getInstance()

        if ((modelObject == null)) {
            return false
        }

        // split the version into it's major-minor components
        val requiredParts: Array<String> =
            capabilityVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        // The current version is a fixed literal, not read from the model or package, so every
        // capability check compares against 3.12.0.15.
        val currentParts: Array<String> = ("3.12.0.15")
            .split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val valuesToCompare = requiredParts.size
        for (i in 0..<valuesToCompare) {
            // get values
            var requiredValue = defaultValue
            var versionValue = defaultValue

            if (i < requiredParts.size) {
                // A non-numeric part throws NumberFormatException here; nothing in this method
                // catches it.
                requiredValue = requiredParts[i].toInt()
            }

            if (i < currentParts.size) {
                versionValue = currentParts[i].toInt()
            }


            // Logged at error level on every compared part, with the running values and a fixed
            // number.
            Log.e(
                "appVersion1=>",
                StringBuilder().append(requiredValue).append("=>").append(versionValue).append("=>")
                    .append(3120015).toString()
            )
            // increment only when it is less than the current version
            if (requiredValue > versionValue) {
                return false
            } else if (versionValue > requiredValue) {
                // required version is lower, so capability is available
                return true
            }
        }

        // evaulate special case to catch a match
        return true
    }

    fun versionCapabilityMetToAddFields(capabilityVersion: String?): Boolean {
        val defaultValue = 0

        // if nil or zero-length, return false
        if (capabilityVersion == null || capabilityVersion.length < 1) {
            return false
        }

        // validate model is avaialble
        val modelObject: Model? = Model.getInstance()

        if ((modelObject == null)) {
            return false
        }

        // split the version into it's major-minor components
        val requiredParts: Array<String> =
            capabilityVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val currentParts: Array<String> = ("3.12.0.15")
            .split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Unlike versionCapabilityMet, every branch below returns, so only the first part is ever
        // compared. The result is true only when the required major part is greater than 3; "3.99"
        // gives false.
        val valuesToCompare = requiredParts.size
        for (i in 0..<valuesToCompare) {
            // get values
            var requiredValue = defaultValue
            var versionValue = defaultValue

            if (i < requiredParts.size) {
                requiredValue = requiredParts[i].toInt()
            }

            if (i < currentParts.size) {
                versionValue = currentParts[i].toInt()
            }

            // data stored when it is less than the current version
            if (versionValue < requiredValue) {
                return true
            } else if (versionValue > requiredValue) {
                // required version is lower, so capability is available
                return false
            } else if (versionValue == requiredValue) {
                return false
            }
        }

        // did not match a special condition
        return true
    }

    /**
     * A wrapper that determines whether to use the internal XML file or the dedicated GET RESTful call for an API response.  Note, this is synchronous.
     *
     * @param context  the Android context to use.  Note, this is necessary in order to read from the assets folder and surface singletons.
     * @param urlString the URL to request (if not using asset XML)
     * @param response  the structure that contains the response information and data
     * @return an InputStream object that represents the correct XML data provider
     */
    fun xmlDataWithURL(
        context: Context,
        urlString: String,
        response: DataResponse,
        connHolder: HttpURLConnectionHolder
    ): InputStream? {
        // Always false, because IS_DEBUG returns false, so requests always go over the network.
        if (USE_DRIVE_XML()) {
            return getinputStreamFromAssetFolder(context, urlString, response)
        } else {
            return getinputStreamFromURL(context, urlString, response, connHolder)
        }
    }

    /**
     * Returns seconds, not milliseconds; getMediaRetention multiplies by 1000 afterwards.
     * "RETENTION_7DAY" gives 7 * 86400 = 604800 and "RETENTION_12HOUR" gives 12 * 3600 = 43200.
     * Any other string, including one that matches neither pattern, keeps the starting value of
     * 3600 * 4 * 1000 = 14400000.
     */
    private fun priv_parseMediaRetentionFromString(mediaRetentionString: String): Long {
        // define constants
        var multiplier: Long = 3600L * 4 * 1000

        // define search parameters
        val searchDate: Matcher = Pattern.compile("RETENTION_[0-9]?[0-9]?[0-9]DAY")
            .matcher(mediaRetentionString)
        // Hours are limited to one or two digits by the pattern, so 99 * 3600 = 356400 is the
        // largest value this branch can produce.
        var searchTime: Matcher = Pattern.compile("RETENTION_[0-9]?[0-9]HOUR")
            .matcher(mediaRetentionString)

        // standard number formatting
        if ((searchDate.matches())) {
            // get number for the multiplied output
            val numberString =
                mediaRetentionString.replace("RETENTION_", "").replace("DAY", "")

            try {
                val number = numberString.toInt()
                // Int arithmetic before widening; the pattern caps days at three digits, so 999 *
                // 86400 = 86313600 still fits in an Int.
                multiplier = (number * 3600 * 24).toLong()
            } catch (exception: Exception) {
            }
        } else if ((searchTime.matches())) {
            // get number for the multiplied output
            val numberString =
                mediaRetentionString.replace("RETENTION_", "").replace("HOUR", "")

            try {
                val number = numberString.toInt()
                multiplier = (number * 3600).toLong()
            } catch (Exception: Exception) {
            }
        }

        return multiplier
    }
}
