package common.data.temperature

/**
 * The last battery temperature (°C) the home tab read.
 */
class TemperatureStore private constructor() {
    private var temperature: Double? = null

    fun setTemperature(value: Double) {
        temperature = value
    }

    companion object {
        private val instance = TemperatureStore()

        @JvmStatic
        fun getInstance(): TemperatureStore = instance
    }
}
