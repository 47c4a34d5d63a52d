/*
 * Robolectric tests for two screens. The sensor test registers a light sensor and a gyroscope with
 * the shadowed SensorManager, opens MobileSensorsActivity and sends readings through the shadow.
 * It checks that each row shows its own sensor's first value and a bar of its magnitude, that rows
 * match sensors by name, that rebinding a row adds no listener and that destroying the screen
 * removes them all. The language test picks the third entry and checks that the default locale and
 * the application's configuration both become French before the app returns to MainActivity.
 */
package landario.com.mobileantivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Locale;

import landario.com.mobileantivirus.R;

@RunWith(RobolectricTestRunner.class)
public class SensorsAndLanguagesTest {
    @Test
    public void sensorsScreenListsEachSensorWithItsReading() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Light");
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(gyroscope).setName("Gyroscope");
        shadowOf(sensorManager).addSensor(light);
        shadowOf(sensorManager).addSensor(gyroscope);

        ActivityController<MobileSensorsActivity> controller = Robolectric.buildActivity(MobileSensorsActivity.class).setup();
        MobileSensorsActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        // One row per registered sensor; both rows are laid out, so getChildCount counts them.
        assertEquals(2, list.getChildCount());
        // The test does not fix the list order, so the gyroscope's row is found by its name and
        // the light row is the other one.
        int gyroscopeAt = ((TextView) list.getChildAt(0).findViewById(R.id.sensorName)).getText().toString().equals("Gyroscope") ? 0 : 1;
        View gyroscopeRow = list.getChildAt(gyroscopeAt);
        assertEquals("Gyroscope", ((TextView) gyroscopeRow.findViewById(R.id.sensorName)).getText().toString());

        SensorEvent event = SensorEventBuilder.newBuilder(gyroscope, new float[]{-12.7f, 0, 0}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        assertEquals("-12.7", ((TextView) gyroscopeRow.findViewById(R.id.sensorValue)).getText().toString());
        // −12.7 gives a bar of 12: the magnitude is taken and the fraction dropped, not rounded to
        // 13.
        assertEquals(12, ((ProgressBar) gyroscopeRow.findViewById(R.id.sensorProgressBar)).getProgress());
        // The light sensor got no event, so its value stays empty.
        assertEquals("", ((TextView) list.getChildAt(1 - gyroscopeAt).findViewById(R.id.sensorValue)).getText().toString());
        // The same sensor reported through another Sensor object, its name an equal string.
        Sensor sameGyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // new String makes a distinct object, so the row updates only if names are compared with
        // equals, not by identity.
        shadowOf(sameGyroscope).setName(new String("Gyroscope"));
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sameGyroscope, new float[]{3.5f, 0, 0}).build());
        assertEquals("3.5", ((TextView) gyroscopeRow.findViewById(R.id.sensorValue)).getText().toString());

        // A row bound again keeps one listener; the screen gone, none is left.
        ((BaseAdapter) list.getAdapter()).getView(gyroscopeAt, gyroscopeRow, list);
        // Two listeners, one per sensor row, even after the gyroscope row was bound a second time.
        assertEquals(2, shadowOf(sensorManager).getListeners().size());

        activity.findViewById(R.id.backBtnSensor).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroy has to unregister every listener the rows added.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void choosingALanguageSetsTheAppLocale() {
        LanguagesActivity activity = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.languagesLv);
        assertEquals("Français", ((TextView) list.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());
        // Position 2 with id 2 clicks the French row checked above.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("fr", Locale.getDefault().getLanguage());
        // The JVM default locale and the application's resource configuration must both be
        // switched.
        assertEquals("fr", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
