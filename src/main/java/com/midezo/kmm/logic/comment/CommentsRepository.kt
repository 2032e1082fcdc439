/*
 * Calls the comments REST service for one article at a time, and also fetches a Logora token from
 * a separate client. Most calls go through the data source's comments client, on paths built from
 * the article id. Status is the only call that uses the cache: it writes on success and reads on
 * failure. Loading a comment page saves the user the service names, which session() later returns.
 */
package com.midezo.kmm.logic.comment

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.comment.CommentDTO
import com.midezo.kmm.data.comment.CommentReportDTO
import com.midezo.kmm.data.comment.CommentsPageDTO
import com.midezo.kmm.data.comment.LogoraTokenResponse
import fr.priralin.kmm.core.cache.CacheStore

import comments.CommentsStatusClient
import io.ktor.http.HttpMethod
import kit.Kit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import settings.SettingsProvider
import config.ArticleSettings

internal class CommentsRepository(
    private val cacheManager: CacheStore,
    private val commentsDataSource: CommentsStatusClient
) {
    /**
     * A getter, so the client is read from the data source on every call rather than captured
     * once.
     */
    private val client get() = commentsDataSource.commentsRestClient

    /** The article's comments status; the last one known when the service can't be reached. */
    suspend fun status(articleId: String): CommentsStatusEntity {
        // Per-article cache key, e.g. "comments_status_42"; a successful fetch writes under it and
        // a failed fetch reads it back.
        val key = "comments_status_$articleId"
        return try {
            val dto = commentsDataSource.fetchStatus(articleId)
            // A missing resource or count counts as zero, which gives CommentsStatusEntity(false,
            // 0).
            val count = dto.resource?.comments_count ?: 0
            CommentsStatusEntity(count > 0, count).also { cacheManager.put(key, CommentsStatusEntity.serializer(), it) }
        } catch (e: api.ApiException) {
            // Any error while reading the cache is swallowed. When nothing cached is found, the
            // original ApiException is rethrown. Exceptions of other types are not caught here.
            runCatching { cacheManager.get(key, CommentsStatusEntity.serializer(), true, null) }.getOrNull() ?: throw e
        }
    }

    /** A page of the article's comments, each followed by its "show answers" row when it has answers. */
    suspend fun comments(articleId: String, page: Int): CommentPageEntity {
        // Asks for one page of PAGE_SIZE items; a null data payload throws NullPointerException
        // through !!.
        val dto = client.get(path(articleId), ResultDTO.DataResultDTO.serializer(CommentsPageDTO.serializer()),
            mapOf("page" to page.toString(), "itemsPerPage" to PAGE_SIZE.toString())).data!!
        // Each page that names a user overwrites the stored session that session() returns.
        dto.user?.let { saveViafouraSession(ViafouraSession(it.id, it.name)) }
        // Only top-level comments are kept; entities of any other CommentEntity subtype are
        // dropped.
        val parents = dto.comments.map { it.toEntity() }.filterIsInstance<CommentEntity.Parent>()
        // For example, parents with 2 and 0 replies give three items: parent, load-more row,
        // parent.
        val items = parents.flatMap { parent ->
            listOfNotNull(CommentItem.ParentCommentItem(parent), CommentItem.LoadMoreRepliesItem(parent).takeIf { parent.repliesCount > 0 })
        }
        // Total and hasMore come from the service unchanged, not from the size of the filtered
        // list.
        return CommentPageEntity(parents, dto.containerId, items, dto.total, dto.hasMore)
    }

    /**
     * A null payload yields an empty list, and entities that are not replies are filtered out.
     */
    suspend fun replies(articleId: String, parentId: String): List<CommentEntity.Reply> =
        client.get("${path(articleId)}/$parentId/replies", ResultDTO.DataResultDTO.serializer(ListSerializer(CommentDTO.serializer())))
            .data.orEmpty().map { it.toEntity() }.filterIsInstance<CommentEntity.Reply>()

    /** Posts [content] on the article, or as an answer to [parentId]. */
    suspend fun answer(articleId: String, content: String, parentId: String?): CommentEntity =
        client.send(HttpMethod.Post, path(articleId), commentSerializer, body = buildJsonObject {
            put("content", content)
            // For a top-level comment the parentId field is left out entirely.
            parentId?.let { put("parentId", it) }
        }).data!!.toEntity()

    /**
     * Sends the reaction enum's name and returns the comment as the service sends it back.
     */
    suspend fun react(articleId: String, comment: CommentEntity, reaction: CommentEntity.Reaction): CommentEntity =
        client.send(HttpMethod.Put, "${path(articleId)}/${comment.id}/reaction", commentSerializer,
            body = buildJsonObject { put("reaction", reaction.name) }).data!!.toEntity()

    /** True when the report hides the comment. */
    suspend fun report(articleId: String, comment: CommentEntity): Boolean =
        client.send(HttpMethod.Post, "${path(articleId)}/${comment.id}/report",
            ResultDTO.DataResultDTO.serializer(CommentReportDTO.serializer())).data!!.hidden

    suspend fun mute(authorId: String, mute: Boolean) {
        // Put mutes and Delete unmutes; the returned list is discarded.
        client.send(if (mute) HttpMethod.Put else HttpMethod.Delete, "v1/me/muted/$authorId",
            ResultDTO.DataResultDTO.serializer(ListSerializer(String.serializer())))
    }

    /** Fetches the reader's Logora token and keeps it where the web embed reads it. */
    suspend fun logoraToken(): String {
        val token = Kit.get().getRestClient(Kit.LOGORA_AUTH)
            .get("v1/logora/token", ResultDTO.DataResultDTO.serializer(LogoraTokenResponse.serializer())).data!!.token
        // Stored in the settings before returning, so the token is kept there even when the caller
        // ignores the result.
        ArticleSettings.settingsProvider.putString(SettingsProvider.KEY_LOGORA_USER_TOKEN, token)
        return token
    }

    /** The reader as the comments service last named them. */
    fun session(): ViafouraSession? = getViafouraSession()

    private fun path(articleId: String) = "v1/comments/$articleId"

    private companion object {
        const val PAGE_SIZE = 20
        /**
         * Serializer for responses wrapping a single comment, shared by answer and react.
         */
        val commentSerializer = ResultDTO.DataResultDTO.serializer(CommentDTO.serializer())
    }
}
