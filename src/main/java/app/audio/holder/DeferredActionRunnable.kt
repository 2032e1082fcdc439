/*
 * Holds one of three deferred jobs, chosen by type, and runs it when posted: load a cover sized to
 * the measured imgCover, hand a Stack to VStackView.g, or fill a profile screen's services row.
 * The services sizes come from the scroll container's measured width. For each service, the job
 * inflates service_item into a new ServiceItemView and builds its binding. It then sets a picture,
 * a title and a click action by service type, and appends the view to servicesLayout.
 */
package app.audio.holder

import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ViewFinder
import app.databinding.ServiceItemBinding
import app.profile.ServiceItemView
import app.services.ServiceType
import fr.torrolix.midezo.clone.R

class DeferredActionRunnable(val type: Int, val target: Any, val payload: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val v = target as app.databinding.AudioItemBinding
                // target must be an AudioItemBinding and payload the PictureEntity to show.
                val imageLayout = payload as com.midezo.kmm.logic.media.PictureEntity

                val width = v.imgCover.width
                val height = v.imgCover.height

                // Only request a sized picture once the view has been measured
                app.common.ImageLoader.load(v.imgCover, if (width > 0 && height > 0) {
                    imageLayout.resizedUrl(width, height)
                } else {
                    null
                })
            }
            1 -> io.fenteno.views.presentation.containers.VStackView.g(target as io.fenteno.views.presentation.models.Stack, payload as io.fenteno.views.presentation.containers.VStackView)
            else -> {
                val v = target as fr.torrolix.midezo.clone.ui.profile.ProfileActivity
                val serviceList = payload as List<app.services.ThirdPartyService>

                val dimensionPixelSize = v.resources.getDimension(R.dimen.marginHorizontalDefault).toInt()
                val binding = v.binding
                val frameLayout = binding.servicesScroll
                // Four horizontal margins are taken from the container width and the rest is split
                // into three columns; with width 1080 and margin 48 that is 1080 - 192 = 888, so
                // each service is 296 px wide.
                val width = frameLayout.width - dimensionPixelSize * 4

                val width2 = width / 3
                // -1 is a MATCH_PARENT height; this single LayoutParams object, with its start
                // margin, is set on every service view.
                val layoutParams = android.widget.LinearLayout.LayoutParams(width2, -1)
                val addLayout = v.resources
                val intDimension = addLayout.getDimension(R.dimen.marginHorizontalDefault).toInt()

                layoutParams.marginStart = intDimension

                for (service in serviceList) {
                    val serviceView = ServiceItemView(v)

                    val inflater = android.view.LayoutInflater.from(serviceView.context)
                    // Inflated against serviceView for its layout params but not attached, then
                    // added explicitly on the next line.
                    val root = inflater.inflate(R.layout.service_item, serviceView, false)

                    serviceView.addView(root)
                    // i tracks the child being looked up, so the error can name it.
                    var i = R.id.tvTitle
                    val tvTitle = ViewFinder.findChild(R.id.tvTitle, root) as android.widget.TextView?
                    if (tvTitle != null) {
                        i = R.id.imgAvatar
                        val imgAvatar = ViewFinder.findChild(R.id.imgAvatar, root) as android.widget.ImageView?
                        if (imgAvatar != null) {
                            serviceView.binding = ServiceItemBinding(root as ConstraintLayout, imgAvatar, tvTitle)
                            serviceView.setLayoutParams(layoutParams)

                            // A handler carrying the activity and the name and signature of
                            // onServiceClicked; each service's click action wraps a new one
                            // together with that service.
                            var subscriptionFunction = app.profile.ProfileItemActionHandler(
                                1, v, fr.torrolix.midezo.clone.ui.profile.ProfileActivity::class.java,
                                "onServiceClicked", "onServiceClicked(Lcom/midezo/kmm/clone/services/ThirdPartyService;)V", 0
                            )
                            // Each service type picks its picto, title string and click action
                            // class; any type not listed throws NoWhenBranchMatchedException and
                            // stops the loop.
                            when (service.type) {
                                ServiceType.SHARE -> {
                                    serviceView.setPicto(R.drawable.selector_service_profile)
                                    serviceView.setTitle(serviceView.context.getString(R.string.servicePartage))
                                    serviceView.setOnClickListener(app.article.holder.ServiceClickAction(1, subscriptionFunction, service))
                                }
                                ServiceType.NEWSLETTER -> {
                                    serviceView.setPicto(R.drawable.selector_service_newsletter)
                                    serviceView.setTitle(serviceView.context.getString(R.string.serviceNewsLetter))
                                    serviceView.setOnClickListener(app.listeners.ArticleActionClickListener(3, subscriptionFunction, service))
                                }
                                ServiceType.NOTIFICATIONS -> {
                                    serviceView.setPicto(R.drawable.selector_service_settings)
                                    serviceView.setTitle(serviceView.context.getString(R.string.serviceNotification))
                                    serviceView.setOnClickListener(app.article.holder.ServiceSecondClickAction(3, subscriptionFunction, service))
                                }
                                ServiceType.FAVORITES -> {
                                    serviceView.setPicto(R.drawable.selector_service_settings)
                                    serviceView.setTitle(serviceView.context.getString(R.string.serviceFavorites))
                                    serviceView.setOnClickListener(app.callbacks2.ServiceFourthClickAction(3, subscriptionFunction, service))
                                }
                                else -> throw kotlin.NoWhenBranchMatchedException()
                            }

                            val init = v.binding
                            init.servicesLayout.addView(serviceView)
                            // continue skips the throw below, which is reached only when a child
                            // view is missing.
                            continue
                        }
                    }
                    // Services added before the failing one stay in servicesLayout.
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(i))
                }
            }
        }

    }
}
