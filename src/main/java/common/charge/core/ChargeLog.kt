package common.charge.core

/**
 * The charging-time estimates (hours) the charging screen logged, in order.
 */
class ChargeLog private constructor() {
    private val hours = mutableListOf<Float>()

    fun record(value: Float) {
        hours.add(value)
    }

    companion object {
        private val instance = ChargeLog()

        @JvmStatic
        fun getInstance(): ChargeLog = instance
    }
}
