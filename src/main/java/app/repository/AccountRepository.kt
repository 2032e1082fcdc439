package app.repository

/** The user's account on the user service, under the name the password screen uses. */
typealias AccountRepository = com.midezo.kmm.logic.user.UserRepository

/** Each answer of the reset request becomes a fresh cache result. */
internal typealias ResetPasswordResultFlow = app.cache.strategy.CachableMapFlow

/** The reset request's failure becomes its last answer. */
typealias ResetPasswordErrorHandler = fr.priralin.kmm.core.cache.CacheFailureCatch
