/*
 * Unit checks for UtilHelper's MD5 and harmful-file test and for AppPurchasePrefs persistence, run
 * under Robolectric for a real application Context.
 */
package landario.com.mobileantivirus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import landario.com.mobileantivirus.ads_listeners_and_billings.AppPurchasePrefs;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void md5IsPaddedHexAndThePurchaseRecordIsKept() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilHelper.getMD5("abc"));
        // This digest starts with 0, so a hex conversion that dropped leading zeros would give 31
        // characters instead of 32.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", UtilHelper.getMD5("a"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", new AppPurchasePrefs(context).getProductId());
        AppPurchasePrefs prefs = new AppPurchasePrefs(context);
        prefs.setProductId("remove_ads");
        prefs.setItemDetails("{\"orderId\":\"1\"}");
        // A new instance reads the values back, so they live in shared storage rather than in the
        // object.
        AppPurchasePrefs again = new AppPurchasePrefs(context);
        assertEquals("remove_ads", again.getProductId());
        assertEquals("{\"orderId\":\"1\"}", again.getItemDetail());
    }

    @Test
    public void fileTestFlagsOnlySmallFilesHoldingAHash() throws Exception {
        byte[] infected = Files.readAllBytes(Paths.get(getClass().getResource("/infected.txt").toURI()));
        File small = File.createTempFile("small", ".txt");
        Files.write(small.toPath(), infected);
        assertTrue(UtilHelper.isHarmfulFile(small));

        File clean = File.createTempFile("clean", ".txt");
        // Hash-like text that the file test must not flag.
        Files.write(clean.toPath(), "69630e4574ec6798 239b091cda43dca0".getBytes());
        assertFalse(UtilHelper.isHarmfulFile(clean));

        // Arrays.copyOf pads the infected bytes with zeros up to 100000 bytes. The same content is
        // then no longer flagged, so the file test has a size limit below that.
        byte[] padded = Arrays.copyOf(infected, 100000);
        File big = File.createTempFile("big", ".txt");
        Files.write(big.toPath(), padded);
        assertFalse(UtilHelper.isHarmfulFile(big));
    }
}
