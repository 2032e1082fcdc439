/*
 * Holds a null check that throws with a given message, recursive emptying of an okio directory,
 * and a dark-mode test on a Context.
 */
package app.common

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import okio.FileSystem
import okio.Path
import java.io.FileNotFoundException
import java.io.IOException

fun throwIfNull(value: Any?, message: String?) {
  if (value == null) {
    throw NullPointerException(message)
  }
}

/**
 * Deletes everything inside [directory] but keeps the directory itself.
 * Goes on after a failure and rethrows the first one at the end.
 */
fun FileSystem.deleteContents(directory: Path) {
  val files = try {
    list(directory)
  } catch (e: FileNotFoundException) {
    // A missing directory counts as already empty.
    return
  }
  var exception: IOException? = null
  for (file in files) {
    try {
      if (metadata(file).isDirectory) {
        deleteContents(file)
      }
      delete(file)
    } catch (e: IOException) {
      // Only the first failure is kept: if the second of three entries fails, the other two are
      // still deleted and that error is thrown.
      if (exception == null) {
        exception = e
      }
    }
  }
  if (exception != null) {
    throw exception
  }
}

fun Context.isDarkMode(): Boolean {
  if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
    return true
  }
  // If the configuration isn't night, API 31 (S) and newer ask the system UI mode and older
  // versions the AppCompat default; any other mode gives false.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    applicationContext.getSystemService(UiModeManager::class.java).nightMode == UiModeManager.MODE_NIGHT_YES
  } else {
    AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
  }
}
