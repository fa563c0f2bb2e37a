package io.rong.imlib.model;

/** Stand-in for a Rong IM group: the type its group info provider answers with. */
public class Group {
}
