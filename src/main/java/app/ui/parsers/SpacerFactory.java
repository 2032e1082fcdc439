/*
 * A span factory that ignores its config and properties and returns a new SpacerSpan on each call.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.SpacerSpan;

public final class SpacerFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new SpacerSpan();
    }
}
