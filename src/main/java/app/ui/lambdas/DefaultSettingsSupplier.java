/*
 * A Function0 whose invoke picks its result by kind. Kind 0 returns the shared
 * DefaultHolder.VALUE, kind 1 returns newly configured reader settings, and kind 2 returns a
 * serializer for StoryMediaDTO.Unknown. Any other kind returns a KioskRepository wired from
 * ServiceLocator. Every kind except 0 builds a new object on each call.
 */
package app.ui.lambdas;

import bookmark.BookmarkStore;

import com.midezo.kmm.data.story.StoryMediaDTO;
import com.midezo.kmm.logic.kiosk.KioskRepository;
import com.evdarix.onereader.data.session.ReaderSettings;

import defaults.DefaultHolder;

import fr.torrolix.midezo.clone.R;
import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;

import di.ServiceLocator;

import kotlinx.serialization.internal.ObjectSerializer;

public final class DefaultSettingsSupplier implements Function0 {
    public final int kind;

    public DefaultSettingsSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return DefaultHolder.VALUE;
            case 1: {
                // A fresh instance per call, so changing it affects no other caller.
                ReaderSettings readerSettings = new ReaderSettings();
                readerSettings.setFaceCropEnabled(true);
                readerSettings.setTargetPageNumber(1);
                readerSettings.setTextToSpeechEnabled(true);
                readerSettings.setShareEnabled(false);
                readerSettings.setEnableSummaryImages(true);
                readerSettings.setLogo(R.drawable.or_reader_logo);
                return readerSettings;
            }
            case 2:
                // kotlinx serializer for a singleton object: it uses this serial name, decodes to
                // INSTANCE and carries no annotations.
                return new ObjectSerializer("com.midezo.kmm.data.story.StoryMediaDTO.Unknown", StoryMediaDTO.Unknown.INSTANCE, new Annotation[0]);
            default: {
                // The lazy bookmark store is resolved at call time, not when the supplier is
                // created.
                return new KioskRepository(ServiceLocator.getCacheStore(), (BookmarkStore) ServiceLocator.getBookmarkLazy().getValue());
            }
        }
    }
}
