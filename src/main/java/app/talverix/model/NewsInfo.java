/*
 * Parcelable news item that can be passed in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types; after any
 * mismatch, every later field reads the wrong bytes. The platform looks up the static CREATOR
 * field to rebuild the object.
 */
package app.talverix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsInfo implements Parcelable {
    public int id;
    public String title;
    public String brief_content;
    public String full_content;
    public String image;
    public long last_update;

    public NewsInfo() {
    }

    protected NewsInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        brief_content = in.readString();
        full_content = in.readString();
        image = in.readString();
        last_update = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(brief_content);
        dest.writeString(full_content);
        dest.writeString(image);
        dest.writeLong(last_update);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<NewsInfo> CREATOR = new Creator<NewsInfo>() {
        @Override
        public NewsInfo createFromParcel(Parcel in) {
            return new NewsInfo(in);
        }

        @Override
        public NewsInfo[] newArray(int size) {
            return new NewsInfo[size];
        }
    };
}
