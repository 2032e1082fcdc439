package io.fenteno.views.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Every emitted state goes straight to the view's onStateChanged; a null one is dropped.
 */
internal class PresentationViewStateCollector(val view: PLYPresentationView) : FlowCollector<PresentationViewState?> {
    override suspend fun emit(value: PresentationViewState?) {
        view.onStateChanged(value ?: return)
    }
}
