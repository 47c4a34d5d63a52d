/*
 * Lists the scan findings passed in the launching intent and lets the user ignore or resolve each
 * one. Resolving either acts at once, by deleting the file, or opens a system screen for a result.
 * In the second case the item is remembered in toRemoveObject, and onActivityResult drops it when
 * that screen returns RESULT_OK. Ignoring asks for confirmation, records the issue title through
 * ApplicationPref, and removes the row. The adapter is built on dataList itself, so each removal
 * followed by notifyDataSetChanged updates the list.
 */
package landario.com.mobileantivirus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.adapters.UserScanResultAdapter;
import landario.com.mobileantivirus.ads_listeners_and_billings.FbBanner;
import landario.com.mobileantivirus.helpers.AppHelper;
import landario.com.mobileantivirus.helpers.ApplicationPref;
import landario.com.mobileantivirus.interfaces.IgnoredResolvedCallBack;
import landario.com.mobileantivirus.models.ScanResultForUser;

public class ShowScanResultsActivity extends AppCompatActivity implements IgnoredResolvedCallBack {
    /**
     * The empty list is replaced in onCreate by the intent extra; the adapter is given that same
     * list object.
     */
    private List<ScanResultForUser> dataList = new ArrayList<>();
    private UserScanResultAdapter adapter;
    /**
     * The three request codes only need to differ from one another so onActivityResult can tell
     * which system screen returned.
     */
    private static final int USB_DEBUGGING_SETTINGS_OPEN_KEY = 890;
    private static final int UNKNOWN_SOURCES_SETTINGS_OPEN_KEY = 249;
    private static final int UNINSTALL_APP_KEY = 369;
    /**
     * Holds a single pending item, so starting a second resolve before the first returns
     * overwrites it.
     */
    private ScanResultForUser toRemoveObject;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_scan_results);
        ListView lv = findViewById(R.id.scanResultForUserlv);
        // Expects a serialized list of ScanResultForUser under this key; the cast is unchecked.
        dataList = (List) getIntent().getSerializableExtra("SCAN_RESULT_FOR_USER_PASS_KEY");
        // Passing this as the callback routes the row buttons to onIgnoreClicked and
        // onResolveClicked.
        adapter = new UserScanResultAdapter(this, dataList, this);
        lv.setAdapter(adapter);
        mAdView = findViewById(R.id.adView);
        loadBannerAd();
    }

    /**
     * Same scheme as RootActivity: the Facebook banner goes in the container, and the AdMob view
     * is loaded and shown only if Facebook reports an error.
     */
    public void loadBannerAd() {
        LinearLayout fbAdContainer = findViewById(R.id.adContainer);
        if (mAdView != null && fbAdContainer != null) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
            fbAdContainer.addView(adView);
            adView.loadAd();
            // Fall back to the AdMob banner when the Facebook banner fails
            adView.setAdListener(new FbBanner() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    mAdView.loadAd(new AdRequest.Builder().build());
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onIgnoreClicked(ScanResultForUser scanResultForUser) {
        showConfirmationDialog(scanResultForUser);
    }


    @Override
    public void onResolveClicked(ScanResultForUser scanResultForUser) {
        // Stored before the switch so the deferred cases can still remove the item when their
        // result arrives.
        this.toRemoveObject = scanResultForUser;
        // Stays true only for a successful file delete; every other path leaves removal to
        // onActivityResult or keeps the row.
        boolean shouldRemove = true;
        switch (scanResultForUser.getResolveActions()) {
            case APP_UNINSTALL:
                Uri uri = Uri.parse("package:" + scanResultForUser.getAppPackageName());
                // EXTRA_RETURN_RESULT asks the uninstaller to return a result code, so
                // onActivityResult can see RESULT_OK.
                startActivityForResult(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri).putExtra(Intent.EXTRA_RETURN_RESULT, true), UNINSTALL_APP_KEY);
                shouldRemove = false;
                break;
            case FILE_DELETE:
                if (AppHelper.getInstance().deleteFile(scanResultForUser.getFilePath())) {
                    Toast.makeText(ShowScanResultsActivity.this, "Action successful", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShowScanResultsActivity.this, "Action unsuccessful", Toast.LENGTH_SHORT).show();
                    shouldRemove = false;
                }
                break;
            case SETTINGS_DEBUG:
                startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), USB_DEBUGGING_SETTINGS_OPEN_KEY);
                shouldRemove = false;
                break;
            case SETTINGS_UNKNOWN_SOURCE:
                // On API 26 and above this opens the per-app unknown-sources screen; older
                // versions get the general settings screen.
                startActivityForResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) : new Intent(android.provider.Settings.ACTION_SETTINGS), UNKNOWN_SOURCES_SETTINGS_OPEN_KEY);
                shouldRemove = false;
                break;
            default:
                shouldRemove = false;
                break;
        }
        if (shouldRemove) {
            dataList.remove(toRemoveObject);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for one of the three codes removes the row. For example, backing out of
        // the uninstaller returns RESULT_CANCELED, and the item stays listed.
        if (resultCode == Activity.RESULT_OK && (requestCode == USB_DEBUGGING_SETTINGS_OPEN_KEY || requestCode == UNKNOWN_SOURCES_SETTINGS_OPEN_KEY || requestCode == UNINSTALL_APP_KEY)) {
            dataList.remove(toRemoveObject);
            adapter.notifyDataSetChanged();
        }
    }

    private void showConfirmationDialog(final ScanResultForUser scanResultForUser) {
        new AlertDialog.Builder(this)
                .setTitle("Ignore")
                .setMessage("Are you sure you want to ignore this issue?")
                .setPositiveButton("Ignore", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The issue is recorded by its title, not by package name or file path.
                        ApplicationPref.addToIgnoredIssues(ShowScanResultsActivity.this, scanResultForUser.getTitle());


                        // Removes the item passed to the dialog, not toRemoveObject, so a pending
                        // resolve is unaffected.
                        dataList.remove(scanResultForUser);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
