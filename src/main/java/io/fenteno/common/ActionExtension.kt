/*
 * Turns presentation actions into their effects: analytics events, commands to the presentation
 * view controller, stored user attributes or an internal deeplink. The first `start` branches on
 * the action type; most branches emit a `PLYEvent` through `PLYEventManager` first and then call
 * `PLYPresentationViewController.processAction` with type-specific parameters. Selection branches
 * compare the requested id with the current controller's selection before applying it. The second
 * `start` only builds and dispatches a trigger_event URI. In both, an unmatched type returns
 * without any effect.
 */
package io.fenteno.common

import android.net.Uri

import io.fenteno.ext.ActionType
import io.fenteno.ext.PLYDeeplinkManager
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYOfferType
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.managers.PLYEventManager
import io.fenteno.storage.userData.PLYUserAttributeSource
import io.fenteno.storage.userData.PLYUserAttributeType
import io.fenteno.storage.userData.PLYUserAttributeValue
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.toDate
import io.fenteno.views.toISO8601
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.models.Action
import io.fenteno.views.presentation.models.Component

/**
 * Handles UI-driven actions; `component` is only read by the plan and presentation selection
 * branches, which pass it on so the controller can apply the selection to it.
 */
suspend fun Action.start(component: Component? = null) {
    when (this.type) {
        ActionType.navigate -> {
            // Navigation happens only when a url is present; with a null url neither the event nor
            // the navigation is produced.
            this.url?.let {
                PLYEventManager.newEvent(
                    PLYEvent.LinkOpened(it)
                )

                // The raw url string is parsed here, after the LinkOpened event has already been
                // sent with the unparsed string.
                PLYPresentationViewController.processAction(
                    PLYPresentationAction.NAVIGATE,
                    PLYPresentationActionParameters(
                        url = Uri.parse(it),
                        title = this.title
                    )
                )
            }
        }

        ActionType.login -> {
            PLYEventManager.newEvent(
                PLYEvent.LoginTapped()
            )
            PLYPresentationViewController.processAction(
                PLYPresentationAction.LOGIN,
                PLYPresentationActionParameters()
            )
        }

        ActionType.close -> {
            PLYPresentationViewController.processAction(
                PLYPresentationAction.CLOSE,
                PLYPresentationActionParameters()
            )
        }

        // Unlike plain close, this also sets the closeAll flag in the parameters alongside the
        // CLOSE_ALL action.
        ActionType.close_all -> {
            PLYPresentationViewController.processAction(
                PLYPresentationAction.CLOSE_ALL,
                PLYPresentationActionParameters(closeAll = true)
            )
        }

        ActionType.restore -> {
            PLYEventManager.newEvent(
                PLYEvent.RestoreTapped()
            )
            PLYPresentationViewController.processAction(
                PLYPresentationAction.RESTORE,
                PLYPresentationActionParameters()
            )
        }

        ActionType.open_presentation -> {
            // The vendor id is passed through as is, even when null; resolving it is left to the
            // controller.
            PLYPresentationViewController.processAction(
                PLYPresentationAction.OPEN_PRESENTATION,
                PLYPresentationActionParameters(presentation = this.presentationVendorId)
            )
        }

        ActionType.open_placement -> {
            PLYPresentationViewController.processAction(
                PLYPresentationAction.OPEN_PLACEMENT,
                PLYPresentationActionParameters(placement = this.placementVendorId)
            )
        }

        ActionType.promo_code -> {
            PLYEventManager.newEvent(
                PLYEvent.PromocodeTapped()
            )

            PLYPresentationViewController.processAction(
                PLYPresentationAction.PROMO_CODE,
                PLYPresentationActionParameters()
            )
        }

        ActionType.purchase -> {
            // The plan is looked up from the controller by vendor id; with no match the purchase
            // is abandoned, the controller is reset to its normal state and processAction is never
            // called.
            val plan = PLYPresentationViewController.getPlanToPurchase(planVendorId = this.planVendorId)
            if (plan == null) {
                PLYLogger.w("Plan was not found for purchase with ${this.planVendorId}")
                PLYPresentationViewController.resetToNormalState()
                return
            }

            // A promo offer is only looked up when the action names one; otherwise `promoOffer` is
            // null and `offerType` is asked with a null offer id.
            val promoOffer = this.offerVendorId?.let { plan.getPromoOffer(offerVendorId = it) }
            val offerType = plan.offerType(offerId = promoOffer?.storeOfferId)
            // The promo offer is only kept when the plan resolves it as a promotional offer
            val validPromoOffer = if (offerType == PLYOfferType.PROMOTIONAL_OFFER) promoOffer else null

            // Example: with an offerVendorId whose store offer the plan types as
            // PROMOTIONAL_OFFER, both `subscriptionOffer` and `offer` derive from it; for any
            // other type, both the subscription offer lookup id and `offer` are null.
            PLYPresentationViewController.processAction(
                PLYPresentationAction.PURCHASE,
                PLYPresentationActionParameters(
                    plan = plan,
                    subscriptionOffer = plan.getSubscriptionOffer(storeOfferId = validPromoOffer?.storeOfferId),
                    offer = validPromoOffer
                )
            )
        }

        ActionType.select_plan -> {
            // The PlanSelected event is emitted only for a non-null id that differs from the
            // current selection, and it carries the previous selection.
            this.planVendorId?.let { planVendorId ->
                if (planVendorId != PLYPresentationViewController.current?.selectedPlanId) {
                    PLYEventManager.newEvent(
                        PLYEvent.PlanSelected(
                            oldPlanVendorId = PLYPresentationViewController.current?.selectedPlanId
                        )
                    )
                }
            }

            // The selection is applied even when no event was sent, including for a null or
            // unchanged plan id.
            PLYPresentationViewController.applySelectedForPlan(
                component = component,
                planVendorId = this.planVendorId
            )
        }

        ActionType.select_presentation -> {
            // The PresentationSelected event carries both the new id and the previously selected
            // one, and only fires when they differ.
            this.presentationVendorId?.let { newPresentationVendorId ->
                if (newPresentationVendorId != PLYPresentationViewController.current?.selectedPresentationId) {
                    PLYEventManager.newEvent(
                        PLYEvent.PresentationSelected(
                            newPresentationVendorId = this.presentationVendorId,
                            oldPresentationVendorId = PLYPresentationViewController.current?.selectedPresentationId
                        )
                    )
                }
            }

            // As with plans, the selection is applied whether or not the event fired.
            PLYPresentationViewController.applySelectedForPresentation(
                component = component,
                presentationVendorId = this.presentationVendorId
            )
        }

        ActionType.select_options -> {
            // Without a select or a select id the action is dropped silently.
            val select = this.select ?: return
            val selectId = select.id ?: return

            PLYPresentationViewController.applySelectedForOptions(
                selectId = selectId,
                options = select.options
            )
        }

        ActionType.validate_options -> {
            // Each of the following lookups returns early, so the event and attribute are only
            // produced when the current controller has selections recorded for this select id and
            // its presentation defines a select with the same id.
            val select = this.select ?: return
            val selectId = select.id ?: return
            val presentationViewController = PLYPresentationViewController.current ?: return
            val selectedOptions = presentationViewController.selectedOptions ?: return
            val selectedIds = selectedOptions[selectId] ?: return
            // This reads `current` again rather than reusing `presentationViewController`.
            val presentation = PLYPresentationViewController.current?.presentation ?: return
            val presentationSelect = presentation.selects?.firstOrNull { it.id == selectId } ?: return
            //Send event with optionIds selected for validate_options feature
            val possibleIds = (presentationSelect.options?.mapNotNull { it.id }) ?: emptyList()

            // `possibleIds` lists every option id defined on the presentation's select, skipping
            // options without an id, so receivers can compare it with the chosen ids.
            PLYEventManager.newEvent(
                PLYEvent.OptionsValidated(
                    selectId = selectId,
                    selectedIds = selectedIds,
                    possibleIds = possibleIds
                )
            )

            //Send user attribute if the select is configured
            presentationSelect.userAttribute?.takeIf { it.key != null }?.let { userAttribute ->

                val values: List<String?> = presentationSelect.options?.filter {
                    // Values follow the presentation's option order, not the order of
                    // `selectedIds`; options whose value is null still contribute a null entry.
                    return@filter selectedIds.contains(it.id)
                }?.map {
                    it.value
                } ?: emptyList()

                // Scalar types read only the first value; if it is null or fails to parse, the
                // branch returns without writing anything. Example: for INT, ["12", "x"] stores
                // 12, while ["x", "12"] stores nothing.
                when (userAttribute.type) {
                    PLYUserAttributeType.INT -> {
                        values.firstOrNull()?.toIntOrNull()?.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.IntValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        } ?: return
                    }
                    PLYUserAttributeType.FLOAT -> {
                        values.firstOrNull()?.toFloatOrNull()?.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.FloatValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        } ?: return
                    }
                    PLYUserAttributeType.BOOLEAN -> {
                        // `toBooleanStrictOrNull` accepts exactly "true" or "false"; any other
                        // text, including "True", means no attribute is written.
                        values.firstOrNull()?.toBooleanStrictOrNull()?.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.BooleanValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        } ?: return
                    }
                    PLYUserAttributeType.DATE -> {
                        // The value is parsed with `toDate` and re-serialised with `toISO8601`, so
                        // the stored attribute is a normalised string rather than the option's
                        // original text.
                        values.firstOrNull()?.toDate()?.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.DateValue(it.toISO8601()),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        } ?: return
                    }
                    PLYUserAttributeType.STRING -> {
                        // The first value is stored verbatim; only a missing or null first value
                        // stops the write.
                        values.firstOrNull()?.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.StringValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        } ?: return
                    }
                    // Array types keep every parsable value and drop the rest, and the list is
                    // written even when it ends up empty. Example: ["1", "a", "3"] stores [1, 3];
                    // ["a"] stores [].
                    PLYUserAttributeType.INT_ARRAY -> {
                        values.mapNotNull {
                            it?.toIntOrNull()
                        }.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.IntArrayValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        }
                    }
                    PLYUserAttributeType.FLOAT_ARRAY -> {
                        values.mapNotNull {
                            it?.toFloatOrNull()
                        }.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.FloatArrayValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        }
                    }
                    PLYUserAttributeType.BOOLEAN_ARRAY -> {
                        // Strict parsing applies per element here too, so only exact "true" or
                        // "false" entries survive.
                        values.mapNotNull { it?.toBooleanStrictOrNull() }.let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.BooleanArrayValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        }
                    }
                    PLYUserAttributeType.STRING_ARRAY -> {
                        // Null option values are dropped; every remaining string is stored
                        // unchanged.
                        values.filterNotNull().let {
                            PLYUserDataStorage.setUserAttribute(
                                key = userAttribute.key!!,
                                value = PLYUserAttributeValue.StringArrayValue(it),
                                source = PLYUserAttributeSource.FENTENO
                            )
                        }
                    }
                    // An attribute with a key but no type produces no write.
                    null -> return
                }
            }
        }
        else -> return
    }
}

/**
 * Handles only trigger_event actions, for the given event name and campaign ids; every other type
 * returns with no effect.
 */
suspend fun Action.start(event: String, campaignIds: List<String>) {
    when (this.type) {
        ActionType.trigger_event -> {
            // The URI has an empty scheme, authority "ply" and path segments trigger_event
            // followed by the event name, which `appendPath` encodes as a single segment.
            val ply = Uri.Builder()
                .scheme("")
                .authority("ply")
                .appendPath("trigger_event")
                .appendPath(event).also { builder ->
                    if (campaignIds.isNotEmpty()) {
                        // The query parameter is added only when there are campaign ids, as one
                        // comma-joined value. Example: ["a", "b"] gives campaignIds=a,b before
                        // encoding, and an empty list adds no query at all.
                        builder.appendQueryParameter("campaignIds", campaignIds.joinToString(","))
                    }
                }.build()

            // The URI is handed to the deeplink manager rather than acted on here, so its handling
            // of the "ply" authority decides what the trigger does.
            PLYDeeplinkManager.handle(ply)
        }
        else -> return
    }
}
