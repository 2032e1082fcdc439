/*
 * Decodes a component tree with PLYJsonProvider.json and checks that type picks the subclass and
 * stays readable, that unknown keys are accepted, and that null children are dropped.
 */
package io.fenteno.network

import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Spacer
import io.fenteno.views.presentation.models.VStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PLYJsonProviderTest {

    @Test
    fun typePicksTheComponentAndStaysOnItAndNullChildrenAreDropped() {
        // focusable is an extra key, and the components array holds a null entry.
        val json = """{"focusable":true,"type":"vstack","components":[{"type":"spacer"},null]}"""
        val stack = PLYJsonProvider.json.decodeFromString(Component.serializer(), json)

        assertTrue(stack is VStack)
        // The discriminator is still exposed as type on the decoded object.
        assertEquals("vstack", stack.type)
        val children = (stack as VStack).components()
        // The null entry is dropped, leaving only the spacer.
        assertEquals(1, children.size)
        assertTrue(children[0] is Spacer)
        assertEquals("spacer", children[0].type)
    }
}
