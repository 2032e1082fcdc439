package transport

/** Another version's response metadata, as ConnectionClient takes it. Nothing creates it. */
abstract class MetaData
