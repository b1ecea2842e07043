/*
 * Pairs a string label with an int choice value; instances are the map values in
 * PackageChoices.labelJSON.
 */
package edu.buffalo.cse.maybeclient.rest;

public class Choice {
    public String label;
    public int choice;
}
