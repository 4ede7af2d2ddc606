/*
 * Reply of getPlaceDetails; place stays null when the reply carries none.
 */
package app.talverix.connection.callbacks;

import app.talverix.model.Place;

public class CallbackPlaceDetails {
    public Place place = null;
}
