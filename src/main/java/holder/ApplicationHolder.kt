package holder

import android.app.Application

/** The running Application, set first thing in MideZoApp.onCreate. */
object ApplicationHolder {
    lateinit var application: Application
}
