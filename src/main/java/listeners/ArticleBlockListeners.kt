/*
 * Each alias is the same interface as its ArticleCallbacks type, so an implementation under one
 * name satisfies the other.
 */
package listeners

import callbacks.ArticleCallbacks

/** The binders' names for ArticleBlockAdapter's callbacks. */
typealias LiveStatusActions = ArticleCallbacks.LiveStatusCallback
typealias CtaActions = ArticleCallbacks.CtaActionCallback
typealias ButtonCtaActions = ArticleCallbacks.CtaCallback
typealias ArticleActions = ArticleCallbacks.AudioCallback
typealias PagerActions = ArticleCallbacks.HeaderCallback
