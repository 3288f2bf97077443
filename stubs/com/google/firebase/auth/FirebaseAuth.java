// Stand-in for Firebase Authentication's FirebaseAuth: e-mail accounts held in memory with the service's checks;
// the tasks it returns are complete, and their listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<String> sentPasswordResetEmails = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    // Not in Firebase: forgets every account, as a new project would.
    public static synchronized void reset() {
        instance = null;
    }

    private static boolean badEmail(String email) {
        return !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    @androidx.annotation.Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // An empty e-mail gives an invalid-email task here, while Firebase throws
        // IllegalArgumentException for it.
        if (badEmail(email))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (users.containsKey(email))
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        if (password.length() < 6)
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]"));
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
        users.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    // An unknown e-mail and a wrong password give the same answer, as with e-mail enumeration protection.
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (badEmail(email))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (!password.equals(passwords.get(email)))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is incorrect."));
        return signedIn(users.get(email));
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (badEmail(email))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        sentPasswordResetEmails.add(email);
        return Tasks.forResult(null);
    }

    // Not in Firebase: the addresses the reset e-mails went to.
    public List<String> getSentPasswordResetEmails() {
        return new ArrayList<>(sentPasswordResetEmails);
    }
}
