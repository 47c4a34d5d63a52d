/*
 * Shows a junk clean in progress. initView starts JunckCleanAsyncTask once with this activity as
 * the callback. The task reports through onProgressUpdate and onComplete, and both back paths
 * cancel it. The ad button is only offered to users who haven't bought the ad removal.
 */
package landario.com.mobileantivirus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.asynchronus_tasks.JunckCleanAsyncTask;
import landario.com.mobileantivirus.interfaces.JunckCleanCallBack;

/**
 * Runs JunckCleanAsyncTask with this activity as its callback, shows its progress and says when
 * the junk is cleaned.
 */
public class JunckCleanActivity extends RootActivity implements View.OnClickListener, JunckCleanCallBack {
    private JunckCleanAsyncTask junckCleanAsyncTask;
    private TextView progressTv;
    private TextView progressMessageTv;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_junck_clean;
    }

    @Override
    public void initView() {
        progressTv = findViewById(R.id.progressTvJunk);
        progressMessageTv = findViewById(R.id.progressMessageTvJunk);
        findViewById(R.id.backBtnJunk).setOnClickListener(this);

        ImageView adBtn = findViewById(R.id.adBtnJunk);
        // Hidden after purchase; otherwise a tap starts buying the product whose id is in the
        // remove_ads_in_app_purchases_key string.
        if (isAppPurchased()) {
            adBtn.setVisibility(View.GONE);
        } else {
            adBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    billingProcessor.purchase(JunckCleanActivity.this, getString(R.string.remove_ads_in_app_purchases_key));
                }
            });
        }

        junckCleanAsyncTask = new JunckCleanAsyncTask(this);
        junckCleanAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtnJunk) {
            junckCleanAsyncTask.cancel(true);
            startActivity(new Intent(JunckCleanActivity.this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        junckCleanAsyncTask.cancel(true);
    }

    @Override
    public void onProgressUpdate(int progress) {
        progressTv.setText(progress + "%");
        // The message is set on every update, so it reads the same for the whole run.
        progressMessageTv.setText("Cleaning junk files...");
    }

    @Override
    public void onComplete() {
        // Set to 100% whatever the last reported progress was.
        progressTv.setText("100%");
        progressMessageTv.setText("Junk files cleaned");
    }
}
