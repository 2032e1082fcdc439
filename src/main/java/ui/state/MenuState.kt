package ui.state

/** The menu: its sections (MenuViewModel.uiState) or their rows (sectionsState). */
typealias MenuState = screen.LoadableState<List<Any>>
