package N3

import android.content.Context

/** Another version's image loader set-up; its builder holds the context [a.a] the memory cache is sized from. Nothing creates it. */
abstract class n_2 {
    abstract class a_2 {
        abstract val a: Context
    }
}
