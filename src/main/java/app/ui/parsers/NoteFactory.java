/*
 * A span factory that returns a new NoteSpan built from the configuration's style and ignores
 * render properties.
 */
package app.ui.parsers;

import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.NoteSpan;

public final class NoteFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        return new NoteSpan(config.style);
    }
}
