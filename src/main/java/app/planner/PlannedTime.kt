/*
 * Holds an hour and minute as a value, so two instances with equal fields compare equal and hash
 * alike.
 */
package app.planner

class PlannedTime(private val hour : Int, private val minute : Int){
    fun getHour() = hour
    fun getMinute() = minute

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlannedTime) return false

        if (hour != other.hour) return false
        if (minute != other.minute) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields as 31 * hour + minute, e.g. 9:05 hashes to 284.
        var result = hour
        result = 31 * result + minute
        return result
    }


    override fun toString(): String {
        return "MyTime(hour=$hour, min=$minute)"
    }


}
