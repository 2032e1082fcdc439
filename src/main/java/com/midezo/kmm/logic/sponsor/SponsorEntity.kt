package com.midezo.kmm.logic.sponsor

/** A sponsored article's sponsor. */
typealias SponsorEntity = com.midezo.kmm.logic.article.ArticleEntity.Sponsor
