package unnamed;

/**
 * Holds the callback that a task calls with its parsed result.
 */
public class ResponseHandler {

    public interface SuccessListener<T> {

        void onSuccess(T result);

    }
}
