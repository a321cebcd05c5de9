/*
 * Android settings fragment that lets the signed-in user edit their name, password, email and
 * timezone, and submit them through the user model. Field text is kept in profileValues, the map
 * taken from the user's getProfileMap() in onCreate, so it survives view re-creation while the
 * instance is retained. A password strength view scores the password against the name, username
 * and email, and text watchers re-score it when any of these drift from the last accepted result.
 * saveProfile validates the map and sends it to editUserProfile; the outcome comes back through
 * onUserProfileUpdate while the fragment is registered as a listener, between onResume and
 * onPause. onCreate must fill the model fields before onCreateView uses them.
 */
package com.fenvotor.android.controller.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.CCTimezone;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.view.CCEditText;
import com.fenvotor.android.view.CCPasswordStrength;
import com.fenvotor.android.view.CCPasswordStrengthListener;
import com.fenvotor.android.view.CCPasswordStrengthResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the edit-profile form state and acts both as the profile-update listener of the user model
 * and as the listener of the password strength view.
 */
public class EditUserProfileFragment  extends CCFragment implements UserModel.UserProfileUpdateListener, CCPasswordStrengthListener {
    private static final String TAG = EditUserProfileFragment.class.getSimpleName();

    public UserModel userModel = null;
    /**
     * Form values keyed by "name", "username", "password", "confirm_password", "email",
     * "confirm_email" and "timezone"; after onCreate it is the map from the user's
     * getProfileMap(), and saveProfile sends the whole map, including keys the form never edits.
     */
    public HashMap<String, Object> profileValues = new HashMap<String, Object>();

    public CCEditText nameInput = null;
    public CCEditText usernameInput = null;
    public CCEditText passwordInput = null;
    public CCPasswordStrength passwordStrength = null;
    public EditText confirmPasswordInput = null;
    public TextView emailLabel = null;
    public TextView confirmEmailLabel = null;
    public CCEditText emailInput = null;
    public EditText confirmEmailInput = null;
    public TextView timezoneValueLabel = null;

    /**
     * Last strength result accepted by onProcessResult; set back to null by onProcessStart, so it
     * stays null while scoring runs and before the first result.
     */
    public CCPasswordStrengthResult passwordStrengthResult = null;

    /**
     * Mirrors whether the spinner is showing; while true, taps on the timezone row are ignored.
     */
    public boolean isProcessing = false;
    /**
     * Set in onCreate; when false, onCreateView returns null and no inputs are created.
     */
    public boolean isModelAvailable = false;

    /**
     * The static helpers below forward to the private instance methods and are what the anonymous
     * text watchers call.
     */
    public static String[] getUserInputsOf(EditUserProfileFragment fragment) {
        return fragment.generateUserInputsArrayFromData();
    }

    public static boolean areUserInputsEqual(EditUserProfileFragment fragment, String[] inputs1, String[] inputs2) {
        return fragment.stringArraysEqual(inputs1, inputs2);
    }

    public static void refreshPasswordMeter(EditUserProfileFragment fragment, boolean clearPasswordInput) {
        fragment.updatePasswordMeterView(clearPasswordInput);
    }

