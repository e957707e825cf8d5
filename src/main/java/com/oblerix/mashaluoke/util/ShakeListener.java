/*
 * Turns accelerometer events into a single shake message for its ShakeFeedback, storing the
 * previous sample in that object's fields.
 */
package com.oblerix.mashaluoke.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Message;

class ShakeListener implements SensorEventListener{

    final ShakeFeedback feedback;

    ShakeListener(ShakeFeedback shakeFeedback)
    {
        feedback = shakeFeedback;
    }

    public void onSensorChanged(SensorEvent event)
    {
        long currentTime = System.currentTimeMillis();
        // On the first event lastTime is 0, so the huge gap makes the speed near zero and that
        // sample only sets a baseline.
        long diffTime = currentTime - feedback.lastTime;
        // sample at most every 70 ms
        if (diffTime < 70)
        {
            return;
        }

        feedback.lastTime = currentTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dX = x - feedback.lastX;
        float dY = y - feedback.lastY;
        float dZ = z - feedback.lastZ;
        feedback.lastX = x;
        feedback.lastY = y;
        feedback.lastZ = z;
        // Change across the three axes, divided by elapsed milliseconds and scaled by 10000: a
        // change of 28 on one axis over 70 ms gives 4000, just reaching the threshold.
        double speed = Math.sqrt(dX * dX + dY * dY + dZ * dZ) / diffTime
                * 10000.0;
        if (speed >= 4000.0)
        {

            if(feedback.enabled)
            {
                Message msg = new Message();
                msg.what = 10;
                feedback.handler.sendMessage(msg);
                feedback.enabled = false;
            }

        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

}
