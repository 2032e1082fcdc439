/*
 * Defines how a Session is created from a source and a config, and exposes one shared default
 * factory.
 */
package session

import app.config.SessionConfig
import app.source.SessionSource

interface SessionFactory {

  fun create(
    sessionSource: SessionSource,
    config: SessionConfig,
  ): Session

  companion object {

    val DEFAULT: SessionFactory = Session.SessionFactoryImpl()
  }
}
