/*
 * Holds a place_id and an image URL string. It is Serializable so Place can write its whole images
 * list in one writeSerializable call.
 */
package app.talverix.model;

import java.io.Serializable;

/** One gallery image of a place. */
public class Images implements Serializable {
    public int place_id;
    public String imageUrl;

    public Images() {
    }

    public Images(int place_id, String imageUrl) {
        this.place_id = place_id;
        this.imageUrl = imageUrl;
    }
}
