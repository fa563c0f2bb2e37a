package io.rong.imlib.model;

/** Stand-in for a Rong IM user: the holder of its id. */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
