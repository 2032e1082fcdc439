package formatting

import java.util.regex.Pattern

/**
 * The formatter SinkLogger uses, and the pattern of the values it masks: in "password=secret" or
 * "token: abc" group 1 keeps the key and the value becomes [HIDDEN].
 */
class LogFormatter(val formatter: MessageFormatter) {
    val hiddenPattern: Pattern = Pattern.compile(
        "(?i)((?:password|token|secret)\"?\\s*[:=]\\s*\"?|authorization\"?\\s*[:=]\\s*\"?(?:[A-Za-z][\\w-]*\\s+)?)[^\"\\s,&}]+"
    )
}
