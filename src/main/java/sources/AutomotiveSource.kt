package sources

import androidx.lifecycle.LiveData

/**
 * The car connection of an Android Automotive device: the app runs in the car itself, so it is
 * natively connected for as long as it is observed.
 */
class AutomotiveSource : LiveData<Int>() {
    override fun onActive() {
        value = DefaultSource.CONNECTION_TYPE_NATIVE
    }
}
