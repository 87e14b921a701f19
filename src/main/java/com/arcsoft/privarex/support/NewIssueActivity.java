/*
 * Reads the subject presets from the launching intent. On submit, it validates the form on the
 * main thread and runs the network work in a BackgroundTask. The background step finds or creates
 * a help-desk customer for the name and e-mail. Only if one comes back does it file the subject
 * and description as an AttachmentGroup case. The sending flag and a progress dialog span the
 * whole request, and onPostExecute clears both before reporting.
 */
package com.arcsoft.privarex.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Sends a new issue to the help desk: the user's name and e-mail, a subject (given by the caller
 * in the "EmailSubject" extra, and fixed when "AllowChangeSubject" is false) and a description.
 * The help desk's customer for the e-mail is found or created first.
 */
public class NewIssueActivity extends ForegroundAwareActivity {
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText subjectEdit;
    private EditText descriptionEdit;
    /**
     * True from the start of a send until onPostExecute, so a second tap cannot file a duplicate
     * case.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_issue);
        nameEdit = (EditText) findViewById(R.id.new_issue_et_name);
        emailEdit = (EditText) findViewById(R.id.new_issue_et_email);
        subjectEdit = (EditText) findViewById(R.id.new_issue_et_subject);
        descriptionEdit = (EditText) findViewById(R.id.new_issue_et_description);
        String subject = getIntent().getStringExtra("com.talmera.aws.EmailSubject");
        if (subject != null) {
            subjectEdit.setText(subject);
        }
        // The subject stays editable unless the caller passes false; the default true applies when
        // the extra is absent.
        subjectEdit.setEnabled(getIntent().getBooleanExtra("com.talmera.aws.AllowChangeSubject", true));
        findViewById(R.id.new_issue_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.new_issue_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    final void submit() {
        // All fields are trimmed, so input made only of whitespace counts as empty in the checks
        // below.
        final String name = nameEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        final String subject = subjectEdit.getText().toString().trim();
        final String description = descriptionEdit.getText().toString().trim();
        // The e-mail is checked first. The name is never checked, so an empty name is sent as it
        // stands.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DeviceUtils.showToast(this, R.string.alerts_email_invalid);
            return;
        }
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(description)) {
            DeviceUtils.showToast(this, R.string.new_issue_incomplete);
            return;
        }
        // This guard comes after validation, so a tap with a bad field still shows its toast while
        // a send is running.
        if (sending) {
            return;
        }
        sending = true;
        DeviceUtils.showProgressDialog(this);
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Customer customer = SupportManager.findOrCreateCustomer(new Customer(name, "", email));
                // A null customer ends the task with failure before any case is submitted.
                if (customer == null) {
                    return false;
                }
                AttachmentGroup issue = new AttachmentGroup();
                issue.setTitle(subject);
                issue.setSummary(description);
                // Cases go to the help address from ProductInfo, and the value submitCase returns
                // alone decides success.
                return SupportManager.submitCase(issue, customer, ProductInfo.getInstance().getToHelpEmail(), 0);
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                // Cleared before the outcome is shown, so a failed send can be retried with the
                // same form; only success closes the screen.
                sending = false;
                DeviceUtils.dismissProgressDialog();
                if (sent) {
                    DeviceUtils.showToast(NewIssueActivity.this, R.string.new_issue_sent);
                    finish();
                } else {
                    DeviceUtils.showToast(NewIssueActivity.this, R.string.setting_failed);
                }
            }
        }.execute();
    }
}
