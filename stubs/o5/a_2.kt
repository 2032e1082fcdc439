// Stand-in for the Facebook SDK's obfuscated crash guard (o5.a_2): declarations only, nothing in the app creates it.
package o5

object a_2 {
    @JvmStatic external fun b(o: Any): Boolean
    @JvmStatic external fun a(o: Any, e: Throwable)
}
