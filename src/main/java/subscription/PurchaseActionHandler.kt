package subscription

/** The plan screen's interceptor of the paywall's actions (log-in before buying, and so on). */
typealias PurchaseActionHandler = app.ui.lambdas.PresentationActionHandler
