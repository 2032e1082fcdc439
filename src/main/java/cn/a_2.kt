package cn

/** The converter PreferenceStore is built with; PreferenceStore calls none of its members. */
class a_2
