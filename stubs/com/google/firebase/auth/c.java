// Stand-in for Firebase Authentication AuthResult (obfuscated name c): the app reads nothing from it.
package com.google.firebase.auth;

public class c {
}
