/*
 * Turns a Volley failure into an integer code and a message, so callers can report one pair of
 * values whatever the failure type. A caller either passes its own code and message, or wraps a
 * VolleyError and lets the second constructor pick them. getCode and getErrorMessage then read the
 * pair back.
 */
package unnamed;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ApiError extends VolleyError {
    /**
     * Holds the HTTP status, a fixed code chosen by the wrapping constructor, or a caller's code
     * such as 709 from NetworkTask.
     */
    private int code;
    private String message = "";

    public ApiError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Codes: 706 for TimeoutError, 710 when isNetworkError matches, otherwise the status code of volleyError.networkResponse,
     * or 700 when that is null.
     */
    public ApiError(VolleyError volleyError) {
        if (volleyError instanceof TimeoutError) {
            code = 706;
            message = "code 701: Server Busy";
        } else if (isNetworkError(volleyError)) {
            code = 710;
            message = volleyError.getMessage();
        } else {
            if (volleyError.networkResponse != null) {
                code = volleyError.networkResponse.statusCode;
            } else {
                code = 700;
            }
            // Other failures get the error's class description as the message. If the error has
            // its own message, a slash, a line break and that text are appended; otherwise the
            // class description stands alone.
            String sMessage = volleyError.getClass().toString();
            String errorMsg = volleyError.getMessage();
            if (errorMsg == null) {
                errorMsg = "";
            } else {
                errorMsg = " /\n " + errorMsg;
            }
            message = sMessage + errorMsg;
        }
    }

    private boolean isNetworkError(VolleyError volleyError) {
        return (volleyError instanceof NetworkError)
                || volleyError instanceof NoConnectionError;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
