/*
 * Holds a package name plus its Choice objects keyed by string; instances are the values of
 * Device.choices.
 */
package edu.buffalo.cse.maybeclient.rest;

import java.util.HashMap;

public class PackageChoices {
    public String packageName;
    public HashMap<String, Choice> labelJSON;
}
