/*
 * Implements the Facebook Audience Network InterstitialAdListener with every callback left empty,
 * so an interstitial reporting to it can load, display, be dismissed, fail or be clicked with no
 * reaction from the app.
 */
package landario.com.mobileantivirus.ads_listeners_and_billings;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FbInterstitial implements InterstitialAdListener {
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
