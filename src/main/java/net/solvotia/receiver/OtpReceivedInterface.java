/*
 * Callback contract for an OTP listener: delivers a received code or reports a timeout.
 */
package net.solvotia.receiver;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
