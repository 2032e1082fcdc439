package binding

import androidx.viewbinding.ViewBinding

/** The view-binding contract the consent SDK's Java bindings implement. */
interface ItemBinding : ViewBinding
