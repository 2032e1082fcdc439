/*
 * A span factory that returns a new BulletSpan built from the configuration's style and ignores
 * render properties.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.BulletSpan;

public final class BulletFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new BulletSpan(config.style);
    }
}
