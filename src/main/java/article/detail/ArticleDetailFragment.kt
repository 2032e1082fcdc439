package article.detail

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.articles.ArticlesViewModel
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import databinding.ArticleDetailFragmentBinding
import fetch.FetchStrategy
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import kotlinx.coroutines.flow.collect
import util.flow

/**
 * One page of the article reader: the article at EXTRA_ARTICLE_INDEX of the list the pager's
 * activity holds. It shows the title at once, then the details fetched from the content service
 * (lead, author and date, body blocks). The user can bookmark and share the article.
 */
class ArticleDetailFragment : Fragment() {

    private val viewModel: ArticlesViewModel by activityViewModels()
    private var binding: ArticleDetailFragmentBinding? = null
    private var details: ArticleDetailsEntity? = null

    private val article: ArticleEntity?
        get() = viewModel.articlesFlow.value.getOrNull(requireArguments().getInt(EXTRA_ARTICLE_INDEX))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ArticleDetailFragmentBinding.inflate(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val article = article ?: return
        binding.title.text = article.title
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
        binding.title.text = details.title
        binding.lead.text = details.chapo
        binding.lead.isVisible = !details.chapo.isNullOrBlank()
        binding.info.text = listOfNotNull(
            details.author?.let { getString(R.string.article_author, it) },
            details.creationDate?.let {
                getString(R.string.article_published, DateUtils.formatDateTime(context, it.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
            },
        ).joinToString(" • ")
        binding.blocks.removeAllViews()
        for (block in details.blocks) blockView(block)?.let { binding.blocks.addView(it) }
    }

    /** The view of one body block; kinds this page doesn't draw give none. */
    private fun blockView(block: ArticleBlockEntity): View? = when (block) {
        is ArticleBlockEntity.Text -> text(TextBlockRenderer.render(block.content))
        is ArticleBlockEntity.TextHtml -> text(block.html)
        is ArticleBlockEntity.Verbatim -> text("« ${block.quote} »" + (block.author?.let { "\n— $it" } ?: "")).apply {
            setTypeface(typeface, Typeface.ITALIC)
        }
        is ArticleBlockEntity.Separator -> View(requireContext()).apply {
            setBackgroundColor(0x33000000)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2).apply { setMargins(0, 24, 0, 24) }
        }
        is ArticleBlockEntity.RelatedArticles -> text(block.title ?: getString(R.string.related_articles_title)).also { header ->
            header.setTypeface(header.typeface, Typeface.BOLD)
            header.post {
                val parent = header.parent as? ViewGroup ?: return@post
                var at = parent.indexOfChild(header)
                block.articles.forEachIndexed { index, related ->
                    parent.addView(text("• ${related.title}").apply {
                        setOnClickListener { startActivity(ArticlesActivity.IntentFactory.createIntent(requireContext(), block.articles, index)) }
                    }, ++at)
                }
            }
        }
        is ArticleBlockEntity.PaywallBlock -> text(getString(R.string.article_locked)).apply { setTypeface(typeface, Typeface.BOLD) }
        else -> null
    }

    private fun text(content: CharSequence) = TextView(requireContext()).apply {
        text = content
        setPadding(0, 12, 0, 12)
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
    }
}
