/*
 * Describes a named consent profile: permitted event names, permitted and forbidden storage
 * features, a persistence flag and string-keyed property-key sets, plus five ready-made presets.
 * Constructor defaults and presets both read the shared sets in the companion object, so those
 * must be initialized first. Identity rests on the name alone, which equals, hashCode and toString
 * all use.
 */
package app.tracking

import Kc.g_2
import Kc.i_2

import Qc.k_2

import Rc.B_2
import Rc.H_2
import Rc.q

/**
 * Default arguments are evaluated on each call from companion values, and allowedPropertyKeys
 * defaults to a map built from "*" and ALL_PROPERTY_KEYS.
 */
class ConsentConfig(
    val name: String,
    val hasPersistentStorage: kotlin.Boolean = false,
    val allowedEventNames: Set<String> = q.k0(DEFAULT_ALLOWED_EVENT_NAMES),
    val allowedStorageFeatures: Set<g_2> = q.k0(DEFAULT_STORAGE_FEATURES),
    val forbiddenStorageFeatures: Set<g_2> = linkedSetOf(),
    val allowedPropertyKeys: Map<String, Set<i_2>> = B_2.n(k_2("*", q.k0(ALL_PROPERTY_KEYS))),
) {
    /**
     * Not a constructor parameter, so every instance, presets included, starts with this set
     * empty.
     */
    val forbiddenEventNames: Set<String> = linkedSetOf()
    /**
     * Each preset is one shared object, so entries put into a preset's map are seen by every
     * holder of it.
     */
    val allowedPropertyValues: MutableMap<String, Set<i_2>> = mutableMapOf()

    /**
     * Compares class and name only, so two configs with one name but different sets are equal;
     * hashCode follows the same rule.
     */
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (ConsentConfig::class.java != other?.javaClass) return false

        other as ConsentConfig

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name

    companion object {
        /**
         * Companion values initialize top to bottom and the presets read these sets, so presets
         * must stay below what they use.
         */
        val DEFAULT_ALLOWED_EVENT_NAMES: Set<String> = H_2.m(
            arrayOf("click.action", "click.download", "click.exit", "click.navigation", "page.display"),
        )
        val DEFAULT_STORAGE_FEATURES: Set<g_2> = H_2.m(arrayOf(g_2.VISITOR, g_2.PRIVACY))
        val ESSENTIAL_PROPERTIES: Set<i_2> = H_2.m(arrayOf(i_2(i_2.F_3), i_2(i_2.W), i_2(i_2.h1), i_2(i_2.i1)))

        /**
         * Built from ESSENTIAL_PROPERTIES and the keys listed here, so it must follow that set;
         * its declared type is a mutable LinkedHashSet.
         */
        val ALL_PROPERTY_KEYS: LinkedHashSet<i_2> = H_2.k(ESSENTIAL_PROPERTIES,
            H_2.m(arrayOf(
                i_2(i_2.d), i_2(i_2.e), i_2(i_2.f), i_2(i_2.r),
                i_2(i_2.s), i_2(i_2.v), i_2(i_2.w), i_2(i_2.x),
                i_2(i_2.y), i_2(i_2.z), i_2(i_2.A), i_2(i_2.B),
                i_2(i_2.C), i_2(i_2.D), i_2(i_2.E), i_2(i_2.G),
                i_2(i_2.H), i_2(i_2.I), i_2(i_2.J), i_2(i_2.K),
                i_2(i_2.L), i_2(i_2.M), i_2(i_2.N), i_2(i_2.O),
                i_2(i_2.P), i_2(i_2.Q), i_2(i_2.t0),
                i_2(i_2.u0), i_2(i_2.R), i_2(i_2.S), i_2(i_2.T), i_2(i_2.U), i_2(i_2.V), i_2(i_2.X), i_2(i_2.Y),
                i_2(i_2.Z), i_2(i_2.a0), i_2(i_2.b0),
                i_2(i_2.c0), i_2(i_2.d0), i_2(i_2.e0), i_2(i_2.f0),
                i_2(i_2.g0), i_2(i_2.h0), i_2(i_2.i0), i_2(i_2.j0),
                i_2(i_2.k0), i_2(i_2.l0), i_2(i_2.m0), i_2(i_2.n0),
                i_2(i_2.o0), i_2(i_2.p0), i_2(i_2.q0), i_2(i_2.r0),
                i_2(i_2.s0), i_2(i_2.v0), i_2(i_2.w0), i_2(i_2.x0),
                i_2(i_2.y0), i_2(i_2.z0), i_2(i_2.A0), i_2(i_2.B0),
                i_2(i_2.C0), i_2(i_2.D0), i_2(i_2.E0), i_2(i_2.F0),
                i_2(i_2.G0), i_2(i_2.H0), i_2(i_2.I0), i_2(i_2.J0),
                i_2(i_2.K0), i_2(i_2.L0), i_2(i_2.M0), i_2(i_2.N0),
                i_2(i_2.O0), i_2(i_2.P0), i_2(i_2.Q0), i_2(i_2.R0),
                i_2(i_2.S0), i_2(i_2.T0), i_2(i_2.U0), i_2(i_2.V0),
                i_2(i_2.W0), i_2(i_2.X0), i_2(i_2.Y0), i_2(i_2.Z0),
                i_2(i_2.a1), i_2(i_2.b1), i_2(i_2.c1), i_2(i_2.d1))))

        /**
         * The only preset with hasPersistentStorage true; forbidden storage features keep the
         * empty default.
         */
        val OPT_IN: ConsentConfig = ConsentConfig(
            name = "optin",
            hasPersistentStorage = true,
            allowedEventNames = H_2.j(arrayOf("*")),
            allowedStorageFeatures = H_2.j(arrayOf(g_2.ALL)),
            allowedPropertyKeys = B_2.n(k_2("*", H_2.j(arrayOf(i_2(i_2.c))))),
        )

        /**
         * Omits allowedStorageFeatures, so the default built from DEFAULT_STORAGE_FEATURES
         * applies.
         */
        val OPT_OUT: ConsentConfig = ConsentConfig(
            name = "optout",
            hasPersistentStorage = false,
            allowedEventNames = H_2.j(arrayOf("*")),
            allowedPropertyKeys = B_2.n(k_2("*", q.k0(ESSENTIAL_PROPERTIES))),
        )

        /**
         * Passes the same expressions as the constructor defaults, so only its name differs from a
         * default-built config.
         */
        val EXEMPT: ConsentConfig = ConsentConfig(
            name = "exempt",
            hasPersistentStorage = false,
            allowedEventNames = q.k0(ConsentConfig.DEFAULT_ALLOWED_EVENT_NAMES),
            allowedStorageFeatures = q.k0(ConsentConfig.DEFAULT_STORAGE_FEATURES),
            allowedPropertyKeys = B_2.n(k_2("*", q.k0(ConsentConfig.ALL_PROPERTY_KEYS))),
        )

        /**
         * Differs from NO_STORAGE only in allowedPropertyKeys, built here from
         * ESSENTIAL_PROPERTIES instead of i_2.c.
         */
        val NO_CONSENT: ConsentConfig = ConsentConfig(
            name = "no-consent",
            hasPersistentStorage = false,
            allowedEventNames = H_2.j(arrayOf("*")),
            allowedStorageFeatures = linkedSetOf(),
            forbiddenStorageFeatures = H_2.j(arrayOf(g_2.ALL)),
            allowedPropertyKeys = B_2.n(k_2("*", q.k0(ConsentConfig.ESSENTIAL_PROPERTIES))),
        )

        val NO_STORAGE: ConsentConfig = ConsentConfig(
            name = "no-storage",
            hasPersistentStorage = false,
            allowedEventNames = H_2.j(arrayOf("*")),
            allowedStorageFeatures = linkedSetOf(),
            forbiddenStorageFeatures = H_2.j(arrayOf(g_2.ALL)),
            allowedPropertyKeys = B_2.n(k_2("*", H_2.j(arrayOf(i_2(i_2.c))))),
        )
    }
}
