/*
 * Builds a LinkSpan on each call from the destination stored in the render properties, plus the
 * style and link resolver held by the span configuration.
 */
package app.ui.parsers;

import render.LinkResolver;
import render.RenderProps;
import render.SpanConfig;
import render.SpanFactory;

import spans.LinkSpan;

import style.SpanProps;
import style.SpanStyle;

public final class LinkFactory implements SpanFactory {
    @Override
    public final Object create(SpanConfig config, RenderProps props) {
        String link = SpanProps.LINK_DESTINATION.get(props);
        LinkResolver linkResolver = config.linkResolver;
        SpanStyle style = config.style;
        return new LinkSpan(style, link, linkResolver);
    }
}
