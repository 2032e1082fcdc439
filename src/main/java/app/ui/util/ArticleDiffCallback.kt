/*
 * Compares items as IArticle for DiffUtil: items match on title and images, contents on title,
 * subtitle and author. Any other item type throws ClassCastException.
 */
package app.ui.util

import androidx.recyclerview.widget.DiffUtil
import com.evdarix.onereader.data.article.IArticle

class ArticleDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as IArticle).let { old ->
            (newItem as IArticle).let { new ->
                old.title == new.title && old.subtitle == new.subtitle && old.author == new.author
            }
        }
    }

    /**
     * Identity includes images, so a same-titled article with different images counts as a new
     * item.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as IArticle).let { old ->
            (newItem as IArticle).let { new ->
                old.title == new.title && old.images == new.images
            }
        }
    }
}
