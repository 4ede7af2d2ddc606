// Stand-in for Firebase Realtime Database (a server that cannot run here): why a listener was cancelled
// (never, in this in-process database).
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error");
    }
}
