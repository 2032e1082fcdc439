/*
 * Implements a one-argument Kotlin function with two conversions chosen by kind. Kind 0 turns a
 * possibly null set into a list. Any other kind turns a list of magazine publication DTOs into
 * entities, leaving out null elements and DTOs whose conversion throws. Those failures are logged,
 * and the output keeps input order minus the skipped items.
 */
package app.article.favorites;

import com.midezo.kmm.data.kiosk.MagazinePublicationDTO;
import com.midezo.kmm.logic.kiosk.MagazinePublicationEntity;

import app.logging.LoggerProvider;
import app.util.CollectionUtils;
import app.util.EmptyList;
import app.util.EmptySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class MagazinePublicationMapper implements Function1 {
    public final int kind;

    public MagazinePublicationMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Set set = (Set) obj;
                // Null input returns the shared empty list.
                return set != null ? CollectionUtils.toList(CollectionUtils.copyOf((Iterable) set)) : EmptyList.INSTANCE;
            default:
                List list = (List) obj;
                // A null list returns the shared empty list, while an empty list produces a new
                // empty ArrayList.
                if (list == null) {
                    return EmptyList.INSTANCE;
                }
                ArrayList entities = new ArrayList<>();
                for (MagazinePublicationDTO magazinePublicationDTO : (Iterable<MagazinePublicationDTO>) list) {
                    MagazinePublicationEntity entity = null;
                    if (magazinePublicationDTO != null) {
                        // Failures are caught per element: four DTOs where one throws give three
                        // entities.
                        try {
                            entity = magazinePublicationDTO.toEntity();
                        } catch (Throwable th) {
                            LoggerProvider.logger.exception("Fail to parse magazine publication (skipped)", th);
                        }
                    }
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
                return entities;
        }
    }
}
