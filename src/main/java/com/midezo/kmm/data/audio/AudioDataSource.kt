package com.midezo.kmm.data.audio

import com.midezo.kmm.data.ResultDTO
import kotlinx.serialization.builtins.ListSerializer
import rest.RestClient

/** The audio part of the content service. */
class AudioDataSource(private val contentClient: RestClient) {
    /**
     * The blocks of the audio page (GET v1/audio).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getAudioPage(): ResultDTO.DataResultDTO<List<AudioPageBlockDTO>> =
        contentClient.get("v1/audio", ResultDTO.DataResultDTO.serializer(ListSerializer(AudioPageBlockDTO.serializer())))

    /**
     * The playlists of Android Auto's home and news tabs (GET v1/audio/car).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getCarTabs(): ResultDTO.DataResultDTO<AudioCarTabsDTO> =
        contentClient.get("v1/audio/car", ResultDTO.DataResultDTO.serializer(AudioCarTabsDTO.serializer()))
}
