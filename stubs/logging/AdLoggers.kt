// Stand-in for the Melsadex ad SDK's logger set (logging.AdLoggers, also named loggers.AdLoggers; not
// in the tree): the placement's remote logger, when it has one.
package logging

import tv.melsadex.sdk.utils.sumologger.SumoLogger

class AdLoggers internal constructor(internal val sumoLogger: SumoLogger?)
