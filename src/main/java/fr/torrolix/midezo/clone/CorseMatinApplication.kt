/*
 * A subclass of MideZoApp that adds no behaviour of its own.
 */
package fr.torrolix.midezo.clone

import app.startup.MideZoApp as BaseApplication

class CorseMatinApplication : BaseApplication()
