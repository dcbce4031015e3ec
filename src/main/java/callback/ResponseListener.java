/*
 * Callback that is handed the HttpResponse of a request once it has been received.
 */
package callback;

import org.apache.http.HttpResponse;

public interface ResponseListener {
    void onResponse(HttpResponse response);
}
