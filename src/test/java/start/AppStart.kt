package start

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import config.ArticleSettings
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runner.notification.RunNotifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import settings.LaunchSettings

/**
 * The app's start under Robolectric (not a test; `mvn -B test` skips it, see README "Start"):
 * starts the stand-in backend, lets Robolectric create the manifest's Application, launches the
 * manifest's LAUNCHER activity (with -Durl=... as a VIEW intent on that URI) and follows the
 * activities the app starts, up to [MAX_SCREENS]. For each screen it prints the activity's class,
 * the texts on screen and the PNG written under target/screens/. With -Dstep=FIRST..FOURTH it
 * saves that launch step first (settings.LaunchSettings), as earlier launches would have; with
 * -Dqualifiers=+night the device is in night mode.
 */
@RunWith(AppStart.Runner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStart {

    /** Starts the backend before Robolectric creates the Application, and stops it at the end. */
    class Runner(type: Class<*>) : RobolectricTestRunner(type) {
        override fun run(notifier: RunNotifier) {
            val server = BackendServer()
            val base = server.start()
            System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, base.substringAfterLast(':'))
            System.setProperty(io.fenteno.ext.PLYAPIEnvironment.LOCAL_SERVER_PORT_PROPERTY, base.substringAfterLast(':'))
            println("backend: $base")
            try {
                super.run(notifier)
            } finally {
                server.stop()
            }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        // Android creates the manifest's content providers (androidx.startup's among them) with the
        // process; Robolectric leaves that to its caller.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // -Dstep=FOURTH (or FOURTH_LAUNCH...): the launch step the app has reached, saved as the app saves it.
        System.getProperty("step")?.takeIf { it.isNotBlank() }?.let { step ->
            val name = step.uppercase().let { if (it.endsWith("_LAUNCH")) it else it + "_LAUNCH" }
            LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.valueOf(name))
            println("launch step: $name")
        }
        // -Dqualifiers=+night (Robolectric qualifiers): the device's settings, here a phone in night mode.
        System.getProperty("qualifiers")?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers(it) }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)?.component
            ?: throw IllegalStateException("src/main/AndroidManifest.xml has no LAUNCHER activity: nothing to start")
        val url = System.getProperty("url")?.takeIf { it.isNotBlank() }
        var intent: Intent? = if (url == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(launcher)
            else Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(launcher)

        val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var previous: ActivityController<out Activity>? = null
        var count = 0
        while (intent != null) {
            if (count == MAX_SCREENS) {
                println("stopped after $MAX_SCREENS screens; next: $intent")
                break
            }
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            val type = name?.let { runCatching { Class.forName(it) }.getOrNull() }
                ?.takeIf { Activity::class.java.isAssignableFrom(it) }?.asSubclass(Activity::class.java)
            if (type == null) {
                println("started outside the app: $intent")
                break
            }
            previous?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
            val controller = Robolectric.buildActivity(type, intent).setup()
            previous = controller
            intent = settle(app)
            count++
            report(count, controller.get(), screens)
        }
    }

    /**
     * Runs the main looper, with its clock moving along real time, until the app starts an activity
     * or [SETTLE_MS] pass, so coroutines and I/O threads can finish and post their results.
     */
    private fun settle(app: Application): Intent? {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + SETTLE_MS
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(STEP_MS))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(STEP_MS)
        }
        looper.idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun report(n: Int, activity: Activity, dir: File) {
        println("\n== screen $n: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root).forEach { println("  $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(dir, "%02d-%s.png".format(n, activity.javaClass.simpleName))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  png: ${file.path}")
        } else {
            println("  png: none (the window has no size)")
        }
    }

    /** Texts of the shown views in tree order: TextView text (or hint), and other views' content descriptions. */
    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = when {
            view is TextView && !view.text.isNullOrBlank() -> "text: " + view.text
            view is TextView && !view.hint.isNullOrBlank() -> "hint: " + view.hint
            !view.contentDescription.isNullOrBlank() -> "description: " + view.contentDescription
            else -> null
        }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        return listOfNotNull(own) + children
    }

    private companion object {
        const val MAX_SCREENS = 8
        const val SETTLE_MS = 3000L
        const val STEP_MS = 50L
    }
}
