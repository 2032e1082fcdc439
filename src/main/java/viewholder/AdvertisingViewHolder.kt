package viewholder

import app.article.blocks.AdBlockViewHolder

// ArticleBlockAdapter's name for the article's ad block holder.
typealias AdvertisingViewHolder = AdBlockViewHolder
