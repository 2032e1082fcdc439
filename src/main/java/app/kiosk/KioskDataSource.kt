package app.kiosk

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.logic.kiosk.MagazineEditionEntity
import com.midezo.kmm.logic.kiosk.MagazinePublicationEntity
import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import com.midezo.kmm.logic.kiosk.NewspaperPublicationEntity
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import rest.RestClient

/** The kiosk of the content service: editions, magazines, their issues and the issue downloads. */
class KioskDataSource(private val contentClient: RestClient) {

    /** @throws api.ApiException when the service fails. */
    suspend fun getNewspaperEditions(): List<NewspaperEditionEntity> =
        contentClient.get("v1/kiosk/newspapers", ResultDTO.DataResultDTO.serializer(ListSerializer(NewspaperEditionEntity.serializer()))).data.orEmpty()

    suspend fun getMagazines(): List<MagazineEditionEntity> =
        contentClient.get("v1/kiosk/magazines", ResultDTO.DataResultDTO.serializer(ListSerializer(MagazineEditionEntity.serializer()))).data.orEmpty()

    suspend fun getNewspaperPublications(editionId: String, page: Int, itemsPerPage: Int): ResultDTO.PaginatedResultDTO<List<NewspaperPublicationEntity>> =
        contentClient.get(
            "v1/kiosk/newspapers/$editionId/publications",
            ResultDTO.PaginatedResultDTO.serializer(ListSerializer(NewspaperPublicationEntity.serializer())),
            mapOf("page" to page.toString(), "itemsPerPage" to itemsPerPage.toString()),
        )

    suspend fun getMagazinePublications(magazineId: String, page: Int, itemsPerPage: Int): ResultDTO.PaginatedResultDTO<List<MagazinePublicationEntity>> =
        contentClient.get(
            "v1/kiosk/magazines/$magazineId/publications",
            ResultDTO.PaginatedResultDTO.serializer(ListSerializer(MagazinePublicationEntity.serializer())),
            mapOf("page" to page.toString(), "itemsPerPage" to itemsPerPage.toString()),
        )

    /** Where the archive can be downloaded, or null. */
    suspend fun getDownloadUrl(publicationId: String, parameters: Map<String, String>): String? =
        contentClient.get("v1/kiosk/publications/$publicationId/download", ResultDTO.DataResultDTO.serializer(DownloadDTO.serializer()), parameters).data?.url

    @Serializable
    data class DownloadDTO(val url: String? = null)
}
