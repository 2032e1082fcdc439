package city

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.city.CityManager
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourite city search: the towns found, the one chosen kept, and a search with no town. */
@RunWith(RobolectricTestRunner::class)
class SearchCityActivityTest {
    private val backend = TestBackend(RuntimeEnvironment.getApplication())

    @Before
    fun clear() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    private fun SearchCityActivity.search(text: String): List<TextView> {
        val list = findViewById<LinearLayout>(R.id.search_city_list)
        findViewById<EditText>(R.id.search_city_input).setText(text)
        idleUntil { viewModel.uiState.value is app.city.SearchCityViewModel.UiState.SuccessState }
        return list.children.map { it as TextView }.toList()
    }

    @Test
    fun aTownFoundAndChosenIsTheFavouriteCityThatTheProfileShows() {
        val activity = Robolectric.buildActivity(SearchCityActivity::class.java).setup().get()
        val rows = activity.search("evian")
        assertEquals(listOf("Évian-les-Bains"), rows.map { it.text.toString() })
        rows[0].performClick()
        idleUntil { activity.isFinishing }
        assertEquals("city-evian", (ServiceLocator.cityManagerLazy.value as CityManager).getFavoriteCity()?.id)

        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val title = profile.findViewById<View>(R.id.profile_favorite_city_item).findViewById<TextView>(R.id.profile_button_title)
        idleUntil { title.text.contains("Évian") }
        assertTrue(title.text.toString(), title.text.contains("Évian-les-Bains"))
    }

    @Test
    fun aSearchWithNoTownShowsTheEmptyState() {
        val activity = Robolectric.buildActivity(SearchCityActivity::class.java).setup().get()
        assertEquals(emptyList<TextView>(), activity.search("zzz"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_city_empty).visibility)
    }
}
