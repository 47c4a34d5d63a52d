/*
 * Shows one row per sensor in the given list and keeps each row's value text and progress bar
 * updated from live sensor readings. Each bound row stores its current SensorEventListener in the
 * view's tag. When a row is recycled, that listener is unregistered from the SensorManager before
 * a new one is built and registered, so the old listener stops writing into the reused row.
 */
package landario.com.mobileantivirus.adapters;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import landario.com.mobileantivirus.R;

public class SensorsAdapter extends BaseAdapter {

    private Context context;
    private List<Sensor> sensors;
    private SensorEventListener listener;
    private SensorManager sensorManager;

    public SensorsAdapter(Context context, List<Sensor> sensors, SensorManager sensorManager) {
        this.context = context;
        this.sensors = sensors;
        this.sensorManager = sensorManager;
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int i) {
        // Callers get the position as an Integer, not the Sensor at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.li_sensor_value, viewGroup, false);
        } else {
            // A recycled view holds the listener set at the end of its last bind, and it would
            // otherwise keep receiving events for sensors in the list.
            sensorManager.unregisterListener((SensorEventListener) view.getTag());
        }
        final TextView nameTv = view.findViewById(R.id.sensorName);
        final TextView valueTv = view.findViewById(R.id.sensorValue);
        final ProgressBar progressBar = view.findViewById(R.id.sensorProgressBar);
        nameTv.setText(sensors.get(i).getName());
        // Even positions use one entry animation and odd positions the other, e.g. rows 0 and 2
        // use right_enter and rows 1 and 3 use left_enter.
        if (i % 2 == 0) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_enter));
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_enter));
        }

        // A new listener is built each time a row is bound, replacing the row's last one, and is
        // registered for every sensor in the list. It updates this row only for events whose
        // sensor name matches the name shown.
        listener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Matching is by the name text, so two sensors with the same name would both
                // update this row.
                if (sensorEvent.sensor.getName().equals(nameTv.getText().toString())) {
                    valueTv.setText(String.valueOf(sensorEvent.values[0]));
                    // Negative readings are flipped so the bar shows magnitude, and readings above
                    // 300 fill the bar. Example: -12.7 casts to -12, which becomes progress 12 of
                    // 300.
                    progressBar.setMax(300);
                    int val = (int) sensorEvent.values[0];
                    if (val < 0) {
                        val = val * -1;
                    }
                    progressBar.setProgress(val);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        for (Sensor sensor : sensors) {
            // The third argument is a sampling period in microseconds, so this asks for about two
            // seconds between events.
            sensorManager.registerListener(listener, sensor, 2000000);
        }
        // Stored here so the next recycle of this view can unregister it.
        view.setTag(listener);
        return view;
    }

}
