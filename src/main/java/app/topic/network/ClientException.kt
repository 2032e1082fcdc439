/*
 * Abstract base throwable for client errors, built from a cause or a message.
 */
package app.topic.network

public abstract class ClientException : Throwable {
    public constructor(cause: Throwable) : super(cause)
    public constructor(message: String) : super(message)
}
