/*
 * Collects static helpers for argument checks, hex and Base64 encoding, context unwrapping,
 * serialization errors and a grid run penalty, and as an InstanceFactory builds a DependentService
 * from a lookup. The companion functions keep no state apart from the constant hex digit table
 * that bytesToHex reads.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import android.view.ContextThemeWrapper
import components.ComponentLookup
import components.InstanceFactory
import contracts.ServiceContract
import contracts.UtilityContract
import matrix.ByteGrid
import services.DependentService
import services.ServiceDependency
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.serialization.SerializationException
import kotlin.reflect.KClass

class AppUtils : UtilityContract, ServiceContract, InstanceFactory {

    /**
     * Asks the lookup for the ServiceDependency instance and wraps it, so each call builds a new
     * DependentService.
     */
    override fun create(lookup: ComponentLookup): Any {
        return DependentService(lookup.get(ServiceDependency::class.java))
    }

    companion object {
        /**
         * Throws IllegalArgumentException carrying errorMessage when value is false; the message
         * comes first, unlike require.
         */
        fun checkArgument(errorMessage: String, value: Boolean) {
            require(value) { errorMessage }
        }

        /**
         * Delegates with a fixed message, so a null value throws NullPointerException rather than
         * the IllegalArgumentException of checkArgument.
         */
        fun requireNonNull(value: Any?): Unit = requireNonNull(value, "Argument must not be null")

        fun requireNonNull(value: Any?, message: String) {
            if (value != null) return
            throw NullPointerException(message)
        }

        /**
         * Reads two characters per byte, high nibble first, and Character.digit accepts either
         * case, so "1aF0" gives 26 and 240, which is stored as -16. An odd length or any non-hex
         * character throws IllegalArgumentException, and an empty string gives an empty array.
         */
        fun hexToBytes(str: String): ByteArray {
            require(str.length % 2 == 0) { "Expected a string of even length" }
            val array = ByteArray(str.length / 2)
            var i = 0
            while (i < array.size) {
                val high = Character.digit(str[i * 2], 16)
                val low = Character.digit(str[i * 2 + 1], 16)
                require(!(high == -1 || low == -1)) { "input is not hexadecimal" }
                array[i] = (high * 16 + low).toByte()
                ++i
            }
            return array
        }

        /**
         * Convert a byteArray to an hexadecimal string
         */
        fun bytesToHex(bytes: ByteArray): String {
            val hexChars = CharArray(bytes.size * 2)
            for (j in bytes.indices) {
                // Masking with 0xFF maps negative bytes into 0..255, so -16 becomes 240, giving
                // 'f' (240 / 16 = 15) and '0' (240 % 16 = 0); the output is always lowercase.
                val v: Int = bytes[j].toInt() and 0xFF
                hexChars[j * 2] = HEX_ARRAY[v / 16]
                hexChars[j * 2 + 1] = HEX_ARRAY[v % 16]
            }
            return String(hexChars)
        }

        // Unwraps a single ContextWrapper level (two when its base is a ContextThemeWrapper).
        fun findActivity(context: Context): Activity? {
            var context: Context? = context
            if (context is ContextWrapper && context !is Activity) {
                context = if (context.baseContext is ContextThemeWrapper) {
                    (context.baseContext as ContextThemeWrapper).baseContext
                } else {
                    context.baseContext
                }
            }
            // Anything that is still not an Activity after the single unwrap, including deeper
            // wrapper chains, yields null.
            return context as? Activity
        }


        /**
         * Hashes each signing certificate with SHA-1 and joins the Base64 results with ':',
         * returning an empty string when the package is not found or SHA-1 is unavailable.
         */
        fun getSigningHash(ctx: Context): String {
            try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
                val signatures = info.signatures
                val builder = StringBuilder()
                val md = MessageDigest.getInstance("SHA1")
                for (signature in signatures) {
                    md.update(signature.toByteArray())
                    // digest() resets md, so each signature is hashed on its own; Base64.DEFAULT
                    // ends each value with a newline, which stays in front of each ':'.
                    builder.append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                    builder.append(":")
                }
                if (builder.isNotEmpty()) {
                    // Drops the trailing ':' left by the last signature; with no signatures the
                    // builder stays empty.
                    builder.setLength(builder.length - 1)
                }
                return builder.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                return ""
            } catch (e: NoSuchAlgorithmException) {
                return ""
            }

        }

        /**
         * Polymorphic serialization site for interface ([baseClass]) can't find serializer for [subClassName].
         */
        fun throwSubclassNotFound(subClassName: String?, baseClass: KClass<*>): Nothing {
            // The Nothing return type lets callers use this as an expression; a null subClassName
            // means no discriminator was present and selects the first message.
            val scope = "in the polymorphic scope of '${baseClass.simpleName}'"
            throw SerializationException(
                if (subClassName == null) {
                    "Class discriminator was missing and no default serializers were registered $scope."
                } else {
                    "Serializer for subclass '$subClassName' is not found $scope.\nCheck if class with serial name '$subClassName' exists and serializer is registered in a corresponding SerializersModule.\n" +
                        "To be registered automatically, class '$subClassName' has to be '@Serializable', and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'."
                }
            )
        }

        private val HEX_ARRAY = "0123456789abcdef".toCharArray()
        /**
         * Sums a penalty of (run length - 2) for every run of five or more equal cells,
         * scanning rows when [horizontalAxis] is true and columns otherwise.
         */
        fun computeRunPenalty(pattern: ByteGrid, horizontalAxis: Boolean): Int {
            val secondarySize = if (horizontalAxis) pattern.height else pattern.width
            val primarySize = if (horizontalAxis) pattern.width else pattern.height

            var penalty = 0
            for (i in 0..<secondarySize) {
                // Starting at -1 means the first cell always ends up with a run length of 1.
                var bitIn: Byte = -1
                var runLen = 0
                for (j in 0..<primarySize) {
                    val bit = if (horizontalAxis) pattern.cells[i][j] else pattern.cells[j][i]
                    if (bit == bitIn) {
                        ++runLen
                    } else {
                        // A finished run is scored before the reset: a run of 5 adds 3 and a run
                        // of 7 adds 5.
                        if (runLen >= 5) penalty += runLen - 2
                        runLen = 1
                        bitIn = bit
                    }
                }
                // Scores a run that reaches the end of the row or column, which the inner loop
                // never closes.
                if (runLen >= 5) penalty += runLen - 2
            }
            return penalty
        }
    }
}
