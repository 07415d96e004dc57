/*
 * Holds a battery level together with an hours and minutes pair.
 */
package power.battery

data class BatteryInfoModel(val level:Int, val hours:Int, val minutes:Int)
