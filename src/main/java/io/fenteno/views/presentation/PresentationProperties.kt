/*
 * Holds the selection state of one displayed presentation (chosen plan, chosen presentation,
 * chosen options per select) and pushes it onto the container views that have been set up. At
 * construction it walks the component tree once to count components and containers, and
 * addContainer uses that count to tell PLYPresentationViewController when nearly all containers
 * are registered. Each selection method first works out the matching views from a snapshot taken
 * by containersSetup(), then switches to Dispatchers.Main to reset stale views to normal and mark
 * matches selected; carousels are told separately. Lifecycle calls are forwarded only to
 * containers that are set up.
 */
package io.fenteno.views.presentation

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import io.fenteno.common.start
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYEventManager
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.SelectType
import io.fenteno.views.presentation.containers.CarouselView
import io.fenteno.views.presentation.containers.ContainerView
import io.fenteno.views.presentation.models.Carousel
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.ParentComponent
import io.fenteno.views.presentation.models.PresentationAction
import io.fenteno.views.presentation.models.Scroll
import io.fenteno.views.presentation.views.FentenoView

/**
 * selectedOptions maps a select id to its chosen option ids; a value of null means a UNIQUE select
 * was toggled off.
 */
internal data class PresentationProperties(
    val presentation: PLYInternalPresentation,
    val containers: MutableList<ContainerView<*>> = mutableListOf(),
    var selectedPlanId: String? = null,
    var selectedPresentationId: String? = null,
    var selectedOptions: HashMap<String, List<String>?> = hashMapOf()
) {

    /**
     * Both counters are filled once by the init block and are read by addContainer to decide when
     * loading is complete.
     */
    var numberOfComponents = 0
    var numberOfContainers = 0

    /**
     * Depth-first count: every non-null node adds one component, and every ParentComponent or
     * Scroll adds one container. For example, a parent holding a Scroll that wraps one leaf gives
     * 3 components and 2 containers.
     */
    private fun countNumberOfContainers(root: Component?) {

        root?.let {
            numberOfComponents++
        }

        if (root is ParentComponent) {

            numberOfContainers++

            // The children of a carousel are not counted here
            if (root is Carousel) {
                // A carousel counts itself, but none of its descendants add to either counter.
                return
            }

            root.components().forEach {
                countNumberOfContainers(it)
            }
        }
        else if (root is Scroll) {
            // A Scroll is counted as a container, and its single child is then walked.
            numberOfContainers++
            countNumberOfContainers(root.child)
        }

    }

    suspend fun applyDimensionsConstraints() {

        // Constraints are applied on the main thread because the views are touched.
        withContext(Dispatchers.Main) {

            containersSetup().forEach {
                it.applyDimensionsConstraints()
            }
        }

    }

    /**
     * The matching lists are computed on the caller's thread, and the view updates run in a Main
     * launch. Because coroutineScope waits for its child, the function returns only after those
     * updates and the assignment of selectedPlanId.
     */
    suspend fun applySelectedForPlan(component: Component?, planVendorId: String?, reset: Boolean): Unit = coroutineScope {

        // Captured before any change so that the previous plan's views can be cleared later.
        val oldSelectedId = selectedPlanId

        // The global plan is set before the early-return check, so it changes even when no view is
        // updated.
        PLYEvent.selectedPlan = planVendorId

        // With reset, every container whose first action names a different, non-null plan is put
        // back to normal.
        val componentsToReset = if (reset) {
            containersSetup().filter {
                it.component.actions()?.firstOrNull()?.planVendorId != null &&
                        it.component.actions()?.firstOrNull()?.planVendorId != planVendorId
            }
        } else {
            listOf()
        }

        // A null plan leaves these three lists empty, so only resets happen and selectedPlanId
        // becomes null.
        val carousels = if (planVendorId == null) listOf() else containersSetup().filterIsInstance<CarouselView>()

        val containers = if (planVendorId == null) listOf() else containersSetup().flatMap { iit ->
            iit.children.filter {
                // A purchase action without a plan id matches whatever plan is being selected.
                it.component.actions()?.firstOrNull()?.planVendorId == planVendorId ||
                        (it.component.actions()?.firstOrNull()?.type == ActionType.purchase &&
                                it.component.actions()?.firstOrNull()?.planVendorId == null)
            }
        }

        val containersGroup = if (planVendorId == null) listOf() else containersSetup().filter {
            it.component.actions()?.firstOrNull()?.planVendorId == planVendorId ||
                    (it.component.actions()?.firstOrNull()?.type == ActionType.purchase &&
                            it.component.actions()?.firstOrNull()?.planVendorId == null)
        }

        // Already selected
        if (containers.all {
                it.component.state == ComponentState.selected
            } && selectedPlanId == planVendorId) {
            return@coroutineScope
        }

        launch(Dispatchers.Main) {

            // Old views are cleared before the new ones are marked, so views matching both end up
            // selected. Purchase views with no plan id are reset here and then re-selected below.
            if (!reset && oldSelectedId != null) {
                removeSelectedForPlan(oldSelectedId)
            }

            componentsToReset.forEach {
                it.updateState(ComponentState.normal)
            }

            containers.forEach {
                it.updateState(ComponentState.selected, PresentationAction.SelectPlan(planVendorId))
            }

            containersGroup.forEach {
                it.updateState(ComponentState.selected, PresentationAction.SelectPlan(planVendorId))
            }

            carousels.forEach {
                it.selectedPlan(planVendorId)
            }

            selectedPlanId = planVendorId

        }

    }

    /**
     * Resets to normal every child and every container whose first action matches the plan, or is
     * a purchase with no plan id. It is only called from the Main block above.
     */
    private fun removeSelectedForPlan(planVendorId: String) {
        val containers = mutableListOf<FentenoView<*>>()
        this.containersSetup().forEach {
            val containerWithPlans = it.children.filter {
                it.component.actions()?.firstOrNull()?.planVendorId == planVendorId ||
                        (it.component.actions()?.firstOrNull()?.type == ActionType.purchase &&
                                it.component.actions()?.firstOrNull()?.planVendorId == null)
            }
            containers.addAll(containerWithPlans)
        }
        val containersWithPlans = this.containersSetup().filter {
            it.component.actions()?.firstOrNull()?.planVendorId == planVendorId ||
                    (it.component.actions()?.firstOrNull()?.type == ActionType.purchase &&
                            it.component.actions()?.firstOrNull()?.planVendorId == null)
        }
        containers.forEach {
            it.updateState(ComponentState.normal)
        }
        containersWithPlans.forEach {
            it.updateState(ComponentState.normal)
        }
    }

    suspend fun applySelectedForOptions(selectId: String, options: List<String>, isDefault: Boolean = false) {

        // An unknown selectId leaves selectedOptions untouched, but views are still refreshed and
        // the event is still sent.
        val select = presentation.selects?.firstOrNull { it.id == selectId }

        select?.let {

            when (select.type) {
                SelectType.RADIO -> {
                    // RADIO replaces the choice with the given list, and an empty list keeps the
                    // previous choice.
                    if (options.isNotEmpty()) {
                        selectedOptions[selectId] = options
                    }
                }
                SelectType.UNIQUE -> {
                    // UNIQUE toggles. With current ["a"], options ["a"] gives null and options
                    // ["b"] gives ["b"]. With options ["a","b"], "a" clears to null and "b" then
                    // stores ["a","b"].
                    options.forEach {
                        if (selectedOptions[selectId]?.contains(it) == true) {
                            selectedOptions[selectId] = null
                        }
                        else {
                            selectedOptions[selectId] = options
                        }
                    }
                }
                SelectType.MULTIPLE -> {
                    // MULTIPLE toggles each option on its own. With maxSelectable 2 and current
                    // ["a","b"], adding "c" is skipped, while passing "a" leaves ["b"].
                    options.forEach {
                        if (selectedOptions[selectId]?.contains(it) == true) {
                            selectedOptions[selectId] =
                                selectedOptions[selectId]?.toMutableList()?.apply { remove(it) }
                        }
                        else {
                            val maxSelectable = select.maxSelectable
                            if (maxSelectable != null) {
                                val count = selectedOptions[selectId]?.size ?: 0
                                if (count >= maxSelectable) {
                                    // This skips only the current option; the remaining options
                                    // are still processed.
                                    return@forEach
                                }
                            }
                            selectedOptions[selectId] = (selectedOptions[selectId]?.toMutableList() ?: mutableListOf()).apply { add(it) }
                        }
                    }
                }
            }
        }

        // A missing or null entry becomes an empty list, so hasOptionsSelected is checked against
        // nothing selected.
        val selectedOption = selectedOptions[selectId] ?: listOf()

        // Only leaf children are matched here; parent children are covered by the container-level
        // list below.
        val containers = containersSetup().flatMap { iit ->
            iit.children.filterNot { it.component is ParentComponent }.filter {
                it.component.hasOptionsSelected(selectId, selectedOption)
            }
        }

        val containersGroup = containersSetup().filter {
            it.component.hasOptionsSelected(selectId, selectedOption)
        }

        val carousels = containersSetup().filterIsInstance<CarouselView>()

        coroutineScope {
            // coroutineScope waits for this Main launch, so the event below is sent after the
            // views are updated.
            launch(Dispatchers.Main) {

                // Views of this select that no longer overlap the selection are reset first, then
                // the matches are marked selected.
                removeSelectedForOptions(selectId, selectedOption)

                containers.forEach {
                    // The action carries the options passed in, not the merged selection held in
                    // selectedOption.
                    it.updateState(ComponentState.selected, PresentationAction.SelectOptions(selectId, options))
                }

                containersGroup.forEach { container ->
                    container.updateState(ComponentState.selected, PresentationAction.SelectOptions(selectId, options))

                    // Only for a default selection on a select with validateOnSelection is the
                    // first validate_options action of each matched container started.
                    if (isDefault && select?.validateOnSelection == true) {
                        val action = container.component.actions?.firstOrNull { it.type == ActionType.validate_options }

                        action?.let {
                            it.start(container.component)
                        }
                    }
                }

                carousels.forEach {
                    it.selectedOptions(selectId, options)
                }

            }
        }

        // Option ids that are null are dropped, and an unknown select gives an empty list.
        val optionIds = select?.options?.mapNotNull {
            it.id
        } ?: listOf()

        sendOptionsSelectedEvent(selectId, selectedOption, optionIds)

    }

    internal fun sendOptionsSelectedEvent(
        selectId: String,
        optionsSelected: List<String>,
        displayedOptions: List<String>
    ) {
        // The event reports the full selection alongside every option id the select displays.
        PLYEventManager.newEvent(
            PLYEvent.OptionsSelected(
                selectId,
                optionsSelected,
                displayedOptions
            )
        )
    }

    /**
     * Resets each leaf child and each container tied to selectId unless its options overlap the
     * given ones. With ["a"], a view for ["a","b"] is kept and a view for ["c"] is reset; an empty
     * list resets them all.
     */
    internal fun removeSelectedForOptions(selectId: String, options: List<String> = listOf()) {
        val containers = mutableListOf<FentenoView<*>>()
        this.containersSetup().forEach {
            val containerWithSelects = it.children.filterNot { it.component is ParentComponent }.filter {
                it.component.selected != null && it.component.selected?.id == selectId &&
                        !( options.isNotEmpty() && it.component.selected?.options?.any { it -> options.contains(it) } == true)
            }
            containers.addAll(containerWithSelects)
        }
        val containersWithSelects = this.containersSetup().filter {
            it.component.selected != null && it.component.selected?.id == selectId
                    && !(options.isNotEmpty() && it.component.selected?.options?.any { it -> options.contains(it) } == true)
        }
        containers.forEach {
            it.updateState(ComponentState.normal, PresentationAction.SelectOptions(selectId, options))
        }
        containersWithSelects.forEach {
            it.updateState(ComponentState.normal, PresentationAction.SelectOptions(selectId, options))
        }
    }

    suspend fun applySelectedForPresentation(
        component: Component?,
        presentationVendorId: String?,
        reset: Boolean
    ) {

        // Repeating the current id returns at once, which also stops restoreState from re-applying
        // unless the id is cleared first.
        if (selectedPresentationId == presentationVendorId) return

        val oldSelectedId = selectedPresentationId

        // The id is stored before the possible delay below, so a second call with the same id
        // during the wait returns early.
        selectedPresentationId = presentationVendorId

        val componentsToReset = if(reset) {
            containersSetup().filter {
                it.component.actions()?.firstOrNull()?.presentationVendorId != null &&
                        it.component.actions()?.firstOrNull()?.presentationVendorId != presentationVendorId

            }
        } else {
            listOf()
        }

        // The carousels, and the children and containers whose action opens this presentation.
        fun selection(): Triple<List<CarouselView>, List<FentenoView<*>>, List<ContainerView<*>>> =
            if (presentationVendorId == null) Triple(listOf(), listOf(), listOf()) else Triple(
                containersSetup().filterIsInstance<CarouselView>(),
                containersSetup().flatMap { iit ->
                    iit.children.filter {
                        it.component.actions()?.firstOrNull()?.presentationVendorId == presentationVendorId ||
                                (it.component.actions()?.firstOrNull()?.type == ActionType.open_presentation &&
                                        it.component.actions()?.firstOrNull()?.presentationVendorId == null)
                    }
                },
                containersSetup().filter {
                    it.component.actions()?.firstOrNull()?.presentationVendorId == presentationVendorId ||
                            (it.component.actions()?.firstOrNull()?.type == ActionType.open_presentation &&
                                    it.component.actions()?.firstOrNull()?.presentationVendorId == null)
                },
            )

        // Declared with var so that the single retry below can replace all three lists.
        var (carousels, selectedGroup, selectedContainers) = selection()

        // Nothing matches the presentation yet: wait, then look again before updating the states
        if (presentationVendorId != null && selectedGroup.isEmpty() && selectedContainers.isEmpty()) {
            // This suspends only when nothing matches. After 500 ms the lookup runs once more, so
            // containers registered during the wait are picked up.
            delay(500)
            selection().let { carousels = it.first; selectedGroup = it.second; selectedContainers = it.third }
        }

        // The previous presentation's views are collected only when not resetting and a previous
        // id exists.
        val containersToReset = if (reset || oldSelectedId == null) {
            listOf()
        } else {
            containersSetup().flatMap { iit ->
                iit.children.filter {
                    it.component.actions()?.firstOrNull()?.presentationVendorId == oldSelectedId
                }
            }
        }

        val containersGroupToReset = if (reset || oldSelectedId == null) {
            listOf()
        } else {
            containersSetup().filter {
                it.component.actions()?.firstOrNull()?.presentationVendorId == oldSelectedId
            }
        }

        coroutineScope {
            withContext(Dispatchers.Main) {

                componentsToReset.forEach {
                    it.updateState(ComponentState.normal)
                }

                selectedGroup.forEach {
                    it.updateState(ComponentState.selected, PresentationAction.SelectPresentation(presentationVendorId))
                }

                selectedContainers.forEach {
                    it.updateState(ComponentState.selected, PresentationAction.SelectPresentation(presentationVendorId))
                }

                carousels.forEach {
                    it.selectedPresentation(presentationVendorId)
                }

                // The old presentation's views are reset after the new ones are selected. An
                // id-less open_presentation view never equals a non-null old id, so it stays
                // selected.
                if (!reset && oldSelectedId != null) {

                    containersToReset.forEach {
                        it.updateState(ComponentState.normal)
                    }

                    containersGroupToReset.forEach {
                        it.updateState(ComponentState.normal)
                    }
                }

            }
        }


    }

    /**
     * Returns the containers whose view is set up
     */
    internal fun containersSetup(): List<ContainerView<*>> {
        // toList takes a snapshot, so containers added during a caller's loop do not disturb it.
        return containers.toList().filter { it.isSetup }
    }

    fun onDestroy() {
        // Containers that are not yet set up receive no lifecycle call.
        containersSetup().forEach {
            it.onDestroy()
        }
    }

    fun onDisplayed() {
        containersSetup().forEach {
            it.onDisplayed()
        }
    }

    fun onHidden() {
        containersSetup().forEach {
            it.onHidden()
        }
    }

    init {
        // The counters declared above are initialised before this block runs, so counting starts
        // from zero.
        countNumberOfContainers(presentation.rootComponent())

        PLYLogger.internalLog("Number of containers: $numberOfContainers")
        PLYLogger.internalLog("Number of components: $numberOfComponents")
    }

    fun setupFocus() {

        // The first set-up container whose first action is select_presentation asks for focus.
        val view = containersSetup()
            .filter { it.component.actions().isNotEmpty() }
            .find {
                it.component.actions().firstOrNull()?.type == ActionType.select_presentation
            }

        view?.componentView?.requestFocus()

        val view1 = containersSetup()
                .flatMap { it.children }
                .filter { it.component.actions().isNotEmpty() }
                .find {
                    it.component.actions().firstOrNull()?.type == ActionType.select_presentation
                }

        // The child's request is made last, so it comes after the container's request when both
        // exist.
        view1?.componentView?.requestFocus()

    }

    suspend fun restoreDefaultSelectionState() {
        val defaultPlanVendorId = presentation.defaultPlanVendorId
        // Defaults are applied with reset, plan first and then presentation, each finishing before
        // the next starts.
        applySelectedForPlan(null, defaultPlanVendorId, true)
        val defaultPresentationVendorId = presentation.defaultPresentationVendorId
        applySelectedForPresentation(null, defaultPresentationVendorId, true)
    }

    suspend fun restoreState(): Unit? {
        val oldPlanId = selectedPlanId
        // Clearing the ids first keeps the same-id early returns from skipping the re-application
        // done by the controller.
        selectedPlanId = null
        PLYPresentationViewController.applySelectedForPlan(null, oldPlanId, true)
        val oldSelectedPresentationId = selectedPresentationId
        selectedPresentationId = null
        PLYPresentationViewController.applySelectedForPresentation(null, oldSelectedPresentationId, true)
        return withContext(Dispatchers.Main) {
            // Returns the last listener's restoreState result on the main thread, or null when
            // there is no listener.
            PLYPresentationViewController.listeners.lastOrNull()?.restoreState()
        }
    }

    fun addContainer(containerView: ContainerView<*>) {

        // Duplicates are ignored, so a re-registered view neither grows the list nor re-fires the
        // callback.
        if (!containers.contains(containerView)) {

            containers.add(containerView)

            // The callback fires only when the size equals 99% of the count, rounded. For example,
            // 200 containers fire at 198 and 50 fire at 50. A count of 0 never fires, because the
            // size is at least 1 after an add.
            if (containers.size == (numberOfContainers * 0.99).roundToInt()) {
                PLYPresentationViewController.onContainersLoaded()
            }
        }
    }
}
