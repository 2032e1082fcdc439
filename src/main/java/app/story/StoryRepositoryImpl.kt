package app.story

/**
 * The story repository of another version, over its image service. Only LazyFactory kind 1 builds
 * one, and nothing builds that LazyFactory.
 */
class StoryRepositoryImpl(@JvmField val images: Any?)
