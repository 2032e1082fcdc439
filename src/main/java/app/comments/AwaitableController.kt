package app.comments

/** Waits for the comments manager; CommentsController creates it only when first used. */
class AwaitableController
