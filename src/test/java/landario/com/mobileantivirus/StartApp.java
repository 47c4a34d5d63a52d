/*
 * Boots the app under Robolectric and dumps its home screen as text. start builds MainActivity
 * through its whole start-up, which also creates the application. print walks the view tree from
 * drawarLayout down and writes one line for each visible view that has text, a click listener or
 * an id name.
 */
package landario.com.mobileantivirus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import landario.com.mobileantivirus.ui.MainActivity;

/**
 * Starts the app in its host here, Robolectric: the application that the manifest names, then the
 * launcher screen, and prints what the home screen shows. Not a test: the README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Pauses the shadow choreographer so frame callbacks don't run on their own while the
        // screen is built.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + ", showing "
                + activity.getClass().getSimpleName() + " of " + activity.getString(R.string.app_name) + ":");
        print(activity.findViewById(R.id.drawarLayout), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, since the method returns before reaching its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            // A TextView with text Scan and id scanTv two levels down prints as "    [Scan]
            // scanTv"; a view without an id gets an empty name.
            System.out.println(indent + "[" + ((TextView) view).getText() + "] " + name);
        } else if (view.hasOnClickListeners()) {
            System.out.println(indent + "(" + (view.getContentDescription() == null ? "button" : view.getContentDescription()) + ") " + name);
        } else if (!name.isEmpty()) {
            System.out.println(indent + name + ":");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
