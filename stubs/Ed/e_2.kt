// Stand-in for the app's repackaged serialization runtime's serializer (its descriptor), as ScreenFunction0 reads it.
package Ed

interface e_2 { val descriptor: Any }
