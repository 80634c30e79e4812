/*
 * Handles Firebase Cloud Messaging callbacks. Incoming data payloads are copied into a Bundle of
 * strings and passed to deliverData, while notification payloads are only logged. On a token
 * refresh, an active FCMUser is written to the Firebase Realtime Database under applock_lite
 * followed by the user's androidID. To do this the code resolves the database URL, gets the
 * database instance and its repo, builds and validates the path and the value, then schedules the
 * write and attaches success and failure handlers to its Task.
 */
package com.nordanix.fingerprint.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.library.fcm.FCMUser;
import com.android.library.fcm.FailureHandler;
import com.android.library.fcm.MessagingService;
import com.android.library.fcm.SuccessHandler;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.firebase.FirebaseApp;

import com.google.firebase.database.DatabaseComponent;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseRepoTask;
import com.google.firebase.database.FirebaseDatabaseInstance;
import com.google.firebase.database.SetValueRunnable;

import com.google.firebase.database.core.DatabasePath;
import com.google.firebase.database.core.DatabaseRepo;
import com.google.firebase.database.core.RepoFactory;

import com.google.firebase.database.core.utilities.ParsedUrl;
import com.google.firebase.database.core.utilities.PathValidator;
import com.google.firebase.database.core.utilities.TaskCompletionForwarder;
import com.google.firebase.database.core.utilities.TaskCompletionListener;
import com.google.firebase.database.core.utilities.UrlParser;
import com.google.firebase.database.core.utilities.UserDataWriter;

import com.google.firebase.database.core.utilities.encoding.UserSerializer;

import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.NodeFactory;
import com.google.firebase.database.snapshot.NodeUtils;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFCMService extends MessagingService {
    /**
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCMService", "From: " + remoteMessage.bundle.getString("from"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> map = remoteMessage.getData();
            Bundle data = new Bundle();
            // Each data value is stored as a String under its own key, so receivers read them back
            // with getString.
            for (String key : map.keySet()) {
                data.putString(key, map.get(key));
            }
            deliverData(this, data);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification body is logged and nothing else is done with it here.
            Log.d("FCMService", "Message Notification Body: " + remoteMessage.getNotification().body);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCMService", "Refreshed token received");
        FCMUser user = new FCMUser(getApplicationContext(), token);
        // Inactive users are not written at all.
        if (user.isActiveUser()) {
            // Store the user under applock_lite/<androidID> in the realtime database
            FirebaseApp app = FirebaseApp.getInstance();
            app.checkNotDeleted();
            String databaseUrl = app.options.databaseUrl;
            // Without a configured URL, one is built from the project ID and the default-rtdb host
            // suffix; a missing project ID aborts with DatabaseException.
            if (databaseUrl == null) {
                app.checkNotDeleted();
                if (app.options.projectId == null) {
                    throw new DatabaseException("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
                }
                StringBuilder builder = new StringBuilder().append("https://");
                app.checkNotDeleted();
                databaseUrl = builder.append(app.options.projectId).append("-default-rtdb.firebaseio.com").toString();
            }
            FirebaseDatabaseInstance database;
            // The lookup runs under a lock on the FirebaseDatabaseInstance class, so concurrent
            // callers get the instance the component keeps for this repoInfo.
            synchronized (FirebaseDatabaseInstance.class) {
                if (TextUtils.isEmpty(databaseUrl)) {
                    throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
                }
                Preconditions.checkNotNull(app, "Provided FirebaseApp must not be null.");
                app.checkNotDeleted();
                DatabaseComponent component = app.componentRuntime.get(DatabaseComponent.class);
                Preconditions.checkNotNull(component, "Firebase Database component is not present.");
                ParsedUrl parsedUrl = UrlParser.parseUrl(databaseUrl);
                // The URL must name the database root, so any path segment is rejected.
                if (!parsedUrl.path.isEmpty()) {
                    throw new DatabaseException("Specified Database URL '" + databaseUrl
                            + "' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                            + parsedUrl.path.toString());
                }
                database = component.get(parsedUrl.repoInfo);
            }
            // The repo is created lazily and only once under a lock on the instance, so later
            // writes reuse it.
            synchronized (database) {
                if (database.repo == null) {
                    Objects.requireNonNull(database.repoInfo);
                    database.repo = RepoFactory.createRepo(database.config, database.repoInfo, database);
                }
            }
            DatabaseRepo repo = database.repo;
            DatabasePath root = DatabasePath.EMPTY;
            // root is DatabasePath.EMPTY, so the first segment goes through root path validation;
            // appPath is not empty, so the androidID below goes through ordinary path validation.
            if (root.isEmpty()) {
                PathValidator.validateRootPathString("applock_lite");
            } else {
                PathValidator.validatePathString("applock_lite");
            }
            DatabasePath appPath = root.child(new DatabasePath("applock_lite"));
            String androidID = user.androidID;
            // A null androidID fails here, before any path is built.
            Objects.requireNonNull(androidID, "Can't pass null for argument 'pathString' in child()");
            if (appPath.isEmpty()) {
                PathValidator.validateRootPathString(androidID);
            } else {
                PathValidator.validatePathString(androidID);
            }
            DatabasePath userPath = appPath.child(new DatabasePath(androidID));
            DatabaseRepoTask reference = new DatabaseRepoTask(repo, userPath);
            // A null priority is passed, so the written node carries no priority.
            Node priority = NodeFactory.parsePriority(userPath, null);
            ChildKey back = userPath.getBack();
            // A write location whose last key starts with a dot is rejected.
            if (back != null && back.name.startsWith(".")) {
                throw new DatabaseException("Invalid write location: " + userPath.toString());
            }
            // The user object is validated for the target path, serialized to plain values and
            // validated again before it becomes a database Node.
            new UserDataWriter(userPath).validate(user);
            Object value = UserSerializer.serialize(user);
            PathValidator.validateValue(value);
            Node node = NodeUtils.nodeFromValue(value, priority);
            // The source's Task completes through the forwarder when the repo reports the result;
            // a Task also runs listeners added after it completes, so attaching them after
            // scheduling is enough.
            TaskCompletionSource source = new TaskCompletionSource<>();
            TaskCompletionForwarder forwarder = new TaskCompletionForwarder(source);
            Task task = source.getTask();
            TaskCompletionListener listener = new TaskCompletionListener<>(task, forwarder);
            // The set operation is queued on the repo, and both handlers are built with this
            // service.
            repo.scheduleNow(new SetValueRunnable(reference, node, listener));
            task.addOnSuccessListener(new SuccessHandler(this));
            task.addOnFailureListener(new FailureHandler(this));
        }
    }
}
