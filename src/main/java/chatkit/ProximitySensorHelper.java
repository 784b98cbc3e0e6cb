/*
 * Forwards raw proximity readings to the callback between register and unregister. The
 * SensorManager comes from the application object returned by AppNavigator.app() when the helper
 * is constructed.
 */
package chatkit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import navigation.AppNavigator;

/**
 * Passes the proximity sensor's readings to the callback while registered.
 */
public class ProximitySensorHelper implements SensorEventListener {

    public interface ProximityCallback {
        void onChanged(float[] values);
    }

    private final ProximityCallback callback;
    private final SensorManager manager = (SensorManager) AppNavigator.app().getSystemService(Context.SENSOR_SERVICE);

    public ProximitySensorHelper(ProximityCallback callback) {
        this.callback = callback;
    }

    public void register() {
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // On a device without a proximity sensor, register does nothing and no readings arrive.
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        // Removes this listener from every sensor it was registered for; calling it without a
        // prior register is harmless.
        manager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The event's values array is passed as is; for the proximity sensor, values[0] holds the
        // distance reading.
        callback.onChanged(event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
