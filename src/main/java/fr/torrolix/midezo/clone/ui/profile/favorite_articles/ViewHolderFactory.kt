/*
 * Creates an empty article item binding for a parent view group, inflating it with a layout
 * inflater taken from the parent's context.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import android.view.LayoutInflater
import android.view.ViewGroup
import app.universe.binding.ArticleEmptyItemBinding

internal object ViewHolderFactory : (ViewGroup) -> ArticleEmptyItemBinding {
    override fun invoke(parent: ViewGroup) = ArticleEmptyItemBinding.inflate(LayoutInflater.from(parent.context), parent)
}
