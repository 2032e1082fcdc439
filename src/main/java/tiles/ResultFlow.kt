package tiles

object ResultFlow {
    object ResultFlowFactory {
        /** The zoom of detail level [level]: each level doubles it (level 1 is 1, level 3 is 4). */
        fun scaleForLevel(level: Int): Float = (1 shl (level - 1).coerceAtLeast(0)).toFloat()
    }
}
