// Stand-in for Firebase Authentication PhoneAuthProvider and its callbacks.
// verifyPhoneNumber: a number of 6 to 15 digits gets "code sent" (a random six-digit code, which
// sentCode() reads off the phone), anything else "failed"; answers go through the caller's
// executor. No SMS arrives by itself: autoVerify(code) plays the SMS being read on the phone
// (code null = verified without a code), answering the last verification.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static Executor lastExecutor;
    private static OnVerificationStateChangedCallbacks lastCallbacks;
    private static String lastVerificationId;
    private static final Map<String, String> codes = new HashMap<>();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        lastExecutor = executor;
        lastCallbacks = callbacks;
        final String digits = phoneNumber.replaceAll("[+ ]", "");
        final String verificationId = "verification-" + digits;
        lastVerificationId = verificationId;
        codes.put(verificationId, String.format("%06d", new Random().nextInt(1000000)));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (digits.matches("\\d{6,15}")) {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                } else {
                    callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect."));
                }
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static String sentCode(String verificationId) {
        return codes.get(verificationId);
    }

    // the code of the last SMS sent
    public static String sentCode() {
        return codes.get(lastVerificationId);
    }

    public static void autoVerify(final String smsCode) {
        lastExecutor.execute(new Runnable() {
            @Override
            public void run() {
                lastCallbacks.onVerificationCompleted(new PhoneAuthCredential(lastVerificationId, smsCode));
            }
        });
    }
}
