/*
 * A broadcast receiver fed by the SMS Retriever. On a success status it scans the message for a
 * standalone six-digit run and hands it to the listener set with setOnOtpListeners, and on a
 * timeout status it notifies that listener. Without a listener, every broadcast is dropped.
 */
package net.solvotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives SMS Retriever broadcasts: passes the 6-digit code found in the message to
 * onOtpReceived, or calls onOtpTimeout when the retriever gave up waiting.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * The lookarounds reject six digits inside a longer number: "code 1234567" has no match, while
     * "code 123456." yields 123456.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

    private OtpReceivedInterface otpReceiveInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        if (extras == null || otpReceiveInterface == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) return;
        // Any other status code matches no case and is ignored.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    Matcher matcher = OTP_PATTERN.matcher(message);
                    // Only the first standalone six-digit run is reported, and a message without
                    // one triggers no callback.
                    if (matcher.find()) {
                        otpReceiveInterface.onOtpReceived(matcher.group(1));
                    }
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpReceiveInterface.onOtpTimeout();
                break;
        }
    }
}
