/*
 * Builds a TabSpan from the configuration's style and the tab level in the render properties.
 * intValue() unboxes the level, so a missing level throws.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.TabSpan;

import style.SpanProps;
import style.SpanStyle;

public final class TabFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        int intValue = SpanProps.TAB_LEVEL.get(props).intValue();
        SpanStyle style = config.style;
        return new TabSpan(style, intValue);
    }
}
