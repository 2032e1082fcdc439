/*
 * Checks passwords and emails against fixed regular expressions.
 */
package app.common

import java.util.regex.Pattern

object InputValidators {
    private val DIGIT_PATTERN = Pattern.compile("[0-9]")

    /**
     * A password needs 8 or more letters, digits or listed symbols (space included), with at least
     * one of each kind. For example, "Abcdef1!" passes and "abcdef1!" fails.
     */
    fun isValidPassword(input: String): Boolean = !input.isBlank() &&
        PASSWORD_PATTERN.matcher(input).matches() &&
        UPPERCASE_PATTERN.matcher(input).find() &&
        DIGIT_PATTERN.matcher(input).find() &&
        LOWERCASE_PATTERN.matcher(input).find()

    /**
     * Because matches() needs the whole input, WHITESPACE_PATTERN matches only an input that is a
     * single whitespace character.
     */
    fun isValidEmail(input: String): Boolean = !WHITESPACE_PATTERN.matcher(input)
        .matches() && android.util.Patterns.EMAIL_ADDRESS.matcher(input).matches()

    private val LOWERCASE_PATTERN = Pattern.compile("[a-z]")

    private val WHITESPACE_PATTERN = Pattern.compile("(?=\\s).")

    private val PASSWORD_PATTERN = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[#$ !%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\"])[a-zA-Z0-9#$ !%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\"]{8,}$")

    private val UPPERCASE_PATTERN = Pattern.compile("[A-Z]")
}
