/*
 * Wraps the notice list of a server response and defines the notice itself. EventMessage flattens
 * its five fields into a Parcel in a fixed order and CREATOR reads them back in the same order, so
 * a notice can cross an Intent intact; EventMessageDao copies the same five fields to and from its
 * table row.
 */
package com.bridaria.todayhot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Event notices fetched from the server.
 */
public class EventMessageList {

    /**
     * No initializer, so this stays null unless the parsed response sets it.
     */
    List<EventMessage> notifications;

    public List<EventMessage> getNotifications() {
        return notifications;
    }

    /**
     * One notice; url is the picture shown in its row. isRead is 1 once read. Parcelable so it
     * can be passed to EventMessageActivity.
     */
    public static class EventMessage implements Parcelable {

        String title;
        String content;
        String url;
        long timestamp;
        int isRead;

        /**
         * The no-argument constructor is what CREATOR and EventMessageDao.toEventMessage use
         * before filling the fields.
         */
        public EventMessage() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        @Override
        public int describeContents() {
            // 0 because the content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order title, content, url, timestamp, isRead must match createFromParcel
            // exactly; swapping two writes would shift every later value into the wrong field.
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeLong(timestamp);
            dest.writeInt(isRead);
        }

        public static final Creator<EventMessage> CREATOR = new Creator<EventMessage>() {
            @Override
            public EventMessage createFromParcel(Parcel source) {
                EventMessage msg = new EventMessage();
                msg.title = source.readString();
                msg.content = source.readString();
                msg.url = source.readString();
                msg.timestamp = source.readLong();
                msg.isRead = source.readInt();
                return msg;
            }

            @Override
            public EventMessage[] newArray(int size) {
                return new EventMessage[size];
            }
        };
    }
}
