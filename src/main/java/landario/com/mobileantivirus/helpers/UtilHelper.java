/*
 * Static helpers for status-bar colour, hex digests of strings and the content test that marks a
 * file as harmful. isHarmfulFile reads a small file whole into a string through getStringFromFile
 * and convertStreamToString. It reports the file as harmful when that text contains any entry of a
 * fixed signature list; one entry is first passed through getDecrptedSignature.
 */
package landario.com.mobileantivirus.helpers;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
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
        // The status bar colour can only be set from Lollipop on; on earlier versions nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // let the window draw the system bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mActivity, resourceId));
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex with two
     * characters per byte, so 16 digest bytes give 32 characters; if the algorithm is missing it
     * returns an empty string.
     */
    public static final String getMD5(String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF maps a signed byte to 0..255, so -1 gives "ff" rather than
                // "ffffffff", while 10 gives "a", which the loop pads to "0a".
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
        // Replaces each '9' with '7' and each 'Q' with 'Z'; the characters are distinct, so the
        // order of the two calls does not matter.
        return signature.replace('9', '7').replace('Q', 'Z');
    }

    /**
     * The device scan's file test, shared with the file watcher.
     */
    public static boolean isHarmfulFile(File file) throws Exception {
        // Files of 100000 bytes or more are never read and count as not harmful; a missing file
        // has length 0, so it reaches the read, which then throws to the caller.
        if (file.length() < 100000) {
            String content = getStringFromFile(file.getAbsolutePath());
            // The checks are plain substring tests, so the first string found ends the test with
            // true.
            if (content.contains(UtilHelper.getDecrptedSignature("X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")) ||
                    content.contains("69630e4574ec6798239b091cda43dca0") ||
                    content.contains("b6a76a206fcac39a8098839fc4213512") ||
                    content.contains("acb4b8e824dce9602cc223f205e1db74") ||
                    content.contains("35cfe70f113d63e820bf02b6f261355b") ||
                    content.contains("49a3961735da7372a1d7988038868630") ||
                    content.contains("28839774bde845c6d8deb8591f633970") ||
                    content.contains("104cc42fd91a2cefc435ccf7dc0580e6") ||
                    content.contains("d943f2d0593261251a2ca7487dcbc7ab") ||
                    content.contains("9066643779ceb4c239de62420e982a97") ||
                    content.contains("2565346807a87c3b149a5f66fb9ee7dc") ||
                    content.contains("8ea80c6ec7067ca1570caff5dd08d180")) {
                return true;
            }
        }
        return false;
    }

    private static String convertStreamToString(InputStream is) throws Exception {
        // Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and a
        // last line without a newline gains one.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the stream it wraps.
        reader.close();
        return sb.toString();
    }

    private static String getStringFromFile(String filePath) throws Exception {
        // If reading throws, the exception propagates to isHarmfulFile's caller.
        FileInputStream fin = new FileInputStream(filePath);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
}
