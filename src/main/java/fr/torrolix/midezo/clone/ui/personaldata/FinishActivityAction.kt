/*
 * No-argument action that closes the given PersonalDataActivity when invoked.
 */
package fr.torrolix.midezo.clone.ui.personaldata

class FinishActivityAction(private val activity: PersonalDataActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
