package io.rong.imlib.model;

/** Stand-in for a Rong IM conversation: only its type. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
