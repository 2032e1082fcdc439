package transport

/** Another version's HTTP request, as ConnectionClient takes it. Nothing creates it. */
abstract class Request
