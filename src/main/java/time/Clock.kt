package time

/** The time source of the cache; tests may swap [current]. */
interface Clock {
    fun currentTimeMillis(): Long

    object System : Clock {
        override fun currentTimeMillis(): Long = java.lang.System.currentTimeMillis()
    }

    companion object {
        @Volatile
        var current: Clock = System
    }
}

fun clock(): Clock = Clock.current
