/*
 * Implements a one-argument Kotlin function with three conversions chosen by kind. Kind 0 turns a
 * possibly null set into a list, and kind 1 turns magazine DTOs into edition entities. Any other
 * kind passes product details to BillingRepository.d. In kind 1, nulls and failed conversions are
 * dropped, never thrown.
 */
package app.article.favorites;

import com.android.billingclient.api.ProductDetails;
import com.midezo.kmm.data.kiosk.MagazineDTO;
import com.midezo.kmm.logic.kiosk.MagazineEditionEntity;

import io.fenteno.google.BillingRepository;

import app.logging.LoggerProvider;
import app.util.CollectionUtils;
import app.util.EmptyList;
import app.util.EmptySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class MagazineListMapper implements Function1 {
    public final int kind;

    public MagazineListMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Set set = (Set) obj;
                // Null gives the shared empty list.
                return set != null ? CollectionUtils.toList(CollectionUtils.copyOf((Iterable) set)) : EmptyList.INSTANCE;
            case 1:
                List list = (List) obj;
                // Only a null list gives the shared empty list; an empty input list produces a new
                // empty ArrayList.
                if (list == null) {
                    return EmptyList.INSTANCE;
                }
                ArrayList entities = new ArrayList<>();
                for (MagazineDTO magazineDTO : (Iterable<MagazineDTO>) list) {
                    MagazineEditionEntity entity = null;
                    if (magazineDTO != null) {
                        // A DTO whose toEntity throws is logged and skipped, and so is a null
                        // element: for [dto, null, badDto] the result holds one entity.
                        try {
                            entity = magazineDTO.toEntity();
                        } catch (Throwable th) {
                            LoggerProvider.logger.exception("Fail to parse magazine (skipped)", th);
                        }
                    }
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
                return entities;
            default:
                return BillingRepository.d((ProductDetails) obj);
        }
    }
}
