package io.rong.imlib.model;

import java.util.Locale;

/** Stand-in for a Rong IM conversation: only its type. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP;

        /** The type's name in a conversation address, e.g. "group". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
