/*
 * Detects shakes with the accelerometer and gives feedback for them. start registers a
 * ShakeListener, which reads and writes the last-sample fields here. That listener posts message
 * 10 to the handler once, until setEnabled(true) re-arms it. alert vibrates and plays a sound, and
 * stop unregisters the same listener.
 */
package com.oblerix.mashaluoke.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.oblerix.mashaluoke.R;

public class ShakeFeedback  {

    /**
     * Package-visible so ShakeListener can keep the previous sample time and axis values here; all
     * start at zero.
     */
    long lastTime;//上次传感器改变时间
    float lastX;
    float lastY;
    float lastZ;

    Handler handler;                //定义handler将震动的状态发送出去
    MediaPlayer player;
    /**
     * Cleared by ShakeListener after one shake message, so later shakes are ignored until
     * setEnabled(true).
     */
    boolean enabled = true;          //开始时震动可用

    /**
     * Constructor
     */
    public ShakeFeedback(Context context, Handler handler)
    {
        this.sensorManager = (SensorManager)context
                .getSystemService(Context.SENSOR_SERVICE);
        this.vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        this.handler = handler;
    }

    private void playAlarm(Context context)
    {
        // Reuses one MediaPlayer, creating it again (the old one released) when absent or when it
        // reports no duration; a start is skipped while it is already playing.
        if(player == null || player.getDuration() <= 0)
        {
            if(player != null)
            {
                player.release();
            }
            player = MediaPlayer.create(context, R.raw.logo);
        }

        if(!player.isPlaying())
        {
            Log.i("Kovan", new StringBuilder(this.getClass().getSimpleName())
                    .append("_ERROR : ")
                    .append(player.getDuration()).toString());
            player.start();
        }
    }

    /**
     * Start listening shaking. A shake event will be passed to listener
     */
    public void start()
    {
        if (sensorManager != null)
        {
            sensorManager.registerListener(listener, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Feedback for a shake
     *
     * @param context
     *            context used to play the alarm sound
     */
    public void alert(Context context)
    {
        if (vibrator != null)
        {
            vibrator.vibrate(200);
        }
        playAlarm(context);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void stop()
    {
        sensorManager.unregisterListener(listener);
        // the next alert creates a new player
        if(player != null)
        {
            player.release();
            player = null;
        }
    }

    private Vibrator vibrator;
    private SensorManager sensorManager;

    /**
     * Created once with the object and reused, so unregisterListener removes the same instance
     * that registerListener added.
     */
    private SensorEventListener listener = new ShakeListener(this);
}
