/*
 * Holds a comments repository and a lazily created awaitable controller.
 */
package app.comments

import com.midezo.kmm.logic.comment.CommentsRepository

internal class CommentsController(val commentsManagers: CommentsRepository) {
    private val commentsManagerAwaiter by lazy { AwaitableController() }
}
