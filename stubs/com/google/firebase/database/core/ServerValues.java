// Stand-in for the realtime database's server values (outside code that can't be had here).
package com.google.firebase.database.core;

public class ServerValues {
    public static final ServerValues DEFAULT = new ServerValues();
}
