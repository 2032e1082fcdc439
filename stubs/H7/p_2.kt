// Stand-in for a video player's obfuscated listener event (H7.p_2: an event time with decoder counters); declaration only.
package H7

class p_2(val eventTime: Any?, val counters: Qe.e_2)
