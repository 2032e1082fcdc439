package io.didomi.sdk

/** Another version's follow-up step of the local data screen (its body is not in the tree). Nothing runs it. */
class A_2(@JvmField val b: Any, @JvmField val a: Int) : Runnable { external override fun run() }
