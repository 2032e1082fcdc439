/*
 * A span factory that returns a new TextRunSpan built from the configuration's style and ignores
 * render properties.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.TextRunSpan;

public final class TextRunFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new TextRunSpan(config.style);
    }
}
