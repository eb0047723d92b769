package com.erywua.nvbcza

/**
 * One battery reading: percent 0..100, batteryHealth a BatteryManager.BATTERY_HEALTH_* value,
 * batteryVoltage with its unit ("4.20V"), batteryTem in °C as a decimal string ("25.0").
 */
class BatteryInfo(
    val percent: Int,
    val batteryHealth: Int,
    val batteryVoltage: String?,
    val batteryTem: String?,
    val technology: String?
)

/** isConnected: a charger is plugged in. */
class ChargeState(val isConnected: Boolean)
