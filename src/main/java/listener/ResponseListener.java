/*
 * ServerRequest calls this once per request, with "ERROR" on failure.
 */
package listener;

/**
 * Receives the status and message of a server reply, on the main thread.
 */
public interface ResponseListener {
    void onResponse(String status, String message);
}
