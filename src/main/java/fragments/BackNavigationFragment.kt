package fragments

import androidx.fragment.app.Fragment

/** Another version's fragment whose back button goes back through its activity. Nothing creates it. */
abstract class BackNavigationFragment : Fragment()
