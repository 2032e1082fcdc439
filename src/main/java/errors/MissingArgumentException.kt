package errors

/** A mapper was given nothing where it needs a value: [what] names it. */
class MissingArgumentException(val what: String) : IllegalArgumentException("Missing argument: $what")
