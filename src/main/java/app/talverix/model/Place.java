/*
 * Place model that is Parcelable, so it can be passed between screens, and a ClusterItem, so the
 * maps clustering utility can group markers by getPosition. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. The four lists go through Java serialization as
 * ArrayList copies, which is why Category, Images and Booking implement Serializable.
 */
package app.talverix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A place as the server and the database hold it. The paged list gives drafts: their details
 * (description and the rest) come with getPlaceDetails.
 */
public class Place implements Parcelable, ClusterItem {
    public int place_id;
    public String name;
    public String image;
    public String highlightedImage;
    public String address;
    public String phone;
    public String website;
    public String description;
    public String video;
    public String opening_hours;
    public double lat;
    public double lng;
    public String distance = "";
    public double distance2;
    public List<Category> categories = new ArrayList<>();
    public List<Images> images = new ArrayList<>();
    public List<Booking> activities = new ArrayList<>();
    public List<Booking> accommodations = new ArrayList<>();

    public Place() {
    }

    /** Details not loaded yet: the list entries carry no description. */
    public boolean isDraft() {
        return description == null;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built on each call, so changes to lat and lng take effect the next time
        // the position is read.
        return new LatLng(lat, lng);
    }

    protected Place(Parcel in) {
        place_id = in.readInt();
        name = in.readString();
        image = in.readString();
        highlightedImage = in.readString();
        address = in.readString();
        phone = in.readString();
        website = in.readString();
        description = in.readString();
        video = in.readString();
        opening_hours = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        distance = in.readString();
        distance2 = in.readDouble();
        // A list written as null comes back as null, not empty, so the field defaults above do not
        // survive a round trip.
        categories = readList(in);
        images = readList(in);
        activities = readList(in);
        accommodations = readList(in);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> readList(Parcel in) {
        // Unchecked cast: the element type is whatever was serialized, and a mismatch shows up
        // only when an element is used.
        return (List<T>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(place_id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(highlightedImage);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(description);
        dest.writeString(video);
        dest.writeString(opening_hours);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(distance);
        dest.writeDouble(distance2);
        // Copied into an ArrayList because List itself is not Serializable. The copy also fixes
        // the concrete class that readSerializable returns.
        dest.writeSerializable(categories == null ? null : new ArrayList<>(categories));
        dest.writeSerializable(images == null ? null : new ArrayList<>(images));
        dest.writeSerializable(activities == null ? null : new ArrayList<>(activities));
        dest.writeSerializable(accommodations == null ? null : new ArrayList<>(accommodations));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
