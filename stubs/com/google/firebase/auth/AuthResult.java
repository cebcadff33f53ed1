// Stand-in for Firebase Authentication AuthResult: the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {
}
