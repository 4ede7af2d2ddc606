/*
 * Calls the REST API built by RestAdapter directly against the stub server, with no UI. It checks
 * paging of places and news, the detail lookup for a known and an unknown id, and the multipart
 * place submission with its success and error replies.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import app.talverix.connection.API;
import app.talverix.connection.RestAdapter;
import app.talverix.connection.callbacks.CallbackDevice;
import app.talverix.connection.callbacks.CallbackListNewsInfo;
import app.talverix.connection.callbacks.CallbackListPlace;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RestTest extends AppHarness {

    @Test
    public void placesAndNewsArePagedAndDetailsComplete() throws Exception {
        API api = RestAdapter.createAPI();
        CallbackListPlace first = api.getPlacesByPage(1, 10, 1).execute().body();
        CallbackListPlace second = api.getPlacesByPage(2, 10, 1).execute().body();
        assertEquals(10, first.places.size());
        // The second page holds what is left after 10, capped at 10. For example, 23 in total
        // gives 10, and 15 gives 5.
        assertEquals(Math.min(10, first.count_total - 10), second.places.size());
        // List entries arrive as drafts, while the detail call returns a complete place.
        assertTrue(first.places.get(0).isDraft());
        assertFalse(first.places.get(0).categories.isEmpty());

        Place details = api.getPlaceDetails(first.places.get(0).place_id).execute().body().place;
        assertFalse(details.isDraft());
        // An unknown id yields a null body rather than an empty place.
        assertNull(api.getPlaceDetails(99999).execute().body());

        CallbackListNewsInfo news = api.getNewsInfoByPage(1, 40).execute().body();
        List<NewsInfo> rest = api.getNewsInfoByPage(2, 40).execute().body().news_infos;
        assertEquals("success", news.status);
        assertEquals(40, news.news_infos.size());
        // Two pages of 40 are expected to cover every news item, so the second holds the rest.
        assertEquals(news.count_total - 40, rest.size());
        // Comparing the first and last entries of the page checks newest-first ordering by
        // last_update.
        assertTrue(news.news_infos.get(0).last_update >= news.news_infos.get(39).last_update);
    }

    @Test
    public void aSubmissionIsAcceptedOrRefusedWithItsError() throws Exception {
        CallbackDevice ok = submit("Ann");
        // An accepted submission has a null or empty error.
        assertTrue(ok.error == null || ok.error.isEmpty());
        // The fourth value, "Cove", is sent as place_title, as seen in the server's latest
        // recorded submission.
        assertEquals("Cove", server.submissions().get(server.submissions().size() - 1).get("place_title"));
        assertEquals("name is required", submit("").error);
    }

    private static CallbackDevice submit(String name) throws Exception {
        // Thirteen text parts in the order createPlace takes them. The six trailing nulls leave
        // the remaining parts out.
        RequestBody[] t = new RequestBody[13];
        String[] values = {name, "ann@example.com", "Owner", "Cove", "2h", "Mon", "Bay", "Nice", "1", "w", "1", "35.9", "14.4"};
        for (int i = 0; i < 13; i++) t[i] = RequestBody.create(values[i], MultipartBody.FORM);
        return RestAdapter.createAPI().createPlace(t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9], t[10], t[11], t[12],
                null, null, null, null, null, null).execute().body();
    }
}
