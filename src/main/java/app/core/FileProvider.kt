package app.core

import buttons.ButtonConfig
import fr.priralin.kmm.core.storage.file.FileStorage
import io.fenteno.managers.PLYManager
import io.fenteno.views.presentation.models.Styled

// Builds one of several lazily created values, chosen by id.
class FileProvider(private val id: Int) : () -> Any? {
    /**
     * Every id other than 0 to 2 yields the one-entry button list instead of failing.
     */
    override fun invoke(): Any? = when (id) {
        0 -> FileStorage(FileStorage.fileDir)
        1 -> PLYManager.e()
        2 -> Styled.a()
        else -> listOf(ButtonConfig(2131231422, 2132083499, 2132083498))
    }
}
