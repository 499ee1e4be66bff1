package net.solvotia.apis;

/**
 * Outcome of a GetCall, PostRequest, PostRequestSignup or DeleteCall: the raw body on a 2xx reply,
 * otherwise the HTTP status (400 for a transport failure) and a message.
 */
public interface ResponseListener {

    void onSucceedToPostCall(String response);

    void onFailedToPostCall(int statusCode, String message);
}
