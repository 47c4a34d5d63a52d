package landario.com.mobileantivirus.helpers;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilHelper {

    /**
     * This function changes the color of the status bar
     *
     * @param mActivity AppCompatActivity
     * @param resourceId int
     */
    public static void setStatusBarColor(AppCompatActivity mActivity, int resourceId) {
        // setStatusBarColor exists only from Lollipop. Older versions keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // let the window draw the system bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mActivity, resourceId));
        }
    }

    /**
     * Returns 32 lowercase hex characters, or "" if MD5 is unavailable. getBytes uses the platform
     * default charset.
     */
    public static final String getMD5(String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // The mask stops sign extension. Byte -1 gives "ff" instead of "ffffffff". Byte
                // 0x0A gives "a", which is padded to "0a".
                String s = Integer.toHexString(0xFF & aByte);
                while (s.length() < 2) {
                    //make it two digits
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public static String getDecrptedSignature(String signature) {
        // Replaces every '9' with '7' and every 'Q' with 'Z', so "Q9" becomes "Z7". Existing '7'
        // and 'Z' are unchanged.
        return signature.replace('9', '7').replace('Q', 'Z');
    }
}
