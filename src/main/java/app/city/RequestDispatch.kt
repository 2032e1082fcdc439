package app.city

/** Another version's failure step of the city suggestions load (its body is not in the tree). Nothing creates it. */
class RequestDispatch(val kind: Int) : (Throwable) -> Unit { external override fun invoke(p1: Throwable) }
