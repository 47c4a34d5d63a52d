/*
 * Stores a purchased product id and its transaction details as strings in a private
 * SharedPreferences file named after the app name resource. Each setter writes synchronously with
 * commit, and each getter returns an empty string when nothing has been stored.
 */
package landario.com.mobileantivirus.ads_listeners_and_billings;

import android.content.Context;
import android.content.SharedPreferences;

import landario.com.mobileantivirus.R;

public class AppPurchasePrefs {

    SharedPreferences prefs;
    SharedPreferences.Editor editors;
    private final String productId = "productIdOfpurchesItem";
    private final String TransactionDetails = "TransactionDetailsOfItem";

    public AppPurchasePrefs(Context context) {
        this.prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        // A single editor is created once and shared by both setters for the object's lifetime.
        this.editors = prefs.edit();
    }

    public void setProductId(String id) {
        // commit writes before returning, and its boolean result is not checked.
        editors.putString(productId, id).commit();
    }

    public String getProductId() {
        return prefs.getString(productId, "");
    }

    public void setItemDetails(String detail) {
        editors.putString(TransactionDetails, detail).commit();
    }

    public String getItemDetail() {
        return prefs.getString(TransactionDetails, "");
    }
}
