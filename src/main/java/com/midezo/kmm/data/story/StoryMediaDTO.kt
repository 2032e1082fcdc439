package com.midezo.kmm.data.story

/** Another version's story media; DefaultSettingsSupplier kind 2 names its `Unknown`. */
sealed class StoryMediaDTO {
    object Unknown : StoryMediaDTO()
}
