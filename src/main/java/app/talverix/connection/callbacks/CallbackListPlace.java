/*
 * One page of places from getPlacesByPage. Fields absent from the reply keep these defaults.
 */
package app.talverix.connection.callbacks;

import java.util.ArrayList;
import java.util.List;

import app.talverix.model.Place;

public class CallbackListPlace {
    public String status = "";
    public int count_total = 0;
    public int pages = 0;
    public List<Place> places = new ArrayList<>();
}
