/*
 * Maps field, option, section, step and free-text names to localized strings. Each method builds a
 * resource name from a fixed prefix and looks it up at run time as a string resource in the
 * context's package. When the lookup fails or the context is null, each method falls back first to
 * a supplied default and then to the raw name. The rules for building the name differ per method,
 * so a resource key has to match the exact form each method builds.
 */
package com.fenvotor.android.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.compose.foundation.text.AppHelpers;

public class CCFieldNameLocalizer {
    /**
     * The key is Button_Text_ followed by fieldName, with no default folded in; the default is
     * used only as fallback text.
     */
    public static String getButtonText(Context context, String fieldName, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(AppHelpers.concat("Button_Text_", fieldName), "string", context.getPackageName());
            // getIdentifier returns 0 when no such resource exists.
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            // An empty defaultValue counts as absent, so fieldName is returned instead.
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                value = defaultValue;
            } else {
                value = fieldName;
            }
        }
        return value;
    }

    public static String getButtonText(Context context, String fieldName) {
        return getButtonText(context, fieldName, null);
    }

    /**
     * When defaultValue is non-empty, the key is Field_Descriptor_<fieldName>_<defaultValue>, and
     * the bare Field_Descriptor_<fieldName> key is never tried. Spaces and hyphens both become
     * underscores, so fieldName speed with default Low - High gives
     * Field_Descriptor_speed_Low___High.
     */
    public static String getDescriptor(Context context, String fieldName, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            StringBuilder resourceNameBuilder = new StringBuilder();
            resourceNameBuilder.append("Field_Descriptor_");
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                resourceNameBuilder.append(fieldName);
                resourceNameBuilder.append("_");
                String defaultValueWithUnderScore = defaultValue.replace(' ', '_');
                defaultValueWithUnderScore = defaultValueWithUnderScore.replace('-', '_');
                resourceNameBuilder.append(defaultValueWithUnderScore);
            } else {
                resourceNameBuilder.append(fieldName);
            }

            int resourceId = resources.getIdentifier(resourceNameBuilder.toString(), "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                value = defaultValue;
            } else {
                value = fieldName;
            }
        }
        return value;
    }

    /**
     * Passing null as the default makes the key just the prefix plus fieldName.
     */
    public static String getDescriptor(Context context, String fieldName) {
        return getDescriptor(context, fieldName, null);
    }

    /**
     * Builds the same key shape as getDescriptor, with prefix Field_Label_. Only spaces are
     * replaced here, so a hyphen in the default stays in the key.
     */
    public static String getLabel(Context context, String fieldName, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            StringBuilder resourceNameBuilder = new StringBuilder();
            resourceNameBuilder.append("Field_Label_");
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                resourceNameBuilder.append(fieldName);
                resourceNameBuilder.append("_");
                resourceNameBuilder.append(defaultValue.replace(' ', '_'));
            } else {
                resourceNameBuilder.append(fieldName);
            }

            int resourceId = resources.getIdentifier(resourceNameBuilder.toString(), "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                value = defaultValue;
            } else {
                value = fieldName;
            }
        }
        return value;
    }

    public static String getLabel(Context context, String fieldName) {
        return getLabel(context, fieldName, null);
    }

    /**
     * Runs of characters that are neither letters nor digits collapse to one underscore, so Wi-Fi
     * off! becomes String_Wi_Fi_off_. With no match, or with a null context, rawValue is returned
     * unchanged; rawValue must be non-null when a context is given.
     */
    public static String getLocalizationForString(Context context, String rawValue) {

        String value = rawValue;

        if (context != null) {
            Resources resources = context.getResources();
            String validIdentifier = rawValue.replaceAll("[^\\p{Alpha}\\p{Digit}]+", "_");
            String stringName = AppHelpers.concat("String_", validIdentifier);
            int resourceId = resources.getIdentifier(stringName, "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }
        return value;
    }

    /**
     * The key always combines fieldName and fieldValue, with spaces and hyphens turned into
     * underscores: fieldName mode with Night-Vision gives Field_Option_mode_Night_Vision. Unlike
     * the other methods, an empty defaultValue is returned as it is, and only a null default falls
     * back to fieldValue.
     */
    public static String getOptionLabel(Context context, String fieldName, String fieldValue, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            StringBuilder resourceNameBuilder = new StringBuilder();
            resourceNameBuilder.append("Field_Option_");
            resourceNameBuilder.append(fieldName);
            resourceNameBuilder.append("_");

            String fieldValueWithUnderScore = fieldValue.replace(' ', '_');
            fieldValueWithUnderScore = fieldValueWithUnderScore.replace('-', '_');
            resourceNameBuilder.append(fieldValueWithUnderScore);

            int resourceId = resources.getIdentifier(resourceNameBuilder.toString(), "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            if (defaultValue != null) {
                value = defaultValue;
            } else {
                value = fieldValue;
            }
        }
        return value;
    }

    /**
     * Uses the same lookup and fallback as getLabel with prefix Section_Label_, falling back to
     * sectionType. Each call with a context logs the section type and default at error level.
     */
    public static String getSectionLabel(Context context, String sectionType, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            Log.e("sectionType=>", sectionType + "=>" + defaultValue);
            StringBuilder resourceNameBuilder = new StringBuilder();
            resourceNameBuilder.append("Section_Label_");
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                resourceNameBuilder.append(sectionType);
                resourceNameBuilder.append("_");
                resourceNameBuilder.append(defaultValue.replace(' ', '_'));
            } else {
                resourceNameBuilder.append(sectionType);
            }

            int resourceId = resources.getIdentifier(resourceNameBuilder.toString(), "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                value = defaultValue;
            } else {
                value = sectionType;
            }
        }
        return value;
    }

    /**
     * Builds the Step_Title_ key as getLabel does, with spaces replaced but not hyphens.
     */
    public static String getStepTitle(Context context, String fieldName, String defaultValue) {
        String value = null;

        if (context != null) {
            Resources resources = context.getResources();
            StringBuilder resourceNameBuilder = new StringBuilder();
            resourceNameBuilder.append("Step_Title_");
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                resourceNameBuilder.append(fieldName);
                resourceNameBuilder.append("_");
                resourceNameBuilder.append(defaultValue.replace(' ', '_'));
            } else {
                resourceNameBuilder.append(fieldName);
            }

            int resourceId = resources.getIdentifier(resourceNameBuilder.toString(), "string", context.getPackageName());
            if (resourceId != 0) {
                value = resources.getString(resourceId);
            }
        }

        if (value == null) {
            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                value = defaultValue;
            } else {
                value = fieldName;
            }
        }
        return value;
    }
}
