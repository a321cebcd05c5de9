package com.fenvotor.android.lib;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.User;

/**
 * In-app feedback, opened when the user answers "no thanks" to the rate prompt
 * (CCReviewAppUtil.noActionPressed) instead of the store. The message is handed to an e-mail app
 * addressed to the user's support e-mail, as the About screen's contact row does; the app name and
 * version go in the subject.
 */
public class Feedback extends CCFragmentActivity {

    private EditText messageInput = null;

    @Override
    public int getRes() {
        return R.layout.activity_feedback;
    }

    @Override
    public void loadUI() {
        super.loadUI();

        messageInput = (EditText) findViewById(R.id.feedback_message_input);
        Button sendButton = (Button) findViewById(R.id.feedback_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        setTitle(" " + getString(R.string.feedback_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty message is not sent. Without a support address or an e-mail app the user is told so
     * and the screen stays open.
     */
    private void sendFeedback() {
        // Trimmed first, so a message of only spaces counts as empty.
        String message = messageInput.getText().toString().trim();
        if (message.isEmpty()) {
            messageInput.setError(getString(R.string.error_field_required));
            return;
        }

        User user = Model.getInstance().getUserModel().getUser();
        // No loaded user is handled like a user without a support address.
        String supportEmail = user != null ? user.getSupportEmail() : null;
        if (supportEmail == null || supportEmail.isEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_no_support_email), Toast.LENGTH_LONG).show();
            return;
        }

        // ACTION_SENDTO with a mailto URI offers only apps that handle e-mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        // The subject format takes the app name first and the version string second.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.feedback_subject_format), getString(R.string.app_name), "3.12.0.15"));
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(emailIntent);
            // The screen closes only once an e-mail app started; otherwise the typed message stays
            // for another try.
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.feedback_no_email_app), Toast.LENGTH_LONG).show();
        }
    }
}
