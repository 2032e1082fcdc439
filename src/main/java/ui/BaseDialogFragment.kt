package ui

import androidx.appcompat.app.AppCompatDialogFragment

/** The base of the consent SDK's TV dialogs (vendors and purposes lists). */
open class BaseDialogFragment : AppCompatDialogFragment()
