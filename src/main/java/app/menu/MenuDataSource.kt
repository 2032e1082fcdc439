package app.menu

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.menu.MenuSectionDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import rest.RestClient

/** The menu of the content service. */
class MenuDataSource(private val contentClient: RestClient) {
    /**
     * The menu's sections (GET v1/menu).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getMenu(): ResultDTO.DataResultDTO<List<MenuSectionDTO?>> =
        contentClient.get(PATH_MENU, ResultDTO.DataResultDTO.serializer(ListSerializer(MenuSectionDTO.serializer().nullable)))

    companion object {
        const val PATH_MENU = "v1/menu"
    }
}