    /**
     * Attaches an empty argument bundle; the fragment takes no arguments.
     */
    public static EditUserProfileFragment newInstance() {
        EditUserProfileFragment fragment = new EditUserProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The flag is set before the spinner call, so click handlers checking isProcessing see the new
     * state.
     */
    private void showSpinner(boolean isShow) {
        isProcessing = isShow;
        if (isShow) {
            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
        } else {
            hideRefreshSpinner(null, null);
        }
    }

    /**
     * Copies the current field text into profileValues. An empty password or confirm field removes
     * its key instead of storing "", so saveProfile reads null and treats it as no password
     * change. For example, a blank password field leaves no "password" key, and every password
     * rule in saveProfile is skipped.
     */
    private void storeTextValues() {
        if (profileValues != null) {
            if (nameInput != null)
                profileValues.put("name", nameInput.getText().toString());
            if (usernameInput != null)
                profileValues.put("username", usernameInput.getText().toString());
            if (passwordInput != null)
                profileValues.put("password", passwordInput.getText().toString());
            if (passwordInput.length() == 0)
                profileValues.remove("password");
            if (confirmPasswordInput != null)
                profileValues.put("confirm_password", confirmPasswordInput.getText().toString());
            if (confirmPasswordInput.length() == 0)
                profileValues.remove("confirm_password");
            if (emailInput != null)
                profileValues.put("email", emailInput.getText().toString());
            if (confirmEmailInput != null)
                profileValues.put("confirm_email", confirmEmailInput.getText().toString());
        }
    }

    /**
     * Builds the user-specific words given to the strength scorer and compared with a result's
     * inputs: the trimmed name, the trimmed username and the untrimmed email, always in that
     * order.
     */
    private String[] generateUserInputsArrayFromData() {
        ArrayList<String> array = new ArrayList<>();

        array.add(nameInput.getText().toString().trim());
        array.add(usernameInput.getText().toString().trim());
        array.add(emailInput.getText().toString());

        Object[] list = array.toArray();
        // Converts the Object[] from toArray into a String[] so it can be passed where String[] is
        // expected.
        String[] elements =  Arrays.copyOf(list, list.length, String[].class);

        return elements;
    }

    /**
     * Arrays of different length are unequal; otherwise elements are compared by equals at each
     * index, so elements of inputs1 are expected to be non-null.
     */
    private boolean stringArraysEqual(String[] inputs1, String[] inputs2) {
        if (inputs1.length != inputs2.length) {
            return false;
        }

        for (int i = 0; i < inputs1.length; i++) {
            if (inputs1[i].equals(inputs2[i]) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Asks the strength view, whose listener is this fragment, to score the current password
     * against the current user inputs. Passing true also empties the confirm field, because a
     * confirmation typed for the old password no longer applies.
     */
    private void updatePasswordMeterView(boolean clearPasswordInput) {
        if (passwordStrength != null) {
            String password = passwordInput.getText().toString();
            String[] userInputs = generateUserInputsArrayFromData();

            passwordStrength.scorePassword(password, userInputs);
        }

        if (clearPasswordInput) {
            confirmPasswordInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreate");

        // Keeps this instance, and with it profileValues and the model reference, across
        // configuration changes such as rotation.
        setRetainInstance(true);
        // Starts as true and is cleared below when Model or its user model is missing.
        isModelAvailable = true;

        Model model = Model.getInstance();
        if (model != null) {
            userModel = model.getUserModel();
            if (userModel != null) {
                profileValues = userModel.getUser().getProfileMap();
            } else {
                CCAndroidLog.d(getActivity(), TAG, "User model does not exist");
                isModelAvailable = false;
            }
        } else {
            CCAndroidLog.d(getActivity(), TAG, "Null model");
            isModelAvailable = false;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // Without a model there is nothing to edit, so no view is inflated.
        if (!isModelAvailable)
            return null;

        View view = inflater.inflate(R.layout.activity_edit_user_profile, container, false);

        nameInput = (CCEditText)view.findViewById(R.id.edit_user_profile_name_input);
        nameInput.clearComposingText();
        // The stored name serves as both hint and text, so clearing the field still shows the old
        // value.
        nameInput.setHint((String)profileValues.get("name"));
        nameInput.setText((String)profileValues.get("name"));
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        nameInput.clearTextChangeListeners();
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-scores only when a result has been accepted and was computed with a different
                // name, username or email. While scoring runs the result is null and nothing
                // happens here; onProcessResult then catches the drift.
                String[] userInputs = getUserInputsOf(EditUserProfileFragment.this);

                if (passwordStrengthResult != null && areUserInputsEqual(EditUserProfileFragment.this, passwordStrengthResult.getUserInputs(), userInputs) == false) {
                    refreshPasswordMeter(EditUserProfileFragment.this, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usernameInput = (CCEditText)view.findViewById(R.id.edit_user_profile_username_input);
        usernameInput.clearComposingText();
        // The username is read-only: it has no key listener, is disabled and uses the app
        // background colour. Its watcher fires only on programmatic changes.
        usernameInput.setKeyListener(null);
        usernameInput.setText((String) profileValues.get("username"));
        usernameInput.setEnabled(false);
        usernameInput.setBackgroundColor(CCColor.getColor(getContext(), R.color.main_app_background_color));
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String[] userInputs = getUserInputsOf(EditUserProfileFragment.this);

                if (passwordStrengthResult != null && areUserInputsEqual(EditUserProfileFragment.this, passwordStrengthResult.getUserInputs(), userInputs) == false) {
                    refreshPasswordMeter(EditUserProfileFragment.this, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput = (CCEditText)view.findViewById(R.id.edit_user_profile_password_input);
        passwordInput.clearComposingText();
        passwordInput.setText((String)profileValues.get("password"));
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        passwordInput.clearTextChangeListeners();

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new text is written into the map at once, so the previous value must be read
                // first. The meter is re-scored, and the confirm field cleared, when no password
                // was stored yet, when the password changed, or when the user inputs differ from
                // those of the accepted result. For example, the first keystroke with no stored
                // password finds previousPassword null and always re-scores.
                String previousPassword = (String)profileValues.get("password");
                profileValues.put("password", passwordInput.getText().toString());
                String[] userInputs = getUserInputsOf(EditUserProfileFragment.this);

                if (previousPassword == null || previousPassword.equals(profileValues.get("password")) == false || (passwordStrengthResult != null && areUserInputsEqual(EditUserProfileFragment.this, passwordStrengthResult.getUserInputs(), userInputs) == false)) {
                    refreshPasswordMeter(EditUserProfileFragment.this, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The strength view may be absent from the layout; updatePasswordMeterView also checks it
        // for null.
        passwordStrength = (CCPasswordStrength) view.findViewById(R.id.edit_user_profile_password_input_strength);
        if (passwordStrength != null) {
            passwordStrength.setListener(this);
        }

        confirmPasswordInput = (EditText)view.findViewById(R.id.edit_user_profile_confirm_password_input);
        confirmPasswordInput.clearComposingText();
        confirmPasswordInput.setText((String)profileValues.get("confirm_password"));
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        emailInput = (CCEditText)view.findViewById(R.id.edit_user_profile_email_input);
        emailInput.clearComposingText();
        emailInput.setHint((String)profileValues.get("email"));
        emailInput.setText((String)profileValues.get("email"));
        emailInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String[] userInputs = getUserInputsOf(EditUserProfileFragment.this);

                if (passwordStrengthResult != null && areUserInputsEqual(EditUserProfileFragment.this, passwordStrengthResult.getUserInputs(), userInputs) == false) {
                    refreshPasswordMeter(EditUserProfileFragment.this, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmEmailInput = (EditText)view.findViewById(R.id.edit_user_profile_confirm_email_input);
        confirmEmailInput.clearComposingText();
        confirmEmailInput.setHint((String)profileValues.get("confirm_email"));
        confirmEmailInput.setText((String)profileValues.get("confirm_email"));
        confirmEmailInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Users who are neither admin nor owner do not see the email rows, yet storeTextValues
        // still copies their text and saveProfile still runs the email checks on it.
        if (!Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType()) {
            emailLabel = view.findViewById(R.id.edit_user_profile_email_label);
            confirmEmailLabel = view.findViewById(R.id.edit_user_profile_confirm_email_label);

            emailLabel.setVisibility(View.GONE);
            confirmEmailLabel.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);
            confirmEmailInput.setVisibility(View.GONE);
        }

        timezoneValueLabel = (TextView)view.findViewById(R.id.edit_user_profile_timezone_value_label);
        // A value the user model knows is shown by its own name. Otherwise the Java TimeZone is
        // used: its ID with underscores as spaces, its short name (the daylight one when the zone
        // uses DST), and a " DST" suffix. For example, "America/New_York" gives "America/New York
        // (EDT DST)". An unknown ID falls back to GMT.
        CCTimezone timezone = userModel.getTimezoneForValue((String)profileValues.get("timezone"));
        if (timezone == null) {
            TimeZone currentTimezone = TimeZone.getTimeZone((String)profileValues.get("timezone"));
            timezoneValueLabel.setText(currentTimezone.getID().replace('_', ' ') + " (" + currentTimezone.getDisplayName(currentTimezone.useDaylightTime(), TimeZone.SHORT, Locale.getDefault()) + (currentTimezone.useDaylightTime() ? " DST" : "") + ")");
        } else {
            timezoneValueLabel.setText(timezone.name);
        }

        View timezoneLayout = view.findViewById(R.id.edit_user_profile_timezone_layout);
        timezoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProcessing == false) {
                    Intent intent = new Intent(getActivity(), TimezoneSelectActivity.class);
                    // Started on the host activity with request code 1, so the pick is delivered
                    // to the activity and then passed to this fragment's onActivityResult(int,
                    // Intent).
                    getActivity().startActivityForResult(intent, 1);
                }
            }
        });

        getActivity().setTitle(" " + getResources().getString(R.string.settings_edit_user_profile_title));

        return view;
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(getActivity(), TAG, "onResume");
        super.onResume();

        // When onCreate found no user model, there is nothing to register.
        if (userModel == null)
            return;
        userModel.addProfileUpdateListener(this);
        // Syncs the spinner with the model's in-flight save, so a save started before a pause
        // shows its spinner again after resume.
        showSpinner(userModel.isProcessingProfileChange());
    }

    @Override
    public void onPause() {
        CCAndroidLog.d(getActivity(), TAG, "onPause");
        super.onPause();

        if (userModel == null)
            return;
        // Unregistered first so no profile callback arrives while paused. The text is then saved
        // so the retained instance can restore it when the view is rebuilt.
        userModel.removeProfileUpdateListener(this);
        storeTextValues();
        showSpinner(false);
    }

    /**
     * Reads the fields into the map, clears old errors and runs every check without stopping at
     * the first failure. Each failing check overwrites focusView, so the last failure in code
     * order gets focus. For example, an invalid confirm email together with a one-character name
     * puts focus on the name input.
     */
    public void saveProfile() {
        storeTextValues();

        View focusView = null;
        boolean cancel = false;

        nameInput.setError(null);
        passwordInput.setError(null);
        confirmPasswordInput.setError(null);
        emailInput.setError(null);
        confirmEmailInput.setError(null);

        if (!Patterns.EMAIL_ADDRESS.matcher((String)profileValues.get("confirm_email")).matches()) {
            confirmEmailInput.setError(getString(R.string.error_email_not_valid));
            focusView = confirmEmailInput;
            cancel = true;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher((String)profileValues.get("email")).matches()) {
            emailInput.setError(getString(R.string.error_email_not_valid));
            focusView = emailInput;
            cancel = true;
        }
        if (!profileValues.get("email").equals(profileValues.get("confirm_email"))) {
            emailInput.setError(getString(R.string.error_fields_must_match));
            confirmEmailInput.setError(getString(R.string.error_fields_must_match));
            focusView = emailInput;
            cancel = true;
        }
        // A value of exactly one character is rejected, while the pattern checks above handle
        // other malformed input.
        if (((String)profileValues.get("confirm_email")).length()==1) {
            confirmEmailInput.setError(getString(R.string.error_camera_settings_error_bad_input));
            focusView = confirmEmailInput;
            cancel = true;
        }
        if (((String)profileValues.get("email")).length()==1) {
            emailInput.setError(getString(R.string.error_field_required));
            focusView = emailInput;
            cancel = true;
        }
        // Password rules run whenever a new password was entered; an empty confirm field counts
        // as a mismatch.
        if (profileValues.get("password")!=null) {
            if (!profileValues.get("password").equals(profileValues.get("confirm_password"))) {
                passwordInput.setError(getString(R.string.error_fields_must_match));
                confirmPasswordInput.setError(getString(R.string.error_fields_must_match));
                focusView = passwordInput;
                cancel = true;
            }
            if (profileValues.get("confirm_password")!=null && ((String)profileValues.get("confirm_password")).length()==1) {
                confirmPasswordInput.setError(getString(R.string.error_camera_settings_error_bad_input));
                focusView = confirmPasswordInput;
                cancel = true;
            }
            if (((String)profileValues.get("password")).length()==1) {
                passwordInput.setError(getString(R.string.error_camera_settings_error_bad_input));
                focusView = passwordInput;
                cancel = true;
            }
        }
        if (((String)profileValues.get("name")).length()==1) {
            nameInput.setError(getString(R.string.error_camera_settings_error_bad_input));
            focusView = nameInput;
            cancel = true;
        }
        // Uses containsKey, so the check applies only when a new password was typed. A null
        // result, as while scoring runs, does not block the save.
        if (profileValues.containsKey("password") && passwordStrengthResult != null && passwordStrengthResult.getSuccess() == false) {
            passwordInput.setError(passwordStrengthResult.getMessage());
            focusView = passwordInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // On success the spinner stays up until onUserProfileUpdate reports back, and it
            // blocks the timezone picker meanwhile.
            showSpinner(true);
            userModel.editUserProfile(profileValues);
        }
    }

    /**
     * Not a framework override: requestCode is ignored, and data must be non-null. Missing extras
     * or a missing value leave both the map and the label unchanged; otherwise the label is
     * rebuilt the same way as in onCreateView.
     */
    public void onActivityResult(int requestCode, Intent data) { //from TimezoneSelectActivity
        Bundle b = data.getExtras();

        if (b != null) {
            String value = b.getString(getResources().getString(R.string.key_timezone_value));
            if (value != null) {
                profileValues.put("timezone", value);

                CCTimezone timezone = userModel.getTimezoneForValue((String)profileValues.get("timezone"));
                if (timezone == null) {
                    TimeZone currentTimezone = TimeZone.getTimeZone((String)profileValues.get("timezone"));
                    timezoneValueLabel.setText(currentTimezone.getID().replace('_', ' ') + " (" + currentTimezone.getDisplayName(currentTimezone.useDaylightTime(), TimeZone.SHORT, Locale.getDefault()) + (currentTimezone.useDaylightTime() ? " DST" : "") + ")");
                } else {
                    timezoneValueLabel.setText(timezone.name);
                }
            }
        }
    }

    @Override
    public void onUserProfileUpdate(ResponseCode responseCode) {
        // Maps the save outcome to a message: success, weak password and invalid login each get
        // their own text, and every other code gets the generic error.
        String title = getString(R.string.settings_edit_user_profile_title);
        String message = null;

        switch(responseCode) {
            case SUCCESS:
                message = getString(R.string.settings_edit_user_profile_success_message);
                break;
            case WEAK_PASSWORD:
                message = getString(R.string.WEAK_PASSWORD);
                break;
            case LOGIN_INVALID:
                message = getString(R.string.AUTH_FAILURE);
                break;
            default:
                message = getString(R.string.settings_edit_user_profile_error_message);
        }

        F(title, message, null);
        // The spinner is hidden after the message is passed on, so the form becomes usable again
        // whatever the outcome.
        showSpinner(false);
    }

    @Override
    public void onProcessStart() {
        // Drops the previous result so watchers and saveProfile stop relying on it while a new
        // score is computed.
        passwordStrengthResult = null;
    }

    @Override
    public void onProcessResult(@NotNull CCPasswordStrengthResult result, boolean isInitial) {
        // An initial result may be for text that has changed since it was requested. If the
        // password or the user inputs differ, a new score is started and this result is thrown
        // away. The confirm field is cleared only when the password itself differs.
        if (isInitial) {
            String password = passwordInput.getText().toString();
            String[] userInputs = generateUserInputsArrayFromData();

            if (result.getPassword().equals(password) == false || stringArraysEqual(result.getUserInputs(), userInputs) == false) {
                updatePasswordMeterView(result.getPassword().equals(password) == false);
                return;
            }
        }

        // Later results are accepted without comparison.
        passwordStrengthResult = result;
    }
}
