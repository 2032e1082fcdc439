package app.carousel

import android.view.View

/** A carousel's items of another version, as CtaClickHandler kind 1 reaches the "next" item. Nothing in the app creates them. */
abstract class CarouselItems {
    abstract class NextModel {
        abstract val onClickListener: ((View, NextModel) -> Unit)?
    }
}

/** The carousel's "next" item view of another version. Nothing in the app creates one. */
abstract class NextItemView {
    abstract val binding: Binding

    abstract class Binding {
        abstract val nextButton: View
    }
}
