// Stand-in for Firebase Authentication PhoneAuthProvider (obfuscated name v) and its callbacks.
// verifyPhoneNumber: a number of 6 to 15 digits gets "code sent" (a random six-digit code, which
// v.sentCode() reads off the phone), anything else "failed"; answers go through the caller's
// executor. No SMS arrives by itself: v.autoVerify(code) plays the SMS being read on the phone
// (code null = verified without a code), answering the last verification.
package com.google.firebase.auth;

import com.google.firebase.d_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class v {
    private static final v instance = new v();
    private static Executor lastExecutor;
    private static b_2 lastCallbacks;
    private static String lastVerificationId;
    private static final Map<String, String> codes = new HashMap<>();

    // ForceResendingToken
    public static class a_2 {
    }

    // OnVerificationStateChangedCallbacks
    public abstract static class b_2 {
        // onVerificationCompleted
        public abstract void a(u credential);

        // onVerificationFailed
        public abstract void a(d_2 e);

        // onCodeSent
        public void a(String verificationId, a_2 token) {
        }
    }

    // getInstance()
    public static v a() {
        return instance;
    }

    // verifyPhoneNumber()
    public void a(String phoneNumber, long timeout, TimeUnit unit, Executor executor, final b_2 callbacks) {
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
                    callbacks.a(verificationId, new a_2());
                } else {
                    callbacks.a(new d_2("The format of the phone number provided is incorrect."));
                }
            }
        });
    }

    // getCredential()
    public static u getCredential(String verificationId, String smsCode) {
        return new u(verificationId, smsCode);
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
                lastCallbacks.a(new u(lastVerificationId, smsCode));
            }
        });
    }
}
