package services

/** A partner service of another version's profile, as its row handler reads it. Nothing in the app creates one. */
abstract class ThirdPartyService {
    abstract val type: Enum<*>
    abstract val url: String
}
