/*
 * Reads the battery state each time isCharging is accessed; nothing is cached, so every access
 * queries the system again.
 */
package device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Tells what the device is doing right now; the composer factory asks it whether the device
 * is charging before it runs OCR that waits for the charger.
 */
class DeviceUtils(private val context: Context) {

    /**
     * True while the device is on a charger, read from the sticky ACTION_BATTERY_CHANGED
     * broadcast; false when no battery state is known.
     */
    val isCharging: Boolean
        get() {
            // With a null receiver, registerReceiver only returns the sticky intent and registers
            // nothing, so nothing has to be unregistered.
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?: return false
            val status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery that is still reported counts as charging; an unknown or missing
            // status gives false.
            return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        }
}
