/*
 * Shows the privacy policy: onCreate inflates the layout and puts the policy string resource into
 * its one TextView, with no other behavior.
 */
package landario.com.mobileantivirus.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import landario.com.mobileantivirus.R;

public class PrivacyPolicyActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        TextView textView = findViewById(R.id.showPrivacyPolicy);

        textView.setText(R.string.privacy_policy_text_to_show);
    }
}
