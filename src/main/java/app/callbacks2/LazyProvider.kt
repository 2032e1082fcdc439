package app.callbacks2

import Ac.r_2
import android.os.Build
import android.widget.RelativeLayout
import android.widget.TextView
import app.lists.ItemsAdapter
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.chat.adapter.MessageViewHolder
import java.io.Serializable
import java.util.Collections

/**
 * vars picks what is produced, and previous must have the type that branch casts it to.
 */
class LazyProvider(@JvmField val previous: Any, @JvmField val vars: Int) : () -> Any? {

  override fun invoke(): Any? {
    when (vars) {
      0 -> {
        // Builds the markdown renderer used for chat messages
        val context = ((previous as MessageViewHolder).binding.container as RelativeLayout).context
        val plugins = ArrayList<zc.f_2>(3)
        val bufferType = TextView.BufferType.SPANNABLE
        plugins.add(Ac.p_2())
        plugins.add(Ac.p_2())
        if (plugins.isEmpty()) {
          throw IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them")
        }
        val orderedPlugins = ArrayList<zc.f_2>(plugins.size)
        val visiting = HashSet<zc.f_2>(3)
        // Any Ac.p_2 goes to the front and the other plugins keep their order. A plugin already
        // listed, by equals, is skipped.
        for (plugin in plugins) {
          if (!orderedPlugins.contains(plugin)) {
            if (visiting.contains(plugin)) {
              throw IllegalStateException("Cyclic dependency chain found: $visiting")
            }
            visiting.add(plugin)
            visiting.remove(plugin)
            if (!orderedPlugins.contains(plugin)) {
              // The core plugin always goes first
              if (Ac.p_2::class.java.isAssignableFrom(plugin.javaClass)) {
                // Inserting at index 0 places a later Ac.p_2 ahead of an earlier one.
                orderedPlugins.add(0, plugin)
                continue
              }
              orderedPlugins.add(plugin)
            }
          }
        }
        val parserBuilder = ye.b_2.a_2()
        val density = context.resources.displayMetrics.density
        val themeBuilder = r_2.a_2()
        // Converts dp to px with rounding to nearest: at density 2.0, 8 * 2.0 + 0.5 = 16.5, which
        // gives 16 px; at density 1.5, 12.5 gives 12 px.
        themeBuilder.d = (8 * density + 0.5f).toInt()
        themeBuilder.a = (24 * density + 0.5f).toInt()
        val fourDp = (4 * density + 0.5f).toInt()
        themeBuilder.b = fourDp
        val oneDp = (1 * density + 0.5f).toInt()
        themeBuilder.c = oneDp
        themeBuilder.e = oneDp
        themeBuilder.f = fourDp
        val configurationBuilder = zc.d_2.a_2()
        val visitorBuilder = zc.i_2.a_2()
        val spansFactoryBuilder = zc.g_2.a_2()
        // Plugins configure the visitor and span builders in the sorted order.
        for (plugin in orderedPlugins) {
          plugin.b(visitorBuilder)
          plugin.d(spansFactoryBuilder)
        }
        val theme = r_2(themeBuilder)
        val spansFactory = zc.g_2(Collections.unmodifiableMap(spansFactoryBuilder.a))
        configurationBuilder.a = theme
        configurationBuilder.g = spansFactory
        // Defaults fill only the slots still null; theme and spans factory are set just above.
        if (configurationBuilder.b == null) {
          configurationBuilder.b = Ad.c_2()
        }
        if (configurationBuilder.c == null) {
          configurationBuilder.c = Fc.a_2()
        }
        if (configurationBuilder.d == null) {
          configurationBuilder.d = zc.b_2()
        }
        if (configurationBuilder.e == null) {
          configurationBuilder.e = Ec.a_2.a_3()
        }
        if (configurationBuilder.f == null) {
          configurationBuilder.f = Af.a_2()
        }
        val configuration = zc.d_2(configurationBuilder)
        val visitorFactory = Hc.p_2(visitorBuilder, configuration)
        return zc.e_2(bufferType, ye.b_2(parserBuilder), visitorFactory, Collections.unmodifiableList(orderedPlugins))
      }
      1 -> return (previous as ItemsAdapter.ItemViewHolder).view.resources.getDimensionPixelSize(2131166732)
      else -> {
        val intent = (previous as MainActivity).intent
        // The typed getSerializableExtra exists only from API 33. Older versions use the untyped
        // call with a safe cast, which yields null for any other type.
        val startOn: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
          intent.getSerializableExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn::class.java)
        } else {
          intent.getSerializableExtra("MainActivity.EXTRA_START_ON") as? MainActivity.StartOn
        }
        // Null when the intent carries no start-on extra.
        return startOn as MainActivity.StartOn?
      }
    }
  }

}
