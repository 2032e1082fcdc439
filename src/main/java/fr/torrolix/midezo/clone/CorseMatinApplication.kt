package fr.torrolix.midezo.clone

import app.startup.BaseApplication

/**
 * All startup behaviour is inherited from BaseApplication; nothing is added here.
 */
class CorseMatinApplication : BaseApplication()
