/*
 * Lets JavaScript in a WebView show native Android alert dialogs and be told which button was
 * tapped. displayAlert builds a non-cancelable AlertDialog from a title, a message and an optional
 * JSON array of buttons. It shows the dialog, stores it under a new UUID string and returns that
 * string. dismissAlert closes a dialog by that string. Button taps reach the Listener with the
 * dialog's identifier and the button's id.
 */
package tv.melsadex.sdk.engine.bridges

import android.app.AlertDialog
import android.content.Context
import android.webkit.JavascriptInterface
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Type
import java.util.UUID

class UtilsBridge(private val context: Context) : UtilsBridgeInterface {

  /**
   * Open dialogs keyed by the identifier returned from displayAlert; the dismiss listener set
   * there removes each entry once its dialog closes.
   */
  private val dialogs = mutableMapOf<String, AlertDialog>()

  var listener: Listener? = null

  @JavascriptInterface
  override fun dismissAlert(identifier: String) {
    // Unknown identifiers and dialogs no longer showing are ignored; dismiss() also fires the
    // dismiss listener, which removes the same key.
    dialogs[identifier]?.let {
      if (it.isShowing) {
        it.dismiss()
        dialogs.remove(identifier)
      }
    }
  }

  @JavascriptInterface
  @Throws(IOException::class)
  override fun displayAlert(title: String, message: String, actions: String?): String {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    builder.setMessage(message)
        .setTitle(title)
        .setCancelable(false)
    // Created before the buttons are added so each click lambda can capture it and report it with
    // the button id.
    val identifier = UUID.randomUUID().toString()
    actions?.let {
      // Parses the JSON array of buttons sent by the JS side
      val type: Type = Types.newParameterizedType(List::class.java, AlertButtonAdapter.AlertButton::class.java)
      // Parse errors in the actions JSON propagate out of displayAlert before any dialog exists; a
      // literal JSON null parses to null and leaves the alert with no buttons.
      Moshi.Builder().build()
          .adapter<List<AlertButtonAdapter.AlertButton>>(type, Util.NO_ANNOTATIONS, null)
          .fromJson(it)?.let { alertButtons ->
        for (button in alertButtons) {
          // The builder holds one positive and one negative button, so a later button with the
          // same style replaces an earlier one; two "default" buttons leave only the second.
          when (button.style) {
            AlertButtonAdapter.Style.DEFAULT -> builder.setPositiveButton(button.message) { _, _ ->
              listener?.notifyAlertButtonTapped(identifier, button.id)
            }
            AlertButtonAdapter.Style.CANCEL -> builder.setNegativeButton(button.message) { _, _ ->
              listener?.notifyAlertButtonTapped(identifier, button.id)
            }
          }
        }
      }
    }
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    // Removing on dismiss clears the map whether the dialog was closed by a button tap or by
    // dismissAlert.
    dialog.setOnDismissListener { dialogs.remove(identifier) }
    dialog.show()
    dialogs[identifier] = dialog
    return identifier
  }

  object AlertButtonAdapter {
    /**
     * Maps the JSON strings "default" and "cancel" to the two styles; any other style string fails
     * parsing.
     */
    enum class Style {
      @Json(name = "default")
      DEFAULT,
      @Json(name = "cancel")
      CANCEL
    }

    @JsonClass(generateAdapter = true)
    data class AlertButton(
        val id: Int,
        val message: String,
        val style: Style
    )
  }

  interface Listener {

    /**
     * Receives the identifier returned by displayAlert and the id of the tapped button.
     */
    fun notifyAlertButtonTapped(identifier: String, actionId: Int)
  }
}
