package com.midezo.kmm.logic.sponsor

import com.midezo.kmm.logic.article.ArticleEntity

/** A sponsored article's sponsor, under the name the feed cells use. */
typealias SponsorEntity = ArticleEntity.Sponsor
