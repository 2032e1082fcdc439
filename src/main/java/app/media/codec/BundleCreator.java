/*
 * One class plays several callback roles, chosen by kind. As a bundle restorer, d rebuilds a
 * ColorInfo for kind 0 and an l_2 with its nested parts for any other kind. As a transition, apply
 * wraps an EventSource in a SourceWrapper. As a listener event, invoke does nothing. Static
 * helpers collect parsed cues into a CueList and build a hash or a string.
 */
package app.media.codec;

import android.os.Bundle;

import cues.CueList;
import cues.CueParser;

import events.EventSource;
import events.ListenerSet;

import playback.PlaybackListener;
import playback.SourceWrapper;

import sinks.BuilderSink;

import transitions.StateTransition;

import tv.melsadex.android.exoplayer2.d_2;
import tv.melsadex.android.exoplayer2.l_2;
import tv.melsadex.android.exoplayer2.m_2;

public final class BundleCreator implements d_2.a_2, StateTransition, ListenerSet.Event {
    public final int kind;

    public BundleCreator(int kind) {
        this.kind = kind;
    }

    public BundleCreator(PlaybackListener.EventInfo eventInfo, String str) {
        // Arguments are ignored; only the kind is kept.
        this.kind = 6;
    }

    public BundleCreator(PlaybackListener.EventInfo eventInfo, int i, long j, long j2) {
        this.kind = 7;
    }

    public static CueList readAll(CueParser parser, byte[] bytes, int length) {
        com.google.common.collect.f_2.b_2 staticValue = com.google.common.collect.f_2.b;
        com.google.common.collect.f_2.a_2 builder = new com.google.common.collect.f_2.a_2();
        // The whole range 0..length is parsed with default options, and each result goes through
        // BuilderSink into builder.
        parser.parse(bytes, 0, length, CueParser.Options.DEFAULT, new BuilderSink(builder));
        return new CueList(builder.i());
    }

    public static int combineHash(int i, int i2, String str) {
        // With str "a" (hash 97), i = 3 and i2 = 31, the result is (97 + 3) * 31 = 3100.
        return (str.hashCode() + i) * i2;
    }

    public static String appendLongAndString(StringBuilder sb, long j, String str) {
        sb.append(j);
        sb.append(str);
        return sb.toString();
    }

    @Override
    public Object apply(Object obj) {
        return new SourceWrapper((EventSource) obj);
    }

    @Override // tv.melsadex.android.exoplayer2.d_2.a_2
    public d_2 d(Bundle bundle) {
        switch (this.kind) {
            case 0:
                // Keys are Integer.toString(n, 36), which gives "0" to "3" here. Missing ints
                // default to -1 and a missing byte array to null; key 3 supplies the HDR bytes.
                return new ColorInfo(bundle.getInt(Integer.toString(0, 36), -1), bundle.getByteArray(Integer.toString(3, 36)), bundle.getInt(Integer.toString(1, 36), -1), bundle.getInt(Integer.toString(2, 36), -1));
            default:
                String string = bundle.getString(Integer.toString(0, 36), "");
                string.getClass();
                Bundle bundle2 = bundle.getBundle(Integer.toString(1, 36));
                // Without a nested bundle, the shared l_2.d_2.f is used; otherwise each missing
                // field takes the sentinel written here.
                l_2.d_2 configuration = bundle2 == null ? l_2.d_2.f : new l_2.d_2(bundle2.getLong(Integer.toString(0, 36), -9223372036854775807L), bundle2.getLong(Integer.toString(1, 36), -9223372036854775807L), bundle2.getLong(Integer.toString(2, 36), -9223372036854775807L), bundle2.getFloat(Integer.toString(3, 36), -3.4028235E38f), bundle2.getFloat(Integer.toString(4, 36), -3.4028235E38f));
                Bundle bundle3 = bundle.getBundle(Integer.toString(2, 36));
                // Nested bundles are restored by the static restorers m_2.H and l_2.a_2.f, and
                // absent ones use m_2.G and l_2.b_2.g.
                m_2 details = bundle3 == null ? m_2.G : (m_2) m_2.H.d(bundle3);
                Bundle bundle4 = bundle.getBundle(Integer.toString(3, 36));
                return new l_2(string, bundle4 == null ? l_2.b_2.g : (l_2.b_2) l_2.a_2.f.d(bundle4), null, configuration, details);
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            // Kind 6 and every other kind return without doing anything.
            case 6:
            default:
        }
    }
}
