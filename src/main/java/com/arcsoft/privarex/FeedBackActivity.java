/*
 * Shows a back button and a list of feedback types read from a string array resource. Tapping a
 * type opens NewIssueActivity with that type's text as the email subject and with subject editing
 * turned off. The back button only finishes this screen, which returns to whatever screen opened
 * it.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.support.NewIssueActivity;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Feedback, opened from the About page: the user picks what the feedback is about, and the new
 * issue form opens with that type as its fixed subject.
 */
public class FeedBackActivity extends ForegroundAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        findViewById(R.id.feedback_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same list backs both the adapter and the click handler, so a row position indexes
        // straight into it to get the subject text.
        final List<String> types = Arrays.asList(getResources().getStringArray(R.array.feedback_types));
        ListView typeList = (ListView) findViewById(R.id.feedback_lv_types);
        typeList.setAdapter(new FeedBackTypeAdapter(this, types));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeedBackActivity.this, NewIssueActivity.class);
                intent.putExtra("com.talmera.aws.EmailSubject", types.get(position));
                // Both extras are read by NewIssueActivity under these exact key strings, so
                // renaming a key here must be matched there.
                intent.putExtra("com.talmera.aws.AllowChangeSubject", false);
                startActivity(intent);
            }
        });
    }
}
