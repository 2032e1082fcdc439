// Stand-in for an obfuscated library listener (y1.j_2) whose owner's `s` takes a k_2 (F, O): declarations only.
package y1

abstract class j_2 {
    abstract val b: Owner
    abstract class Owner { abstract val `this$0`: Host }
    abstract class Host { abstract val s: Target }
    abstract class Target { abstract fun F(item: k_2); abstract fun O(item: k_2) }
}

abstract class k_2
