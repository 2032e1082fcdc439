package base

/** The audio player screens' base: the app's screen base. */
typealias BaseViewComponent = screen.BaseActivity
