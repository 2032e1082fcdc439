package tv.melsadex.sdk.engine.bridges

/**
 * Interface which should be implemented by all Javascript interface.
 */
internal interface BridgeInterface
