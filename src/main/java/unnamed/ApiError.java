package unnamed;

public class ApiError extends nr {
    private int code;
    private String message = "";

    public ApiError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Codes: 706 for nq, 710 when isNetworkError matches, otherwise the code from volleyError.a,
     * or 700 when that is null.
     */
    public ApiError(nr volleyError) {
        if (volleyError instanceof nq) {
            code = 706;
            message = "code 701: Server Busy";
        } else if (isNetworkError(volleyError)) {
            code = 710;
            message = volleyError.getMessage();
        } else {
            if (volleyError.a != null) {
                code = volleyError.a.a;
            } else {
                code = 700;
            }
            String sMessage = volleyError.getClass().toString();
            String errorMsg;
            errorMsg = volleyError.getMessage();
            if (errorMsg == null) {
                errorMsg = "";
            } else {
                errorMsg = " /\n " + errorMsg;
            }
            // Example: class "class X" with message "boom" gives "class X /\n boom". A null
            // message leaves just the class name.
            message = sMessage + errorMsg;
        }
    }

    private boolean isNetworkError(nr volleyError) {
        return (volleyError instanceof nf)
                || volleyError instanceof nh;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
