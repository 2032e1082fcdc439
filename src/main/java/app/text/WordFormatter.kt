package app.text

/** Kind 0: a word with its first letter in upper case (the score board's date). */
class WordFormatter(private val kind: Int) : (String) -> CharSequence {
    override fun invoke(word: String): CharSequence = word.replaceFirstChar { it.titlecase() }
}
