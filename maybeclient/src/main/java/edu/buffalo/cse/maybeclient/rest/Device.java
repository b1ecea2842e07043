/*
 * Device record exchanged with the REST service: its id, GCM id and a string-keyed map of
 * PackageChoices.
 */
package edu.buffalo.cse.maybeclient.rest;

import java.util.HashMap;

public class Device {
    public String deviceid;
    public String gcmid;
    public HashMap<String, PackageChoices> choices;
}
