package audio

import androidx.lifecycle.ViewModel

/**
 * Has no members of its own beyond those inherited from ViewModel.
 */
class SharedPlayerViewModel : ViewModel()
