// Stand-in for aabhasr1 OtpView (not served here): told about typing and a complete code.
package in.aabhasjindal.otptextview;

public interface OTPListener {

    /** Called on every change of the typed code. */
    void onInteractionListener();

    /** Called when the code reaches its full length. */
    void onOTPComplete(String otp);
}
