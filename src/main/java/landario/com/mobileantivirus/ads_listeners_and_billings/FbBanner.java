/*
 * Implements the Facebook Audience Network banner AdListener with empty handlers, so ad errors,
 * loads, clicks and impressions reported to it have no effect.
 */
package landario.com.mobileantivirus.ads_listeners_and_billings;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FbBanner implements AdListener {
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
