/*
 * Picks a list-item span from the render properties. Bullet items get a BulletItemSpan at their
 * nesting level, and all others an OrderedItemSpan with a numbered marker.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.BulletItemSpan;
import spans.OrderedItemSpan;

import style.SpanProps;
import style.SpanStyle;

public final class ListItemFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        SpanProps.ListType bullet = SpanProps.ListType.BULLET;
        Object listType = SpanProps.LIST_ITEM_TYPE.get(props);
        SpanStyle style = config.style;
        Object span;
        // An identity check against BULLET, so a null list type takes the ordered branch; number 3
        // there gives the marker "3." plus a non-breaking space.
        if (bullet == listType) {
            span = new BulletItemSpan(style, SpanProps.BULLET_LEVEL.get(props).intValue());
        } else {
            // Ordered items use their number followed by a dot and a non-breaking space as marker
            String marker = String.valueOf(SpanProps.ORDERED_NUMBER.get(props)).concat(".\u00a0");
            span = new OrderedItemSpan(style, marker);
        }
        return span;
    }
}
