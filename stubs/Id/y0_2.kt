// Stand-ins for the app's repackaged serialization runtime: a generated descriptor (y0_2, the plugin-generated
// serial descriptor) with its private generated serializer b, and the empty serializer array A0_2.a (internal
// there), as FragmentProvider and ScreenFunction0 read them. Nothing creates them.
package Id

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
abstract class y0_2(@JvmField val b: GeneratedSerializer<*>?)

abstract class A0_2 { companion object { val a: Array<KSerializer<*>> external get } }
