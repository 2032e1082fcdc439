/*
 * Supplies a factory that returns a fresh Session on each create call. Because the factory holds
 * no state, every instance equals every other and they all share one hash code.
 */
package session

import app.config.SessionConfig
import app.source.SessionSource

class Session {

  class SessionFactoryImpl : SessionFactory {
    override fun create(
      sessionSource: SessionSource,
      config: SessionConfig,
    ): Session {
      return Session()
    }

    override fun equals(other: Any?): Boolean {
      return other is SessionFactoryImpl
    }

    override fun hashCode(): Int = SessionFactoryImpl::class.java.hashCode()
  }
}
