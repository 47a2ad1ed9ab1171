/*
 * Turns accelerometer readings into move events for a set of listeners. The sensor stays
 * registered only while at least one listener is registered. Each reading is compared with the one
 * before it, and the largest per-axis difference is checked against each listener's threshold.
 */
package me

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

/**
 * Watches the accelerometer and tells each registered [MoveListener] when the acceleration changes
 * by more than the listener's threshold between two readings.
 */
class MoveCatcher(context: Context) : SensorEventListener {

    /**
     * Null when no sensor service is available; in that case register only stores listeners, and
     * nothing is ever reported.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val listeners = mutableSetOf<MoveListener>()
    /**
     * The previous reading; it is null until the first reading after a (re)start, so that first
     * reading never triggers a move.
     */
    private var last: FloatArray? = null

    fun register(listener: MoveListener) {
        // The sensor is registered only for the first listener, and the set ignores a listener
        // that is added twice.
        val start = listeners.isEmpty()
        listeners.add(listener)
        if (start) {
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    fun unregister(listener: MoveListener) {
        // Releasing the sensor along with the last listener also clears the stored reading, so the
        // next session does not compare against a stale one.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            sensorManager?.unregisterListener(this)
            last = null
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val values = event.values.copyOf(3)
        val previous = last
        last = values
        if (previous == null) return
        // For example, a previous reading of (0, 0, 9.8) and a current one of (0.5, -2, 9.6) give
        // a change of 2.0. That notifies a listener with threshold 1.5 but not one with 2.5.
        val change = (0..2).maxOf { abs(values[it] - previous[it]) }
        // Iterates over a copy, so a listener may unregister inside onSignificantMove.
        listeners.toList().filter { change > it.moveThreshold }.forEach { it.onSignificantMove() }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
