/*
 * Tests InputValidators at its edges. A password needs eight characters with an upper-case letter,
 * a lower-case letter, a digit and a special character, and a space counts as special. Seven
 * characters, a missing kind, or an accented letter make it fail. An email needs a full address.
 */
package app.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputValidatorsTest {

    @Test
    fun passwordNeedsEightCharsWithEachKind() {
        assertTrue(InputValidators.isValidPassword("Abcdef1!"))
        assertTrue(InputValidators.isValidPassword("Abc def1"))
        assertFalse(InputValidators.isValidPassword("Abcde1!"))
        assertFalse(InputValidators.isValidPassword("abcdef1!"))
        assertFalse(InputValidators.isValidPassword("Abcdefg!"))
        assertFalse(InputValidators.isValidPassword("Abcdefg1"))
        assertFalse(InputValidators.isValidPassword("Abcdef1!é"))
    }

    @Test
    fun emailMustBeAnAddress() {
        assertTrue(InputValidators.isValidEmail("reader@example.org"))
        assertFalse(InputValidators.isValidEmail("reader@"))
        assertFalse(InputValidators.isValidEmail(" "))
    }
}
