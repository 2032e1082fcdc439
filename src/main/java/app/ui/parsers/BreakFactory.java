/*
 * A span factory that ignores its config and properties and returns a new BreakSpan on each call.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.BreakSpan;

public final class BreakFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new BreakSpan();
    }
}
