package player

/** The repackaged player's listener-set event: the app.support merges dispatch one callback to a player listener. */
abstract class ListenerRegistry { interface Event { fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) } }
