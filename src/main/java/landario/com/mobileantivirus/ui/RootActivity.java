/*
 * Base screen for the app's activities: each subclass supplies its layout and view setup, and this
 * class adds banner ads, interstitial ads and in-app billing around them. onCreate sets the layout
 * before looking up the ad views, lets the subclass build its views, then starts the banner and
 * creates the billing processor. onResume requests interstitials unless a purchase is recorded.
 * invoke then shows whichever interstitial is ready and starts the next screen only after that ad
 * is closed. A completed purchase sets a flag in default shared preferences, and isAppPurchased
 * reads that flag back.
 */
package landario.com.mobileantivirus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.ads_listeners_and_billings.FbBanner;
import landario.com.mobileantivirus.ads_listeners_and_billings.FbInterstitial;

public abstract class RootActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Created at the end of onCreate and released in onDestroy; onResume and onActivityResult
     * dereference it, so they rely on onCreate having run first.
     */
    public BillingProcessor billingProcessor;
    private final int PERMISSIONS_REQUEST_KEY = 100;
    /**
     * Both interstitials are built once per instance in onCreate; onResume loads them and invoke
     * shows them.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAdmobAd;
    private InterstitialAd fbInterstitialAd;
    private AdView admobAdView;
    /**
     * Looked up in onCreate; the banner loads only when the subclass layout contains both this
     * container and the AdMob view.
     */
    LinearLayout fbAdContainer;
    /**
     * The returned layout should define adView and adContainer, or loadBannerAd does nothing.
     */
    public abstract int getContentLayoutId();
    /**
     * Runs after setContentView, so views can be found, but before billingProcessor exists, so
     * billing is still null at this point.
     */
    public abstract void initView();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(getContentLayoutId());
        if(interstitialAdmobAd == null){
            interstitialAdmobAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAdmobAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        }
        if(fbInterstitialAd == null){
            fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad_id));
        }
        admobAdView = findViewById(R.id.adView);
        fbAdContainer = findViewById(R.id.adContainer);
        initView();
        loadBannerAd();
        billingProcessor = new BillingProcessor(this, getString(R.string.billing_key),this);
    }

    /**
     * Tries the Facebook banner first; the AdMob view is only requested after Facebook reports an
     * error, and it is made visible only once that request loads.
     */
    public void loadBannerAd() {
        if (admobAdView != null && fbAdContainer != null) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
            fbAdContainer.addView(adView);
            adView.loadAd();
            // Fall back to the AdMob banner when the Facebook banner fails
            adView.setAdListener(new FbBanner() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    admobAdView.loadAd(new AdRequest.Builder().build());
                    admobAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            admobAdView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are skipped when billing reports the remove_ads product as owned or when the stored
        // purchase flag is true.
        if (!billingProcessor.isPurchased("remove_ads") && !isAppPurchased()) {
            interstitialAdmobAd.loadAd(new AdRequest.Builder().build());
            // Issues a second AdMob request when the first has not yet reported a loaded ad.
            if (!interstitialAdmobAd.isLoaded()) {
                interstitialAdmobAd.loadAd(new AdRequest.Builder().build());
            }
            // The Facebook interstitial is requested again only when it is not loaded or has been
            // invalidated; any Throwable from the load is printed and swallowed so resume
            // continues.
            if (!fbInterstitialAd.isAdLoaded() || fbInterstitialAd.isAdInvalidated()) {
                if(fbInterstitialAd != null){
                    try{
                        fbInterstitialAd.loadAd();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    private void showToast(String message){
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingProcessor != null) {
            billingProcessor.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first; only results it does not handle reach the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Prefers AdMob: the Facebook ad is shown only when it is loaded and AdMob is not. When an ad
     * is shown, the target starts from its close callback; otherwise it starts at once.
     */
    public void invoke(Class cls, boolean isLeft){
        final Intent i = new Intent(this, cls);
        if (fbInterstitialAd.isAdLoaded() && !interstitialAdmobAd.isLoaded()) {
            fbInterstitialAd.show();
            fbInterstitialAd.setAdListener(new FbInterstitial() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    startActivity(i);
                }
            });
        } else if(interstitialAdmobAd.isLoaded()) {
            interstitialAdmobAd.show();
            interstitialAdmobAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivity(i);
                }
            });
        } else {
            startActivity(i);
        }
        // The transition is applied right after the ad or activity is started, not after the ad
        // closes; a true isLeft picks the from-left enter animation, paired here with in_pinch.
        overridePendingTransition(isLeft ? R.anim.enter_activity_from_left : R.anim.enter_activity_from_right, R.anim.in_pinch);
    }

    /**
     * Unlike the Class overload, prefers Facebook whenever it is loaded and not invalidated,
     * falling back to AdMob, and uses out_pinch as the exit animation.
     */
    public void invoke(final Intent intent, boolean isLeft){
        if (fbInterstitialAd.isAdLoaded() && !fbInterstitialAd.isAdInvalidated()) {
            fbInterstitialAd.show();
            fbInterstitialAd.setAdListener(new FbInterstitial() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    startActivity(intent);
                }
            });
        } else if(interstitialAdmobAd.isLoaded()) {
            interstitialAdmobAd.show();
            interstitialAdmobAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
        overridePendingTransition(isLeft ? R.anim.enter_activity_from_left : R.anim.enter_activity_from_right, R.anim.out_pinch);
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Defaults to false until onProductPurchased has stored true under appPurchasedKey.
     */
    public boolean isAppPurchased(){
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("appPurchasedKey",false);
    }

    private void setEssayAppPurchased(){
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("appPurchasedKey",true).apply();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Every purchase sets the same flag, whatever productId was bought.
        setEssayAppPurchased();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Maps billing response codes to toasts; ITEM_UNAVAILABLE reuses the cancel message, and
        // codes not listed show nothing.
        switch (errorCode){
            case Constants.BILLING_RESPONSE_RESULT_OK:
                showToast("Successful purchase this item!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_USER_CANCELED:
                showToast("Transaction cancel!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                showToast("Network connection is down!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                showToast("This version is not supported for purchase this item!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                showToast("Transaction cancel!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                showToast("Developer error!");
                break;
            case Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                showToast("This item is already purchase!");
                break;

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
