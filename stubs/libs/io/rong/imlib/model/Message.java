package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Rong IM message: a parcelable holder of its text. */
public class Message implements Parcelable {
    private String content;

    public Message(String content) {
        this.content = content;
    }

    /**
     * Gives the text here, where the Rong Message gives a MessageContent object.
     */
    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source.readString());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
