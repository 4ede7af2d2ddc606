// Stand-in for Firebase Realtime Database (a server that cannot run here): a failed read or write.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
