package article.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.articles.ArticlesViewModel
import app.common.IntentHelper
import article.adapter.ArticleBlockAdapter
import article.adapter.ArticleBlockAdapter.BlockItem
import callbacks.ArticleCallbacks
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.article.html.HtmlTextParser
import com.midezo.kmm.logic.media.PictureEntity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import databinding.ArticleDetailFragmentBinding
import deeplink.openTopic
import fetch.FetchStrategy
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.comments.CommentsActivity
import kotlinx.coroutines.flow.collect
import util.flow

/**
 * One page of the article reader: the article at EXTRA_ARTICLE_INDEX of the list the pager's
 * activity holds. Its rows are ArticleBlockAdapter's items, each drawn by the holder the adapter
 * creates for it: the header rows at once, then the details fetched from the content service
 * (authors, lead, body blocks). The user can bookmark and share the article, and open a picture
 * on the whole screen.
 */
class ArticleDetailFragment : Fragment(),
    ArticleCallbacks.LiveStatusCallback, ArticleCallbacks.TagsCallback, ArticleCallbacks.CtaActionCallback,
    ArticleCallbacks.AdvertisingCallback, ArticleCallbacks.AudioCallback, ArticleCallbacks.HeaderCallback,
    ArticleCallbacks.ContentCallback, ArticleCallbacks.CtaCallback {

    private val viewModel: ArticlesViewModel by activityViewModels()
    private var binding: ArticleDetailFragmentBinding? = null
    private var details: ArticleDetailsEntity? = null
    private val adapter = ArticleBlockAdapter(this, this, this, this, this, this, this, this)

    private val article: ArticleEntity?
        get() = viewModel.articlesFlow.value.getOrNull(requireArguments().getInt(EXTRA_ARTICLE_INDEX))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ArticleDetailFragmentBinding.inflate(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val article = article ?: return
        draw(ArticleBlockAdapter.createArticleItems(article))
        binding.bookmark.setOnClickListener { viewModel.toggleArticleFavoriteState(article) }
        binding.share.setOnClickListener { share() }
        flow(
            viewLifecycleOwner,
            {
                viewModel.favoriteIdsFlow.collect { ids ->
                    binding.bookmark.setText(if (article.id in ids) R.string.article_bookmarked else R.string.article_bookmark)
                }
            },
            {
                viewModel.repository.findById(FetchStrategy.CACHE_THEN_ASYNC, article.id)
                    .onSuccess { show(it.data) }
                    .onError { binding.loading.isVisible = false; viewModel.errors.emit(it) }
                    .collect()
            },
        )
    }

    override fun onResume() {
        super.onResume()
        // Only the page on screen is resumed: it tells the activity whether comments are open.
        (activity as? ArticlesActivity)?.commentsEnabled?.value = details?.commentsEnabled ?: false
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun show(details: ArticleDetailsEntity) {
        val binding = binding ?: return
        this.details = details
        if (isResumed) (activity as? ArticlesActivity)?.commentsEnabled?.value = details.commentsEnabled
        binding.loading.isVisible = false
        binding.locked.isVisible = details.isLocked
        binding.comments.isVisible = details.commentsEnabled
        binding.comments.setOnClickListener { openComments(details) }
        // Opened to show the comments: the page on screen opens them once.
        val intent = activity?.intent
        if (details.commentsEnabled && intent?.getBooleanExtra(ArticlesActivity.IntentFactory.EXTRA_SHOW_COMMENTS, false) == true &&
            requireArguments().getInt(EXTRA_ARTICLE_INDEX) == viewModel.currentIndexFlow.value.first) {
            intent.removeExtra(ArticlesActivity.IntentFactory.EXTRA_SHOW_COMMENTS)
            openComments(details)
        }
        draw(items(details))
    }

    /**
     * The header rows, the authors, the article's picture and lead, then one or more items per
     * block; an ad's index counts the article's ad blocks.
     */
    private fun items(details: ArticleDetailsEntity): List<BlockItem<*>> {
        val adIds = details.blocks.filterIsInstance<ArticleBlockEntity.Advertising>().map { it.id }.toSet()
        val lead = HtmlTextParser.parseHtmlOrPlain(details.chapo)?.let { ArticleBlockEntity.Text(it) }
        val blocks = listOfNotNull(details.header, lead) + details.blocks
        return ArticleBlockAdapter.createArticleItems(details.article) +
            listOfNotNull(
                BlockItem.ArticleDetailsItem(details).takeIf { !details.authors.isNullOrBlank() },
                details.picture?.let { BlockItem.PictureItem(it) },
            ) +
            blocks.flatMap { ArticleBlockAdapter.createBlockItems(adapter, it, FONT_SCALE, adIds, details, isAdInHeader = false) }
    }

    /** Each item gets its holder's view in the page's block list, bound in order. */
    private fun draw(items: List<BlockItem<*>>) {
        val blocks = binding?.blocks ?: return
        adapter.items = items
        blocks.removeAllViews()
        for (item in items) {
            val holder = adapter.createViewHolder(item, blocks)
            blocks.addView(holder.itemView)
            holder.bind(item)
            holder.prepare(item)
            if (item is BlockItem.PictureItem) holder.itemView.setOnClickListener { openPicture(item.data) }
        }
    }

    private fun openComments(details: ArticleDetailsEntity) {
        startActivity(CommentsActivity.IntentFactory.createIntent(requireContext(), details))
    }

    /** A picture opens on the whole screen. */
    private fun openPicture(picture: PictureEntity) {
        IntentHelper.startActivity(requireContext(), ZoomableImageFullScreenActivity.createIntent(requireContext(), picture.url, picture.description), false)
    }

    override fun onTopicOrTagClick(topic: String) {
        val entity = (details?.topics ?: article?.topics).orEmpty().firstOrNull { it.title == topic } ?: return
        requireContext().openTopic(entity)
    }

    private fun share() {
        val url = details?.shareUrl ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, details?.title)
            .putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(send, getString(R.string.article_share_title)))
    }

    companion object {
        const val EXTRA_ARTICLE_INDEX = "ArticleDetailFragment.EXTRA_ARTICLE_INDEX"
        const val EXTRA_DATA_BUFFER_KEY = "ArticleDetailFragment.EXTRA_DATA_BUFFER_KEY"

        /** The text size factor of the article's text blocks. */
        private const val FONT_SCALE = 1f
    }
}
