/*
 * Lists every sensor on the device through SensorsAdapter, which also gets the SensorManager.
 * Cleanup happens on two lifecycle steps: onPause unregisters this activity from each listed
 * sensor, and onDestroy unregisters the listener stored as each visible row's tag. The activity's
 * own sensor callbacks do nothing.
 */
package landario.com.mobileantivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.adapters.SensorsAdapter;

public class MobileSensorsActivity extends RootActivity implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Every sensor from getSensorList(TYPE_ALL). The adapter and the loop in onPause share this
     * same list.
     */
    List<Sensor> mdeviceSensors;
    ImageView backBtn;
    ImageView removeAds;
    ListView mlistView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mobile_sensors;
    }

    @Override
    public void initView() {
        mlistView = findViewById(R.id.listView);

        backBtn = findViewById(R.id.backBtnSensor);
        removeAds = findViewById(R.id.adBtnSensor);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mdeviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        mlistView.setAdapter(new SensorsAdapter(this, mdeviceSensors, sensorManager));

        // A purchased app hides the button. Otherwise a tap starts the remove-ads purchase.
        if (isAppPurchased()) {
            removeAds.setVisibility(View.GONE);
        } else {
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    billingProcessor.purchase(MobileSensorsActivity.this, getString(R.string.remove_ads_in_app_purchases_key));
                }
            });
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity with a new intent. This screen is not finished here.
                startActivity(new Intent(MobileSensorsActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty because readings are handled by the rows' own listeners, while this activity only has
     * to meet the interface.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters this activity from each sensor in the list.
        for (Sensor s : mdeviceSensors) {
            sensorManager.unregisterListener(this, s);
        }
    }

    /**
     * Unregisters the rows' listeners, which the adapter keeps as each row's tag, so no sensor
     * keeps reporting once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getChildCount counts only the rows currently attached to the ListView, so only their
        // tags are read.
        for (int i = 0; i < mlistView.getChildCount(); i++) {
            sensorManager.unregisterListener((SensorEventListener) mlistView.getChildAt(i).getTag());
        }
    }
}
