package com.fenvotor.android.view.camera;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.view.CCEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text input bound to one CameraField; setAttributes must run before isTextValid or
 * isValidMessage, since both unbox minLength and maxLength.
 */
public class CCFieldTextField extends CCEditText {
    // Field from the model
    private CameraField field;

    // Common properties
    private String name;
    private String defaultValue;
    private String wifiRegexString;
    private String regex;
    private Integer minLength;
    private Integer minValue;
    private Integer maxLength;
    private Integer maxValue;
    private boolean required;
    private String identifier;

    public CCFieldTextField(Context context) {
        super(context);
    }

    public CCFieldTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCFieldTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public CameraField getField()
    {
        return field;
    }

    public String getName()
    {
        return name;
    }

    public String getWifiRegexStr()
    {
        return wifiRegexString;
    }

    public boolean isQRField() {
        // Compares type with "qr_text" by calling equals on it, so field must be set and its type
        // non-null.
        return this.field.getType().equals("qr_text");
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isTextValid()
    {
        // Check that required fields have data
        int lengthStringText = getText().length();

        // An empty optional field passes at once, so none of the length, value or regex checks
        // below apply to it.
        if( !required && lengthStringText == 0)
        {
            return true;
        }

        if( required && lengthStringText < 1)
        {
            return false;
        }

        // Check minimum string length
        if( minLength > 0 && lengthStringText < minLength )
        {
            return false;
        }

        // Check maximum string length (should be a moot point because there is a length filter, but verify anyway)
        if( maxLength > 0 && lengthStringText > maxLength )
        {
            return false;
        }

        // Check textfield's number value against minimum and maximum values
        try
        {
            Integer intValue = 0;

            // The text is parsed only when a value bound exists; with no bounds intValue stays 0
            // and is never compared.
            if( minValue != null || maxValue != null )
            {
                // Non-numeric text, or a number beyond int range such as "3000000000", throws
                // NumberFormatException and the field is invalid.
                intValue = Integer.parseInt(getText().toString());
            }

            if( minValue != null && intValue < minValue )
            {
                return false;
            }

            if( maxValue != null && intValue > maxValue )
            {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        // Apply regex now
        if( regex != null && regex.length() > 0 )
        {
            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(getText()); // content is an object that implements CharSequence interface

            // find() accepts a match anywhere in the text, so a pattern must carry its own ^ and $
            // to constrain the whole value.
            boolean matchFound = matcher.find();

            if( !matchFound )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a localized error for the first failed rule, or null when valid; rules are checked
     * in the same order as isTextValid.
     */
    public String isValidMessage() {
        String descriptor = "";

        try {
            // Get field descriptor E.g. SSID of ESSID to be used in error messages
            //
            descriptor = CCFieldNameLocalizer.getDescriptor(getContext(),this.name,this.identifier);

            // Check that required fields have data
            //
            int lengthStringText = getText().length();

            if( !required && lengthStringText == 0)
            {
                return null;
            }

            // Check if field's text is empty if this field is a required field
            //
            if( required && lengthStringText < 1)
            {
                String errorMsg = getContext().getResources().getString(R.string.cc_field_required_not_empty);
                errorMsg = String.format(errorMsg,descriptor);
                return errorMsg;
            }

            // When min and max lengths are equal, one "exactly N characters" message replaces the
            // min and max messages; with both 8, a 5-character value gets this message.
            if( minLength > 0 && maxLength.equals(minLength) && lengthStringText != minLength )
            {
                String errorMsg = getContext().getResources().getString(R.string.cc_field_character_length_required);
                errorMsg = String.format(errorMsg,descriptor,minLength);
                return errorMsg;
            }

            // Check minimum string length
            //
            if( minLength > 0 && lengthStringText < minLength )
            {
                String errorMsg = getContext().getResources().getString(R.string.cc_field_character_min_length);
                errorMsg = String.format(errorMsg,descriptor,minLength);
                return errorMsg;
            }

            // Check maximum string length (should be a moot point because there is a length filter, but verify anyway)
            //
            if( maxLength > 0 && lengthStringText > maxLength )
            {
                String errorMsg = getContext().getResources().getString(R.string.cc_field_character_max_length);
                errorMsg = String.format(errorMsg,descriptor,maxLength);
                return errorMsg;
            }

            // Check textfield's number value against minimum and maximum values:
            //
            try
            {
                // As in isTextValid, an empty optional field has already passed and never reaches
                // this parse.
                if( minValue != null && Integer.parseInt(getText().toString()) < minValue )
                {
                    String errorMsg = getContext().getResources().getString(R.string.cc_field_min_value_required);
                    errorMsg = String.format(errorMsg,descriptor,minValue);
                    return errorMsg;
                }
            }
            catch (NumberFormatException exc)
            {
                // Non-numeric text is reported as violating the minimum when minValue is set; with
                // only maxValue set, the next block reports it.
                String errorMsg = getContext().getResources().getString(R.string.cc_field_min_value_required);
                errorMsg = String.format(errorMsg,descriptor,minValue);
                return errorMsg;
            }

            try
            {
                if( maxValue != null && Integer.parseInt(getText().toString()) > maxValue )
                {
                    String errorMsg = getContext().getResources().getString(R.string.cc_field_max_value_required);
                    errorMsg = String.format(errorMsg,descriptor,maxValue);
                    return errorMsg;
                }
            }
            catch (NumberFormatException exc)
            {
                String errorMsg = getContext().getResources().getString(R.string.cc_field_max_value_required);
                errorMsg = String.format(errorMsg,descriptor,maxValue);
                return errorMsg;
            }

            // Apply regex now
            //
            if( regex != null && regex.length() > 0 )
            {
                Pattern pattern = Pattern.compile(regex);

                Matcher matcher = pattern.matcher(getText()); // content is an object that implements CharSequence interface

                boolean matchFound = matcher.find();

                if( !matchFound )
                {
                    // Builds a pattern that searches the field's regex for the literal text
                    // "^(?!^" + entered text + "$)", a negative lookahead that bans this exact
                    // value.
                    String unacceptable_character_characters = Matcher.quoteReplacement( getText().toString() );
                    String not_invalid_pattern = "\\^\\(\\?\\!\\^" + unacceptable_character_characters + "\\$\\)";

                    Pattern pattern_not_invalid = Pattern.compile(not_invalid_pattern);
                    Matcher matcher_not_invalid = pattern_not_invalid.matcher(regex); // content is an object that implements CharSequence interface

                    boolean inInvalidMatch = matcher_not_invalid.find();
                    // The entered value is one the regex excludes by name, so a more specific
                    // message is used than the generic invalid-input one.
                    if( inInvalidMatch ) {

                        // Verify the field is a password before assuming it is a password and specifying an error message that won't make sense for another type of field data
                        //
                        if( getResources().getString(R.string.json_field_camera_password).equals(this.name) ) {
                            return getResources().getString(R.string.cc_field_unsupported_password_input);
                        }
                        else if( ! (this instanceof CCFieldPasswordField) ) {
                            String userDataEnteredErrorMessage = getResources().getString(R.string.cc_field_unsupported_text_input);
                            userDataEnteredErrorMessage = String.format(userDataEnteredErrorMessage,getText(),descriptor);
                            return userDataEnteredErrorMessage;
                        }
                    }

                    String errorMsg = getResources().getString(R.string.cc_field_invalid_input);
                    errorMsg = String.format(errorMsg,descriptor);

                    return errorMsg;
                }
            }

        } catch (Exception exc) {
            String errorMsg = getResources().getString(R.string.cc_field_invalid_input);
            errorMsg = String.format(errorMsg,descriptor);
            return errorMsg;
        }

        // The data contained in this field is valid
        //
        return null;
    }

    /**
     * Copies rules from the model, shows the default value and caps typing at maxLength; maxLength
     * must be non-null here.
     */
    public void setAttributes(CameraField newField)
    {
        field = newField;

        // Extract base properties
        //
        name = field.getName();
        defaultValue = field.getDefaultValue();
        regex = field.getRegex();
        wifiRegexString = field.getWifiRegexStr();
        minLength = field.getMinLength();
        maxLength = field.getMaxLength();
        minValue = field.getMinValue();
        maxValue = field.getMaxValue();
        required = field.isRequired();
        identifier = field.getIdentifier();

        // Set default and navigation options
        //
        setText(defaultValue);
        // A maxLength of 0 or less means no length limit, and no filter is set.
        if (maxLength > 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
