package app.talverix.model;

import java.io.Serializable;

/** A booking partner of a place's activities or accommodations: its name and its link. */
public class Booking implements Serializable {
    public String name;
    public String link;

    public Booking() {
    }

    public Booking(String name, String link) {
        this.name = name;
        this.link = link;
    }
}
