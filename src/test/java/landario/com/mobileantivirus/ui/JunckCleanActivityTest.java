/*
 * Robolectric test that puts a 100-byte file in a subfolder of the app's internal cache and
 * another in its external cache, opens JunckCleanActivity and waits for its completion message;
 * the clean must reach 100% and delete both files and the emptied subfolder.
 */
package landario.com.mobileantivirus.ui;

import static landario.com.mobileantivirus.WaitHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import landario.com.mobileantivirus.R;

@RunWith(RobolectricTestRunner.class)
public class JunckCleanActivityTest {
    @Test
    public void cleanEmptiesTheCacheFoldersAndSaysDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cached = new File(context.getCacheDir(), "thumbs/a.jpg");
        // The thumbs subfolder does not exist yet, and Files.write fails without it.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[100]);
        File externalCached = new File(context.getExternalCacheDir(), "b.tmp");
        Files.write(externalCached.toPath(), new byte[100]);

        JunckCleanActivity activity = Robolectric.buildActivity(JunckCleanActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.progressMessageTvJunk);
        // Cleaning finishes after setup returns, so the test polls for the final message before it
        // checks the files.
        waitUntil(() -> message.getText().toString().equals("Junk files cleaned"));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.progressTvJunk)).getText().toString());
        assertEquals("Junk files cleaned", message.getText().toString());
        assertFalse(cached.exists());
        // The subfolder itself must be gone, not just emptied.
        assertFalse(cached.getParentFile().exists());
        assertFalse(externalCached.exists());
    }
}
