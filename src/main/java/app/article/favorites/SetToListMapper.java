package app.article.favorites;

import app.util.CollectionUtils;
import app.util.EmptyList;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class SetToListMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Set set = (Set) obj;
        // Null maps to the shared empty list; non-null sets are copied and then listed.
        return set != null ? CollectionUtils.toList(CollectionUtils.copyOf((Iterable) set)) : EmptyList.INSTANCE;
    }
}
