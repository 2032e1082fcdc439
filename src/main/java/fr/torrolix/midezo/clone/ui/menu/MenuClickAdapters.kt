package fr.torrolix.midezo.clone.ui.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.common.IntentHelper
import app.menu.MenuLogInAction
import kit.Kit
import app.menu2.ItemClickHandler
import app.menu2.MenuLoadHandler
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.R
import menu.MenuItem

/** A menu item: a topic opens its page, a link or an app its address. */
class MenuItemClickAdapter(private val fragment: MenuFragment) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val context = fragment.requireContext()
        when (item) {
            is MenuItem.Entry.Topic -> openTopic(item.item.topic)
            is MenuItem.Entry.Link -> IntentHelper.openUrl(context, item.item.url)
            is MenuItem.Entry.App -> IntentHelper.openUrl(context, item.item.storeUrl)
            else -> Unit
        }
    }

    fun openTopic(topic: TopicEntity) {
        MenuLoadHandler(fragment.requireContext(), 2).invoke(topic)
    }
}

/** A search hit opens the reader on it. */
class ArticleClickAdapter(private val fragment: MenuFragment) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        ItemClickHandler(fragment.requireContext(), 2).invoke(article)
    }
}

/** A hit's topic opens that topic's page. */
class ArticleTopicClickAdapter(private val fragment: MenuFragment) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        article.topics.firstOrNull()?.let { MenuLoadHandler(fragment.requireContext(), 2).invoke(it) }
    }
}

/** A hit's bookmark: added, or removed when [bookmarked]. */
class ArticleBookmarkClickAdapter(private val fragment: MenuFragment) : (ArticleEntity, Boolean) -> Unit {
    override fun invoke(article: ArticleEntity, bookmarked: Boolean) {
        // Bookmarks belong to an account: without one, the log-in opens.
        if (Kit.instance?.userRepository?.isLoggedIn == true) fragment.userViewModel.toggleFavorite(article, bookmarked)
        else MenuLogInAction(fragment).invoke()
    }
}

/** A sponsored hit opens its sponsor's address. */
class SponsorClickAdapter(private val fragment: MenuFragment) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        article.sponsor?.url?.let { IntentHelper.openUrl(fragment.requireContext(), it) }
    }
}

/** The row shown when a search found nothing. */
object EmptyArticleItemBinder : (ViewGroup) -> ViewBinding {
    override fun invoke(parent: ViewGroup): ViewBinding {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_search_empty, parent, false)
        return ViewBinding { view }
    }
}
