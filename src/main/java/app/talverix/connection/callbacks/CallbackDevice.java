/*
 * Reply to createPlace; status and error keep their empty defaults when the reply lacks them.
 */
package app.talverix.connection.callbacks;

public class CallbackDevice {
    public String status = "";
    public String error = "";
}
