/*
 * Turns log groups on or off from a properties asset and writes messages for the enabled groups to
 * the Android error log, but only in debug builds. Each enum constant supplies one name that
 * serves both as the suffix of its "CCLOG_" property key and as the prefix of the logged text. The
 * enabled set is read once, when the object is first used. Every LOG overload ends in the
 * three-argument form, and the overloads without a type log under the NONE group.
 */
package com.fenvotor.android.utilities

import android.util.Log
import com.fenvotor.android.model.Model
import java.util.Properties

object CCLog {

    enum class CCLogType {
        CC_LOG_TYPE_NONE {
            override fun filterGroupName(): String {
                return "NONE"
            }
        },
        CC_LOG_TYPE_UPGRADE_CENTER {
            override fun filterGroupName(): String {
                return "UPGRADE_CENTER"
            }
        },
        CC_LOG_TYPE_ADD_CAMERA {
            override fun filterGroupName(): String {
                return "ADD_CAMERA"
            }
        },
        CCLOG_TYPE_GROUP{
            override fun filterGroupName(): String {
                return "GROUP"
            }
        };

        abstract fun filterGroupName(): String
    }

    /**
     * Built during object initialization, so Model's context must be ready before the first LOG
     * call; if the asset cannot be opened, the exception leaves the object uninitialized.
     */
    private val logTypes = generateArray()

    private fun generateArray(): Array<CCLogType> {
        val logTypes = ArrayList<CCLogType>()

        val properties = Properties()
        val inputStream = Model.getInstance().context.getAssets().open("config.properties")
        properties.load(inputStream)

        for (type in CCLogType.values()) {
            // For example, ADD_CAMERA is switched on by the line CCLOG_ADD_CAMERA=true.
            val propertyKey = properties.getProperty("CCLOG_" + type.filterGroupName())
            // Boolean.valueOf yields true only for "true" in any letter case, so a value such as
            // "yes" or "1" leaves the group off.
            val boolValue = if (propertyKey != null) java.lang.Boolean.valueOf(propertyKey) else null
            if (boolValue != null && boolValue) {
                logTypes.add(type)
            }
        }

        return logTypes.toTypedArray()
    }

    fun LOG(logType: CCLogType, format: String) {
        LOG(logType, format, null)
    }

    fun LOG(logType: CCLogType, format: String, vararg args: Any?) {
        val shouldLog = logTypes.contains(logType)

        // A group listed in the asset still stays silent in a non-debug build.
        if (CCUtils.IS_DEBUG() && shouldLog) {
            val filterName = logType.filterGroupName()
            val formattedMessage = String.format(format, *args)
            // With format "found %d" and argument 2 under ADD_CAMERA, the logged text is
            // "ADD_CAMERA: found 2".
            val formattedForCCMessage = String.format("%s: %s", filterName, formattedMessage)
            Log.e("CCLog", formattedForCCMessage)
        }
    }

    fun LOG(format: String) {
        LOG(CCLogType.CC_LOG_TYPE_NONE, format, null)
    }

    fun LOG(format: String, vararg args: Any?) {
        LOG(CCLogType.CC_LOG_TYPE_NONE, format, *args)
    }
}
