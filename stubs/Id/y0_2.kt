// Stand-ins for the app's repackaged serialization runtime: a generated descriptor (y0_2) with its
// serializer b (J_2), v0_2.b and A0_2.a, as FragmentProvider and ScreenFunction0 read them. Nothing creates them.
package Id

import Ed.e_2

abstract class y0_2(@JvmField val b: J_2?)

interface J_2 {
    fun childSerializers(): Array<e_2>
    fun typeParametersSerializers(): Array<e_2>?
}

abstract class v0_2 { companion object { @JvmStatic external fun b(descriptors: List<Any?>?): Any? } }

abstract class A0_2 { companion object { val a: Array<e_2> external get } }
