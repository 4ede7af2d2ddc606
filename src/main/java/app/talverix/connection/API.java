/*
 * Declares the server's endpoints for Retrofit. RestAdapter.createAPI() builds the implementation,
 * and Gson turns each JSON reply into the matching Callback class. Every method returns a Call,
 * which the caller executes or enqueues once, and paths are relative to the base address set
 * there. For createPlace, text fields go as named RequestBody parts, while each file part carries
 * its own name and content in a MultipartBody.Part.
 */
package app.talverix.connection;

import app.talverix.connection.callbacks.CallbackDevice;
import app.talverix.connection.callbacks.CallbackListNewsInfo;
import app.talverix.connection.callbacks.CallbackListPlace;
import app.talverix.connection.callbacks.CallbackPlaceDetails;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface API {

    /** Paged place list; draft = 1 asks for list entries without details. */
    @GET("services/listPlaces")
    Call<CallbackListPlace> getPlacesByPage(
            @Query("page") int page,
            @Query("count") int count,
            @Query("draft") int draft
    );

    /**
     * Asks for one place by its id; the reply wraps it in CallbackPlaceDetails.
     */
    @GET("services/getPlaceDetails")
    Call<CallbackPlaceDetails> getPlaceDetails(
            @Query("place_id") int place_id
    );

    /**
     * Uses the same page-and-count paging as the place list, without the draft switch.
     */
    @GET("services/listNewsInfo")
    Call<CallbackListNewsInfo> getNewsInfoByPage(
            @Query("page") int page,
            @Query("count") int count
    );

    /** A place suggested by a user. Null file parts are not sent. */
    @Multipart
    @POST("services/submitPlace")
    Call<CallbackDevice> createPlace(
            @Part("name") RequestBody name,
            @Part("email") RequestBody email,
            @Part("role") RequestBody role,
            @Part("place_title") RequestBody placeTitle,
            @Part("estimated_time") RequestBody estimatedTime,
            @Part("opening_days") RequestBody openingDays,
            @Part("address") RequestBody address,
            @Part("description") RequestBody description,
            @Part("phone") RequestBody phone,
            @Part("website") RequestBody website,
            @Part("category") RequestBody category,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part image1,
            @Part MultipartBody.Part image2,
            @Part MultipartBody.Part image3,
            @Part MultipartBody.Part image4,
            @Part MultipartBody.Part video
    );
}
