package response

/** Another version's error response of a failed request, as ErrorFactory takes it. Nothing creates it. */
abstract class ErrorResponse
