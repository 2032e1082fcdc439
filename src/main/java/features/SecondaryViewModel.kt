package features

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.city.CityManager
import di.ServiceLocator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The profile's settings that live on the device: the favourite city, read again each time it is collected. */
class SecondaryViewModel(application: Application) : AndroidViewModel(application) {
    val favoriteCity: Flow<TopicEntity?> = flow { emit((ServiceLocator.cityManagerLazy.value as CityManager).getFavoriteCity()) }
}
