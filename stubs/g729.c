/*
 * Stand-in for libg729, the G.729 codec that the real VoIP stack links: an empty library, since
 * the stand-in stack (CoreStack.c) moves no coded audio. mTelDialerPlusActivity only loads it.
 */
