/*
 * A span factory that returns a new ImageSpan built from the configuration's style and ignores
 * render properties.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.ImageSpan;

public final class ImageFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new ImageSpan(config.style);
    }
}
