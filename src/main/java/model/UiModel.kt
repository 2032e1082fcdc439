package model

/** A value that the presentation layer hands to a screen (KeyBoolean, ArticlePage). */
interface UiModel
