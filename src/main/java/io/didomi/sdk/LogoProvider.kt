/*
 * Resolves the configured app logo, trying in order a bundled drawable, an already downloaded
 * bitmap, a recorded load failure and finally a web download. Downloads run on the given
 * dispatcher and post into two LiveData holders, logoBitmap or noLogo. Observers bound to the
 * caller's lifecycle owner relay those values to its callbacks, and removeObservers detaches them.
 */
package io.didomi.sdk

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData as L
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LogoProvider(
    private val configurationRepository: ConfigurationRepository,
    contextHelper: ConfigUrls,
    private val imageUrlLoader: ImageUrlLoader,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    private val logoResource by lazy {
        contextHelper.getDrawableId(configurationRepository.appConfig.app.logoUrl)
    }
    private val logoUrl by lazy {
        configurationRepository.appConfig.app.logoUrl
    }

    private val logoBitmap = L<Bitmap>()
    private val noLogo = L<Boolean>()

    fun loadLogo(
        lifecycleOwner: LifecycleOwner,
        onBitmap: (Bitmap) -> Unit,
        onResource: (Int) -> Unit,
        onNoLogo: () -> Unit
    ): Any {
        // A non-zero id means the logo URL maps to a drawable. The result is the chosen callback's
        // value or, for a download, the launched Job, hence the Any return type.
        return if (logoResource != 0) {
            onResource(logoResource)
        } else logoBitmap.value.let { bitmap ->
            if (bitmap != null) {
                onBitmap(bitmap)
            } else if (noLogo.value == true) {
                onNoLogo()
            } else if (logoUrl.isWebUrl()) {
                // Observers are attached before the download starts, so the posted result reaches
                // this caller; each call that gets here launches its own download.
                observeLogo(lifecycleOwner, onBitmap, onNoLogo)
                CoroutineScope(coroutineDispatcher).launch {
                    loadLogoFromUrl()
                }
            } else {
                onNoLogo()
            }
        }
    }

    private suspend fun loadLogoFromUrl() {
        val result = imageUrlLoader(ImageUrlLoader.ImageRequest(logoUrl))
        if (result.isFailure) {
            Log.e("Error loading logo from $logoUrl", result.error)
            // postValue hands the outcome from the background coroutine to main-thread observers.
            noLogo.postValue(true)
        } else {
            logoBitmap.postValue(result.result)
        }
    }

    private fun observeLogo(lifecycleOwner: LifecycleOwner, onBitmap: (Bitmap) -> Unit, onNoLogo: () -> Unit) {
        logoBitmap.observe(lifecycleOwner, FunctionObserver(onBitmap))
        noLogo.observe(lifecycleOwner, FunctionObserver(NoLogoCallback(onNoLogo)))
    }

    private class FunctionObserver<T>(
        private val function: (T) -> Unit
    ) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    private class NoLogoCallback(
        private val onNoLogo: () -> Unit
    ) : (Boolean?) -> Unit {
        override fun invoke(hasNoLogo: Boolean?) {
            if (hasNoLogo == true) {
                onNoLogo()
            }
        }
    }

    fun removeObservers(lifecycleOwner: LifecycleOwner) {
        logoBitmap.removeObservers(lifecycleOwner)
        noLogo.removeObservers(lifecycleOwner)
    }
}
